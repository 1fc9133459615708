/*
 * The host's part of running the app under Robolectric: what Android's activity manager does for
 * it. It starts the launcher, brings up each activity and service that the app starts, finishes
 * and resumes them as the app asks, and runs the main looper while the app's background work goes
 * on. Intents for other apps are kept in outside, unopened.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ClubServer;
import standin.server.FoursquareServer;

public class Host
{
	public final Application app = RuntimeEnvironment.getApplication();
	/** Intents that no activity of the app answers, such as links for a browser. */
	public final List<Intent> outside = new ArrayList<Intent>();

	private final List<ActivityController<? extends Activity>> _stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ActivityController<? extends Activity>> _stopped = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * A new host for each run: the club's server stand-in starts again from its default data, and
	 * Foursquare's with no sign-ins or check-ins.
	 */
	public Host()
	{
		ClubServer.reset();
		FoursquareServer.reset();
	}

	/** Starts the activity that the manifest declares as the launcher. */
	public Activity launch()
	{
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return top();
	}

	public Activity top()
	{
		return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1).get();
	}

	/**
	 * Runs the app until the given activity is on top, and a moment more, as long as a user takes
	 * to see it, so that the screen's first checks have run; returns it.
	 */
	public <T extends Activity> T waitFor(final Class<T> p_class)
	{
		runUntil(new BooleanSupplier()
		{
			public boolean getAsBoolean()
			{
				return p_class.isInstance(top());
			}
		});
		T screen = p_class.cast(top());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		settle();
		return screen;
	}

	/** Runs the main looper, and lets time pass, until the condition holds or 30 s have gone by. */
	public void runUntil(BooleanSupplier p_condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			settle();
			if (p_condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("The app did not get there; on top: " + top());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lets the app's background tasks end, their results run on the main looper, before the run
	 * ends: none is left to reach the next run's main looper.
	 */
	public static void finishBackgroundWork() throws InterruptedException
	{
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
	}

	/** Runs what is due on the main looper and carries out the starts and finishes it asked for. */
	public void settle()
	{
		boolean changed = true;
		while (changed)
		{
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			{
				start(intent);
				changed = true;
			}
			while ((intent = shadowOf(app).getNextStartedService()) != null)
			{
				runService(intent);
				changed = true;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(_stack))
			{
				if (c.get().isFinishing())
				{
					boolean wasTop = c.get() == top();
					destroy(c);
					if (wasTop && !_stack.isEmpty())
						bringUp(_stack.get(_stack.size() - 1));
					changed = true;
				}
			}
		}
	}

	private void start(Intent p_intent)
	{
		Class<? extends Activity> cls = activityClass(p_intent);
		if (cls == null)
		{
			outside.add(p_intent);
			return;
		}
		ActivityController<? extends Activity> existing = null;
		for (ActivityController<? extends Activity> c : _stack)
			if (c.get().getClass() == cls && !c.get().isFinishing())
				existing = c;

		ActivityController<? extends Activity> previous = _stack.isEmpty() ? null : _stack.get(_stack.size() - 1);
		if (existing != null && (p_intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
		{
			if (existing == previous)
				return;
			pause(previous);
			_stack.remove(existing);
			_stack.add(existing);
			existing.newIntent(p_intent);
			bringUp(existing);
			stop(previous);
			return;
		}

		List<ActivityController<? extends Activity>> cleared = new ArrayList<ActivityController<? extends Activity>>();
		if (existing != null && (p_intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
			cleared.addAll(_stack.subList(_stack.indexOf(existing), _stack.size()));

		pause(previous);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, p_intent);
		_stack.add(controller);
		controller.setup();
		stop(previous);
		for (ActivityController<? extends Activity> c : cleared)
			destroy(c);
	}

	private void bringUp(ActivityController<? extends Activity> p_controller)
	{
		if (_stopped.remove(p_controller))
			p_controller.restart();
		p_controller.resume();
	}

	private void pause(ActivityController<? extends Activity> p_controller)
	{
		if (p_controller != null && !_stopped.contains(p_controller))
			p_controller.pause();
	}

	private void stop(ActivityController<? extends Activity> p_controller)
	{
		if (p_controller != null && _stack.contains(p_controller) && !_stopped.contains(p_controller))
		{
			p_controller.stop();
			_stopped.add(p_controller);
		}
	}

	private void destroy(ActivityController<? extends Activity> p_controller)
	{
		if (!_stopped.contains(p_controller))
			p_controller.pause().stop();
		_stopped.remove(p_controller);
		_stack.remove(p_controller);
		p_controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent p_intent)
	{
		ComponentName component = p_intent.getComponent();
		if (component == null)
		{
			ResolveInfo info = app.getPackageManager().resolveActivity(p_intent, 0);
			if (info == null || !app.getPackageName().equals(info.activityInfo.packageName))
				return null;
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (!app.getPackageName().equals(component.getPackageName()))
			return null;
		try
		{
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent p_intent)
	{
		try
		{
			Class<?> cls = Class.forName(p_intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(cls))
				Robolectric.buildIntentService((Class<? extends IntentService>) cls, p_intent).create().handleIntent().destroy();
		}
		catch (Exception e)
		{
			throw new AssertionError("The service could not run: " + p_intent, e);
		}
	}
}
