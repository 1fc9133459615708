/*
 * Stand-in for the GCM client library's broadcast receiver, written from the app's callers: the
 * manifest declares it for the c2dm RECEIVE and REGISTRATION intents, and it passes them on to
 * the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// No wake lock is taken here, unlike the GCM library's receiver, which holds one while it
		// starts the service.
		if (GCMRegistrar.ACTION_RECEIVE.equals(action)
				|| GCMRegistrar.ACTION_REGISTRATION.equals(action))
			GCMRegistrar.startAppService(context, new Intent(intent));
	}
}
