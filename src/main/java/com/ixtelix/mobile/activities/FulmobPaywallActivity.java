/*
 * Runs the subscriber sign-in screen: it checks the email and password fields, then sends them on
 * a background task and reacts to the server's reply. A tap on sign-in goes from manageSignIn
 * through validateForm to PaywallLoginTask, whose result returns on the UI thread to
 * onDownloadComplete. The parsed PaywallData is stored on the application whether or not it is
 * valid. A valid login leaves the screen, and a failed one shows an alert and restores the
 * buttons. The running task is held in a field so onDestroy can cancel it.
 */
package com.ixtelix.mobile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.paywall.PaywallData;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.lm.utils.TypefaceManager;

public class FulmobPaywallActivity extends BaseFulmobActivity {
	public TextView infoText;
	public EditText emailInput;
	public EditText passwordInput;
	public Button signinButton;
	public Button subscribeButton;
	/**
	 * Swapped with loadingSpinner while a request runs: the buttons are hidden and the spinner is
	 * shown until a failed result restores them.
	 */
	public LinearLayout buttonContainer;
	public ProgressBar loadingSpinner;
	
	protected HttpGet httpGet;
	/**
	 * Holds the running login task only so that onDestroy can cancel it.
	 */
	protected PaywallLoginTask _activePaywallClass;
	
