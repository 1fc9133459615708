/*
 * Registers the device for push messages and turns incoming messages into status bar
 * notifications. On registration it posts the registration id, plus a comma-separated list of the
 * topics enabled in the default shared preferences, to the club server; on unregistration it posts
 * the same id with an empty list. Incoming messages are filtered by the same preference keys,
 * chosen by the "nType" extra. A message that passes becomes a notification whose click broadcasts
 * a NOTIFICATION_CLICKED intent carrying article or match details. Every error is caught and
 * dropped, so none of these callbacks throws.
 */
package com.ixtelix.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixtelix.mobile.application.FulmobApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import uk.lm.utils.UrlUtils;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Ids of the notifications posted by this service. A new notification
	 * gets the current size of the list as its id, which is then added to the
	 * end of the list.
	 */
	public static ArrayList<Integer> NOTIFICATIONS = new ArrayList<Integer>();

	/**
	 * Only logs the class name at error level; all setup is left to the base class.
	 */
	public GCMIntentService() {
		super();
		Log.e("[LM][" + getClass().getSimpleName()
				+ "]", "GCMIntentService");
	}

	/**
	 * onRegistered
	 * 
	 * This gets called when your device successfully registers with Google's
	 * GCM servers. It is alerted with the registrationId, which is forwarded
	 * to the server together with the selected subscriptions.
	 */
	@Override
	protected void onRegistered(Context context, String regId) {
		// Declared outside the try so the finally block can abort it; if a failure comes before it
		// is assigned, the abort on null throws inside the inner try and is ignored.
		HttpPost httppost = null;
		try {
			// preferences, default to no restrictions on notification content
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(this);

			// setup http connection
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://app.club.example/register");

			// HTTP post the registration id back to the server too
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("devicetype", "android"));
			nvps.add(new BasicNameValuePair("udid", regId));

			// Each enabled topic appends its name and a comma, and a preference that was never set
			// counts as enabled. With only full-team matches and news on, this builds
			// "match,news,", which the trim below turns into "match,news".
			String subscStr = "";
			if (sharedPref.getBoolean(
					getString(R.string.pref_notification_match_ft), true))
				subscStr += ("match,");
			if (sharedPref.getBoolean(
					getString(R.string.pref_notification_match_u21), true))
				subscStr += ("match21s,");
			if (sharedPref.getBoolean(
					getString(R.string.pref_notification_match_u18), true))
				subscStr += ("match18s,");
			if (sharedPref.getBoolean(
					getString(R.string.pref_notification_news), true))
				subscStr += ("news,");
			if (sharedPref.getBoolean(
					getString(R.string.pref_notification_tickets), true))
				subscStr += ("tickets,");
			// The guard keeps the list as "" when every switch is off, instead of calling
			// substring(0, -1).
			if (subscStr.length() > 0)
				subscStr = subscStr.substring(0, subscStr.length() - 1);
			nvps.add(new BasicNameValuePair("subscription", subscStr));

			httppost.setEntity(new UrlEncodedFormEntity(nvps));
			// Any network or server error jumps to the catch, so the registration id is stored in
			// the application only after a response body has been read.
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// then read the response
			EntityUtils.toString(entity);
			((FulmobApplication) getApplication()).setInfo("gcmInfoId", regId);
		} catch (Exception e) {
			// failures are ignored
		} finally {
			try {
				httppost.abort();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * onUnregistered
	 * 
	 * This gets called when your device successfully unregisters from Google's
	 * GCM servers. It is alerted with the old registrationId.
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		HttpPost httppost = null;
		try {
			// setup http connection
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://app.club.example/register");

			// HTTP post the registration id with an empty subscription
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("devicetype", "android"));
			nvps.add(new BasicNameValuePair("udid", regId));
			// The id is posted in the same form registration uses when every topic is off, and
			// nothing is stored in the application afterwards.
			nvps.add(new BasicNameValuePair("subscription", ""));
			httppost.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// then read the response
			EntityUtils.toString(entity);
		} catch (Exception e) {
			// failures are ignored
		} finally {
			try {
				httppost.abort();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * onMessage
	 * 
	 * This gets called if we get a message.. We simply display it...
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			// preferences, default to no restrictions on notification content
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(this);

			// do we want this type of message?
			String nType = intent.getExtras().getString("nType");
			// A message is dropped when the preference for its type is off, while types other than
			// these five pass. A missing extras bundle or nType throws here and the outer catch
			// drops the message silently.
			if ((nType.equals("n") && !sharedPref.getBoolean(
					getString(R.string.pref_notification_news), true))
					|| (nType.equals("m") && !sharedPref.getBoolean(
							getString(R.string.pref_notification_match_ft),
							true))
					|| (nType.equals("u21") && !sharedPref.getBoolean(
							getString(R.string.pref_notification_match_u21),
							true))
					|| (nType.equals("u18") && !sharedPref.getBoolean(
							getString(R.string.pref_notification_match_u18),
							true))
					|| (nType.equals("t") && !sharedPref
							.getBoolean(
									getString(R.string.pref_notification_tickets),
									true)))
				return;

			// determine title of message
			String alertTitle = "News";
			// Match, under-21 and under-18 updates share one title, "t" gets the ticket title and
			// anything else keeps "News". The sender's nTitle is used only for the article title
			// and tracking name, never on the notification itself.
			if (nType.equals("m") || nType.equals("u21") || nType.equals("u18"))
				alertTitle = "Live Match Update";
			else if (nType.equals("t"))
				alertTitle = "Ticket Information";
			String nTitle = intent.getExtras().getString("nTitle");
			if (nTitle == null)
				nTitle = alertTitle;

			// set the text for the notification
			String nBody = intent.getExtras().getString("nBody");
			if (nBody == null)
				nBody = "";

			// match messages are always shown, other messages only when they
			// carry an id of the content to go to
			String nId = intent.getExtras().getString("nId");
			// Match types are shown even without an nId, giving a null matchId, while news and
			// tickets need a non-empty nId to build the article address. A type that passes here
			// but is not known reaches the else below and returns without notifying.
			if (nType.equals("m") || nType.equals("u21")
					|| nType.equals("u18")
					|| (nId != null && nId.length() != 0)) {
				// create the notification
				Notification n = new Notification(R.drawable.logo_fulham_small,
						alertTitle, System.currentTimeMillis());
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// pay attention to the sound and vibrate preferences
				boolean doSound = sharedPref.getBoolean(
						getString(R.string.pref_notification_sound), true);
				boolean doVibrate = sharedPref.getBoolean(
						getString(R.string.pref_notification_vibrate), true);
				// With both switches on, DEFAULT_ALL also adds the default lights. With only one
				// on, just that default is set, and with neither the notification has no sound or
				// vibration.
				if (doSound && doVibrate) {
					n.defaults |= Notification.DEFAULT_ALL;
				} else {
					if (doSound) {
						n.defaults |= Notification.DEFAULT_SOUND;
					}
					if (doVibrate) {
						n.defaults |= Notification.DEFAULT_VIBRATE;
					}
				}

				Intent notificationClicked = null;

				// we have a different notification based on the type; each
				// notification's pending intent has the notification's id as its
				// request code, so it keeps its own content
				PendingIntent pendingNotificationIntent = null;
				// "aArticle" is the name FulmobArticleActivity returns from getActivityName, and
				// the url, title and track keys match that activity's extras keys.
				if (nType.equals("n") || nType.equals("t")) {
					// simply display the uri
					Bundle bundleData = new Bundle();
					bundleData.putString("url", UrlUtils.addBaseUrl(
							"http://app.club.example/news/get?id=" + nId,
							"http://app.club.example"));
					bundleData.putString("title", nTitle);
					bundleData.putString("track", "News/NewsArticle/" + nTitle);
					bundleData.putString("gcm-class", "aArticle");
					notificationClicked = new Intent(
							"com.ixtelix.mobile.NOTIFICATION_CLICKED");
					notificationClicked.putExtras(bundleData);

					// pending intent if the user clicks your notification
					pendingNotificationIntent = PendingIntent.getBroadcast(
							getApplicationContext(), NOTIFICATIONS.size(), notificationClicked,
							PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (nType.equals("m") || nType.equals("u21")
						|| nType.equals("u18")) {
					// go to match overview page
					Bundle bundleData = new Bundle();
					bundleData.putString("gcm-class", "aOverview");
					bundleData.putString("matchId", nId);
					notificationClicked = new Intent(
							"com.ixtelix.mobile.NOTIFICATION_CLICKED");
					notificationClicked.putExtras(bundleData);

					// pending intent if the user clicks your notification
					pendingNotificationIntent = PendingIntent.getBroadcast(
							getApplicationContext(), NOTIFICATIONS.size(), notificationClicked,
							PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					return;
				}

				if (notificationClicked != null) {
					n.setLatestEventInfo(getApplicationContext(), alertTitle,
							nBody, pendingNotificationIntent);
				}

				// the notification manager
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// the internal id for this notification, the id of the
				// notification in the array list
				int internalid = NOTIFICATIONS.size();
				// The id is recorded before notifying so the next size() is unique: the first
				// notification gets 0 and the list becomes [0], then the next gets 1. The list is
				// static, so every message handled in this process shares it.
				NOTIFICATIONS.add(internalid);

				// finally !! Notify Android
				mNotificationManager.notify(internalid, n);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Errors reported by the messaging library are ignored.
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}

}
