/*
 * Shows one of three pages of a club site (a map page, a ground page and a chairman page) in a
 * WebView, switched by three header buttons. A tap goes through setCurrentSelection to
 * setCurrentUrl, which calls loadDisplay only when the URL actually changes. loadDisplay resets
 * the three loading flags, starts the load and records a tracked view. The WebViewClient sets the
 * complete and error flags for the current URL only. checkData reads those flags through
 * performDataCheck to choose between showing the page, a loader or an error dialog. The WebView is
 * set up only when the application object exists and reports itself inited.
 */
package com.ixtelix.mobile.activities;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.FulmobConsts;

import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FulmobVisitActivity extends BaseFulmobActivity {
	
	/**
	 * Set up in onCreate only when the application is inited; otherwise it stays null and
	 * loadDisplay skips the load.
	 */
	protected WebView _webview;
	
	/**
	 * Cleared together by loadDisplay and onDestroy. Started is set once loadUrl has been issued;
	 * complete and error are set only by callbacks for a URL equal to _currentUrl.
	 */
	protected boolean _loadingStarted = false;
	protected boolean _loadingError = false;
	protected boolean _loadingComplete = false;
	
	/**
	 * Starts on the map page to match the initial selection, so the first load shows the map and
	 * choosing the map button first changes nothing.
	 */
	protected String _currentUrl = "http://app.club.example/map";
	protected int _currentSelection = FulmobConsts.VISIT_MAP;

    public Button cravenCottageButton;

    public Button chairmanBtn;

    public Button mapBtn;

	/**
	 * Maps a selection constant to its page URL, and any value other than the ground or chairman
	 * constants falls back to the map page. Repeating the current selection returns at once
	 * without reloading.
	 */
	public void setCurrentSelection(int value) {
		if (_currentSelection == value) {
			return;
		}
		
		_currentSelection = value;
		
		String newUrl = "";
		
		switch (_currentSelection) {
		case FulmobConsts.VISIT_CRAVENCOTTAGE:
			newUrl = "http://app.club.example/craven-cottage";
			break;
		case FulmobConsts.VISIT_CHAIRMAN:
			newUrl = "http://app.club.example/chairman";
			break;
		default:
			newUrl = "http://app.club.example/map";
			break;	
		}

		setCurrentUrl(newUrl);
	}
	
	/**
	 * Reloads only on a real change, compared with equals, so setting the same URL twice issues
	 * one load.
	 */
	public void setCurrentUrl(String value) {
		if (!_currentUrl.equals(value)) {
			_currentUrl = value;
			loadDisplay();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout and the header buttons are set up before super.onCreate, so the buttons are
		// already found and styled by the time it runs.
		setContentView(R.layout.visit);

        findVisitHeaderItems();
        styleVisitHeaderItems();
		
		super.onCreate(savedInstanceState);
		if ((_app != null) && (_app.getInited() == true)) {
			_webview = (WebView)findViewById(R.id.activityListView);
			// Enables JavaScript, DOM storage and an 8 MB app cache (1024*1024*8 bytes) in the
			// app's cache directory; file access is turned off.
			_webview.getSettings().setJavaScriptEnabled(true);
			_webview.getSettings().setDomStorageEnabled(true);
			_webview.getSettings().setAppCacheMaxSize(1024*1024*8);
			_webview.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
			_webview.getSettings().setAllowFileAccess(false);
			_webview.getSettings().setAppCacheEnabled(true);
			_webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view,String url) {
					super.onPageFinished(view, url);
					// Only the finish of the page in _currentUrl counts; finishes of other URLs
					// leave the flags unchanged.
					if (_currentUrl.equals(url)) {
						_loadingComplete = true;
						checkData();
					}
				}
				@Override
			    public void onPageStarted(WebView view,String url,Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// An error marks the load failed only for the current page. checkData then
					// shows the failed-download dialog once that page also reports finished.
					if (_currentUrl.equals(failingUrl)) {
						_loadingError = true;
					}
				}
				@Override
			    public void onLoadResource(WebView view,String url) {
					if (!_currentUrl.equals(url)) {
						super.onLoadResource(view, url);
					}
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					// Links leaving the current page are opened outside the app
					if (!_currentUrl.equals(url)) {
						openLinkOutside(url);
					}
					// Returning true stops the WebView from navigating by itself for every link,
					// so a link to the current URL does nothing at all.
					return(true);
				}
			});
			updateGenericHeaderButtons(View.GONE,View.VISIBLE,View.GONE,View.GONE);
			attachSideMenu();
			// No load has started yet, so the check that checkData posts calls loadDisplay, which
			// makes the first load of _currentUrl.
			checkData();
			updateHeaderButtons();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHeaderButtons();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The flags and the WebView are cleared after super.onDestroy; the WebView is destroyed
		// and dropped so later null checks skip it.
		_loadingError = false;
		_loadingComplete = false;
		_loadingStarted = false;
		
		if (_webview != null) {
			_webview.destroy();
			_webview = null;
		}

        cravenCottageButton = null;
        chairmanBtn = null;
        mapBtn = null;
	}

    @Override
    protected void createEventListeners() {
        super.createEventListeners();

        if(cravenCottageButton != null) {
            cravenCottageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageCravenCottageBtnClick();
                }
            });
        }
        if(chairmanBtn != null) {
            chairmanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageChairmanBtnClick();
                }
            });
        }
        if(mapBtn != null) {
            mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageMapBtnClick();
                }
            });
        }
    }

    @Override
    protected void destroyEventListeners() {
        super.destroyEventListeners();

        if(cravenCottageButton != null) {
            cravenCottageButton.setOnClickListener(null);
        }
        if(chairmanBtn != null) {
            chairmanBtn.setOnClickListener(null);
        }
        if(mapBtn != null) {
            mapBtn.setOnClickListener(null);
        }
    }

    /**
     * Each lookup sits in its own try, so a failed lookup or cast leaves that button null without
     * stopping the others; every later use null-checks the buttons.
     */
    protected void findVisitHeaderItems() {
        try {
            cravenCottageButton = (Button)findViewById(R.id.visitCravenCottageBtn);
        } catch(Exception exception) {};
        try {
            chairmanBtn = (Button)findViewById(R.id.visitChairmanBtn);
        } catch(Exception exception) {};
        try {
            mapBtn = (Button)findViewById(R.id.visitMapBtn);
        } catch(Exception exception) {};
    }

    protected void styleVisitHeaderItems() {
        if(cravenCottageButton != null) {
            Typeface typeface = TypefaceManager.get(cravenCottageButton.getContext(),"fonts/Helvetica_neue.otf");
            cravenCottageButton.setTypeface(typeface);
        }
        if(chairmanBtn != null) {
            Typeface typeface = TypefaceManager.get(chairmanBtn.getContext(),"fonts/Helvetica_neue.otf");
            chairmanBtn.setTypeface(typeface);
        }
        if(mapBtn != null) {
            Typeface typeface = TypefaceManager.get(mapBtn.getContext(),"fonts/Helvetica_neue.otf");
            mapBtn.setTypeface(typeface);
        }
    }

	@Override
	protected boolean performDataCheck() {
		// The page counts as ready only when a load was started, the current URL has finished and
		// no error was seen for it.
		return(_loadingStarted && _loadingComplete && !_loadingError);
	}
	
	@Override
	protected String getActivityName()
	{
		return("aVisit");
	}
	
	/**
	 * The selected button is marked selected and made unclickable, and the other two are made
	 * clickable. Any selection other than ground or chairman selects the map button.
	 */
	protected void updateHeaderButtons() {

		boolean cravenCottageSelected = false;
		boolean chairmanSelected = false;
		boolean mapSelected = false;

		switch (_currentSelection) {
		case FulmobConsts.VISIT_CRAVENCOTTAGE:
			cravenCottageSelected = true;
			break;
		case FulmobConsts.VISIT_CHAIRMAN:
            chairmanSelected = true;
			break;
		default:
			mapSelected = true;
			break;
		}
		
		if (cravenCottageButton != null) {
			cravenCottageButton.setClickable(!cravenCottageSelected);
			cravenCottageButton.setSelected(cravenCottageSelected);
		}
		if (chairmanBtn != null) {
            chairmanBtn.setClickable(!chairmanSelected);
            chairmanBtn.setSelected(chairmanSelected);
		}
		if (mapBtn != null) {
            mapBtn.setClickable(!mapSelected);
            mapBtn.setSelected(mapSelected);
		}
	}

    /**
     * Makes all found buttons unclickable; updateHeaderButtons, which checkData calls, makes the
     * unselected ones clickable again.
     */
    protected void disableHeaderButtons() {
        if (cravenCottageButton != null) {
            cravenCottageButton.setClickable(false);
        }
        if (chairmanBtn != null) {
            chairmanBtn.setClickable(false);
        }
        if (mapBtn != null) {
            mapBtn.setClickable(false);
        }
    }

	@SuppressWarnings("deprecation")
	protected void loadDisplay() {
		// The flags are reset first so that the ready state of the previous page does not carry
		// over to the new one.
		_loadingError = false;
		_loadingComplete = false;
		_loadingStarted = false;
		if (_webview != null) {
			// Clears the old page before the new load; this call is why the method suppresses
			// deprecation warnings.
			_webview.clearView();
			// Only fall back to the cache when offline
			if (_app.getStateConnection().equals("connected")) {
				_webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			}
			else {
				// Any connection state other than "connected", not just "disconnected", loads from
				// the cache when the cache has the page.
				_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			_webview.loadUrl(UrlUtils.addBaseUrl(_currentUrl,"http://app.club.example"));
			_loadingStarted = true;
		}
		checkData();
		
		// The default branch gives every selection a tracking name; for example, VISIT_CHAIRMAN
		// tracks "Visit/Chairman" and the map tracks "Visit/Directions". Each loadDisplay call
		// tracks one view and sets _tracked.
		String omniture = "";
		switch(_currentSelection) {
		case FulmobConsts.VISIT_CRAVENCOTTAGE:
			omniture = "Visit/Ground";
			break;
		case FulmobConsts.VISIT_CHAIRMAN:
			omniture = "Visit/Chairman";
			break;
		default:
			omniture = "Visit/Directions";
			break;
		}
		
		if (omniture.length() > 0) {
			_app.trackView(omniture);
			_tracked = true;
		}
	}
	
	@Override
	protected void checkData()
	{
		// Nothing is checked until the handler exists. A finished load with an error shows the
		// failed-download dialog at once unless the state is "disconnected"; otherwise the
		// decision is posted to the handler.
		if (_checkDataHandler != null) {
			if (_loadingError && _loadingStarted && _loadingComplete && !_app.getStateConnection().equals("disconnected")) {
				showDialogOverride(FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID);
			}
			else {
				_checkDataHandler.post(new Runnable() {
					@Override
					public void run()
					{
						// If the page is ready, the posted check closes any open dialog, hides the
						// loader and shows the page. If not, it starts the first load when none
						// has begun, shows the no-connectivity dialog when disconnected, and shows
						// the loader.
						if (performDataCheck()) {
							if (_openDialogId > -1) {
								dismissDialog(_openDialogId);
								_openDialogId = -1;
							}
							showLoader(false);
							showList(true);
						}
						else {
							if (!_loadingStarted) {
								loadDisplay();
							}
							if (_app.getStateConnection().equals("disconnected")) {
			        			showDialogOverride(FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID);
							}
							showLoader(true);
							showList(false);
						}
					}
				});
				
				// Runs on every check that is not an error, so the header follows
				// _currentSelection right after a page change.
				updateHeaderButtons();
			}
		}
	}
	
	@Override
	protected void retryGetData()
	{
		// A retry reloads the current page from scratch, resetting all three flags.
		loadDisplay();
	}

	/**
	 * Each header button maps to its selection constant, and setCurrentSelection ignores a tap on
	 * the one already selected.
	 */
	protected void manageCravenCottageBtnClick() {
		setCurrentSelection(FulmobConsts.VISIT_CRAVENCOTTAGE);
	}

	protected void manageChairmanBtnClick() {
		setCurrentSelection(FulmobConsts.VISIT_CHAIRMAN);
	}

	protected void manageMapBtnClick() {
		setCurrentSelection(FulmobConsts.VISIT_MAP);
	}
}