	@Override
    public void finish() {
        super.finish();
        
        // Passing 0 as the enter animation means only the slide-down exit animation plays when
        // this screen closes.
        overridePendingTransition(0, R.anim.slide_down_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while the base
		// class's onCreate runs.
		this.setContentView(R.layout.paywall_login);
		
		super.onCreate(savedInstanceState);
		// Views are only bound and listeners only attached when the application exists and is
		// initialised; otherwise every view field stays null.
		if(this._app != null && this._app.getInited() ) {
			this.infoText = (TextView) this.findViewById(R.id.infoText);
			this.emailInput = (EditText) this.findViewById(R.id.emailaddress);
			this.passwordInput = (EditText) this.findViewById(R.id.password);
			this.signinButton = (Button) this.findViewById(R.id.signinBtn);
			this.subscribeButton = (Button) this.findViewById(R.id.subscribeBtn);
			this.buttonContainer = (LinearLayout) this.findViewById(R.id.buttonContainer);
			this.loadingSpinner = (ProgressBar) this.findViewById(R.id.loadingSpinner);
			
			this.infoText.setTypeface(TypefaceManager.get(this.infoText.getContext(), "fonts/Outsiders_Regular.otf"));
			this.emailInput.setTypeface(TypefaceManager.get(this.infoText.getContext(), "fonts/Outsiders_Regular.otf"));
			this.passwordInput.setTypeface(TypefaceManager.get(this.infoText.getContext(), "fonts/Outsiders_Regular.otf"));
			this.subscribeButton.setTypeface(TypefaceManager.get(this.infoText.getContext(), "fonts/Outsiders_Regular.otf"));
			this.signinButton.setTypeface(TypefaceManager.get(this.infoText.getContext(), "fonts/Outsiders_Regular.otf"));
			this.updateGenericHeaderButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
			if(this.subscribeButton != null) {
				this.subscribeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						manageSubscribe();
					};
				});
			}
			if(this.signinButton != null) {
				this.signinButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						manageSignIn();
					};
				});
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.infoText = null;
		this.emailInput = null;
		this.passwordInput = null;
		this.signinButton = null;
		this.subscribeButton = null;
		
		if(this._activePaywallClass != null) {
			// Cancelling the AsyncTask stops onPostExecute from running, so onDownloadComplete
			// never touches this destroyed activity's views.
			this._activePaywallClass.cancel(true);
			this._activePaywallClass = null;
		}
	}
	
	@Override
	protected String getActivityName() {
		return "aPaywallLogin";
	}
	
	private boolean isValidEmailAddress(String email) {
	   String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
	   Pattern p = Pattern.compile(ePattern);
	   Matcher m = p.matcher(email);
	   return m.matches();
	}
	
	/**
	 * The checks run in order and stop at the first failure, so the user only ever sees one alert;
	 * an empty email and a badly formed one get the same message.
	 */
	protected Boolean validateForm() {
		Boolean out = true;
		String emailAddress = this.emailInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		
		if(emailAddress.length() == 0) {
			this.showAlert("Error", "Please enter a valid email address");
			out = false;
		} else if(!this.isValidEmailAddress(emailAddress)) {
			this.showAlert("Error", "Please enter a valid email address");
			out = false;
		} else if(password.length() == 0) {
			this.showAlert("Error", "Please enter your password");
			out = false;
		} 
		
		return out;
	}
	
	protected void showAlert(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle(title);
	    alertDialog.setMessage(message);
	    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	    dialog.dismiss();
	    	    return;
	    	} 
	    });
	    alertDialog.show();
	}
	
	protected void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	/**
	 * Called from the task's onPostExecute with the raw response body, which is null if the
	 * request threw.
	 */
	protected void onDownloadComplete(String responseData) {
		PaywallData data = PaywallData.parseXML(responseData, null);
		
		// The parsed data is stored on the application even when the login is invalid.
		this._app.setPaywallData(data);
		if(data.isValid()) {
			// Success simply closes the screen through the normal back path, which ends in the
			// finish override and its exit animation.
			this.onBackPressed();
		} else {
			// A non-empty token on an account that is not subscribed means the credentials matched
			// but lack a subscription; any other failure is reported as unknown credentials.
			if(data.getToken().length() > 0 && !data.getSubscribed())
				this.showAlert("Login Failed", "Your account does not have the correct subscription. Please visit our video partners website and amend your subscription.");
			else
				this.showAlert("Login Failed", "An account with this email address and password could not be found.");
			// Restores the form so the user can try again after a failed login.
			this.loadingSpinner.setVisibility(View.GONE);
			this.buttonContainer.setVisibility(View.VISIBLE);
		}
	}
	
	protected void manageSubscribe() {
		this._externalURLString = "https://www.club.example/system/register.ashx";
		// The registration address is left in the inherited _externalURLString field before the
		// base dialog 307 is requested.
		this.showDialogOverride(307);
	}

	protected void manageSignIn() {
		if(this.validateForm()) {
			// Hiding the button container stops a second tap from starting another request while
			// this one runs.
			this.loadingSpinner.setVisibility(View.VISIBLE);
			this.buttonContainer.setVisibility(View.GONE);
			
			// The keyboard is dismissed for both fields, since either may hold focus.
			this.hideKeyboard(this.passwordInput);
			this.hideKeyboard(this.emailInput);
			
			PaywallData data = new PaywallData();
			
			data.setEmail(this.emailInput.getText().toString());
			data.setPassword(this.passwordInput.getText().toString());
			
			// A new task is needed for each attempt, because an AsyncTask can only be executed
			// once.
			this._activePaywallClass = new PaywallLoginTask();
			this._activePaywallClass.execute(data);
		}
	}
	
	/**
	 * Does the network request off the UI thread and hands the response string back to the
	 * activity.
	 */
	private class PaywallLoginTask extends AsyncTask<PaywallData, Integer, String> {
		protected String _response;
		protected PaywallData _data;
		
		@Override
		protected String doInBackground(PaywallData... params) {
			HttpGet httpget = null;
			
			try {
				this._data = params[0];
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// Both values are URL-encoded as UTF-8 so characters such as & or + cannot break
				// the query string.
				String url = "http://app.club.example/login?email=" + URLEncoder.encode(this._data.getEmail(), "UTF-8") +"&password=" + URLEncoder.encode(this._data.getPassword(), "UTF-8");
				
				httpget = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpget);
	    		HttpEntity entity = response.getEntity();
	    		
	    		this._response = EntityUtils.toString(entity);

			} catch (Exception e) {
				// On any failure the exception is logged and _response stays null, which is what
				// gets returned.
				Log.w('[' + "LM" + "][" + this.getClass().getSimpleName() + ".DownloadGalleryTaskData]", "doInBackground - Error: " + e.toString());
			} finally {
				// The request is aborted in every case to release its connection; any error from
				// that is ignored.
				if(httpget != null) {
					try {
						httpget.abort();
					} catch(Exception e) {} 
				}
			}
			

			return this._response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			onDownloadComplete(result);
		}
	}
	
}
