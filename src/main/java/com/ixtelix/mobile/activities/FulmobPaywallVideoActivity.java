/*
 * Shows paywalled article content in the inherited web view, sending the stored paywall token with
 * the page request so the server can identify the signed-in subscriber.
 */
package com.ixtelix.mobile.activities;

import android.webkit.WebSettings;

import com.ixtelix.mobile.data.paywall.PaywallData;

import java.util.HashMap;
import java.util.Map;

import uk.lm.utils.UrlUtils;

public class FulmobPaywallVideoActivity extends FulmobArticleActivity {
	@Override
	protected String getActivityName() {
		return "aPaywallArticle";
	}
	
	/**
	 * The loading flags are reset first, and checkData runs at the end even when there is no web
	 * view.
	 */
	protected void loadDisplay ()
	{
		this._loadingError = false;
		this._loadingComplete = false;
		this._loadingStarted = false;
		
		if ( _webview != null ) {
			_webview.clearView();
			
			// When connected the page loads normally; otherwise cached content is preferred and
			// the network is used only if nothing is cached.
			if ( _app.getStateConnection().equals( "connected" ) )
				_webview.getSettings().setCacheMode( WebSettings.LOAD_NORMAL );
			else
				_webview.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
			
			PaywallData paywallData = _app.getPaywallData();
			Map<String, String> extraHeaders = new HashMap<String, String>();
			// The token saved by the sign-in screen travels as a "token" request header, and the
			// relative _url is resolved against the app host.
			extraHeaders.put("token", paywallData.getToken());
			
			_webview.loadUrl( UrlUtils.addBaseUrl( _url, "http://app.club.example" ), extraHeaders );
			
			_loadingStarted = true;
		}
		
		this.checkData();
	}
}
