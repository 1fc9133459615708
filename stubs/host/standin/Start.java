/*
 * The start command (see README): runs the app with Robolectric as its host against the club's
 * server stand-in, from the launcher until the dashboard is on screen, then prints the texts the
 * screen shows and writes it to target/dashboard.png.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.activities.FulmobDashboardActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void run() throws Exception
	{
		Host host = new Host();
		host.launch();
		final Activity dashboard = host.waitFor(FulmobDashboardActivity.class);
		host.runUntil(() -> dashboard.findViewById(R.id.dashboardScrollView).isShown());

		View screen = dashboard.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/dashboard.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/dashboard.png");
	}

	private static void print(View p_view)
	{
		if (!p_view.isShown() || p_view.getWidth() == 0 || p_view.getHeight() == 0)
			return;
		if (p_view instanceof TextView && ((TextView) p_view).getText().length() > 0)
			System.out.println(((TextView) p_view).getText());
		if (p_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) p_view).getChildCount(); i++)
				print(((ViewGroup) p_view).getChildAt(i));
	}
}
