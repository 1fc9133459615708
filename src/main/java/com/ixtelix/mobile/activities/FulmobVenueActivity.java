/*
 * Shows one venue picked from the explore feed: name, category, address, tip, photo, map, specials
 * and contact buttons, and lets the user check in to it on Foursquare. Three network flows share
 * one two-stage pattern. A download AsyncTask fills a holder's res string, and its onPostExecute
 * calls an activity callback that starts a parse AsyncTask on the same holder. That task's
 * onPostExecute passes the outcome to a second callback, which sets state flags and refreshes the
 * views. The flags _checkingIn, _checkedIn, _gettingHereNow, _gotHereNow and
 * _gettingFoursquareUser link those callbacks to the update*Visibilities methods that render them.
 * Temporary fields carry pending awards and specials into the dialogs built in onCreateDialog and
 * onPrepareDialog.
 */
package com.ixtelix.mobile.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.FoursquareUserData;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.ExploreFeedDataItem;
import com.ixtelix.mobile.data.item.ExploreLocationData;
import com.ixtelix.mobile.data.item.ExploreSpecialData;
import com.ixtelix.mobile.data.item.ExploreVenueData;
import com.ixtelix.mobile.data.item.FoursquareAwardData;
import com.ixtelix.mobile.dialog.FoursquareAwardDialog;
import com.ixtelix.mobile.dialog.FoursquareLoginDialog;
import com.ixtelix.mobile.dialog.FoursquareSpecialDialog;
import com.ixtelix.mobile.drawable.BitmapDrawableNoMinSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

/**
 * Opened with "locationTitle" and "locationData" extras; without extras it steps the route back
 * one segment and finishes.
 */
public class FulmobVenueActivity extends BaseFulmobActivity
{
	// ---------------------------------------------------------------------------------------------
	// Class definitions :
	// ---------------------------------------------------------------------------------------------
	private class CheckInTaskData
	{
		/**
		 * Inputs filled by doCheckIn as strings, because they are sent directly as form values in
		 * the check-in POST.
		 */
		public String vid = null;
		public String lat = null;
		public String lng = null;
		public String acc = null;
		/**
		 * Set by the parser from a "message" notification; a later one overwrites an earlier one,
		 * and it is toasted after a successful check-in.
		 */
		public String msg = null;
		
		/**
		 * Raw response body. It stays null when the request threw, and the parser reads that null
		 * as a failure that keeps the stored login.
		 */
		public String res = null;
		/**
		 * Text toasted when parsing reports failure: either the server's errorMessage or a mapped
		 * string resource.
		 */
		public String err = null;
		/**
		 * When true, onParseTaskComplete clears the stored Foursquare login.
		 */
		public boolean clr = false;
		/**
		 * When true, onParseTaskComplete reopens the login dialog so the check-in can be tried
		 * again.
		 */
		public boolean rty = false;
		
