/*
 * Shows the splash screen while the application and push registration start up, then moves on to
 * either the dashboard or an activity named by a push notification. onCreate initialises the
 * application, records any push-launch extras and sets a deadline; onResume calls start(). If
 * status checks fail, start() listens for feed-manager update events and config-data changes, each
 * of which calls start() again, and checkDialog keeps the status text and dialog in line. Once
 * ready, a delayed runnable fires the launch. launchMenu first runs a single paywall token
 * request, whose parsed reply re-enters launchMenu to navigate.
 */
package com.ixtelix.mobile.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.paywall.PaywallData;
import com.google.android.gcm.GCMRegistrar;

import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;

public class FulmobSplashActivity
extends BaseFulmobActivity
{
	/**
	 * Target time in ms from onCreate until the launch fires.
	 */
	protected static final int _PAUSE_TIME = 2000;
	/**
	 * Delay in ms used instead when the deadline has already passed.
	 */
	protected static final int _PAUSE_TIME_MIN = 500;
	
	public TextView splashTxt;
	
	/**
	 * A value of -1 means unset; onCreate sets it once to the current time plus _PAUSE_TIME.
	 */
	protected long _endTime = -1;
	
	/**
	 * Set when the delayed launch is scheduled, so later calls to start() bring the current
	 * activity forward instead of scheduling another launch.
	 */
	protected boolean _launched = false;
	/**
	 * Ensures the paywall token request runs at most once, so the second pass through launchMenu
	 * navigates instead.
	 */
	protected boolean _tokenRefreshed = false;
	
	@Override
	public void 
	onCreate(Bundle p_savedInstanceState)
	{
		// The application is initialised here, ahead of super.onCreate, and only if getInited
		// reports it has not been.
		FulmobApplication fa = (FulmobApplication) this.getApplication();
		
		if(!fa.getInited()) 
		{
			fa.init();
		}
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// An empty registration id means the device is not registered, so registration is
		// requested; otherwise the existing id is stored under "gcmInfoId".
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) 
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} 
		else 
		{
			((FulmobApplication)this.getApplication()).
				setInfo("gcmInfoId", regId);
		}
		
		super.onCreate(p_savedInstanceState);
		
		if ((_app != null) && (_app.getInited()))
		{		
			// Extras with "gcm-bundle" set mark a launch from a notification; the extras and
			// target name are kept on the application for the delayed launch. Otherwise the flag
			// is cleared unless a relaunch is pending, and resetGcmRelaunch then clears that
			// pending state.
			Bundle b = this.getIntent().getExtras();
			if (b != null && b.getBoolean("gcm-bundle"))
			{
				_app.setGcmLaunch(true);
				_app.setGcmExtras(b);
				_app.setGcmActivityName(b.getString("gcm-class"));
			}
			else if (!_app.getGcmRelaunch())
			{
				_app.setGcmLaunch(false);
			}
			
			_app.resetGcmRelaunch();
			this.setContentView(R.layout.splash);
			splashTxt = ((TextView)this.findViewById(R.id.splashText));
			splashTxt.setTypeface(TypefaceManager.get(splashTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
					
			// Put the start time in the future:
			if (_endTime == -1)
			{
				// Example: onCreate at t=10000 gives 12000; start() at 10300 waits 1700 ms, while
				// start() at 12500 gets -500 and waits 500 ms.
				_endTime = new Date().getTime() + _PAUSE_TIME;
			}
			
			_app.updateServerPreferences();
		}
	}
	
	@Override
	protected void 
	onResume()
	{
		super.onResume();
		
		start();
	}
	
	protected void
	start()
	{
		if ((_app != null) &&
			(_app.checkStatus()))
		{
			if (_myFeedManager != null)
			{
				// Status is good, so feed-update events no longer need to re-trigger start().
				_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
				_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
			}
			
			
			if(_paused || _launched)
			{
				// After a pause or an earlier launch, only the activity for the current URI is
				// reordered to the front, and only if it is already started.
				if(_app.getCurrentUriData() != null)
				{
					String uri = _app.getCurrentUriData().getUri();
					if(_app.isActivityStarted(uri))
					{
						Intent i = new Intent(this, getClassByName(uri));
						i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					}
				}
			}
			else
			{
				_launched = true;
				this.updateTextView(this.getString(R.string.ready));
			
				long timeToGo = _endTime - new Date().getTime();
				
				if(timeToGo <= 0)
				{
					timeToGo = _PAUSE_TIME_MIN;
				}
				
				new Handler().postDelayed(new Runnable() 
				{
					public void run()
					{
						// Push launches go to the recorded activity with its extras; all others go
						// through launchMenu.
						if(_app.getGcmLaunch())
						{
							launchGcmActivity(_app.getGcmActivityName(),_app.getGcmExtras());
						}
						else
						{
							launchMenu();
						}
					}
				}, timeToGo);
			}
		}
		else
		{
			if (_myFeedManager != null)
			{
				// Not ready yet: feed-update events are listened for so start() can run again, and
				// the dialog state is refreshed.
				_myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
				_myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);
			}
			
			checkDialog();
		}
		
	
	}
	
	@Override
	protected void
	checkDialog()
	{
		// -2 means no dialog is wanted; _openDialogId is -1 when none is open.
		int id = -2;
		
		// A dialog is only chosen when config data is missing, the screen is not paused and the
		// feed manager is idle. No-connectivity applies when disconnected with restored data;
		// failed-download applies once a remote update was tried.
		if ((!performDataCheck()) && (!_paused) && (_myFeedManager != null) && (!_myFeedManager.getUpdating()))
		{
			if ((_app.getStateConnection().equals("disconnected") && (_myFeedManager.getRestored())))
			{
				id = FulmobConsts.DIALOG_NO_CONNECTIVITY_ID;
				this.updateTextView(this.getString(R.string.waiting_for_connectivity));
			}
			else if ((_myFeedManager.getRemoteUpdateAttempted()))
			{
				id = FulmobConsts.DIALOG_FAILED_DOWNLOAD_NO_CANCEL_ID;
				this.updateTextView(this.getString(R.string.download_issue));
			}
		}
		
		// Any open dialog that differs from the wanted one is dismissed, including when none is
		// wanted.
		if ((_openDialogId > -1) && (id != _openDialogId))
		{
			this.dismissDialog(_openDialogId);
			_openDialogId = -1;
		}
		
		if ((id != -2) && (id != _openDialogId))
		{
			showDialogOverride(id);
		}
		else if (id == -2)
		{
			// With no dialog, the text shows loading if connected or data is present, otherwise
			// waiting for connectivity.
			if ((_app.getStateConnection().equals("connected")) || (performDataCheck()))
			{
				this.updateTextView(this.getString(R.string.loading));
			}
			else
			{
				this.updateTextView(this.getString(R.string.waiting_for_connectivity));
			}
		}
	}
	
	protected void 
	createEventListeners()
	{
		super.createEventListeners();
		
		EventListener eL = new EventListener()
		{
			@Override
			public void 
			run(Event p_ev)
			{
				// A config-data change re-runs start(); the listener is also recorded under its
				// event name in _eventListeners.
				manageApplicationConfigDataChange((FulmobApplicationEvent) p_ev);
			}
		};
		_app.getDispatcher().addEventListener("onConfigDataChanged", eL);
		_eventListeners.put("onConfigDataChanged", eL);
	}
	
	protected void 
	destroyEventListeners()
	{
		super.destroyEventListeners();
		
		_myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
		_myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
	}
	
	protected void
	updateTextView(String p_text)
	{
		// The view is looked up on each call, and calls made before the layout is set do nothing.
		TextView t = (TextView)this.findViewById(R.id.splashText);
		if (t != null)
		{
			t.setText(p_text);
		}
	}
	
	protected void 		
	launchMenu()
	{
		PaywallData pd = _app.getPaywallData();
		
		// With valid paywall data, the first call starts the token task instead of navigating.
		// onDownloadComplete calls back here, and because _tokenRefreshed is now true that call
		// navigates along "aSplash/aDashboard".
		if(pd.isValid() && !_tokenRefreshed)
		{
			_tokenRefreshed = true;
			_activePaywallClass = new PaywallTokenTask();
			_activePaywallClass.execute(pd);
		}
		else
		{
			UriData ud = new UriData("aSplash".concat("/".concat("aDashboard")));
			_app.navigateTo(ud);
		}
	}
	
	protected void 		
	launchGcmActivity(String p_activityName, Bundle p_extras)
	{
		// Builds "aSplash/<name>" for the push target and attaches the notification extras.
		UriData ud = new UriData("aSplash".concat("/".concat(p_activityName)));
		ud.setExtras(p_extras);
		_app.navigateTo(ud);
	}
	
	protected String	
	getActivityName()
	{
		return "aSplash";
	}
	
	@Override
	protected void 			
	retryGetData()
	{
		super.retryGetData();
		this.updateTextView(this.getString(R.string.loading));
		
		// A remote update reports through the feed-update listeners, which call start(); without a
		// feed manager, start() is called directly.
		if (_myFeedManager != null)
		{
			_myFeedManager.remoteUpdate();
		}
		else
		{
			start();
		}
	}
	
	protected void 			
	findMyFeedManager()
	{
		_myFeedManager = _app.getConfigFeedManager();
	}
	
	@Override
	protected boolean		
	performDataCheck()
	{
		// Readiness for this screen means the application holds config data.
		return ((_app != null) && (_app.getHasDataConfig()));
	}
	
	protected void
	manageApplicationConfigDataChange(FulmobApplicationEvent p_event)
	{
		start();
	}
	
	@Override
	protected void			
	manageFeedManagerActivityChange(Event p_event)
	{
		super.manageFeedManagerActivityChange(p_event);
		
		if ((_app != null) && (_myFeedManager != null))
		{
			start();
		}
	}
	
	@Override
	public void 
	onBackPressed()
	{
		if (_app != null)
		{
			// Back leaves the whole application through exit() rather than returning to a previous
			// screen.
			_app.exit();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	////////////PAYWALL
	protected PaywallTokenTask _activePaywallClass;
	
	protected void onDownloadComplete(String p_data)
	{
		// The reply is parsed into the existing paywall data, which is stored back before
		// launchMenu continues.
		PaywallData pd = _app.getPaywallData();
		pd = PaywallData.parseXML(p_data, pd);
		_app.setPaywallData(pd);
		launchMenu();
	}
	
    private class PaywallTokenTask
    extends AsyncTask<PaywallData, Integer, String>
    {
    	protected PaywallData _data;
    	protected String _response;
    	
		@Override
		protected String 
		doInBackground(PaywallData... p_modes) 
		{
			HttpGet httpget = null;
			DefaultHttpClient httpclient;
    		
			try 
			{
		    	// Only the first argument is used; its token goes into the query string, and the
		    	// reply body is read as a string.
		    	_data = p_modes[0];
		    	
        		httpclient = new DefaultHttpClient();
            	String url = "https://app.club.example/token?token=" + _data.getToken();
            	httpget = new HttpGet(url);
                
                HttpResponse response = httpclient.execute(httpget);
    	    	HttpEntity entity = response.getEntity();
    	    	_response = EntityUtils.toString(entity);
                
			} 
			catch (Exception e) 
			{
				// On any error launchMenu is called right away, which navigates because
				// _tokenRefreshed is already set; _response stays null.
				FulmobSplashActivity.this.launchMenu();
				
				Log.w("[LM][" + this.getClass().getSimpleName() + ".DownloadGalleryTaskData]", "doInBackground - Error: " + e.toString());
			}
			finally
			{
				// Aborting releases the request; any exception here is ignored.
				try { httpget.abort(); } catch (Exception ee) {}
			}
			
			return _response;
		}

        @Override
        protected void onPostExecute(String p_data) 
        { 
        	FulmobSplashActivity.this.onDownloadComplete(p_data);
        }
    }

}
