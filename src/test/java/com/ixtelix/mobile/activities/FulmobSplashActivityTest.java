/*
 * Checks three states of the launch screen: loading while the config request is still held,
 * waiting for connectivity when no network is active, and a download issue with a retry dialog
 * when the config fails. splashSays turns a string resource into a condition that runUntil can
 * poll. It compares that string with the splash text of whichever activity is on top.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobSplashActivityTest
{
	private final Host _host = new Host();

	private BooleanSupplier splashSays(final int p_text)
	{
		return new BooleanSupplier()
		{
			public boolean getAsBoolean()
			{
				return splashText().equals(_host.app.getString(p_text));
			}
		};
	}

	private String splashText()
	{
		return ((TextView) _host.top().findViewById(R.id.splashText)).getText().toString();
	}

	@Test
	public void launcherInitialisesTheAppAndShowsTheSplashLoadingWhileConfigIsOnItsWay()
	{
		// AsyncTask work is stored in held and never run, so the config request cannot finish and
		// the splash must still show its loading text. A non-empty held list proves that a task
		// was started.
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor()
		{
			public void execute(Runnable p_task)
			{
				held.add(p_task);
			}
		});

		assertTrue(_host.launch() instanceof FulmobSplashActivity);

		assertTrue(((FulmobApplication) _host.app).getInited());
		assertEquals(_host.app.getString(R.string.loading), splashText());
		assertTrue(held.size() > 0);
	}

	@Test
	public void withoutNetworkTheSplashWaitsForConnectivity()
	{
		ConnectivityManager cm = (ConnectivityManager) _host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, ConnectivityManager reports no connection, and the test
		// expects the app to record its state as disconnected.
		shadowOf(cm).setActiveNetworkInfo(null);

		_host.launch();
		_host.runUntil(splashSays(R.string.waiting_for_connectivity));

		assertEquals("disconnected", ((FulmobApplication) _host.app).getStateConnection());
	}

	@Test
	public void failedConfigDownloadEndsOnTheDownloadIssueAndItsRetryDialog()
	{
		// Called before launch so that the splash's first config download already meets this
		// server state and ends on the download issue.
		ClubServer.useData();

		_host.launch();
		_host.runUntil(splashSays(R.string.download_issue));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(_host.app.getString(R.string.dialog_message_failed_download), shadowOf(dialog).getMessage());
		// The dialog's positive button must carry the retry label.
		assertEquals(_host.app.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
