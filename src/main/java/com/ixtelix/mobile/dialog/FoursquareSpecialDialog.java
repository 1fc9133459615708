/*
 * Shows one Foursquare special for a venue in a dialog, and whether the logged-in user has
 * unlocked it. Both setDatas and onCreate run updateDisplay, which looks up the views, checks the
 * status, sets visibilities and fonts, and fills in the texts once data is present. The status
 * comes from the app's saved record if there is one; otherwise, when a token exists, DownloadTask
 * fetches the special and hands its reply to ParseDataClass, whose result reaches
 * onParseTaskComplete on the UI thread. The flags _checkedStatus, _checkingStatus and _unlocked
 * are shared by these steps, and onStop cancels any task and resets them so the next showing
 * starts a fresh check.
 */
package com.ixtelix.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.activities.FulmobVenueActivity;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.FoursquareUserData;
import com.ixtelix.mobile.data.item.ExploreSpecialData;
import com.ixtelix.mobile.data.item.ExploreVenueData;
import com.ixtelix.mobile.drawable.BitmapDrawableNoMinSize;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

/**
 * The dialog can be shown before or after setDatas, so the views and data are checked for null
 * before they are first used.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FoursquareSpecialDialog extends Dialog {
	// class variables
	protected ExploreSpecialData _esd;
	protected ExploreVenueData _evd;
	/**
	 * Kept so a newer request or onStop can cancel the running task; cancelled AsyncTasks skip
	 * onPostExecute, so their callbacks never run.
	 */
	protected DownloadTask _activeDownloadClass;
	protected ParseDataClass _activeParseClass;
	/**
	 * The progress view shows until _checkedStatus is true and _checkingStatus is false;
	 * _checkingStatus stays true from the start of a download until its parse finishes.
	 */
	protected boolean _checkedStatus = false;
	protected boolean _checkingStatus = false;
	protected boolean _unlocked = false;

	// view variables
	public TextView contentTitleTxt;
	/**
	 * Each view field is looked up again on every updateDisplay and most are nulled in onStop, so
	 * any use must check for null first.
	 */
	public TextView nameTxt;
	public TextView addressTxt;
	public TextView messageTxt;
	public TextView descriptionTxt;
	public TextView finePrintTxt;
	public TextView infoTxt;
	public TextView unlockedTxt;
	public TextView lockedTxt;
	public Button loginBtn;
	public ImageView iconImg;
	public View mainView;
	public Button closeBtn;
	public View unlockedView;
	public View lockedView;
	public View progressView;

	public FoursquareSpecialDialog(Context p_context) {
		super(p_context);
	}

	/**
	 * updateDisplay runs here and again from onCreate, so whichever comes last sees both the views
	 * and the data.
	 */
	public void setDatas(ExploreSpecialData p_esd, ExploreVenueData p_evd) {
		_esd = p_esd;
		_evd = p_evd;

		updateDisplay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before updateDisplay so its findViewById calls can return the
		// views.
		this.setContentView(R.layout.foursquare_special_dialog);

		updateDisplay();
	}

	protected void updateDisplay() {
		FulmobApplication app = (FulmobApplication) getContext().getApplicationContext();

		// find all views
		contentTitleTxt = (TextView) findViewById(R.id.contentTitleTxt);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		messageTxt = (TextView) findViewById(R.id.messageTxt);
		descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
		finePrintTxt = (TextView) findViewById(R.id.finePrintTxt);
		infoTxt = (TextView) findViewById(R.id.infoTxt);
		unlockedTxt = (TextView) findViewById(R.id.unlockedTxt);
		lockedTxt = (TextView) findViewById(R.id.lockedTxt);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		iconImg = (ImageView) findViewById(R.id.iconImg);
		mainView = findViewById(R.id.mainView);
		unlockedView = findViewById(R.id.unlockedView);
		lockedView = findViewById(R.id.lockedView);
		progressView = findViewById(R.id.progressView);
		closeBtn = (Button) findViewById(R.id.cancelBtn);

		// check whether we should display as unlocked or not
		getSpecialStatus();
		
		// update visibilities
		updateVisibilities();

		// set fonts on text elements
		if (closeBtn != null) {
			closeBtn.setTypeface(TypefaceManager.get(closeBtn.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (loginBtn != null) {
			loginBtn.setTypeface(TypefaceManager.get(loginBtn.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (contentTitleTxt != null) {
			contentTitleTxt.setTypeface(TypefaceManager.get(contentTitleTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (nameTxt != null) {
			nameTxt.setTypeface(TypefaceManager.get(nameTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (addressTxt != null) {
			addressTxt.setTypeface(TypefaceManager.get(addressTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (messageTxt != null) {
			messageTxt.setTypeface(TypefaceManager.get(messageTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (descriptionTxt != null) {
			descriptionTxt.setTypeface(TypefaceManager.get(descriptionTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (finePrintTxt != null) {
			finePrintTxt.setTypeface(TypefaceManager.get(finePrintTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (infoTxt != null) {
			infoTxt.setTypeface(TypefaceManager.get(infoTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (unlockedTxt != null) {
			unlockedTxt.setTypeface(TypefaceManager.get(unlockedTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}

		if (lockedTxt != null) {
			lockedTxt.setTypeface(TypefaceManager.get(lockedTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}

		// This block dereferences _evd and the views without its own checks, so it relies on
		// setDatas having supplied a venue along with the special.
		if (mainView != null && _esd != null) {
			BitmapDrawable bmpd = new BitmapDrawableNoMinSize(getContext().getResources(), R.drawable.foursquare_bg_trimmed);
			mainView.setBackgroundDrawable(bmpd);

			ImageLoader il = app.getImageLoader();
			// The icon name from the special is put into a fixed image path with a .png ending,
			// and the loader puts the image into iconImg.
			il.displayImage("http://foursquare.com/img/specials/" + _esd.getIcon() + ".png", iconImg);

			setTitle(_esd.getTitle());
			contentTitleTxt.setText(_esd.getTitle());
			nameTxt.setText(_evd.getName());
			addressTxt.setText(_evd.getLocationData().getAddress());
			messageTxt.setText(_esd.getMessage());
			descriptionTxt.setText(_esd.getDescription());
			finePrintTxt.setText(_esd.getFinePrint());

			// Listeners are set again on each call, replacing the earlier ones.
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// This cast needs the dialog's context to be a ContextThemeWrapper whose base context
			// is a FulmobVenueActivity.
			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FulmobVenueActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).logIn(_esd);
				}
			});
		}
	}

	@Override
	protected void onStop() {
		// stop image loading
		ImageLoader il = ((FulmobApplication) getContext().getApplicationContext()).getImageLoader();
		// The image view is removed from the loader before the field is nulled, so a pending load
		// has nothing left to display into.
		il.removeImageView(iconImg);

		// clear variables
		contentTitleTxt = null;
		nameTxt = null;
		addressTxt = null;
		messageTxt = null;
		descriptionTxt = null;
		finePrintTxt = null;
		infoTxt = null;
		unlockedTxt = null;
		lockedTxt = null;
		loginBtn = null;
		iconImg = null;
		_esd = null;
		_evd = null;

		// end active task
		if (_activeParseClass != null) {
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}
		
		// end active task
		if (_activeDownloadClass != null) {
			_activeDownloadClass.cancel(true);
			_activeDownloadClass = null;
		}
		
		// With all three flags reset, the next getSpecialStatus reads the saved state or starts a
		// new request.
		_checkingStatus = false;
		_checkedStatus = false;
		_unlocked = false;
	}

	/**
	 * Works out which of progress, login prompt, unlocked or locked to show. For example, checked
	 * and not checking, token "abc" and _unlocked false shows only lockedView; any state with the
	 * check pending shows only progressView.
	 */
	protected void updateVisibilities() {
		FulmobApplication app = (FulmobApplication) getContext().getApplicationContext();
		boolean syncButtonVis = false;
		String infoText = "";
		boolean unlockedVis = false;
		boolean lockedVis = false;
		boolean progressVis = false;

		if (_checkedStatus && !_checkingStatus) {
			// A null or empty token counts as logged out, so the login text and button are shown
			// instead of a status.
			if (app.getFoursquareUserData().getToken() != null && app.getFoursquareUserData().getToken().length() > 0) {
				if (_unlocked) {
					unlockedVis = true;
				} else {
					lockedVis = true;
				}
			} else {
				infoText = getContext().getString(R.string.you_must_first_login);
				syncButtonVis = true;
			}
		} else {
			progressVis = true;
		}

		if (loginBtn != null) {
			loginBtn.setVisibility((syncButtonVis ? View.VISIBLE : View.GONE));
		}

		if (infoTxt != null) {
			// An empty infoText hides the info view, so it only appears in the logged-out case.
			infoTxt.setVisibility((infoText.length() > 0 ? View.VISIBLE : View.GONE));
			infoTxt.setText(infoText);
		}
		
		if (unlockedView != null) {
			unlockedView.setVisibility((unlockedVis ? View.VISIBLE : View.GONE));
		}
		
		if (lockedView != null) {
			lockedView.setVisibility((lockedVis ? View.VISIBLE : View.GONE));
		}
		
		if (progressView != null) {
			progressView.setVisibility((progressVis ? View.VISIBLE : View.GONE));
		}

		// Each venue or special text is hidden when its value is null or empty.
		if (_evd != null && _esd != null) {
			if (nameTxt != null) {
				nameTxt.setVisibility((_evd.getName() != null && _evd.getName().length() > 0 ? View.VISIBLE : View.GONE));
			}
			
			if (addressTxt != null) {
				addressTxt.setVisibility((_evd.getLocationData().getAddress() != null && _evd.getLocationData().getAddress().length() > 0 ? View.VISIBLE : View.GONE));
			}
			
	
			if (messageTxt != null) {
				messageTxt.setVisibility((_esd.getMessage() != null && _esd.getMessage().length() > 0 ? View.VISIBLE : View.GONE));
			}
	
			if (descriptionTxt != null) {
				descriptionTxt.setVisibility((_esd.getDescription() != null && _esd.getDescription().length() > 0 ? View.VISIBLE : View.GONE));
			}
	
			if (finePrintTxt != null) {
				finePrintTxt.setVisibility((_esd.getFinePrint() != null && _esd.getFinePrint().length() > 0 ? View.VISIBLE : View.GONE));
			}
		}
	}
	
	/**
	 * Does nothing until both data objects are set, which leaves _checkedStatus false and the
	 * progress view showing.
	 */
	protected void getSpecialStatus() {
		if (_esd != null && _evd != null) {
			FulmobApplication app = (FulmobApplication) getContext().getApplicationContext();
			
			// see if we already have this saved locally
			if (app.getFoursquareSpecialStatus(_esd, _evd)) {
				_unlocked = true;
			} 
			// if not and they are logged in, make request to the API to see if it's been unlocked
			else if (!_checkingStatus && app.getFoursquareUserData().getToken() != null && app.getFoursquareUserData().getToken().length() > 0) {
				_unlocked = false;
				_checkingStatus = true;
				
				// make request to API
				SpecialData data = new SpecialData();
				data.specialId = _esd.getId();
				data.venueId = _evd.getId();
				data.fud = app.getFoursquareUserData();
				
				// end active task
				if (_activeDownloadClass != null) {
					// Any earlier download is cancelled so only the newest request can report
					// back.
					_activeDownloadClass.cancel(true);
					_activeDownloadClass = null;
				}
		
				_activeDownloadClass = new DownloadTask();
				_activeDownloadClass.execute(data);
			} 
			// not unlocked if not logged in
			else {
				_unlocked = false;
			}
			
			// Set even while a request is running; updateVisibilities still shows progress because
			// _checkingStatus is true.
			_checkedStatus = true;
			updateVisibilities();
		}
	}
	
	/**
	 * Runs on the UI thread after the download, even if it failed; a null res then makes the parse
	 * report the generic error.
	 */
	protected void onDownloadComplete(SpecialData p_data) {
		// end active task
		if (_activeParseClass != null) {
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}

		_activeParseClass = new ParseDataClass();
		_activeParseClass.execute(p_data);

		// The download is done, so there is nothing left to cancel for it.
		_activeDownloadClass = null;
	}

	/**
	 * Clearing _checkingStatus before updateVisibilities lets the result replace the progress
	 * view.
	 */
	protected void onParseTaskComplete(SpecialData p_data, boolean p_result) {
		_activeParseClass = null;
		_checkingStatus = false;
		FulmobApplication app = (FulmobApplication) getContext().getApplicationContext();
		
		if (!p_result) {
			// clr is set by the parse for replies such as invalid_auth, so the saved Foursquare
			// login is dropped only in those cases.
			if (p_data.clr) {
				app.clearFoursquareData();
			}
			
			Toast.makeText(getContext(), p_data.err, Toast.LENGTH_LONG).show();
		} else {
			_unlocked = p_data.unl;
			
			// store as unlocked if it is so
			if (p_data.unl) {
				// Only an unlocked result is saved, so a locked special is checked with the API
				// again on the next showing.
				app.unlockFoursquareSpecial(_esd, _evd);
			}
		}
		
		updateVisibilities();
	}
	
	/**
	 * One instance carries the request inputs and is filled with the reply and its parsed outcome
	 * as it passes from DownloadTask to ParseDataClass.
	 */
	private class SpecialData {
		public String res; // raw string result from the API
		public String err; // error message from api or if error during client parsing of raw result string
		public String msg;
		public String specialId; // id of special being checked
		public String venueId; // id of venue being checked
		public FoursquareUserData fud;
		public boolean unl; // if this special claimed for this user
		public boolean clr; // if when reporting error, should we clear the saved user data
	}

	private class DownloadTask extends AsyncTask<SpecialData, Integer, SpecialData> {
		protected SpecialData _data;

		@Override
		protected SpecialData doInBackground(SpecialData... p_datas) {
			HttpGet httpGet = null;

			try {
				_data = p_datas[0];
				
				// make request
				DefaultHttpClient httpclient = new DefaultHttpClient();

				// Prepare a request object
				httpGet = new HttpGet("https://api.foursquare.com/v2/specials/" + _data.specialId + "?venueId=" + _data.venueId + "&oauth_token=" + _data.fud.getToken() + "&v=20121003");

				// Execute the request
				HttpResponse response = httpclient.execute(httpGet);

				// Get the response
				HttpEntity entity = response.getEntity();
				
				// The body is read whatever the HTTP status; error replies are told apart later
				// from the JSON meta block.
				_data.res = EntityUtils.toString(entity);
			} catch (Exception e) {
				// a failed request leaves res unset
			} finally {
				try {
					// Releases the connection; if the request object was never built, httpGet is
					// null and the exception is swallowed.
					httpGet.abort();
				} catch (Exception e2) {
				}
			}

			return _data;
		}

		/**
		 * Called on the UI thread
		 */
		@Override
		protected void onPostExecute(SpecialData p_data) {
			onDownloadComplete(p_data);
		}
	}
	
	/**
	 * - parse the special status from the API response
	 */
	private class ParseDataClass extends AsyncTask<SpecialData, Integer, Boolean> {
		/**
		 * Kept in a field because the task's result is only a Boolean, and onPostExecute must
		 * still pass the data on.
		 */
		protected SpecialData _data;

		@Override
		protected Boolean doInBackground(SpecialData... p_datas) {
			try {
				_data = p_datas[0];

				// A null or malformed res throws here, and the outer catch reports the generic
				// error, with clr set only when a reply came.
				JSONTokener tokener = new JSONTokener(_data.res);
				JSONObject jObject = new JSONObject(tokener);

				// get the meta data and check success status
				if (jObject.getJSONObject("meta").getInt("code") == 200) {
					// grab special status
					try {
						// A missing response, special or unlocked field counts as a failure with
						// the generic error; clr keeps its default of false.
						_data.unl= jObject.getJSONObject("response").getJSONObject("special").getBoolean("unlocked");
					} catch(Exception sub_e) {
						_data.unl = false;
						_data.err = getContext().getString(R.string.foursquare_error_generic);
						return false;
					}
					
					return true;
				} else {
					// A non-empty errorMessage from the API takes priority and never clears the
					// login, even when errorType is invalid_auth.
					String errorMsg = jObject.getJSONObject("meta").optString("errorMessage", "");
					if (errorMsg.length() > 0) {
						_data.err = errorMsg;
						_data.clr = false;
					} else {
						// check error type
						String errorType = jObject.getJSONObject("meta").optString("errorType", "");

						// Only invalid_auth, an unknown type or a missing type clears the login.
						// Example: meta with code 401, errorType invalid_auth and no errorMessage
						// gives the invalid-auth text and clr true, so onParseTaskComplete clears
						// the saved data.
						if (errorType.length() > 0) {
							if (errorType.equals("invalid_auth")) {
								_data.err = getContext().getString(R.string.foursquare_error_invalid_auth);
								_data.clr = true;
							} else if (errorType.equals("not_authorized")) {
								_data.err = getContext().getString(R.string.foursquare_error_not_authorized);
								_data.clr = false;
							} else if (errorType.equals("rate_limit_exceeded")) {
								_data.err = getContext().getString(R.string.foursquare_error_rate_limit_exceeded);
								_data.clr = false;
							} else if (errorType.equals("deprecated")) {
								_data.err = getContext().getString(R.string.foursquare_error_deprecated);
								_data.clr = false;
							} else if (errorType.equals("server_error")) {
								_data.err = getContext().getString(R.string.foursquare_error_server_error);
								_data.clr = false;
							} else {
								_data.err = getContext().getString(R.string.foursquare_error_generic);
								_data.clr = true;
							}
						} else {
							_data.err = getContext().getString(R.string.foursquare_error_generic);
							_data.clr = true;
						}
					}
				}
			} catch (Exception e) {
				_data.err = getContext().getString(R.string.foursquare_error_generic);
				// A request that got no reply, such as a network failure, keeps the login.
				_data.clr = (_data.res != null);
			}

			// Every path except a readable unlocked field on code 200 ends here as a failure.
			return false;
		}

		/**
		 * Called on the UI thread
		 */
		@Override
		protected void onPostExecute(Boolean p_success) {
			// The result is turned into a primitive here; the method is not called if the task was
			// cancelled.
			onParseTaskComplete(_data, p_success.equals(true));
		}
	}
	
	
}
