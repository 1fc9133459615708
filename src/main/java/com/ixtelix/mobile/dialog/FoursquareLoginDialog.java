/*
 * Obtains a Foursquare access token for the app. If the stored user data already has a non-empty
 * token, it is handed to the application and the dialog closes at once. Otherwise a WebView loads
 * the Foursquare OAuth authorize page and watches each navigation for the redirect that carries
 * the token. Each exit path calls dismiss, and onStop detaches the WebView client and drops the
 * view references that onStart looks up again.
 */
package com.ixtelix.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.FoursquareUserData;

import uk.lm.utils.TypefaceManager;

@SuppressLint("SetJavaScriptEnabled")
public class FoursquareLoginDialog extends Dialog {
  
  public View activityLoader;
  public WebView webView;
  public Button cancelBtn;
  
  public FoursquareLoginDialog(Context p_context) {
    super(p_context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.foursquare_login_dialog);
  }
  
  @Override
  protected void onStart() {
    final FulmobApplication app = (FulmobApplication)getContext().getApplicationContext();
    final FoursquareUserData fud = app.getFoursquareUserData();

    // A null or empty token counts as none, so the login page is shown.
    if (fud.getToken() != null && fud.getToken().length() > 0) {
      app.setFoursquareToken(fud.getToken());
      dismiss();
    } else {
      setTitle(R.string.connecting_with_foursquare);
      
      // The window is widened to full width to give the web page room, while its height follows
      // the content.
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      getWindow().setAttributes(params);
      
      webView = (WebView)findViewById(R.id.webView);
      activityLoader = findViewById(R.id.activityLoader);
      cancelBtn = (Button)findViewById(R.id.cancelBtn);
      if (cancelBtn != null)
        cancelBtn.setTypeface(TypefaceManager.get(cancelBtn.getContext(), "fonts/Helvetica_neue_bold.otf"));
      
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          // Each navigation swaps the page for the loader until onPageFinished swaps them back.
          webView.setVisibility(View.GONE);
          activityLoader.setVisibility(View.VISIBLE);
          
          // The OAuth redirect carries the token in the URL fragment
          String fragment = "#access_token=";
          int start = url.indexOf(fragment);
          if (start > -1) {
            // Everything after the marker is taken as the token; for example, a URL ending in
            // "#access_token=abc" yields "abc".
            String accessToken = url.substring(start + fragment.length(), url.length());
            app.setFoursquareToken(accessToken);
            dismiss();
          }
        }
        
        @Override
        public void onPageFinished(WebView p_view, String p_url) {
          super.onPageFinished(p_view, p_url);
          webView.setVisibility(View.VISIBLE);
          activityLoader.setVisibility(View.GONE);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          // Only a failure of the authorize page itself shows the toast, clears Foursquare data
          // and closes the dialog; errors on other URLs get just the default handling.
          if ("https://foursquare.com/oauth2/authorize?client_id=YOUR_FOURSQUARE_CLIENT_ID&response_type=token&redirect_uri=ixtelix%3A%2F%2Ffoursquare".equals(failingUrl)) {
            Toast.makeText(getContext(), "Failed to authorize with Foursquare.", Toast.LENGTH_SHORT).show();
            app.clearFoursquareData();
            dismiss();
          }
        }
        
      });

      webView.loadUrl("https://foursquare.com/oauth2/authorize?client_id=YOUR_FOURSQUARE_CLIENT_ID&response_type=token&redirect_uri=ixtelix%3A%2F%2Ffoursquare");
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }
  }
  
  @Override
  protected void onStop() {
    if (webView != null) {
      // Detaching the client stops the callbacks above from calling dismiss or touching the nulled
      // fields after the dialog has stopped.
      webView.setWebViewClient(null);
      webView.clearView();
    }
    webView = null;
    activityLoader = null;
  }
}
