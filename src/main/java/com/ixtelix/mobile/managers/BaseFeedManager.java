/*
 * Keeps one remote XML feed current. It restores the last saved copy, downloads the feed on a
 * timer while active, parses it in a background task, and saves it when parsing succeeds. A
 * subclass supplies the URL, storage key, interval and parser through the hooks that init calls.
 * Listeners hear EVENT_UPDATE_BEGIN and EVENT_UPDATE_END whenever the updating flag flips. Control
 * runs from update through DownloadXMLTask, manageDownloadComplete, parseInBackground and
 * ParseXMLInBackgroundTask to manageParseComplete, and then back to the timer. Restore and
 * download share the one _updating flag, so neither can start while the other runs, and destroy
 * must be called to release the listener, timer and tasks.
 */
package com.ixtelix.mobile.managers;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FulmobConsts;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import uk.lm.event.Event;
import uk.lm.event.EventDispatcher;
import uk.lm.event.EventListener;

public class BaseFeedManager extends EventDispatcher.EventDispatcherImpl
{
	/**
	 * Event Constants
	 */
	public static final String EVENT_UPDATE_BEGIN = "onUpdBegin";
	public static final String EVENT_UPDATE_END = "onUpdEnd";
	
	/**
	 * Runtime
	 */
    protected HashMap<String,EventListener> _eventListeners = new HashMap<String, EventListener>();
    
    /**
     * App
     */
    protected FulmobApplication _app;
    
	/**
	 * Data
	 */
    protected long _lastUpdateTime;
    /**
     * _updating is true from the start of a restore or download until manageParseComplete or
     * deactivation clears it, and checkUpdateAllowed refuses while it is set.
     */
    private boolean _updating;
    private boolean _restored;
    /**
     * _restoring and _remoteUpdating tell manageParseComplete which kind of work just finished,
     * and so whether _restored or _remoteUpdateAttempted gets set.
     */
    private boolean _restoring;
    private boolean _remoteUpdateAttempted;
    private boolean _remoteUpdating;
    /**
     * Counts only updates that actually started, so zero means no download has ever begun.
     */
    protected int _updateCount;
    protected String _feedUrl;
    /**
     * Names the saved copy; an empty key means nothing is saved or restored.
     */
    protected String _feedDataKey;
	
	/**
	 * Defines
	 */
	protected static final int	_DEFAULT_UPDATE_INTERVAL = 120; // [seconds]
    
	/**
	 * Timers
	 */
    protected Handler _nextUpdateHandler;
	
	/**
	 * Update Info
	 */
	protected int 						_refreshInterval;
	/**
	 * Gates every download through checkUpdateAllowed; it starts false, so nothing downloads until
	 * activate(true).
	 */
	protected boolean					_active;
	
	/**
	 * Loader
	 */
	protected DownloadXMLTask 			_downloader; 
	/**
	 * At most one of each task exists: createLoader and createParser cancel any previous task, and
	 * the completion handlers null them out.
	 */
	protected ParseXMLInBackgroundTask	_parser;

	/**
	 * Constructor
	 */
	public BaseFeedManager(FulmobApplication p_app)
	{
		_app = p_app;
		// init runs from the constructor and calls overridable hooks, so a subclass override runs
		// before the subclass constructor body and its field initializers.
		init();
	}
	
	/**
	 * Accessors
	 */
    public boolean getRestored() 				{ return _restored; }
    public boolean getRemoteUpdateAttempted() 	{ return _remoteUpdateAttempted; }
    public boolean getUpdating() 				{ return _updating; }
	
	/**
	 * Setter
	 */
    protected void setUpdating(boolean p_updating)
    {
    	// Only a real change dispatches, so repeated calls with the same value send no duplicate
    	// begin or end events.
    	if (_updating != p_updating)
    	{
    		_updating = p_updating;
    		
    		// Dispatch the event
    		dispatchEventOfType(_updating ? EVENT_UPDATE_BEGIN : EVENT_UPDATE_END);
    	}
    }
    
	/**
	 * Destroy
	 * 
	 * This is a *must* call to destroy this object and the resources it uses.
	 */
	public void destroy()
	{
		// Remove Listeners
		destroyEventListeners();
		
		// Kill misc timers.
		killNextUpdateTimer();
		
		killParser();
		// killConnection must run before killLoader nulls _downloader; when there is no download,
		// the NullPointerException is swallowed here.
		try { _downloader.killConnection(); } catch (Exception exc) {}
		killLoader();
	}
	
