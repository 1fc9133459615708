/*
 * Registers this device's id and its notification subscriptions with a remote server, off the UI
 * thread. It reads five notification preferences, joins the enabled ones into a comma-separated
 * list, and posts it as a form together with the device type and id. Any failure is swallowed and
 * the task returns nothing, so callers get no signal of success.
 */
package com.ixtelix.mobile.asynctasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UpdateServerPreferencesAsyncTask extends AsyncTask<String, Void, Void>
{
	protected FulmobApplication _app;
	
	public UpdateServerPreferencesAsyncTask(FulmobApplication p_app)
	{
		_app = p_app;
	}
	
	@Override
	protected Void doInBackground(String... regIds)
	{
		// Only the first argument is used. An empty id returns before any request is made.
		String regId = regIds[0];
		if (regId.length() == 0) return null;
		
		// Make sure the subscription goes up to the server
		HttpPost httpPost = null;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_app);
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpPost = new HttpPost("http://app.football-club.example/register");
	
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("devicetype", "android"));
			nvps.add(new BasicNameValuePair("udid", regId));
						
			// An enabled preference appends its name and a comma. With only match and news
			// enabled, this builds "match,news," and the trim below gives "match,news". With none
			// enabled it stays "" and is sent empty.
			String subscStr = "";
			// Each preference defaults to true, so a setting the user has never touched counts as
			// subscribed.
			if (sharedPref.getBoolean(_app.getString(R.string.pref_notification_match_ft),true))
			{
				subscStr += "match,";
			}
			if (sharedPref.getBoolean(_app.getString(R.string.pref_notification_match_u21),true))
			{
				subscStr += "match21s,";
			}
			if (sharedPref.getBoolean(_app.getString(R.string.pref_notification_match_u18),true))
			{
				subscStr += "match18s,";
			}
			if (sharedPref.getBoolean(_app.getString(R.string.pref_notification_news),true))
			{
				subscStr += "news,";
			}
			if (sharedPref.getBoolean(_app.getString(R.string.pref_notification_tickets),true))
			{
				subscStr += "tickets,";
			}
			
			if (subscStr.length() > 0) subscStr = subscStr.substring(0, subscStr.length() - 1);
			
			nvps.add(new BasicNameValuePair("subscription", subscStr));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			
			// The response is not read or checked.
			httpclient.execute(httpPost);			
		}
		catch (Exception exc)
		{
			
		}
		finally
		{
			try
			{
				// Aborting after execute releases the connection without consuming the response
				// body.
				httpPost.abort();
			}
			catch (Exception exc) {}
		}
		
		return null;
	}
}
