/*
 * Opens the splash activity when a broadcast arrives, but only while the static application
 * reference is unset or reports it is not yet initialised. The broadcast's extras are passed on,
 * with the boolean "gcm-bundle" added as true.
 */
package com.ixtelix.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtelix.mobile.activities.FulmobSplashActivity;
import com.ixtelix.mobile.application.FulmobApplication;

public class NotificationActionReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_CLICKED = "com.ixtelix.mobile.NOTIFICATION_CLICKED";
    public static FulmobApplication app = null;

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        if (app == null || !app.getInited()) {
            Intent intent = new Intent(context, FulmobSplashActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = receivedIntent.getExtras();
            bundle.putBoolean("gcm-bundle", true);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }
}