	/**
	 * Activate
	 * Should we be updating.
	 * @param p_active
	 */
	public void activate(boolean p_active)
	{
		// Only a transition does work; calling again with the current state changes nothing.
		boolean activated = false;
		boolean deactivated = false;
		if (!_active && p_active) 	activated = true;
		if (_active && !p_active) 	deactivated = true;
		_active = p_active;
		// Example: with _lastUpdateTime at 1,000,000 ms and _refreshInterval at 300 s, the data
		// expires at 1,300,000 ms, so at 1,100,000 ms with saved data the timer is set for the
		// remaining 200,000 ms instead of downloading.
		if (activated)
		{
			// If no data has been retrived update.
			boolean hasData = (_feedDataKey.length() > 0 && _app.getSavedFeedXML(_feedDataKey).length() > 0);

			// Has the data expired? - Refresh Required
			boolean expired = (_lastUpdateTime+(_refreshInterval * 1000)) < new Date().getTime();
			
			// Update, or wait out the rest of the interval.
			if (!hasData || expired) update();
			else setNextUpdateTimer((int)(_lastUpdateTime + (_refreshInterval * 1000) - new Date().getTime()));
		}
		else if (deactivated)
		{
			// Kill any loads that are going. A killed download ends its update.
			killNextUpdateTimer();
			// A cancelled AsyncTask never reaches onPostExecute, so manageParseComplete will not
			// run for this download; the flags are cleared here, or _updating would stay true and
			// block every later update.
			if (_downloader != null) { _remoteUpdating = false; setUpdating(false); }
			killLoader();
		}
	}
	
    /**
     * Remote Update
     *
     */
    public void remoteUpdate()
    {
    	// Goes through the same checks as a timed update, so when inactive, offline or already
    	// updating it only reschedules.
    	update();
    }
	
	/**
	 * -------------------------------------------------------------------------
	 *  PRIVATE
	 * -------------------------------------------------------------------------
	 */

	protected void init()
	{
		// Resets all state; _refreshInterval holds a 300-second default until
		// updateRefreshInterval replaces it.
		_lastUpdateTime 		= 0;
		_updating 				= false;
		_restored 				= false;
		_restoring				= false;
		_remoteUpdateAttempted 	= false;
		_remoteUpdating 		= false;
		_updateCount 			= 0;
		_active 				= false;
		_refreshInterval 		= 5 * 60;
		
		// Get feed info.
		getFeedUrl();
		// The key must be set before restoreXML reads it, and the interval before
		// setNextUpdateTimer uses it; the closing update never downloads, because _active is still
		// false, so it only re-arms the timer.
		getFeedDataKey();
		
		// Restore any saved XML.
		restoreXML();
		
		// Refresh interval.
		updateRefreshInterval();
		
		// Start the refresh timer.
		setNextUpdateTimer();
		
		// Event Listeners.
		createEventListeners();
		
		// Initial Auto Load
		if (_app.getHasDataConfig()) update();
	}
	
	/**
	 * Hook; the default empty URL makes checkUpdateAllowed refuse every download.
	 */
	protected void getFeedUrl()
	{
		// Required for subclasses.
		_feedUrl = "";
	}
	
	/**
	 * Hook; the default empty key disables saving and restoring.
	 */
	protected void getFeedDataKey()
	{
		// Required for subclasses.
		_feedDataKey = "";
	}
	
	protected void createEventListeners()
	{
		// Create a listener for when the connection state changes.
		EventListener eL = new EventListener()	{
			public void run(Event e)			{
				manageApplicationConnectionStateChange((FulmobApplicationEvent)e); }};
		// Registered on the application's dispatcher, not on this object, and recorded under its
		// event type so destroyEventListeners can remove it.
		_app.getDispatcher().addEventListener("onConnectionStateChange", eL);
		_eventListeners.put("onConnectionStateChange", eL);
	}
	
	protected void destroyEventListeners()
	{
		// Remove Listeners
		Iterator<String> i = _eventListeners.keySet().iterator();
		while (i.hasNext())
		{
			String key = i.next();
			EventListener eL = _eventListeners.get(key);
			// Removes each listener from the application's dispatcher under the same type it was
			// added with.
			_app.getDispatcher().removeEventlistener(key, eL);
			_eventListeners.remove(key);
		}
	}
    
    /**
     * Update
     *
     */
    protected void update()
    {
    	// A refused update still re-arms the timer, so polling continues.
    	if (!checkUpdateAllowed())
    	{
    		setNextUpdateTimer();
    		return;
    	}

    	// Update is allowed.
    	_remoteUpdating = true;
    	
    	// Stop any pending updates except this one.
    	killNextUpdateTimer();
    	
    	// Dispatch the begin event through setUpdating.
    	setUpdating(true);
    	// Counted only once the update is allowed, which is what
    	// manageApplicationConnectionStateChange checks.
    	_updateCount++;

    	// Remember, we are going to it!
    	_lastUpdateTime = new Date().getTime();
    	
    	// Create Loader.
    	createLoader();
    	// The time was stamped before the request, so activate measures expiry from the start of
    	// the download even if the download fails.
    	_downloader.execute(_feedUrl);
    	
    	// Update Tracking.
    	_app.commitTracking();
    }
	