		/**
		 * Supplies the OAuth token posted with the check-in.
		 */
		public FoursquareUserData fud = null;
		/**
		 * Unlocked specials and then badges, pushed in the order they appear in the response,
		 * later handed to the award dialog.
		 */
		public Stack<FoursquareAwardData> awardDatas = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	private class ParseDataClass extends AsyncTask<CheckInTaskData, Integer, Boolean>
	{ 
		/**
		 * Kept in a field because doInBackground returns only a Boolean, and onPostExecute still
		 * has to pass the holder on.
		 */
		protected CheckInTaskData _data = null;
		
		@Override
		protected Boolean doInBackground(CheckInTaskData... p_datas)
		{
			// Defaults describe a failure that keeps the login and offers no retry; only a meta
			// code of 200 sets outcome to true.
			Boolean outcome = false;
			String errMsg = "";
			boolean doClear = false;
			boolean canRetry = false;
			
			try
			{
				_data = p_datas[0];
				
				JSONTokener tokener = new JSONTokener(_data.res);
				JSONObject json = new JSONObject(tokener);
				// Foursquare reports its status in meta.code. Any value other than 200 goes to the
				// error mapping below, even if the HTTP call itself succeeded.
				int code = json.getJSONObject("meta").getInt("code");
				if (code == 200)
				{
					// Created before the optional sections, so a successful parse always hands
					// back a non-null stack, which may be empty.
					_data.awardDatas = new Stack<FoursquareAwardData>();
					
					// An exception here stops the notifications loop, but awards already pushed
					// stay in the stack.
					try
					{
						FoursquareAwardData fad = null;
						JSONArray list = json.getJSONObject("response").getJSONArray("notifications");
						for (int i = 0; i < list.length(); i++)
						{
							// Reset on each pass, so a non-special notification or a locked
							// special pushes nothing.
							fad = null;
							JSONObject notif = list.getJSONObject(i);
							String t = notif.getString("type");
							if ("special".equals(t))
							{
								JSONObject spec = notif.getJSONObject("item").getJSONObject("special");
								// Only unlocked specials become awards; optBoolean treats a
								// missing flag as locked.
								boolean unlocked = spec.optBoolean("unlocked", false);
								if (unlocked)
								{
									fad = new FoursquareAwardData();
									fad.setType(spec.optString("type"));
									fad.setTitle(spec.optString("title"));
									fad.setDescription(spec.optString("description"));
									fad.setMessage(spec.optString("message"));
									fad.setFinePrint(spec.optString("finePrint"));
									// optString gives "" for a missing icon, which leaves the
									// image URL unset. An icon value of "abc" would give the URL
									// ending "/specials/abc.png".
									String s = spec.optString("icon");
									if (s.length() > 0)
										fad.setImageUrl("http://foursquare.com/img/specials/" + s + ".png");
								}
							}
							else if ("message".equals(t))
							{
								// The message is stored on the holder rather than as an award.
								_data.msg = notif.getJSONObject("item").getString("message");
							}
							if (fad != null)
								_data.awardDatas.push(fad);
						}
					}
					catch (Exception e)
					{
						// Just catch exceptions, optional getters will handle rest
					}
					
					try
					{
						// Badges earned by the check-in come from response.checkin and are pushed
						// after all specials.
						JSONObject checkIn = json.getJSONObject("response").getJSONObject("checkin");
						JSONObject badgeObj = checkIn.optJSONObject("badges");
						// optInt returns 0 when count is missing, so a check-in without badges
						// skips the loop.
						if (badgeObj != null && badgeObj.optInt("count") > 0)
						{
							JSONArray badgeArr = badgeObj.getJSONArray("items");		
							for (int i = 0; i < badgeArr.length(); i++)
							{
								FoursquareAwardData fad = new FoursquareAwardData();
								JSONObject notif = badgeArr.getJSONObject(i);
								fad.setTitle(notif.optString("name"));
								fad.setMessage(notif.optString("unlockMessage"));
								fad.setDescription(notif.optString("description"));
								JSONObject imgObj = notif.optJSONObject("image");
								if (imgObj != null)
								{
									String imgPrefix = imgObj.optString("prefix");
									String imgSuffix = imgObj.optString("name");
									JSONArray imgSizes = imgObj.optJSONArray("sizes");
									if (imgSizes != null && imgSizes.length() > 0)
									{
										// Prefer the second size when there is one
										int index = 0;
										if (imgSizes.length() > 1)
											index = 1;
										fad.setImageUrl(imgPrefix.replace("https:", "http:") + Integer.toString(imgSizes.getInt(index)) + imgSuffix);
									}
								}
								
								if (fad != null)
									_data.awardDatas.push(fad);	
							}
						}
					}
					catch (Exception e)
					{
						// Just catch exceptions, optional getters will handle rest
					}
					
					// Success depends only on meta code 200; failures inside either optional
					// section still count as a successful check-in.
					outcome = true;
				}
				else
				{		
					// A server-supplied errorMessage is shown as is, and in that case clr and rty
					// stay false.
					errMsg = json.getJSONObject("meta").optString("errorMessage", "");
					if (errMsg.length() == 0)
					{
						String errTyp = json.getJSONObject("meta").optString("errorType", "");
						if (errTyp.length() > 0)
						{
							// Only invalid_auth both clears the login and allows a retry. Unknown
							// or missing types clear the login without a retry. The other four
							// known types keep it.
							if (errTyp.equals("invalid_auth"))
							{
								errMsg = getString(R.string.foursquare_error_invalid_auth);
								doClear = true;
								canRetry = true;
							}
							else if (errTyp.equals("not_authorized"))
							{
								errMsg = getString(R.string.foursquare_error_not_authorized);
							}
							else if (errTyp.equals("rate_limit_exceeded"))
							{
								errMsg = getString(R.string.foursquare_error_rate_limit_exceeded);
							}
							else if (errTyp.equals("deprecated"))
							{
								errMsg = getString(R.string.foursquare_error_deprecated);
							}
							else if (errTyp.equals("server_error"))
							{
								errMsg = getString(R.string.foursquare_error_server_error);
							}
							else
							{
								errMsg = getString(R.string.foursquare_error_generic);
								doClear = true;
							}
						}
						else
						{
							errMsg = getString(R.string.foursquare_error_generic);
							doClear = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				// Reached on unparseable or missing JSON, or when meta or code is absent.
				errMsg = getString(R.string.foursquare_error_generic);
				// A request that got no reply, such as a network failure, keeps the login.
				doClear = (_data.res != null);
			}
			
			// Written back onto the holder so onParseTaskComplete can read them beside the boolean
			// result.
			_data.err = errMsg;
			_data.clr = doClear;
			_data.rty = canRetry;
			
			return outcome;
		}
		
		@Override
		protected void onPostExecute(Boolean p_success)
		{
			// equals(true) autoboxes true, so this is false for a FALSE result.
			onParseTaskComplete(_data, p_success.equals(true));
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	private class CheckInTask extends AsyncTask<CheckInTaskData, Integer, CheckInTaskData>
	{ 	
		/**
		 * Kept so that this task can be cancelled.
		 */
		protected CheckInTaskData _data = null;
		
		@Override
		protected CheckInTaskData doInBackground(CheckInTaskData... p_datas)
		{
			// Declared outside the try so the finally block can abort it whatever happens.
			HttpPost post = null;
			try
			{
				_data = p_datas[0];
				
				// Each check-in builds its own client; nothing is shared between requests.
				DefaultHttpClient client = new DefaultHttpClient();
				post = new HttpPost("https://api.foursquare.com/v2/checkins/add");
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>(); 
				nvps.add(new BasicNameValuePair("venueId", _data.vid));
				// Foursquare's "ll" is "lat,lng", for example "51.5,-0.12" from the two strings
				// set in doCheckIn.
				nvps.add(new BasicNameValuePair("ll", _data.lat + "," + _data.lng));
				// Location accuracy in metres, as the Float string from Location.getAccuracy.
				nvps.add(new BasicNameValuePair("llAcc", _data.acc));
				nvps.add(new BasicNameValuePair("broadcast", "public"));		
				// A null fud or token throws here; the catch below swallows it and res stays null.
				nvps.add(new BasicNameValuePair("oauth_token", _data.fud.getToken()));
				// Foursquare's API version parameter, which fixes the response shape the parser
				// reads.
				nvps.add(new BasicNameValuePair("v", "20121003"));

				// The fields go as a URL-encoded form body rather than in the query string.
				post.setEntity(new UrlEncodedFormEntity(nvps));
		        HttpResponse httpResponse = client.execute(post);
		        HttpEntity entity = httpResponse.getEntity();
		        
		        // Save the result of the check-in
		        _data.res = EntityUtils.toString(entity);
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					// Releases the connection. If the exception came before post was assigned,
					// this throws and the inner catch swallows it.
					post.abort();
				}
				catch (Exception e) {}
			}
			// Returned even on failure, so the parse stage always runs and can report the error.
			return _data;
		}
		
		@Override
		protected void onPostExecute(CheckInTaskData p_data)
		{
			// Hands the holder to the activity, which starts the parse stage.
			onDownloadComplete(p_data);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	private class GetHereNowTaskData
	{
		/**
		 * Venue id placed in the here-now URL path.
		 */
		public String vid = null;
		/**
		 * Raw response body; null when the request failed.
		 */
		public String res = null;
		
		/**
		 * Set by the parser when the stored login should be cleared.
		 */
		public boolean clr = false;
		/**
		 * Number of people currently at the venue, valid only when parsing succeeded.
		 */
		public int now = 0;
	}
	
	// ---------------------------------------------------------------------------------------------
	private class ParseHereNowClass extends AsyncTask<GetHereNowTaskData, Integer, Boolean>
	{ 
		/**
		 * Kept so onPostExecute can pass the holder on with the Boolean result.
		 */
		protected GetHereNowTaskData _data = null;
		
		@Override
		protected Boolean doInBackground(GetHereNowTaskData... p_datas)
		{
			Boolean outcome = false;
			boolean doClear = false;
			
			try
			{
				_data = p_datas[0];
				
				JSONTokener tokener = new JSONTokener(_data.res);
				JSONObject json = new JSONObject(tokener);
				int code = json.getJSONObject("meta").getInt("code");
				if (code == 200)
				{
					try
					{
						// A missing hereNow.count makes the method return false at once, so clr
						// keeps its default of false and the login is kept.
						_data.now = json.getJSONObject("response").getJSONObject("hereNow").getInt("count");
					}
					catch (Exception e)
					{
						return false;
					}
					
					outcome = true;
				}
				else
				{
					// Used only to decide whether errorType is examined; nothing from here is
					// shown to the user.
					String errMsg = json.getJSONObject("meta").optString("errorMessage", "");
					if (errMsg.length() == 0)
					{
						String errTyp = json.getJSONObject("meta").optString("errorType", "");
						if (errTyp.length() > 0)
						{
							// invalid_auth, unknown types and a missing type clear the login; the
							// four other known types keep it. No retry exists for this flow.
							if (errTyp.equals("invalid_auth"))
							{
								errMsg = getString(R.string.foursquare_error_invalid_auth);
								doClear = true;
							}
							else if (errTyp.equals("not_authorized"))
							{
								doClear = false;
							}
							else if (errTyp.equals("rate_limit_exceeded"))
							{
								doClear = false;
							}
							else if (errTyp.equals("deprecated"))
							{
								doClear = false;
							}
							else if (errTyp.equals("server_error"))
							{
								doClear = false;
							}
							else
							{
								doClear = true;
							}
						}
						else
						{
							doClear = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				// A request that got no reply, such as a network failure, keeps the login.
				doClear = (_data.res != null);
			}
			
			// Written back for onGetHereNowParseTaskComplete.
			_data.clr = doClear;
			
			return outcome;
		}
		
		/**
		 * Converts the Boolean and hands the holder and outcome to the activity.
		 */
		@Override
		protected void onPostExecute(Boolean p_success)
		{
			onGetHereNowParseTaskComplete(_data, p_success.equals(true));
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	private class GetHereNowTask extends AsyncTask<GetHereNowTaskData, Integer, GetHereNowTaskData>
	{ 
		protected GetHereNowTaskData _data = null;
		
		@Override
		protected GetHereNowTaskData doInBackground(GetHereNowTaskData... p_datas)
		{
			// Declared outside the try so it can be aborted in finally.
			HttpGet get = null;
			try
			{
				_data = p_datas[0];
				
				DefaultHttpClient client = new DefaultHttpClient();
				// No user token is sent: the request carries the app's client_id and
				// client_secret, with the venue id in the path.
				get = new HttpGet("https://api.foursquare.com/v2/venues/" + _data.vid + "/herenow?v=20121003&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET");
				HttpResponse httpResponse = client.execute(get);
		        HttpEntity entity = httpResponse.getEntity();
		        
		        // Save the result from the download
		        _data.res = EntityUtils.toString(entity);
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					// Releases the connection; a null get throws here and is swallowed.
					get.abort();
				}
				catch (Exception e) {}
			}
			// Always returned so the parse stage runs.
			return _data;
		}
		
		@Override
		protected void onPostExecute(GetHereNowTaskData p_data)
		{
			onGetHereNowDownloadComplete(p_data);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	private class GetSelfTaskData
	{
		/**
		 * Raw /users/self response; null on a failed request.
		 */
		public String res = null;
		/**
		 * Error text toasted when the login is cleared.
		 */
		public String err = null;
		public String msg = null;
    	/**
    	 * Set by the parser when the stored login should be cleared.
    	 */
    	public boolean clr = false;
		
		/**
		 * Supplies the token and receives the parsed name and photo URL through setData.
		 */
		public FoursquareUserData fud = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	private class ParseSelfClass extends AsyncTask<GetSelfTaskData, Integer, Boolean>
	{ 
		/**
		 * Holder kept for onPostExecute.
		 */
		protected GetSelfTaskData _data = null;
		
		@Override
		protected Boolean doInBackground(GetSelfTaskData... p_datas)
		{
			Boolean outcome = false;
			String errMsg = "";
			boolean doClear = false;
			
			try
			{
				_data = p_datas[0];
				
				JSONTokener tokener = new JSONTokener(_data.res);
				JSONObject json = new JSONObject(tokener);
				int code = json.getJSONObject("meta").getInt("code");
				if (code == 200)
				{
					JSONObject userRes = null;
					try
					{
						userRes = json.getJSONObject("response").getJSONObject("user");
						if (userRes != null)
						{
							// Joins the names with a space only when both exist. "Ann" and "Lee"
							// give "Ann Lee", "Ann" and "" give "Ann", and "" and "Lee" give
							// "Lee".
							String fullName = "";
							String firstName = userRes.optString("firstName", "");
							String lastName = userRes.optString("lastName", "");
							
							if (firstName.length() > 0)
							{
								if (lastName.length() > 0)
									fullName = firstName + " " + lastName;
								else
									fullName = firstName;
							}
							else
							{
								fullName = lastName;
							}

							// getJSONObject and getString throw if the photo is missing, which
							// ends in the return false below.
							JSONObject photoObj = userRes.getJSONObject("photo");
							// Foursquare photos are prefix + size + suffix; this asks for the
							// 36x36 rendition used by the small icon.
							String photoSrc = photoObj.getString("prefix") + "36x36" + photoObj.getString("suffix");							
							_data.fud.setData(fullName, photoSrc);
						}
					}
					catch (Exception e)
					{
						// Returns before err and clr are written, so the completion callback
						// neither clears the login nor stores the profile.
						return false;
					}
					
					outcome = true;
				}
				else
				{
					// Same mapping as the check-in parser but with no retry flag: invalid_auth,
					// unknown types and a missing type clear the login.
					errMsg = json.getJSONObject("meta").optString("errorMessage", "");
					if (errMsg.length() == 0)
					{
						String errTyp = json.getJSONObject("meta").optString("errorType", "");
						if (errTyp.length() > 0)
						{
							if (errTyp.equals("invalid_auth"))
							{
								errMsg = getString(R.string.foursquare_error_invalid_auth);
								doClear = true;
							}
							else if (errTyp.equals("not_authorized"))
							{
								errMsg = getString(R.string.foursquare_error_not_authorized);
							}
							else if (errTyp.equals("rate_limit_exceeded"))
							{
								errMsg = getString(R.string.foursquare_error_rate_limit_exceeded);
							}
							else if (errTyp.equals("deprecated"))
							{
								errMsg = getString(R.string.foursquare_error_deprecated);
							}
							else if (errTyp.equals("server_error"))
							{
								errMsg = getString(R.string.foursquare_error_server_error);
							}
							else
							{
								errMsg = getString(R.string.foursquare_error_generic);
								doClear = true;
							}
						}
						else
						{
							errMsg = getString(R.string.foursquare_error_generic);
							doClear = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				// A null res, meaning no reply, keeps the login through the condition below.
				errMsg = getString(R.string.foursquare_error_generic);
				// A request that got no reply, such as a network failure, keeps the login.
				doClear = (_data.res != null);
			}
			
			// Passed to onGetSelfParseTaskComplete through the holder.
			_data.err = errMsg;
			_data.clr = doClear;
			
			return outcome;
		}
		
		@Override
		protected void onPostExecute(Boolean p_success)
		{
			onGetSelfParseTaskComplete(_data, p_success.equals(true));
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	private class GetSelfTask extends AsyncTask<GetSelfTaskData, Integer, GetSelfTaskData>
	{ 
		protected GetSelfTaskData _data = null;
		
		@Override
		protected GetSelfTaskData doInBackground(GetSelfTaskData... p_datas)
		{
			// Declared outside the try so it can be aborted in finally.
			HttpGet get = null;
			try
			{
				_data = p_datas[0];
				
				DefaultHttpClient client = new DefaultHttpClient();
				// The token travels in the query string of this GET.
				get = new HttpGet("https://api.foursquare.com/v2/users/self?oauth_token=" + _data.fud.getToken() + "&v=20121003");
				HttpResponse httpResponse = client.execute(get);
		        HttpEntity entity = httpResponse.getEntity();
		        
		        // Save the result from the download
		        _data.res = EntityUtils.toString(entity);
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					// Releases the connection; a null get throws and is swallowed.
					get.abort();
				}
				catch (Exception e) {}
			}
			// Always returned so the parse stage runs.
			return _data;
		}
		
		@Override
		protected void onPostExecute(GetSelfTaskData p_data)
		{
			onGetSelfDownloadComplete(p_data);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	// Properties : 
	// ---------------------------------------------------------------------------------------------
	
	protected String _locationTitle = null;
	/**
	 * Deserialised from the "locationData" extra in onCreate and used as the map centre by
	 * updateMapImg; it stays null if deserialising throws.
	 */
	protected ExploreLocationData _eld = null;
	
	protected String _locationTitle_back = null;
	protected ExploreLocationData _eld_back = null;
	
	// Main views - generated once
	public TextView nameTxt;
	public TextView categoryTxt;
	public View thinkAndImageView;
	public View whatWeThinkView;
	public TextView whatWeThinkTxt;
	public TextView whatWeThinkCopyTxt;
	public ImageView mainImg;
	public Button checkinButton;
	public Button mapsButton;
	public Button callButton;
	public Button viewOnFoursquareButton;
	public Button twitterButton;
	public Button websiteButton;
	public View twitterButtonView;
	public View websiteButtonView;
	public View viewOnFoursquareButtonView;
	public View foursquarelogOutView;
	
	// Sub section views - generated once
	public TextView addressTxt;
	public TextView cityTxt;
	public TextView countryTxt;
	public TextView postcodeTxt;
	
	public View specialsView;
	public ViewGroup specialsContentView;
	
	public View checkInView;
	public View checkingInView;
	public View checkedInView;
	public TextView checkedInTxt;
	public TextView hereNowTxt;
	public ProgressBar hereNowProgressBar;
	
	public Button foursquareLogOutButton;
	public TextView foursquareNameTxt;
	public ImageView foursquareIconImg;
	
	public ImageView mapImg;
	/**
	 * Becomes true once findViews has cached the views; the visibility methods do nothing until
	 * then.
	 */
	protected boolean _gotDisplay = false;
	/**
	 * Set after a successful check-in parse; the checked-in view takes precedence over the other
	 * check-in states.
	 */
	protected boolean _checkedIn = false;
	/**
	 * True from the check-in tap until parsing finishes, or until the login dialog is closed
	 * without a token.
	 */
	protected boolean _checkingIn = false;
	/**
	 * Blocks a second profile fetch while one is running.
	 */
	protected boolean _gettingFoursquareUser = false;
	/**
	 * True while the here-now download or parse is running; shows the progress bar.
	 */
	protected boolean _gettingHereNow = false;
	/**
	 * Once true, the count stays displayed even if later fetches fail.
	 */
	protected boolean _gotHereNow = false;
	
	/**
	 * Last successfully parsed here-now count.
	 */
	protected int _hereNow = 0;
	
	/**
	 * References to running tasks, so starting a new run can cancel the previous one and teardown
	 * can cancel them.
	 */
	protected ParseDataClass _activeParseClass = null;
	protected CheckInTask _activeCheckInClass = null;
	
	protected ParseHereNowClass _activeParseHereNowClass = null;
	protected GetHereNowTask _activeGetHereNowClass = null;
	
	protected ParseSelfClass _activeParseSelfClass = null;
	protected GetSelfTask _activeGetSelfClass = null;
	
	/**
	 * Awards passed to the award dialog when it is created; cleared right after so each set is
	 * shown once.
	 */
	protected Stack<FoursquareAwardData> _tempAwardDatas = null;
	/**
	 * Pending special shown by the special dialog. Set on a special tap or login request, and read
	 * in onPrepareDialog and onFoursquareLoginDialogDismiss.
	 */
	protected ExploreSpecialData _tempSpecialData = null;
	
	// ---------------------------------------------------------------------------------------------
	// Methods : 
	// ---------------------------------------------------------------------------------------------	
	@Override
	public void finish()
	{
		super.finish();
		// Clears the chosen explore item as the screen closes.
		_app.setChosenExploreItem(null);
		// Exits with the slide-down animation and no enter animation for the screen below.
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	// ---------------------------------------------------------------------------------------------
	public void logIn(ExploreSpecialData p_esd)
	{
		// Stored so that when the login dialog closes, onFoursquareLoginDialogDismiss reopens the
		// special dialog instead of checking in.
		_tempSpecialData = p_esd;
		// Closes the dialog that is open, normally the special dialog, before the login dialog is
		// shown.
		dismissDialog(_openDialogId);
		_openDialogId = -1;
		// Foursquare login dialog
		this.showDialogOverride(FulmobConsts.DIALOG_FOURSQUARE_LOGIN_ID);
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Resets the view and check-in flags before the layout is set and the base class runs.
		_gotDisplay = false;
		_checkingIn = false;
		_checkedIn = false;
		this.setContentView(R.layout.venue);
		super.onCreate(savedInstanceState);
		
		// Does nothing further until the application reports it has been initialised.
		if (_app != null && _app.getInited() == true)
		{
			Bundle b = this.getIntent().getExtras();
			if (b != null)
			{
				_locationTitle = b.getString("locationTitle");
				try
				{
					// A failed deserialise is ignored and leaves _eld null.
					_eld = ExploreLocationData.deserialize(b.getString("locationData"));
				}
				catch (Exception e) {}
				
				mapImg = (ImageView) this.findViewById(R.id.mapImg);
				updateMapImg();
				
				updateGenericHeaderButtons(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
				// The header spinner shows while explore data has not arrived.
				this.updateHeaderSpinnerVisibility(_app.getHasDataExplore() == false);
				checkData();
				
				// The here-now fetch starts at once, independent of whether the venue data is
				// ready.
				doGetHereNow();
			}
			else
			{
				// No extras: if the current route still ends at this screen, drop one segment and
				// navigate there, then close.
				UriData ud = _app.getCurrentUriData().copy();
				if (ud.getUri().equals(this.getActivityName()) == true)
				{
					ud.trim(1);
					_app.navigateTo(ud, true);
				}
				finish();
			}
		}
	}
		
	// ---------------------------------------------------------------------------------------------
	@Override
	protected String getActivityName()
	{
		// Compared with the current route in onCreate.
		return "aVenue";
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected boolean performDataCheck()
	{
		// Data counts as ready only when the Foursquare data manager has no failures and explore
		// data exists.
		return _app.getFoursquareDataManager().getFailedCount() <= 0 && _app.getHasDataExplore();
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void updateDisplay()
	{
		super.updateDisplay();
		
		// Views are looked up and wired only on the first call; later calls reuse the cached
		// fields.
		if (_gotDisplay == false)
		{
			findViews();
		}
		
		// Every field below is read from the application's chosen explore item.
		final ExploreFeedDataItem efdi = _app.getChosenExploreItem();
		
		nameTxt.setText(efdi.getVenueData().getName());
		categoryTxt.setText(efdi.getVenueData().getCategoryName());
		
		try
		{
			// Each field is hidden when its value is empty or when any step of the getter chain
			// throws, for example because location data is null.
			addressTxt.setVisibility(efdi.getVenueData().getLocationData().getAddress().length() > 0 ? View.VISIBLE : View.GONE);
			addressTxt.setText(efdi.getVenueData().getLocationData().getAddress());
		}
		catch (Exception e)
		{
			addressTxt.setVisibility(View.GONE);
		}
		
		try
		{
			cityTxt.setVisibility(efdi.getVenueData().getLocationData().getCity().length() > 0 ? View.VISIBLE : View.GONE);
			cityTxt.setText(efdi.getVenueData().getLocationData().getCity());
		}
		catch (Exception e)
		{
			cityTxt.setVisibility(View.GONE);
		}
		
		try
		{
			countryTxt.setVisibility(efdi.getVenueData().getLocationData().getCountry().length() > 0 ? View.VISIBLE : View.GONE);
			countryTxt.setText(efdi.getVenueData().getLocationData().getCountry());
		}
		catch (Exception e)
		{
			countryTxt.setVisibility(View.GONE);
		}
		
		try
		{
			postcodeTxt.setVisibility(efdi.getVenueData().getLocationData().getPostcode().length() > 0 ? View.VISIBLE : View.GONE);
			postcodeTxt.setText(efdi.getVenueData().getLocationData().getPostcode());
		}
		catch (Exception e)
		{
			postcodeTxt.setVisibility(View.GONE);
		}
		
		try
		{
			// The call button appears only when the venue has a phone number.
			callButton.setVisibility(efdi.getVenueData().getContactData().getPhone().length() > 0 ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			callButton.setVisibility(View.GONE);
		}
		
		try
		{
			// The tip block is hidden when the tip is empty or missing.
			whatWeThinkView.setVisibility(efdi.getTip_text().length() > 0 ? View.VISIBLE : View.GONE);
			whatWeThinkCopyTxt.setText(efdi.getTip_text());
		}
		catch (Exception e)
		{
			whatWeThinkView.setVisibility(View.GONE);
		}
		
		// Refreshes the check-in, Foursquare user and here-now areas from the current flags.
		updateCheckInVisibilities();
		updateFoursquareDisplay();
		updateHereNowVisibilities();
		
		ArrayList<ExploreSpecialData> specials = efdi.getVenueData().getSpecialDatas();
		
		specialsView.setVisibility(specials != null && specials.size() > 0 ? View.VISIBLE : View.GONE);
		// Rows are rebuilt on every call, so repeated updates do not add duplicate special
		// buttons.
		specialsContentView.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		int i = 0;
		for (final ExploreSpecialData esd : specials)
		{
			View view = inflater.inflate(R.layout.explore_special_button, specialsContentView, false);
			Button specialBtn = (Button) view.findViewById(R.id.mainBtn);
			ImageView specialImg = (ImageView) view.findViewById(R.id.mainImg);
			View spacerView = view.findViewById(R.id.spacerView);
			specialBtn.setTypeface(TypefaceManager.get(specialBtn.getContext(), "fonts/Helvetica_neue_bold.otf"));
			
			specialBtn.setText(esd.getTitle());
			
			ImageLoader il = _app.getImageLoader();
			// Special icons are fetched by icon name from Foursquare's specials image path.
			il.displayImage("http://foursquare.com/img/specials/" + esd.getIcon() + ".png", specialImg);
			
			specialsContentView.addView(view);
			
			if (specialBtn != null)
			{
				specialBtn.setOnClickListener(new View.OnClickListener()
				{
		         	public void onClick(View p_v)
		        	{
						// Each button captures its own special through the final loop variable.
						manageSpecialClick(esd);
		        	}
		        });
			}
			
			i++;
			// Spacers separate rows but not after the last one: with 3 specials, rows 1 and 2 show
			// a spacer and row 3 does not.
			spacerView.setVisibility(i < specials.size() ? View.VISIBLE : View.GONE);
		}
		if (specialsView.getVisibility() != View.GONE)
		{
			// The trimmed background is applied only when the specials block is visible.
			BitmapDrawable bmpd = new BitmapDrawableNoMinSize(this.getResources(), R.drawable.foursquare_bg_trimmed);
			specialsContentView.setBackgroundDrawable(bmpd);
		}
		
		try
		{
			mainImg.setVisibility(efdi.getPhoto_prefix().length() > 0 ? View.VISIBLE : View.GONE);
			if (efdi.getPhoto_prefix().length() > 0)
			{
				ImageLoader il = _app.getImageLoader();
				float density = mainImg.getResources().getDisplayMetrics().density;
				// Photo size is the screen width minus 28dp by 180dp. At density 2 on a 720px
				// screen this gives 664 by 360, so the URL is prefix + "664x360" + suffix.
				int desiredWidth = Math.round(mainImg.getResources().getDisplayMetrics().widthPixels - (28.0F * density));
				int desiredHeight = (int)(180.0F * density);
				il.displayImage(efdi.getPhoto_prefix() + desiredWidth + "x" + desiredHeight + efdi.getPhoto_suffix(), mainImg);
			}
		}
		catch (Exception e)
		{
			mainImg.setVisibility(View.GONE);
		}
		
		// The container is hidden only when both the tip and the photo are hidden.
		thinkAndImageView.setVisibility(whatWeThinkView.getVisibility() == View.GONE && mainImg.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
		
		try
		{
			// Shown only with a Twitter handle, which is displayed with a leading "@".
			twitterButtonView.setVisibility(efdi.getVenueData().getContactData().getTwitter().length() > 0 ? View.VISIBLE : View.GONE);
			twitterButton.setText("@" + efdi.getVenueData().getContactData().getTwitter());
		}
		catch (Exception e)
		{
			twitterButtonView.setVisibility(View.GONE);
		}
		
		try
		{
			websiteButtonView.setVisibility(efdi.getVenueData().getUrl().length() > 0 ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			websiteButtonView.setVisibility(View.GONE);
		}
		
		try
		{
			// The Foursquare button is always shown.
			viewOnFoursquareButtonView.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			viewOnFoursquareButtonView.setVisibility(View.GONE);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void findViews()
	{
		nameTxt = (TextView) this.findViewById(R.id.nameTxt);
		categoryTxt = (TextView) this.findViewById(R.id.categoryTxt);
		addressTxt = (TextView) this.findViewById(R.id.addressTxt);
		cityTxt = (TextView) this.findViewById(R.id.cityTxt);
		countryTxt = (TextView) this.findViewById(R.id.countryTxt);
		postcodeTxt = (TextView) this.findViewById(R.id.postcodeTxt);
		
		checkInView = this.findViewById(R.id.checkInView);
		checkedInView = this.findViewById(R.id.checkedInView);
		checkingInView = this.findViewById(R.id.checkingInView);
		
		checkinButton = (Button) this.findViewById(R.id.checkinButton);
		checkedInTxt = (TextView) this.findViewById(R.id.checkedInTxt);
		// Each click listener routes to manageButtonClick, which tells buttons apart by identity.
		if (checkinButton != null)
		{
	        checkinButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(checkinButton); 
	        	}
	        });
		}
		
		callButton = (Button) this.findViewById(R.id.callButton);
		if (callButton != null)
		{
	        callButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(callButton);
	        	}
	        });
		}
		
		mapsButton = (Button) this.findViewById(R.id.mapsButton);
		if (mapsButton != null)
		{
	        mapsButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(mapsButton);
	        	}
	        });
		}
		
		foursquarelogOutView = this.findViewById(R.id.foursquarelogOutView);
		foursquareNameTxt = (TextView) this.findViewById(R.id.foursquareNameTxt);
		foursquareIconImg = (ImageView) this.findViewById(R.id.foursquareIconImg);
		foursquareLogOutButton = (Button) this.findViewById(R.id.foursquareLogOutButton);
		if (foursquareLogOutButton != null)
		{
	        foursquareLogOutButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(foursquareLogOutButton); 
	        	}
	        });
		}
		
		
		specialsView = this.findViewById(R.id.specialsView);
		specialsContentView = (ViewGroup) this.findViewById(R.id.specialsContentView);
		thinkAndImageView = this.findViewById(R.id.thinkAndImageView);
		
		whatWeThinkView = this.findViewById(R.id.whatWeThinkView);
		whatWeThinkTxt = (TextView) this.findViewById(R.id.whatWeThinkTxt);
		whatWeThinkCopyTxt = (TextView) this.findViewById(R.id.whatWeThinkCopyTxt);
		mainImg = (ImageView) this.findViewById(R.id.mainImg);
		
		twitterButtonView = this.findViewById(R.id.twitterButtonView);
		twitterButton = (Button) this.findViewById(R.id.twitterButton);
		if (twitterButton != null)
		{
	        twitterButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(twitterButton); 
	        	}
	        });
		}
		
		websiteButtonView = this.findViewById(R.id.websiteButtonView);
		websiteButton = (Button) this.findViewById(R.id.websiteButton);
		if (websiteButton != null)
		{
	        websiteButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(websiteButton); 
	        	}
	        });
		}
		
		viewOnFoursquareButtonView = this.findViewById(R.id.viewOnFoursquareButtonView);
		viewOnFoursquareButton = (Button) this.findViewById(R.id.viewOnFoursquareButton);
		if (viewOnFoursquareButton != null)
		{
	        viewOnFoursquareButton.setOnClickListener(new View.OnClickListener()
	        {
	         	public void onClick(View p_v)
	        	{
	         		manageButtonClick(viewOnFoursquareButton); 
	        	}
	        });
		}
		
		hereNowTxt = (TextView) this.findViewById(R.id.hereNowTxt);
		hereNowProgressBar = (ProgressBar) this.findViewById(R.id.hereNowProgressBar);
		
		// Fonts are applied after all lookups so that every cached view can be styled.
		styleTextViews();
		
		// Marks the cache as filled, which enables the visibility methods.
		_gotDisplay = true;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void styleTextViews()
	{
		// Each view is styled only when it was found, so a layout without a view is skipped.
		if (nameTxt != null)
		{
			nameTxt.setTypeface(TypefaceManager.get(nameTxt.getContext(), "fonts/Arial-BoldMT.otf"));
		}
		
		if (categoryTxt != null)
		{
			categoryTxt.setTypeface(TypefaceManager.get(categoryTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (addressTxt != null)
		{
			addressTxt.setTypeface(TypefaceManager.get(addressTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (cityTxt != null)
		{
			cityTxt.setTypeface(TypefaceManager.get(cityTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (countryTxt != null)
		{
			countryTxt.setTypeface(TypefaceManager.get(countryTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (postcodeTxt != null)
		{
			postcodeTxt.setTypeface(TypefaceManager.get(postcodeTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (hereNowTxt != null)
		{
			hereNowTxt.setTypeface(TypefaceManager.get(hereNowTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (checkedInTxt != null)
		{
			checkedInTxt.setTypeface(TypefaceManager.get(checkedInTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (whatWeThinkTxt != null)
		{
			whatWeThinkTxt.setTypeface(TypefaceManager.get(whatWeThinkTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (whatWeThinkCopyTxt != null)
		{
			whatWeThinkCopyTxt.setTypeface(TypefaceManager.get(whatWeThinkCopyTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
				
		if (checkinButton != null)
		{
			checkinButton.setTypeface(TypefaceManager.get(checkinButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (callButton != null)
		{
			callButton.setTypeface(TypefaceManager.get(callButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (mapsButton != null)
		{
			mapsButton.setTypeface(TypefaceManager.get(mapsButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (twitterButton != null)
		{
			twitterButton.setTypeface(TypefaceManager.get(twitterButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (websiteButton != null)
		{
			websiteButton.setTypeface(TypefaceManager.get(websiteButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (viewOnFoursquareButton != null)
		{
			viewOnFoursquareButton.setTypeface(TypefaceManager.get(viewOnFoursquareButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (foursquareNameTxt != null)
		{
			foursquareNameTxt.setTypeface(TypefaceManager.get(foursquareNameTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (foursquareLogOutButton != null)
		{
			foursquareLogOutButton.setTypeface(TypefaceManager.get(foursquareLogOutButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}	
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void updateCheckInVisibilities()
	{
		// Does nothing until findViews has cached the views. Precedence is checked-in, then
		// checking-in, then idle, and exactly one of the three views is visible.
		if (_gotDisplay == true)
		{
			if (_checkedIn == true)
			{
				checkInView.setVisibility(View.GONE);
				checkedInView.setVisibility(View.VISIBLE);
				checkingInView.setVisibility(View.GONE);
			}
			else if (_checkingIn == true)
			{
				checkInView.setVisibility(View.GONE);
				checkedInView.setVisibility(View.GONE);
				checkingInView.setVisibility(View.VISIBLE);
			}
			else
			{
				checkInView.setVisibility(View.VISIBLE);
				checkedInView.setVisibility(View.GONE);
				checkingInView.setVisibility(View.GONE);
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void updateHereNowVisibilities()
	{
		if (_gotDisplay == true)
		{
			// The count stays once fetched, even if a later fetch is in progress.
			if (_gotHereNow == true)
			{
				hereNowProgressBar.setVisibility(View.GONE);
				hereNowTxt.setVisibility(View.VISIBLE);
				hereNowTxt.setText(Integer.toString(_hereNow));
			}
			else if (_gettingHereNow == true)
			{
				hereNowProgressBar.setVisibility(View.VISIBLE);
				hereNowTxt.setVisibility(View.GONE);
			}
			else
			{
				// Shows "-" when there is no count and no fetch running, for example with no user
				// data or after a failed parse.
				hereNowProgressBar.setVisibility(View.GONE);
				hereNowTxt.setVisibility(View.VISIBLE);
				hereNowTxt.setText("-");
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void updateFoursquareDisplay()
	{
		FoursquareUserData fud = _app.getFoursquareUserData();
		
		// Nothing happens until findViews has found the logout bar.
		if (foursquarelogOutView != null)
		{
			if (fud != null)
			{
				// The logout bar is visible only when a non-empty token is stored.
				foursquarelogOutView.setVisibility(fud.getToken() != null && fud.getToken().length() > 0 ? View.VISIBLE : View.GONE);
				
				// Name and icon appear only after the profile has been fetched; otherwise they are
				// blanked.
				if (fud.getHaveData() == true)
				{
					ImageLoader il = _app.getImageLoader();
					il.displayImage(fud.getImageSource(), foursquareIconImg);
					foursquareNameTxt.setText(fud.getName());	
				}
				else
				{
					foursquareIconImg.setImageBitmap(null);
					foursquareNameTxt.setText("");
				}
			}
			else
			{
				foursquarelogOutView.setVisibility(View.GONE);
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void createEventListeners()
	{
		super.createEventListeners();
		
		// Each listener is registered with the dispatcher and also stored in _eventListeners under
		// the same event name.
		EventListener eL = new EventListener()
		{
			public void run(Event p_event)
			{
				manageApplicationExploreDataChange((FulmobApplicationEvent)p_event);
			}
		};
		_app.getDispatcher().addEventListener("onExploreDataChanged", eL);
		_eventListeners.put("onExploreDataChanged", eL);
		
		EventListener eL1 = new EventListener()
		{
			public void run(Event p_event)
			{
				manageFoursquareExtraDataChange((FulmobApplicationEvent)p_event);
			}
		};
		_app.getDispatcher().addEventListener("onFoursquareExtraDataChanged", eL1);
		_eventListeners.put("onFoursquareExtraDataChanged", eL1);
		
		EventListener eL2 = new EventListener()
		{
			public void run(Event p_event)
			{
				// A token change can trigger the profile fetch in manageFoursquareTokenChange.
				manageFoursquareTokenChange((FulmobApplicationEvent)p_event);
			}
		};
		_app.getDispatcher().addEventListener("onFoursquareTokenChanged", eL2);
		_eventListeners.put("onFoursquareTokenChanged", eL2);
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void destroyEventListeners()
	{
		super.destroyEventListeners();
		
        // Detaches the button click listeners cached by findViews.
        if (callButton != null)
		{
	        callButton.setOnClickListener(null);
		}
        
        if (mapsButton != null)
		{
	        mapsButton.setOnClickListener(null);
		}
        
        if (websiteButton != null)
		{
	        websiteButton.setOnClickListener(null);
		}
        
        if (viewOnFoursquareButton != null)
		{
	        viewOnFoursquareButton.setOnClickListener(null);
		}
        
        if (checkinButton != null)
		{
	        checkinButton.setOnClickListener(null);
		}
        
        if (foursquareLogOutButton != null)
		{
	        foursquareLogOutButton.setOnClickListener(null);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void retryGetData()
	{
		super.retryGetData();
		// Also retries the Foursquare data manager after the base retry.
		_app.getFoursquareDataManager().retry();
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void trackPage()
	{
		// Tracks the page only with venue data present; otherwise it logs and leaves _tracked
		// unchanged.
		if (_app.getChosenExploreItem() != null && _app.getChosenExploreItem().getVenueData() != null)
		{
			_app.trackView("Explore/Venue/" + _app.getChosenExploreItem().getVenueData().getName());
			_tracked = true;
		}
		else
		{
			logThis("Couldn't track without data.");
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void styleGenericHeaderItems()
	{
		super.styleGenericHeaderItems();
		// The header title becomes the location title from the extras when one was given.
		if (genHeadTitleTxt != null && _locationTitle != null)
			genHeadTitleTxt.setText(_locationTitle);
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void updateMapImg()
	{
		if (_app != null && mapImg != null)
		{
			ImageLoader il = _app.getImageLoader();
			float density = mapImg.getResources().getDisplayMetrics().density;
			// Map size is the screen width minus 8dp by 100dp. At density 2 on a 720px screen this
			// gives 704 by 200, centred on _eld at zoom 15.
			int desiredWidth = Math.round(mapImg.getResources().getDisplayMetrics().widthPixels - (8.0F * density));
			int desiredHeight = (int)(100.0F * density);
			il.displayImage("http://maps.googleapis.com/maps/api/staticmap?center=" + _eld.getLatitude() + "," + _eld.getLongitude() + "&zoom=15&size=" + desiredWidth + "x" + desiredHeight + "&maptype=roadmap&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY", mapImg);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void checkDialog()
	{
		// -2 means no dialog is wanted.
		int d = -2;
		
		// A dialog is wanted only when data is not ready, the manager exists, the screen is not
		// paused and no download is running.
		if (performDataCheck() == false && _app != null && _app.getFoursquareDataManager() != null && _paused == false && _app.getFoursquareDataManager().getInProgress() == false)
		{
			// Lack of connectivity takes precedence over a failed download.
			if (_app.getStateConnection().equals("disconnected"))
			{
				// Network error dialog
				d = FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID;
			}
			else if (_app.getFoursquareDataManager().getFailedCount() > 0)
			{
				// Data error dialog
				d = FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID;
			}
		}
		
		// The base class decides whether the currently open dialog should be closed for this
		// choice.
		if (openDialogUnwanted(d))
		{
			dismissDialog(_openDialogId);
			_openDialogId = -1;
		}
		
		// A wanted dialog is shown only if it is not already open.
		if (d != -2 && d != _openDialogId)
		{
			showDialogOverride(d);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected UriData getExploreLocationUriData(ExploreFeedDataItem p_efdi)
	{
		// Works on a copy so the current route is not changed.
		UriData ud = _app.getCurrentUriData().copy();
		
		Bundle b = new Bundle();
		// Uses the same extra keys that onCreate reads.
		b.putString("locationData", ExploreLocationData.serialize(p_efdi.getVenueData().getLocationData()));
		b.putString("locationTitle", p_efdi.getVenueData().getName());
		
		ud.append("aLocations");
		ud.setExtras(b);
		return ud;
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int p_id)
	{
		// The base class gets first chance at the id; these ids are handled only when it returns
		// null.
		Dialog d = super.onCreateDialog(p_id);
		if (d == null)
		{
			// 309: Foursquare login, 310: Foursquare awards, 311: Foursquare special
			if (p_id == FulmobConsts.DIALOG_FOURSQUARE_LOGIN_ID)
			{
				FoursquareUserData fud = _app.getFoursquareUserData();
				// The login dialog is built only when there is no token; otherwise d stays null.
				if (fud.getToken() == null || fud.getToken().length() == 0)
				{
					_openDialogId = p_id;
			        d = new FoursquareLoginDialog(this);
					d.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface p_dialog)
						{
							// Clears the open id before the follow-up, so the follow-up can open
							// another dialog.
							_openDialogId = -1;
							onFoursquareLoginDialogDismiss();
						}
					});
				}
			}
			else if (p_id == FulmobConsts.DIALOG_FOURSQUARE_AWARD_ID)
			{
				_openDialogId = p_id;
		        // The pending awards are handed over and the field is cleared, so each set is
		        // shown once.
		        d = new FoursquareAwardDialog(this, _tempAwardDatas);
		        _tempAwardDatas = null;
				d.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface p_dialog)
					{
						_openDialogId = -1;
						updateCheckInVisibilities();
						updateFoursquareDisplay();
					}
				});
			}
			else if (p_id == FulmobConsts.DIALOG_EXPLORE_SPECIAL_ID)
			{
				_openDialogId = p_id;
		        // Built without data; onPrepareDialog supplies the special each time it is shown,
		        // since Android runs prepare on every display.
		        d = new FoursquareSpecialDialog(this);
				d.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface p_dialog)
					{
						_openDialogId = -1;
						updateCheckInVisibilities();
						updateFoursquareDisplay();
					}
				});
			}
		}
  	  	return d;
    }
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void onPrepareDialog(int p_id, Dialog p_d, Bundle p_bundle)
	{
		super.onPrepareDialog(p_id, p_d, p_bundle);
		
		if (p_id == FulmobConsts.DIALOG_EXPLORE_SPECIAL_ID)
		{
			// Fills the dialog with the pending special and the chosen venue, then clears the
			// field so a later login close goes on to check-in.
			if (p_d instanceof FoursquareSpecialDialog)
			{
				((FoursquareSpecialDialog)p_d).setDatas(_tempSpecialData, _app.getChosenExploreItem().getVenueData());
				_tempSpecialData = null;
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void doCheckIn()
	{
		// Builds the request from the chosen venue and the application's approximate location,
		// with numbers converted to strings for the form body.
		CheckInTaskData data = new CheckInTaskData();
		ExploreFeedDataItem efdi = _app.getChosenExploreItem();
		Location loc = _app.getApproxLocation();
		data.vid = efdi.getVenueData().getId();
		data.lat = Double.toString(loc.getLatitude());
		data.lng = Double.toString(loc.getLongitude());
		data.acc = Float.toString(loc.getAccuracy());
		data.fud = _app.getFoursquareUserData();
		
		// A running check-in is cancelled so only the newest one reports back.
		if (_activeCheckInClass != null)
		{
			_activeCheckInClass.cancel(true);
			_activeCheckInClass = null;
		}
		
		_activeCheckInClass = new CheckInTask();
		_activeCheckInClass.execute(data);
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void doGetSelf()
	{
		GetSelfTaskData data = new GetSelfTaskData();
		data.fud = _app.getFoursquareUserData();
		
		if (_activeGetSelfClass != null)
		{
			_activeGetSelfClass.cancel(true);
			_activeGetSelfClass = null;
		}
		
		// Set before the task starts so token-change events do not start a second fetch.
		_gettingFoursquareUser = true;
		_activeGetSelfClass = new GetSelfTask();
		_activeGetSelfClass.execute(data);
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		// Unregisters from the image loader every ImageView this screen gave it, including one
		// icon per special row.
		ImageLoader il = _app.getImageLoader();
		if (specialsContentView != null)
		{
			ImageView iv = null;
			for (int i = specialsContentView.getChildCount() - 1; i >= 0; i--)
			{
				iv = (ImageView) specialsContentView.getChildAt(i).findViewById(R.id.mainImg);
				il.removeImageView(iv);
			}
		}
		il.removeImageView(mainImg);
		il.removeImageView(foursquareIconImg);
		il.removeImageView(mapImg);
		
		// After the base teardown, running check-in and profile tasks are cancelled and the flags
		// are reset.
		super.onDestroy();
		
		if (_activeCheckInClass != null)
		{
			_activeCheckInClass.cancel(true);
			_activeCheckInClass = null;
		}
		
		if (_activeParseClass != null)
		{
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}
		
		if (_activeGetSelfClass != null)
		{
			_activeGetSelfClass.cancel(true);
			_activeGetSelfClass = null;
		}
		
		if (_activeParseSelfClass != null)
		{
			_activeParseSelfClass.cancel(true);
			_activeParseSelfClass = null;
		}
		
		_checkingIn = false;
		_checkedIn = false;
		_gettingFoursquareUser = false;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void launchShareIntent()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The share activity is cleared from this task when the task is reset.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, _app.getChosenExploreItem().getVenueData().getName());
		// The shared text is the venue's Foursquare web page, with the venue name as the subject.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://foursquare.com/v/" + _app.getChosenExploreItem().getVenueData().getId());
		startActivity(Intent.createChooser(shareIntent, "Choose sharing option:"));
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void doGetHereNow()
	{
		GetHereNowTaskData data = new GetHereNowTaskData();
		
		// With no user data, nothing is fetched and the here-now area shows "-".
		if (_app.getFoursquareUserData() == null)
		{
			_gettingHereNow = false;
		}
		else
		{
			data.vid = _app.getChosenExploreItem().getVenueData().getId();
		
			// An earlier here-now download is cancelled before a new one starts.
			if (_activeGetHereNowClass != null)
			{
				_activeGetHereNowClass.cancel(true);
				_activeGetHereNowClass = null;
			}
			
			_gettingHereNow = true;
			_activeGetHereNowClass = new GetHereNowTask();
			_activeGetHereNowClass.execute(data);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onFoursquareLoginDialogDismiss()
	{
		FoursquareUserData fud = _app.getFoursquareUserData();
		
		// A pending special takes priority; otherwise a token obtained in the dialog continues the
		// check-in, and no token ends the checking-in state.
		if (_tempSpecialData != null)
		{
			showDialogOverride(FulmobConsts.DIALOG_EXPLORE_SPECIAL_ID);
		}
		else if (fud.getToken() != null && fud.getToken().length() > 0)
		{
			doCheckIn();
		}
		else
		{
			_checkingIn = false;
		}
		
		// Refreshed in every branch so the views match the new flags.
		updateCheckInVisibilities();
		updateFoursquareDisplay();
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onDownloadComplete(CheckInTaskData p_data)
	{
		// A stale parse is cancelled before parsing the new response.
		if (_activeParseClass != null)
		{
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}
		
		_activeParseClass = new ParseDataClass();
		_activeParseClass.execute(p_data);
		
		// The download has finished, so its reference is dropped.
		_activeCheckInClass = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onParseTaskComplete(CheckInTaskData p_data, boolean p_result)
	{
		_activeParseClass = null;
			
		// Cleared first; the retry branch sets it again.
		_checkingIn = false;
		if (p_result == false)
		{
			if (p_data.clr == true)
			{
				// Clearing happens before the toast and retry, so the login dialog opens with no
				// token.
				_app.clearFoursquareData();
			}
			
			Toast.makeText(this, p_data.err, Toast.LENGTH_LONG).show();
			
			if (p_data.rty == true)
			{
				// Any open dialog is closed first so the login dialog can take its place.
				if (_openDialogId > -1)
				{
					dismissDialog(_openDialogId);
					_openDialogId = -1;
				}
				showDialogOverride(FulmobConsts.DIALOG_FOURSQUARE_LOGIN_ID);
				// Stays in the checking-in state while the user logs in again; closing the dialog
				// then calls doCheckIn if a token was obtained.
				_checkingIn = true;
			}
		}
		else
		{
			_checkedIn = true;
			
			// Awards are shown in a dialog after the check-in view has switched.
			if (p_data.awardDatas != null && p_data.awardDatas.size() > 0)
			{
				_tempAwardDatas = p_data.awardDatas;
				showDialogOverride(FulmobConsts.DIALOG_FOURSQUARE_AWARD_ID);
			}
			
			// A "message" notification is toasted when present.
			if (p_data.msg != null && p_data.msg.length() > 0)
			{
				Toast.makeText(this, p_data.msg, Toast.LENGTH_LONG).show();
			}
		}
		
		updateCheckInVisibilities();
		updateFoursquareDisplay();
		updateHereNowVisibilities();
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onGetSelfDownloadComplete(GetSelfTaskData p_data)
	{
		if (_activeParseSelfClass != null)
		{
			_activeParseSelfClass.cancel(true);
			_activeParseSelfClass = null;
		}
		
		// Parses the profile response on a background task.
		_activeParseSelfClass = new ParseSelfClass();
		_activeParseSelfClass.execute(p_data);
		
		_activeGetSelfClass = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onGetSelfParseTaskComplete(GetSelfTaskData p_data, boolean p_result)
	{
		_activeParseSelfClass = null;
		_gettingFoursquareUser = false;
		
		// Clearing the login takes precedence over storing the profile.
		if (p_data.clr == true)
		{
			_app.clearFoursquareData();
			Toast.makeText(this, p_data.err, Toast.LENGTH_LONG).show();
			updateCheckInVisibilities();
		}
		else if (p_result == true && p_data.fud != null)
		{
			// The parsed name and photo URL are stored on the application.
			_app.setFoursquareExtraData(p_data.fud.getName(), p_data.fud.getImageSource());
		}
		
		updateFoursquareDisplay();
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onGetHereNowDownloadComplete(GetHereNowTaskData p_data)
	{
		if (_activeParseHereNowClass != null)
		{
			_activeParseHereNowClass.cancel(true);
			_activeParseHereNowClass = null;
		}
		
		// Parses the here-now response on a background task.
		_activeParseHereNowClass = new ParseHereNowClass();
		_activeParseHereNowClass.execute(p_data);
		
		_activeGetHereNowClass = null;
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void onGetHereNowParseTaskComplete(GetHereNowTaskData p_data, boolean p_result)
	{
		_activeParseHereNowClass = null;
		_gettingHereNow = false;
		
		// When the login is cleared, the count is not stored and the earlier display stays.
		if (p_data.clr == true)
		{
			_app.clearFoursquareData();
			updateFoursquareDisplay();
		}
		else if (p_result == true)
		{
			_hereNow = p_data.now;
			_gotHereNow = true;
		}
		
		updateHereNowVisibilities();
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void manageApplicationExploreDataChange(FulmobApplicationEvent p_event)
	{
		// Re-checks data readiness and shows the header spinner while the data manager is
		// downloading.
		checkData();
		
		if (_app != null && _app.getFoursquareDataManager() != null)
		{
			updateHeaderSpinnerVisibility(_app.getFoursquareDataManager().getInProgress());
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void manageFoursquareTokenChange(FulmobApplicationEvent p_event)
	{
		// Fetches the profile only when no fetch is running, user data exists without a profile,
		// and a non-empty token is stored.
		if (_gettingFoursquareUser == false)
		{
			if (_app.getFoursquareUserData() != null && _app.getFoursquareUserData().getHaveData() == false)
			{
				if (_app.getFoursquareUserData().getToken() != null && _app.getFoursquareUserData().getToken().length() > 0)
				{
					doGetSelf();
				}
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void manageFoursquareExtraDataChange(FulmobApplicationEvent p_event)
	{
		updateFoursquareDisplay();
	}	
	
	// ---------------------------------------------------------------------------------------------
	protected void manageButtonClick(Button p_button)
	{
		// Buttons are told apart by identity against the fields cached in findViews; each branch
		// first records an analytics event named after the venue.
		if (p_button == callButton)
		{
			_app.trackEvent("Explore", "Call", _app.getChosenExploreItem().getVenueData().getName());
			
			try
			{
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _app.getChosenExploreItem().getVenueData().getContactData().getPhone()));
				this.startActivity(i);
			}
			catch (Exception e) {}
		}
		else if (p_button == mapsButton)
		{
			_app.trackEvent("Explore", "Map", _app.getChosenExploreItem().getVenueData().getName());
			
			try
			{
				ExploreVenueData evd = _app.getChosenExploreItem().getVenueData();
				
				// The name goes inside the geo URI's parentheses label, so brackets are rewritten.
				// "Cafe (Soho) [2]" becomes "Cafe ,Soho ,2" and then "Cafe, Soho, 2".
				String nameStr = evd.getName();
				// Swap opening brackets for commas and drop closing ones:
				nameStr = nameStr.replaceAll(Pattern.quote("("), ",");
				nameStr = nameStr.replaceAll(Pattern.quote(")"), "");
				nameStr = nameStr.replaceAll(Pattern.quote("["), ",");
				nameStr = nameStr.replaceAll(Pattern.quote("]"), "");
				nameStr = nameStr.replaceAll(Pattern.quote("{"), ",");
				nameStr = nameStr.replaceAll(Pattern.quote("}"), "");
				nameStr = nameStr.replaceAll(Pattern.quote(" ,"), ", ");
				
				// Opens a geo URI centred on the venue at zoom 12, with a query of "lat,lng(name)"
				// that labels the pin.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + evd.getLocationData().getLatitude() + "," + evd.getLocationData().getLongitude() + "?z=12&q=" + evd.getLocationData().getLatitude() + "," + evd.getLocationData().getLongitude() + "(" + nameStr + ")"));
				this.startActivity(i);
			}
			catch (Exception e) {}
		}
		else if (p_button == twitterButton)
		{
			_app.trackEvent("Explore", "Twitter", _app.getChosenExploreItem().getVenueData().getName());
			
			try
			{
				launchExternalLink("http://twitter.com/" + _app.getChosenExploreItem().getVenueData().getContactData().getTwitter());
			}
			catch (Exception e) {}
		}
		else if (p_button == websiteButton)
		{
			_app.trackEvent("Explore", "Website", _app.getChosenExploreItem().getVenueData().getName());
			try
			{
				launchExternalLink(_app.getChosenExploreItem().getVenueData().getUrl()); 
			}
			catch (Exception e) {}
		}
		else if (p_button == viewOnFoursquareButton)
		{
			_app.trackEvent("Explore", "Foursquare", _app.getChosenExploreItem().getVenueData().getName());
			try
			{
				// Passes the Foursquare app URI together with the venue's web page.
				launchExternalLink("foursquare://venues/" + _app.getChosenExploreItem().getVenueData().getId(), "https://foursquare.com/v/" + _app.getChosenExploreItem().getVenueData().getId());
			}
			catch (Exception e) {}
		}
		else if (p_button == checkinButton)
		{
			_app.trackEvent("Explore", "Check-in", _app.getChosenExploreItem().getVenueData().getName());
			
			try
			{
				FoursquareUserData fud = _app.getFoursquareUserData();
				
				// The checking-in state is shown before the login or request, so the spinner
				// appears at once.
				_checkingIn = true;
				updateCheckInVisibilities();
				updateFoursquareDisplay();
				
				// With no token, the login dialog opens and its close handler continues the
				// check-in.
				if (fud.getToken() == null || fud.getToken().length() == 0)
				{
					showDialogOverride(FulmobConsts.DIALOG_FOURSQUARE_LOGIN_ID);
				}
				else
				{
					doCheckIn();
				}
			} catch (Exception e) {}	
		}
		else if (p_button == foursquareLogOutButton)
		{
			// Clears stored login and special status, cancels any check-in in flight, and returns
			// to the idle check-in state.
			_app.clearFoursquareData();
			_app.clearFoursquareSpecialStatus();
			
			if (_activeCheckInClass != null)
			{
				_activeCheckInClass.cancel(true);
				_activeCheckInClass = null;
			}	
			if (_activeParseClass != null)
			{
				_activeParseClass.cancel(true);
				_activeParseClass = null;
			}
			
			_checkedIn = false;
			_checkingIn = false;
			
			updateCheckInVisibilities();
			updateFoursquareDisplay();
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void manageGenHeadShareBtnClick()
	{
		super.manageGenHeadShareBtnClick();
		
		// Share uses the venue name and its Foursquare link.
		launchShareIntent();
	}
	
	// ---------------------------------------------------------------------------------------------
	protected void manageSpecialClick(ExploreSpecialData p_esd)
	{
		// Held for onPrepareDialog, which passes it to the special dialog.
		_tempSpecialData = p_esd;
		showDialogOverride(FulmobConsts.DIALOG_EXPLORE_SPECIAL_ID);
	}
	
}
