/*
 * Shows one side's lineup for a match: a WebView loads a lineup page built from the match id
 * passed in the intent and a home or away flag. A header above it shows that team's crest and
 * name, the competition and the kickoff date, all taken from the application's match centre data.
 * Three flags (started, complete, error) track the main page load; the WebViewClient sets them
 * only for the main URL, and performDataCheck counts the page as ready only when it has started
 * and completed without error. checkData turns those flags into loader, list and dialog state, and
 * starts a load when none has begun. The home and away buttons flip the side, rebuild the URL and
 * reload, and showing the list runs the page's init script once per load.
 */
package com.ixtelix.mobile.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.utils.TrackingUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FulmobLineupsActivity extends BaseFulmobActivity
{
	protected WebView _webview;
	/**
	 * The main page URL; each client callback reacts only to events for exactly this string, so it
	 * must change before a new page is loaded.
	 */
	protected String _url = "";
	protected String _matchId = "";
	/**
	 * True for the home lineup and false for away; first read from the intent, then changed by the
	 * header buttons.
	 */
	protected boolean _home = true;
	protected boolean _loadingStarted = false;
	protected boolean _loadingComplete = false;
	protected boolean _loadingError = false;
	/**
	 * Whether the page's init script has been run for the current load; loadDisplay resets it.
	 */
	protected boolean _calledInit = false;
	
	public TextView dateTxt;
	public TextView competitionTxt;
	public TextView teamTxt;
	public ImageView teamCrestImg;
	public Button homeBtn;
	public Button awayBtn;
	
	public void finish()
    {
    	super.finish();
    	// The closing activity slides down, with no enter animation for the screen below it.
    	overridePendingTransition(0, R.anim.slide_down_out);
    }
	
	protected void onCreate(Bundle savedInstanceState) 
    {
    	// The layout and header views are set up before the base onCreate, including on the path
    	// where the activity finishes at once.
    	setContentView(R.layout.lineups);
    	// grab header buttons
    	homeBtn = (Button) findViewById(R.id.homeBtn);
    	awayBtn = (Button) findViewById(R.id.awayBtn);
    	
    	// grab header text loading boxes
    	dateTxt = (TextView) findViewById(R.id.dateTxt);
    	competitionTxt = (TextView) findViewById(R.id.competitionTxt);
    	teamTxt = (TextView) findViewById(R.id.teamTxt);
    	
    	// grab header image loading boxes
    	teamCrestImg = (ImageView) findViewById(R.id.teamCrestImg);
    	
    	Bundle extras = getIntent().getExtras();
    	if (extras != null)
    	{
    		// things valid for all pages
    		_matchId = extras.getString("matchId");
    		// The side defaults to home, and a missing match id becomes an empty string, so
    		// constructUrl never concatenates null.
    		_home = extras.getBoolean("homeLineup", true);
    		if (_matchId == null) _matchId = "";
    		
    		_url = constructUrl();
    		
	        super.onCreate(savedInstanceState);
	        
	        // Without an initialised application, the WebView is never configured and no load is
	        // started from here.
	        if (_app != null && _app.getInited())
	        {
	        	_webview = (WebView) findViewById(R.id.activityListView);
	    		
	    		_webview.getSettings().setJavaScriptEnabled(true);
	    		_webview.getSettings().setDomStorageEnabled(true);
	    		
	    		// Set cache size to 8 mb by default. should be more than enough
	    		_webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
	    		 
	    		// Set cache path
	    		_webview.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath()); 
	    		 
	    		_webview.getSettings().setAllowFileAccess(true);
	    		_webview.getSettings().setAppCacheEnabled(true);
	    		
	    		_webview.setWebViewClient(new WebViewClient(){
	    			public void onPageFinished(WebView view, String url)
		            {
		            	super.onPageFinished(view, url);
		            	// Only the main page finishing counts; a finish at any other URL leaves
		            	// the flag unset.
		            	if (_url.equals(url))
		            	{
		            		_loadingComplete = true;
		            		// checkData then shows the page, or shows the failed download dialog
		            		// if an error was also flagged.
		            		checkData();
		            	}
		            }
	    			
	    			public void onPageStarted(WebView view, String url, Bitmap favicon)
		            {
		            	super.onPageStarted(view, url, favicon);
		            }
	    			
	    			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		            {
		            	super.onReceivedError(view, errorCode, description, failingUrl);
		            	// Errors on other resources are ignored; only a failure of the main page
		            	// marks the load as failed.
		            	if (_url.equals(failingUrl)) _loadingError = true;
		            }
	    			
	    			public void onLoadResource(WebView view, String url)
	    			{
	    				// only pass on resource loads other than the main page
	    				if (_url.equals(url) == false) super.onLoadResource(view, url);
	    			}
	    			
	    			// This always returns true, so the WebView never navigates by itself: other
	    			// URLs go to openLinkOutside, and a link to the current page does nothing.
	    			public boolean shouldOverrideUrlLoading(WebView view, String url)
	    			{
	    				if (_url.equals(url) == false)
	    				{
	    					openLinkOutside(url);
	    				}
	    				return true;
	    			}
	 
	    		});
	    		
	    		updateGenericHeaderButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	    		styleButtons();
	    		
	    		// The header is filled in first; checkData then starts the page load through its
	    		// posted task, since no load has started yet.
	    		updateDisplay();
	        	checkData();
	        }
    	}
    	else
    	{
    		logThis("onCreate - no data");
    		// if no extras passed in then quit the activity, once the base activity has been created
    		super.onCreate(savedInstanceState);
    		this.finish();
    	}
    }
	
	protected void onResume() 
    {
    	super.onResume();
    	
    	// Aligns the button states with _home, which the intent may have set to away.
    	updateHeaderButtons();
    }
	
	protected boolean performDataCheck()
    {
    	// An error flag keeps this false even after the page has finished.
    	if (_loadingStarted == true && _loadingComplete == true && _loadingError == false) return true;
    	else return false;
    }
	
	protected String getActivityName()
    {
    	return "aLineups";
    }
    
    protected void onDestroy() 
    {
    	ImageLoader il = _app.getImageLoader(); 
    	// The crest view is detached from the application's image loader before the base teardown.
    	il.removeImageView(teamCrestImg);
    	super.onDestroy();
    	
    	_loadingError = false;
    	_loadingComplete = false; 
		_loadingStarted = false;
    	
    	if (_webview != null) 
    	{
    		_webview.destroy();
    		_webview = null;
    	}
    	
    	homeBtn = null;
    	awayBtn = null;
    }
    
    protected void styleGenericHeaderItems()
	{
    	super.styleGenericHeaderItems();
    	// set the header text
    	if (genHeadTitleTxt != null) genHeadTitleTxt.setText(getString(R.string.lineups));
	}
    
    protected void loadDisplay()
    {
    	// All flags are reset so a reload starts over, including the init script call.
    	_loadingError = false;
    	_loadingComplete = false;
		_loadingStarted = false;
		_calledInit = false;
		
		if (_webview != null)
    	{
			_webview.clearView();
			// When connected, normal caching is used; otherwise cached copies are tried first, so
			// a page loaded before can still show offline.
			if (_app.getStateConnection().equals("connected")) _webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			else _webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    		_webview.loadUrl(_url);
    		// _loadingStarted is set only when a load was issued; without a WebView it stays
    		// false.
    		_loadingStarted = true;
    	}
    	
    	checkData();
    	
    	// track the page
    	MatchCenterData mcd = _app.getMatchCenterData();
    	if (mcd != null)
    	{
    		String teamString = TrackingUtils.createMatchLabelString(mcd.getMatchInfoData().getMatchId(), mcd.getHomeTeamMatchData().getName(), mcd.getAwayTeamMatchData().getName());
    		String s = (_home ? "/MatchLineupsHome" : "/MatchLineupsAway");    
    		_app.trackView("MatchCentre/"+teamString+s);
        	_tracked = true;
    	}
    }
    
    protected void checkData()
    {
    	// Nothing happens until the inherited handler exists.
    	if (_checkDataHandler != null)
    	{
    		// A failed main page is reported as a failed download only when not disconnected. When
    		// disconnected, the error keeps performDataCheck false and no new load starts, so the
    		// posted task shows the no-connectivity dialog instead.
    		if (_loadingError && _loadingStarted && _loadingComplete && !_app.getStateConnection().equals("disconnected"))
        	{
        		// an error of sorts
        		showDialogOverride(FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID);
        	}
        	else
        	{
			    _checkDataHandler.post(new Runnable() 
			    {
	                public void run() 
	                {
	                	if (performDataCheck() == true)
		        		{
		        			// new data! kill the alert and display latest
		        			if (_openDialogId > -1)
		        			{
		        				dismissDialog(_openDialogId);
		        				_openDialogId = -1;
		        			}
		        			showLoader(false);
		        			showList(true);
		        		}
		        		else
		        		{
			        		// no new data so trigger remote update if not already begun
			        		if (_loadingStarted == false)
			        		{
			        			loadDisplay();
			        		}
			        		
			        		if (_app.getStateConnection().equals("disconnected"))
			        		{
				                // no connection! throw up the alert box
				        		showDialogOverride(FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID);
			        		}
			        		// and show loader
			        		showLoader(true);
			        		showList(false);
		        		}
	                }
			    });
        	}
    	}
    }
    
    protected void retryGetData()
    {
    	// A retry reloads the current _url, so the selected side is kept.
    	loadDisplay();
    }
    
    protected String constructUrl()
    {
    	// For match id 123 and the away side, the query is ?id=123&t=a; the id is appended as
    	// given.
    	return "http://app.club.example"+"/match/lineup?id="+_matchId+"&t="+(_home ? "h" : "a");
    }
    
    protected void styleButtons()
    {
    	if (homeBtn != null) homeBtn.setTypeface(TypefaceManager.get(homeBtn.getContext(), "fonts/Helvetica_neue.otf"));
    	if (awayBtn != null) awayBtn.setTypeface(TypefaceManager.get(awayBtn.getContext(), "fonts/Helvetica_neue.otf"));
    	if (dateTxt != null) dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Helvetica_neue.otf"));
    	if (competitionTxt != null) competitionTxt.setTypeface(TypefaceManager.get(competitionTxt.getContext(), "fonts/Helvetica_neue.otf"));
    	// Only the team name uses the bold face.
    	if (teamTxt != null) teamTxt.setTypeface(TypefaceManager.get(teamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    }
    
    protected void createEventListeners()
    {
    	super.createEventListeners();
    	
    	if (homeBtn != null) homeBtn.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	manageHomeBtnClick();
            }
        });
    	
    	if (awayBtn != null) awayBtn.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	manageAwayBtnClick();
            }
        });
    }
    
    protected void destroyEventListeners()
    {
    	super.destroyEventListeners();
    	
    	if (homeBtn != null) homeBtn.setOnClickListener(null);
    	if (awayBtn != null) awayBtn.setOnClickListener(null);
    }
    
    protected void updateHeaderButtons()
    {
    	// The side being shown is selected and made unclickable, so only the other button can
    	// switch sides.
    	if (homeBtn != null)
    	{
    		homeBtn.setSelected(_home);
    		homeBtn.setClickable(!_home);
    	}
    	if (awayBtn != null)
    	{
    		awayBtn.setSelected(!_home);
    		awayBtn.setClickable(_home);
    	}
    }
    
    protected void reloadDisplay()
    {
    	// The URL is rebuilt before loading so that the client callbacks match the new page.
    	_url = constructUrl();
    	loadDisplay();
    }
    
    protected void updateDisplay()
    {
    	super.updateDisplay();
    	// get the page data and update the display including team and crest
    	
    	MatchCenterData mcd = _app.getMatchCenterData();
    	if (mcd != null)
    	{
    		// set the image and the date
    		ImageLoader il = _app.getImageLoader(); 
	 		// teamCrestImg
		    float scale = getResources().getDisplayMetrics().density;
		    // The crest is requested at 42 density-independent pixels square, which is 84 by 84
		    // pixels at density 2, with R.drawable.default_crest passed to the loader.
		    int imgW = (int) (42 * scale);
		    int imgH = (int) (42 * scale);
		    String crestUrl;
		    if (_home) crestUrl = mcd.getHomeTeamMatchData().getCrestUrl();
		    else crestUrl = mcd.getAwayTeamMatchData().getCrestUrl();
		    il.displayImage(UrlUtils.addBaseUrl(crestUrl, "http://app.club.example"), teamCrestImg, imgW, imgH, R.drawable.default_crest);
		    
    		String s = (_home ? mcd.getHomeTeamMatchData().getBestName(false) : mcd.getAwayTeamMatchData().getBestName(false));
    		teamTxt.setText(s);
    		competitionTxt.setText(mcd.getMatchInfoData().getCompetition());
    		
    		SimpleDateFormat dayFormatter = new SimpleDateFormat("E");
	        DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);
	        Date d = mcd.getMatchInfoData().getKickOff();
	        // The short day name from pattern E is joined to the locale's long date with a comma
	        // and a space.
	        String dateString = dayFormatter.format(d) + ", " + dateFormatter.format(d);
	        
    		dateTxt.setText(dateString);
    	}
    }
    
    protected void showList(boolean show)
    {
    	super.showList(show);
    	// The page script is started 100 ms after the list is shown, once per page load.
    	if (show && !_calledInit)
    	{
    		// The loaded page must define initLineUp for this call to have any effect.
    		_webview.loadUrl("javascript:setTimeout( initLineUp, 100 )");
    		_calledInit = true;
    	}
    }
    
    protected void manageHomeBtnClick()
    {
    	// Order matters: _home is set before the URL is rebuilt, and the header crest and name are
    	// refreshed for the new side afterwards.
    	_home = true;
    	reloadDisplay();
    	updateHeaderButtons();
    	updateDisplay();
    }
    
    protected void manageAwayBtnClick()
    {
    	// Mirrors the home click for the away side.
    	_home = false;
    	reloadDisplay();
    	updateHeaderButtons();
    	updateDisplay();
    }
}