	protected boolean checkUpdateAllowed()
	{
		// All four must hold: not updating, a connection state exactly "connected", a non-empty
		// URL, and active.
		return ((!getUpdating() && _app.getStateConnection().equals("connected") && _feedUrl.length()!=0) ? _active : false);
	}
    
	protected void setNextUpdateTimer()
	{
		// Converts seconds to milliseconds, so a 300-second interval posts the runnable after
		// 300,000 ms.
		setNextUpdateTimer((_refreshInterval * 1000));
	}
	
    /**
     * Any pending post is removed before a new one is queued; a non-positive interval falls back
     * to _refreshInterval.
     */
    protected void setNextUpdateTimer(int p_updateInterval)
    {
    	// User Update Interval.
    	int i = (p_updateInterval <= 0 ? _refreshInterval : p_updateInterval);
    	
    	// Replace any pending timer, then create the handler.
		killNextUpdateTimer();
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread.
		_nextUpdateHandler = new Handler();
		_nextUpdateHandler.postDelayed(_nextUpdateRunnable, i);
    }
	
	protected void killNextUpdateTimer()
	{
		// Kill Timer.
		if (_nextUpdateHandler != null)
			_nextUpdateHandler.removeCallbacks(_nextUpdateRunnable);
		_nextUpdateHandler = null;
	}
	
	protected void killLoader()
	{
		if (_downloader != null)
		{
			// After cancel(true), onCancelled runs instead of onPostExecute, so no completion
			// handler fires for this task.
			try { _downloader.cancel(true); } catch (Exception exc) {}
			_downloader = null;
		}
	}
	
	protected void killParser()
	{
		if (_parser != null)
		{
			try { _parser.cancel(true); } catch (Exception exc) {}
			_parser = null;
		}
	}
	
	protected void createLoader()
	{
		if (_downloader != null)
			killLoader();
		_downloader = new DownloadXMLTask();
	}
	
	protected void createParser()
	{
		if (_parser != null)
			killParser();
		_parser = new ParseXMLInBackgroundTask();
	}
	
	protected void updateRefreshInterval()
	{}
	
	protected boolean parseXML(String p_xml)
	{
		return false;
	}
	
	protected void saveXML(String p_xml)
	{
		// With no key nothing is stored, so such a feed is never restored.
		if (_feedDataKey.length() != 0)
			_app.saveFeedXML(_feedDataKey, p_xml);
	}
	
	protected void restoreXML()
	{
		// If Data Key hasn't been set, that's fine. We need to check the feed though.
		if (_feedDataKey.length() == 0)
		{
			// Having nothing to restore counts as restored at once.
			_restored = true;
		}
		else
		{
			// Do The Restore.
			String xml = _app.getSavedFeedXML(_feedDataKey);
			if (xml != null && xml.length() > 0)
			{
				_restoring = true;
				// Marking the manager as updating stops any download from starting until the
				// restore's parse completes; passing false for p_save keeps the XML just read from
				// being written back.
				setUpdating(true);
				createParser();
				parseInBackground(xml, false);
			}
			else 
			{
				_restored = true;
			}
		}
	}
	
	protected void parseInBackground(String p_xml, boolean p_save)
	{
		createParser();
		// The last character flags whether the XML is saved after parsing.
		String s = (p_save ? (p_xml+"1") : (p_xml+"0"));
		// For example, a feed string S with p_save true is sent as S followed by 1, and the parser
		// splits it back into S and save=true.
		_parser.execute(s);
	}
	
	protected void dispatchEventOfType(String p_type)
	{
		Event e = new Event(p_type);
		dispatchEvent(e);
	}
	
	/**
	 * -------------------------------------------------------------------------
	 *  HANDLERS
	 * -------------------------------------------------------------------------
	 */
	
	protected void manageApplicationConnectionStateChange(FulmobApplicationEvent p_event)
	{
		// Runs on every connection change: reloads the interval and restarts the timer, and tries
		// an update only while none has yet started.
		updateRefreshInterval();
		setNextUpdateTimer();
		if (_updateCount == 0)
			update();
	}
	
	// Timers
	protected final Runnable _nextUpdateRunnable = new Runnable() {
        public void run() { manageNextUpdateRunnableExecuted(); } };
	
	protected void manageNextUpdateRunnableExecuted()
	{
		// The handler is dropped before update so that update's own timer handling starts clean.
		killNextUpdateTimer();
		update();
	}
	
