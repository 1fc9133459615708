/*
 * A WebViewClient that keeps the default behaviour; its page-finished hook only defers to the base
 * class.
 */
package com.ixtelix.mobile.clients;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FulmobWebviewClient extends WebViewClient
{
	public FulmobWebviewClient()
	{
		super();
	}	
	
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        
        
    }
}
