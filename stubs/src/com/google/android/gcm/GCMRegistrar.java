/*
 * Stand-in for the GCM client library's registrar, written from the app's callers
 * (FulmobSplashActivity). There is no push service: register() makes a registration id itself,
 * keeps it on the device and hands it to the app's GCMIntentService as the service's answer.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Every device can use this stand-in, so there is nothing to check.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Checks that the manifest declares GCMBroadcastReceiver, if the package can be read.
	 */
	public static void checkManifest(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			// Returns silently here, where the GCM library throws IllegalStateException when the
			// package cannot be read.
			return;
		}
		// Only the receiver's class name is checked; the GCM library also checks the app's
		// C2D_MESSAGE permission and the receiver's SEND permission.
		if (info.receivers != null) {
			for (ActivityInfo receiver : info.receivers) {
				if (GCMBroadcastReceiver.class.getName().equals(receiver.name))
					return;
			}
		}
		throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
				+ " in the manifest of " + context.getPackageName());
	}

	/**
	 * The stored registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		// No app version is stored or compared here, while the GCM library returns "" once the
		// app's version has changed since registering.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes a new registration id, stores it, and delivers it to the app's GCMIntentService in a
	 * REGISTRATION intent.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No sender id");

		// The id is made on the device at once; the GCM library asks Google's service for it, and
		// the id arrives later in a REGISTRATION intent.
		String regId = "stub-" + UUID.randomUUID().toString().replace("-", "");
		setRegistrationId(context, regId);

		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		startAppService(context, intent);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/**
	 * Starts the app's <package>.GCMIntentService with this intent.
	 */
	static void startAppService(Context context, Intent intent) {
		String pkg = context.getPackageName();
		intent.setComponent(new ComponentName(pkg, pkg + ".GCMIntentService"));
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
