package com.ixtelix.mobile.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixtelix.mobile.activities.FulmobOverviewActivity;
import com.ixtelix.mobile.activities.FulmobSplashActivity;
import com.ixtelix.mobile.application.FulmobApplication;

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
		FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);

		assertEquals("aSplash/aOverview", ((FulmobApplication) _host.app).getCurrentUriData().getFullUri());
		assertEquals("8812", overview.getIntent().getStringExtra("matchId"));
	}
}
