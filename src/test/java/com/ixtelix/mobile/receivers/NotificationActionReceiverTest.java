package com.ixtelix.mobile.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixtelix.mobile.activities.FulmobOverviewActivity;
import com.ixtelix.mobile.activities.FulmobSplashActivity;
import com.ixtelix.mobile.application.FulmobApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class NotificationActionReceiverTest
{
	private final Host _host = new Host();

	@Test
	public void tappingAMatchNoticeWhileTheAppIsNotRunningStartsTheSplashWhichGoesOnToTheOverview() throws Exception
	{
		// A new process: no app has been initialised yet.
		NotificationActionReceiver.app = null;
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("nType", "m").putExtra("nBody", "Goal! 1-0").putExtra("nId", "8812");
		_host.app.sendBroadcast(message);
		_host.settle();
		Notification notice = shadowOf((NotificationManager) _host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

		notice.contentIntent.send();
		_host.waitFor(FulmobSplashActivity.class);
		final FulmobApplication app = (FulmobApplication) _host.app;
		_host.runUntil(() -> app.getHasDataConfig());
		// The match centre is not built here: run the splash on, but leave the overview unstarted.
		for (int i = 0; i < 50 && app.getCurrentUriData() == null; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals("aSplash/aOverview", app.getCurrentUriData().getFullUri());
		Intent overview = shadowOf(_host.app).peekNextStartedActivity();
		assertEquals(FulmobOverviewActivity.class.getName(), overview.getComponent().getClassName());
		assertEquals("8812", overview.getStringExtra("matchId"));
	}
}
