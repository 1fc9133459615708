/*
 * Shows one web page in a WebView, taking its address, title, share address and tracking name from
 * the launching intent's extras. Three flags track loading. loadDisplay resets them and starts the
 * load, and the WebViewClient sets complete or error only for callbacks whose address equals the
 * stored one. checkData then posts a check to the handler that either reveals the page or shows
 * the loader and connection dialogs. Links to any other address go to openLinkOutside, and the
 * share button appears only when a share address was given.
 */
package com.ixtelix.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;

import uk.lm.utils.UrlUtils;

public class FulmobArticleActivity extends BaseFulmobActivity {

	public final static String ARTICLE_URL_KEY = "url";
	public final static String ARTICLE_SHARE_KEY = "share";
	public final static String ARTICLE_TITLE_KEY = "title";
	public final static String ARTICLE_TRACKING_KEY = "track";
	
	protected String _url = "";
	protected String _shareUrl = "";
	protected String _title = "";
	protected String _track = "";
	protected boolean _loadingStarted = false;
	protected boolean _loadingComplete = false;
	protected boolean _loadingError = false;
	
	@Override
    public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_down_out);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.article);
		super.onCreate(savedInstanceState);
		
		// Nothing below runs unless the application exists and reports itself initialised.
		if (_app != null && _app.getInited()) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// setup other class variables
				_url = extras.getString(FulmobArticleActivity.ARTICLE_URL_KEY);
				_title = extras.getString(FulmobArticleActivity.ARTICLE_TITLE_KEY);
				_shareUrl = extras.getString(FulmobArticleActivity.ARTICLE_SHARE_KEY);
				_track = extras.getString(FulmobArticleActivity.ARTICLE_TRACKING_KEY);
				// Missing extras become empty strings so the equals and length calls elsewhere
				// never see null.
				if (_url == null) _url = "";
				if (_title == null) _title = "";
				if (_shareUrl == null) _shareUrl = "";
				if (_track == null) _track = "";
				logThis("onCreate - url: " + _url);
				
				// setup the web view
				_webview = (WebView) findViewById(R.id.activityListView);
				_webview.getSettings().setJavaScriptEnabled(true);
				_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
				_webview.getSettings().setDomStorageEnabled(true);
				// The application cache is capped at 8 MB (1024*1024*8 bytes) and kept in the
				// app's cache directory.
				_webview.getSettings().setAppCacheMaxSize(1024*1024*8);
				_webview.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
				_webview.getSettings().setAppCacheEnabled(true);
				
				_webview.setWebViewClient(new WebViewClient() {
				    @Override
				    public void onPageFinished(WebView view, String url) {
				    	super.onPageFinished(view, url);
				    	// so the page has finished loading, wooo....
				    	if (_url.equals(url)) {
					    	_loadingComplete = true;
					    	checkData();
				    	}
				    }
				    @Override
				    public void onPageStarted(WebView view, String url, Bitmap favicon) {
				    	super.onPageStarted(view, url, favicon);
				    }
				    @Override
				    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
				    	super.onReceivedError(view, errorCode, description, failingUrl);
				    	// the page itself failed to load
				    	if (_url.equals(failingUrl)) {
					    	_loadingError = true;
				    	}
				    }
				    @Override
				    public void onLoadResource(WebView view, String url) {
				    	// The main address skips the default resource handling, while every other
				    	// resource goes through it.
				    	if (!_url.equals(url)) {
				        	super.onLoadResource(view, url);
				    	}
				    }
				    @Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    	// links away from the article open in an external viewer
						if (!_url.equals(url)) {
					        openLinkOutside(url);
						}
						// Returning true means the WebView never follows a navigation itself, even
						// to the main address, so pages load only through loadUrl.
						return true;
				    }
				});
				
				// make sure the share button is on if we have a "share" url
				updateGenericHeaderButtons(View.VISIBLE, View.GONE, View.GONE, _shareUrl.length() > 0 ? View.VISIBLE : View.GONE);
				
				// let it be known that we're still alive and drawing
				checkData();
			} else {
				// remove this page from the back stack and go back to where we came from
				UriData ud = _app.getCurrentUriData().copy();
				// Only when the current navigation entry is this article is it trimmed by one and
				// navigated to again; in every case the activity then closes.
				if (ud.getUri().equals(getActivityName())) {
					ud.trim(1);
					_app.navigateTo(ud, true);
				}
				this.finish();
			}
		}
	}

	protected void onDestroy () {
		super.onDestroy();
		
		// make sure we reset all flags so that if we get re-created instead of re-started, we don't miss anything
		_loadingError = false;
		_loadingComplete = false;
		_loadingStarted = false;
		
		// remove WebView and clear its memory
		if (_webview != null) {
			// Destroying and nulling the view makes any later loadDisplay skip the load.
			_webview.removeAllViews();
			_webview.destroy();
			_webview = null;
		}
	}
	
	protected boolean performDataCheck() {
		// Ready only when a load was started, finished for the main address and reported no error
		// for it.
		return _loadingStarted && _loadingComplete && !_loadingError;
	}
	
	protected String getActivityName() {
		return "aArticle";
	}
	
	protected void styleGenericHeaderItems() {
		super.styleGenericHeaderItems();
		// set title
		if (genHeadTitleTxt != null) {
			genHeadTitleTxt.setText(_title);
		}
	}
	
	protected void launchShareIntent() {
		// Post a share intent
		if (_shareUrl.length() > 0) {
			// Nothing happens without a share address. The chooser offers apps that accept plain
			// text, with the title as subject and the address as body.
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _title);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, _shareUrl);
			startActivity(Intent.createChooser(shareIntent, "Choose sharing option:"));
		}
	}
	
	protected void loadDisplay() {
		// clear past ready states
		_loadingError = false;
		_loadingComplete = false;
		_loadingStarted = false;
		
		if (_webview != null) {
			// start loading the new page, prefer the cache if we aren't connected to the net
			_webview.clearView();
			if (_app.getStateConnection().equals("connected")) {
				_webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			} else {
				_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			// The page is kept under the address it loads from, which the client's callbacks report.
			_url = uk.lm.utils.UrlUtils.addBaseUrl(_url, "http://app.club.example");
			_webview.loadUrl(_url);
			// Marked started only after loadUrl, so with no WebView the flag stays false.
			_loadingStarted = true;
		}
		checkData();
	}
	
	protected void checkData() {
		if (_checkDataHandler != null) {
			// The failed download dialog shows only when a started load has both finished and
			// errored while not disconnected; in every other case the check runs on the handler.
			if (_loadingError && _loadingStarted && _loadingComplete && !_app.getStateConnection().equals("disconnected")) {
				showDialogOverride(FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID);
			} else {
				// carry out the actual check on the handler
				_checkDataHandler.post(new Runnable() {
					public void run() {
						if (performDataCheck()) {
							// get rid of any relevant open dialog
							if (_openDialogId > -1) {
								dismissDialog(_openDialogId);
								_openDialogId = -1;
							}
							// show the page
							showLoader(false);
							showList(true);
						} else {
							// If no load has started, this begins one, and loadDisplay calls
							// checkData again to repeat the check.
							if (!_loadingStarted) {
								// then kick off loading it
								loadDisplay();
							}
							// put up some dialogs
							if (_app.getStateConnection().equals("disconnected")) {
								showDialogOverride(FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID);
							}
							showLoader(true);
							showList(false);
						}
					}
				});
			}
		}
	}
	
	protected void retryGetData() {
		loadDisplay();
	}
	
	protected void trackPage() {
		if (_track.length() != 0) {
			_app.trackView(_track);
			// Tracking happens only when a tracking name was passed, and only then is _tracked
			// set.
			_tracked = true;
		}
	}
	
	protected void manageGenHeadShareBtnClick() {
		super.manageGenHeadShareBtnClick();
		// After the base handling, shares the page through launchShareIntent.
		launchShareIntent();
	}
    
	// web video support
    protected WebView _webview;
    protected View _webviewCustomView;
    protected int _webviewOriginalOrientation;
    protected FullscreenHolder _webviewFullscreenContainer;
    
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            // Colour 0 is fully transparent in ARGB.
            setBackgroundColor(0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Returning true consumes every touch, so views beneath the holder receive none.
            return true;
        }

    }
}