	protected void manageDownloadComplete(String p_xml)
	{
		// A null result means the download failed; the failure still ends the update through
		// manageParseComplete, so the flags clear and the timer is re-armed.
		if (p_xml != null)
		{
			try
			{
				killLoader();
				parseInBackground(p_xml, true);
			}
			catch (Exception e)
			{
				killLoader();
				manageParseComplete("", false, false);
			}
		}
		else
		{
			killLoader();
			manageParseComplete("", false, false);
		}
	}
	
	protected void manageParseComplete(String p_xml, boolean p_success, boolean p_save)
	{
		// Kill old parser.
		killParser();
		
		// Save the XML?
		if (p_success && p_save)
			saveXML(p_xml);
		
		// A finished download marks the remote attempt done even when it failed; a finished
		// restore marks the data as restored.
		if (_remoteUpdating)
		{
			_remoteUpdateAttempted = true;
			_remoteUpdating = false;
		}
		else if (_restoring)
		{
			_restored = true;
			_restoring = false;
		}
		// Every outcome clears _updating and re-arms the timer.
		setUpdating(false);
		setNextUpdateTimer();	
	}
	
	/**
	* Parser Task
	* 
	* Use:	Creating new ParseXMLInBackgroundTask
	* 		Calling execute()
	*
	*/

	// Parses the XML in a thread other than the UI thread.
	private class ParseXMLInBackgroundTask extends AsyncTask<String, Integer, String> 
	{
		/**
		 * Results are kept in fields because doInBackground runs on a worker thread and
		 * onPostExecute reads them on the UI thread.
		 */
		protected String _xmlString = "";
		protected boolean _success = false;
		protected boolean _save = false;
		
		@Override
		protected String doInBackground(String... p_xml)
		{
			try
			{
				_xmlString = p_xml[0];
				// Splits off the suffix: S followed by 1 gives save=true and S; a string holding
				// only the suffix leaves S empty, so _success is false.
				int saveCharacter = _xmlString.length()-1;
				_save = _xmlString.substring(saveCharacter).equals("1");
				_xmlString = _xmlString.substring(0, saveCharacter);
				// parseXML runs here on the worker thread, so subclass parsers run off the UI
				// thread.
				if (_xmlString != null && _xmlString.length() > 0)
					_success = parseXML(_xmlString);
				else
					_success = false;
			}
			catch (Exception e)
			{
				_success = false;	
			}
			return null;
		}

		@Override
	    protected void onPostExecute(String p_result)
		{
	        // Runs on the UI thread after parsing; it is not called if the task was cancelled.
	        manageParseComplete(_xmlString, _success, _save);
	    }
	}
	
	
	/**
	* Download Task
	* 
	* Use:	Creating new DownloadXMLTask
	* 		Calling execute()
	*
	*/
	
	
	// Downloading is performed in a thread other than the UI thread.
	private class DownloadXMLTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Held in fields so killConnection can close them from onCancelled or destroy.
		 */
		HttpURLConnection connection = null;
		BufferedInputStream input = null;
		
		@Override
	    protected String doInBackground(String... p_url)
		{
			try
			{
				// Open Connection to Feed.
				URL url = new URL(p_url[0]);
				connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(FulmobConsts.TIMEOUT_CONNECTION);
				connection.setReadTimeout(FulmobConsts.TIMEOUT_READ);
				connection.connect();
				
				// Download File contents to buffer.
				int count;
				input = new BufferedInputStream(connection.getInputStream());
				if (!url.getHost().equals(connection.getURL().getHost()))
				{
				}
				// available() only sizes the initial buffer; the loop reads until end of stream
				// either way.
				StringBuilder sb = new StringBuilder(input.available());
				// Characters are read whole, so none is split between two reads.
				InputStreamReader reader = new InputStreamReader(input);
				char data[] = new char[1024];
                // Reads up to 1024 chars per pass and appends only the count actually read.
                while((count = reader.read(data)) != -1)
                {
                    sb.append(data, 0, count);
                }
                sb.trimToSize();
                
                // Kill
                killConnection();
                return sb.toString();
			}
			catch (Exception e)
			{}
			// Any failure returns null, which manageDownloadComplete treats as a failed download.
			killConnection();
			return null;
	    }

		@Override
	    protected void onPostExecute(String p_result)
		{
			// Runs on the UI thread; killConnection tolerates fields that are already null.
			manageDownloadComplete(p_result);
			killConnection();
	    }

		@Override
		protected void onCancelled()
		{
			killConnection();
		}
	    
		public void killConnection()
		{
	    	// Each close is wrapped separately, so a null or failing stream still lets the
	    	// connection disconnect.
	    	try         { input.close(); } catch (Exception e) {}
	    	try         { connection.disconnect(); } catch (Exception e) {}
	    	input 		= null;
	    	connection 	= null;
	    }
	}
}
