package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.MatchCenterChangeData;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.paywall.PaywallData;
import com.ixtelix.mobile.utils.TrackingUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

//=============================================================================
/**
 * Base activity for the match center screens, with the shared match header.
 * 
 */
//=============================================================================
public class FulmobBaseMatchCenterActivity extends BaseFulmobActivity
{
	//=====================================
	// members
	//=====================================
	
	/**
	 * Best Date we think the data is.
	 */
	protected Date _drawnDataDate;
	
	/**
	 * Date audio playback started.
	 */
	protected Date _audioPlaybackStartDate;
	
	/**
	 * The match ID string for what this activity displays.
	 */
	protected String _matchId = "";
	
	/**
	 * The overview button.
	 */
	public Button overviewBtn;
	
	/**
	 * The statistics button.
	 */
	public Button statisticsBtn;
	
	/**
	 * The live text button.
	 */
	public Button liveTextBtn;
	
	/**
	 * The date text view.
	 */
	public TextView dateTxt;
	
	/**
	 * The competition text view.
	 */
	public TextView competitionTxt;
	
	/**
	 * The home team text view.
	 */
	public TextView homeTeamTxt;
	
	/**
	 * The score text view.
	 */
	public TextView scoreTxt;
	
	/**
	 * The away team text view.
	 */
	public TextView awayTeamTxt;
	
	/**
	 * The home team image view.
	 */
	public ImageView homeTeamImg;
	
	/**
	 * The away team image view.
	 */
	public ImageView awayTeamImg;
	
	/**
	 * List view.
	 */
	public ListView activityListView;
	
	/**
	 * The main view;
	 */
	public View matchCenterMainView;
	
	//=====================================
	// methods
	//=====================================
	
	//---------------------------------------------------------
	/**
	 * Closes the activity.
	 */
	@Override
    public void finish()
    {
		UriData ud = _app.getCurrentUriData();
		if (ud != null)
		{
			String uri = ud.getUri();
			if (!uri.equals("aOverview") && !uri.equals("aStatistics") && !uri.equals("aLiveText"))
			{
			}
		}
    	 
        super.finish();
    }
	
	//---------------------------------------------------------
	/**
	 * Initialise the activity using the match ID extra.
	 */
	@Override
	protected void onCreate(Bundle p_savedInstanceState)
	{
		// deal with the header
		findMatchCenterHeaderItems();
		// The header views are looked up and styled before the parent onCreate, so the subclass
		// must already have set its layout; otherwise every lookup finds nothing and each header
		// field stays null.
		styleMatchCenterHeaderItems();
		
		// setup basic
		super.onCreate(p_savedInstanceState);
		
		// Nothing below runs unless the application exists and reports itself initialised, so the
		// match ID, feed manager and listeners stay unset otherwise.
		if (_app != null && _app.getInited() == true)
		{
			// destroy existing listeners if present
			destroyEventListeners();
			
			// read match ID from bundle
			_matchId = "";
			// The match ID is cleared first, so a missing bundle, a missing "matchId" or an empty
			// one all leave it as "" rather than keeping an old value.
			Bundle b = this.getIntent().getExtras();
			
			if (b != null)
			{
				String matchId = b.getString("matchId");
				if (matchId != null && matchId.length() > 0)
				{
					_matchId = matchId;
				}
			}
			
			// retrieve information
			retrieveDataFromModel();
			_resumeListPosition = true;
			
			// track matchID
			_app.setMatchCenterMatchId(_matchId);
			
			// find my feed manager (uses the _matchID field)
			// The feed manager is looked up by match ID, so this must come after the ID has been
			// read from the extras.
			findMyFeedManager();

			// create the event listeners
			createEventListeners();
			
			// common header
			updateGenericHeaderButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
			// This reads _myFeedManager without a null check, so findMyFeedManager must have
			// produced one for this match ID.
			updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
			
			// audio button if required
			updateAudioHeaderButton();
			
			// side menu
			attachSideMenu();
			
			// update the match center specific header information
			updateHeaderDisplay();
			
			// redraw
			checkData();
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		updateHeaderButtons();
	}
	
	//---------------------------------------------------------
	/**
	 * Performs any unloading
	 * 
	 */
	@Override
	protected void onDestroy()
	{
		// Crest views are detached from the image loader before super.onDestroy and before the
		// fields below are nulled, while the references still exist.
		ImageLoader il = _app.getImageLoader();
		il.removeImageView(homeTeamImg);
		il.removeImageView(awayTeamImg);
		
		super.onDestroy();
		
		// unassign items
		overviewBtn = null;
		statisticsBtn = null;
		liveTextBtn = null;
		dateTxt = null;
		competitionTxt = null;
		homeTeamTxt = null;
		scoreTxt = null;
		awayTeamTxt = null;
		homeTeamImg = null;
		awayTeamImg = null;
		activityListView = null;
		matchCenterMainView = null;
	}
	
	//---------------------------------------------------------
	/**
	 * Create event listeners.
	 */
	@Override
	protected void createEventListeners()
	{
		super.createEventListeners();

		if (overviewBtn != null)
		{
			overviewBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					manageOverviewBtnClick();
				}
			});
		}
		
		if (statisticsBtn != null)
		{
			statisticsBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					manageStatisticsBtnClick();
				}
			});
		}
		
		if (liveTextBtn != null)
		{
			liveTextBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					manageLiveTextBtnClick();
				}
			});
		}
		
		if (homeTeamImg != null)
		{
			homeTeamImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					manageLineupClick(true);
				}
			});
		}
		
		if (awayTeamImg != null)
		{
			awayTeamImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					manageLineupClick(false);
				}
			});
		}
		
		// create application event listeners
		EventListener eL = new EventListener() { @Override public void run(Event p_event) { manageApplicationMatchCenterDataChange((FulmobApplicationEvent)p_event); } };
		// Kept in _eventListeners under the same name it is registered with on the dispatcher.
		_app.getDispatcher().addEventListener("onMatchCenterDataChanged", eL);
		_eventListeners.put("onMatchCenterDataChanged", eL);
		EventListener aL = new EventListener() { @Override public void run(Event p_event) { updateAudioHeaderButton(); } };
		_app.getDispatcher().addEventListener("onLiveAudioEvent", aL);
		_eventListeners.put("onLiveAudioEvent", aL);
		_app.getDispatcher().addEventListener("onLiveAudioDataChanged", aL);
		_eventListeners.put("onLiveAudioDataChanged", aL);
	}
	
	//---------------------------------------------------------
	/**
	 * Remove event listeners.
	 */
	@Override
	protected void destroyEventListeners()
	{
		super.destroyEventListeners();
		
		if (overviewBtn != null)
		{
			overviewBtn.setOnClickListener(null);
		}
		
		if (statisticsBtn != null)
		{
			statisticsBtn.setOnClickListener(null);
		}
		
		if (liveTextBtn != null)
		{
			liveTextBtn.setOnClickListener(null);
		}
		
		if (homeTeamImg != null)
		{
			homeTeamImg.setOnClickListener(null);
		}
		
		if (awayTeamImg != null)
		{
			awayTeamImg.setOnClickListener(null);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Find the header items.
	 */
	protected void findMatchCenterHeaderItems()
	{
		try
		{
			overviewBtn = (Button) findViewById(R.id.matchCenterOverviewBtn);
		} catch (Exception e) {}
		
		try
		{
			statisticsBtn = (Button) findViewById(R.id.matchCenterStatisticsBtn);
		} catch (Exception e) {}
		
		try
		{
			liveTextBtn = (Button) findViewById(R.id.matchCenterLiveTextBtn);
		} catch (Exception e) {}
		
		try
		{
			dateTxt = (TextView) findViewById(R.id.dateTxt);
		} catch (Exception e) {}
		
		try
		{
			competitionTxt = (TextView) findViewById(R.id.competitionTxt);
		} catch (Exception e) {}
		
		try
		{
			homeTeamTxt = (TextView) findViewById(R.id.homeTeamTxt);
		} catch (Exception e) {}
		
		try
		{
			scoreTxt = (TextView) findViewById(R.id.scoreTxt);
		} catch (Exception e) {}
		
		try
		{
			awayTeamTxt = (TextView) findViewById(R.id.awayTeamTxt);
		} catch (Exception e) {}
		
		try
		{
			homeTeamImg = (ImageView) findViewById(R.id.homeTeamImg);
		} catch (Exception e) {}
		
		try
		{
			awayTeamImg = (ImageView) findViewById(R.id.awayTeamImg);
		} catch (Exception e) {}
		
		try
		{
			activityListView = (ListView) findViewById(R.id.activityListView);
		} catch (Exception e) {}
		
		try
		{
			matchCenterMainView = findViewById(R.id.matchCenterMainView);
		} catch (Exception e) {}
	}
	
	//---------------------------------------------------------
	/**
	 * Sets the font for the header items.
	 */
	protected void styleMatchCenterHeaderItems()
	{
		// buttons use the regular font, team names and score the bold font
		if (overviewBtn != null)
		{
			overviewBtn.setTypeface(TypefaceManager.get(overviewBtn.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (statisticsBtn != null)
		{
			statisticsBtn.setTypeface(TypefaceManager.get(statisticsBtn.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (liveTextBtn != null)
		{
			liveTextBtn.setTypeface(TypefaceManager.get(liveTextBtn.getContext(), "fonts/Helvetica_neue.otf"));
		}
		
		if (homeTeamTxt != null)
		{
			homeTeamTxt.setTypeface(TypefaceManager.get(homeTeamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
		
		if (awayTeamTxt != null)
		{
			awayTeamTxt.setTypeface(TypefaceManager.get(awayTeamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}

		if (scoreTxt != null)
		{
			scoreTxt.setTypeface(TypefaceManager.get(scoreTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Update the look and selection status of the header buttons.
	 */
	protected void updateHeaderButtons()
	{
		boolean ovePressed = false;
		boolean staPressed = false;
		boolean livPressed = false;
		
		// see what is the current activity and disable the button if so
		String uri = _app.getCurrentUriData().getUri();
		if ("aOverview".equals(uri))
		{
			ovePressed = true;
		}
		else if ("aStatistics".equals(uri))
		{
			staPressed = true;
		}
		else if ("aLiveText".equals(uri))
		{
			livPressed = true;
		}
		
		// overview
		if (overviewBtn != null)
		{
			// The button for the screen already shown is drawn selected and made unclickable, so
			// tapping the current tab does nothing.
			overviewBtn.setSelected(ovePressed);
			overviewBtn.setClickable(!ovePressed);
		}
		
		// statistics
		if (statisticsBtn != null)
		{
			statisticsBtn.setSelected(staPressed);
			statisticsBtn.setClickable(!staPressed);
		}
		
		// live text
		if (liveTextBtn != null)
		{
			liveTextBtn.setSelected(livPressed);
			liveTextBtn.setClickable(livPressed?false:true);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Disables the header buttons.
	 */
	protected void disableHeaderButtons()
	{
		// disable the buttons
		if (overviewBtn != null)
		{
			overviewBtn.setClickable(false);
		}
		
		if (statisticsBtn != null)
		{
			statisticsBtn.setClickable(false);
		}
		
		if (liveTextBtn != null)
		{
			liveTextBtn.setClickable(false);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#performDataCheck()
	 */
	@Override
	protected boolean performDataCheck()
	{
		return _app.getHasDataMatchCenter();
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#findMyFeedManager()
	 */
	@Override
	protected void findMyFeedManager()
	{
		_myFeedManager = _app.getMatchCenterFeedManager(_matchId);
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#retryGetData()
	 */
	@Override
	protected void retryGetData()
	{
		super.retryGetData();
		_myFeedManager.remoteUpdate();
	}
	
	//---------------------------------------------------------
	/**
	 * Create the bundle used to pass information to the next activity.
	 */
	protected Bundle createMatchCenterExtras()
	{
		// Tab screens always receive homeLineup = true; only a crest click passes false.
		return this.createMatchCenterExtras(true);
	}
	
	//---------------------------------------------------------
	/**
	 * Create the bundle used to pass information to the next activity.
	 */
	protected Bundle createMatchCenterExtras(boolean p_home)
	{
		Bundle b = new Bundle();
		b.putString("matchId", _matchId);
		b.putBoolean("homeLineup", p_home);
		return b;
	}
	
	//---------------------------------------------------------
	/**
	 * Draws the activity.
	 */
	@Override
	protected void updateDisplay()
	{
		super.updateDisplay();
		
		updateHeaderDisplay();
		updateAudioHeaderButton();
	}
	
	//---------------------------------------------------------
	/**
	 * Updates the match header with teams, date, competition, score and crests.
	 */
	protected void updateHeaderDisplay()
	{
		// get data from app
		MatchCenterData mcd = _app.getMatchCenterData();

		if (mcd != null)
		{
			// update the match ID in any case as this gets overwritten when the activity is reused
			_matchId = mcd.getMatchInfoData().getMatchId();
			
			// update header text/images
			homeTeamTxt.setText(mcd.getHomeTeamMatchData().getBestName());
			awayTeamTxt.setText(mcd.getAwayTeamMatchData().getBestName());

			// show the day name followed by the long date
			SimpleDateFormat dayFormatter = new SimpleDateFormat("E");
			// The date reads as the short day name, a comma, then the locale's long date format.
			DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);
			Date d = mcd.getMatchInfoData().getKickOff();
			String dateString = dayFormatter.format(d) + ", " + dateFormatter.format(d);
			dateTxt.setText(dateString);
			
			competitionTxt.setText(mcd.getMatchInfoData().getCompetition());
			
			String scoreText = "";
			scoreText += mcd.getHomeScore() + " - " + mcd.getAwayScore();
			scoreTxt.setText(scoreText);

			// get image loader
			ImageLoader il = _app.getImageLoader();
			
			// work out image size
			float scale = getResources().getDisplayMetrics().density;
			// The crest size is 42 density-independent pixels converted to pixels and truncated,
			// e.g. density 1.5 gives 63 and density 1.33 gives 55 (from 55.86).
			int imgW = (int) (42 * scale);
			int imgH = (int) (42 * scale);
			
			// display images
			il.displayImage(UrlUtils.addBaseUrl(mcd.getHomeTeamMatchData().getCrestUrl(), "http://app.club.example"), homeTeamImg, imgW, imgH, R.drawable.default_crest);
			il.displayImage(UrlUtils.addBaseUrl(mcd.getAwayTeamMatchData().getCrestUrl(), "http://app.club.example"), awayTeamImg, imgW, imgH, R.drawable.default_crest);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Show/hide the main list.
	 */
	@Override
	protected void showList(boolean p_show)
	{
		try
		{
			matchCenterMainView.setVisibility(p_show?View.VISIBLE:View.GONE);
		}
		catch (Exception e)
		{
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Write this activity's data to bundle.
	 */
	@Override
	protected void writeSavedDataBundle(Bundle p_b)
	{
		if (p_b != null)
		{
			// pass to parent
			super.writeSavedDataBundle(p_b);
			
			// write match id
			p_b.putString("matchId", _matchId);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Read this activity's data from bundle.
	 */
	@Override
	protected void readSavedDataBundle(Bundle p_b)
	{
		if (p_b != null)
		{
			// pass to parent
			super.readSavedDataBundle(p_b);
			
			// read match id (but don't reset it to nothing!)
			String backupMatchId = _matchId;
			_matchId = p_b.getString("matchId");
			if (_matchId == null || _matchId.length() == 0)
			{
				_matchId = backupMatchId;
			}
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Update the header audio button icon, as the side menu's live audio row shows it.
	 */
	protected void updateAudioHeaderButton()
	{
		if (genHeadAudioBtn != null)
		{
			// The image priority is buffering, then playing, then active or offline.
			int resId = _app.getLiveAudioActive() ? R.drawable.live_audio_button : R.drawable.btn_audio_offline_up;
			if (_app.getMediaPlayerBuffering()) { resId = R.drawable.live_audio_button_buffering; }
			else if (_app.getMediaPlayerPlaying()) { resId = R.drawable.btn_audio_available_down; }
			genHeadAudioBtn.setImageResource(resId);
			genHeadAudioBtn.setAlpha(_app.getLiveAudioActive() ? 255 : 127);
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Checks the data and stops live audio if it is no longer available.
	 */
	@Override
	protected void checkData()
	{
		super.checkData();
		
		MatchCenterData mcd = _app.getMatchCenterData();
		// Audio is stopped when there is no match data, no match info, or live audio is flagged
		// unavailable, but only if it is playing; the toast appears only in that case.
		if (mcd == null || mcd.getMatchInfoData() == null || mcd.getMatchInfoData().getLiveAudioAvailable() == false)
		{
			if (_app.getMediaPlayerPlaying() == true)
			{
				// stop audio
				_app.stopLiveAudio();
				// inform user stopped
				Toast.makeText(this, R.string.audio_ended, Toast.LENGTH_LONG).show();
			}
		}
		
		// update the audio header button
		updateAudioHeaderButton();
	}
	
	//---------------------------------------------------------
	/**
	 * Handle overview button click.
	 */
	protected void manageOverviewBtnClick()
	{
		UriData ud = _app.getCurrentUriData().copy();		
		// The tab buttons replace the current URI entry, while a crest click appends a lineups
		// entry.
		ud.replace("aOverview");
		ud.setExtras(createMatchCenterExtras());
		_app.navigateTo(ud);
		
		// turn off all header button interaction
		disableHeaderButtons();
	}

	//---------------------------------------------------------
	/**
	 * Handle statistics button click.
	 */
	protected void manageStatisticsBtnClick()
	{
		// launch was made whilst running the application so 'consume'
		_app.setGcmLaunch(false, false);
		
		UriData ud = _app.getCurrentUriData().copy();
		ud.replace("aStatistics");
		ud.setExtras(createMatchCenterExtras());
		_app.navigateTo(ud);
		
		// turn off all header button interaction
		disableHeaderButtons();
	}

	//---------------------------------------------------------
	/**
	 * Handle live text button click.
	 */
	protected void manageLiveTextBtnClick()
	{
		// launch was made whilst running the application so 'consume'
		_app.setGcmLaunch(false, false);
		
		UriData ud = _app.getCurrentUriData().copy();
		ud.replace("aLiveText");
		ud.setExtras(createMatchCenterExtras());
		_app.navigateTo(ud);
		
		// turn off all header button interaction
		disableHeaderButtons();
	}
	
	//---------------------------------------------------------
	/**
	 * Handle crest click.
	 */
	protected void manageLineupClick(boolean p_home)
	{
		// launch was made whilst running the application so 'consume'
		_app.setGcmLaunch(false, false);
		
		UriData ud = _app.getCurrentUriData().copy();
		ud.append("aLineups");
		ud.setExtras(createMatchCenterExtras(p_home));
		_app.navigateTo(ud);
	}
	
	//---------------------------------------------------------
	/**
	 * Handle match center match data change notice.
	 */
	protected void manageApplicationMatchCenterDataChange(FulmobApplicationEvent p_event)
	{
		// get data
		MatchCenterChangeData data = (MatchCenterChangeData) p_event.getData();

		if (data != null)
		{
			// is this my match?
			String changedMatchId = data.getMatchId();
			// Change notices for other matches are ignored; a notice with no data is ignored as
			// well.
			if (changedMatchId.equals(_matchId) == true)
			{
				// check to draw the data
				checkData();
			}
		}
	}
	
	//---------------------------------------------------------
	/**
	 * Deal with feed manager change of activity.
	 */
	@Override
	protected void manageFeedManagerActivityChange(Event p_event)
	{
		// call parent
		super.manageFeedManagerActivityChange(p_event);
		
		// guard against a missing app or feed manager
		if (_app != null && _myFeedManager != null)
		{
			// update header spinner visibility
			updateHeaderSpinnerVisibility(_myFeedManager.getUpdating());
		}
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#manageGenHeadRefreshBtnClick()
	 */
	@Override
	protected void manageGenHeadRefreshBtnClick()
	{
		// manage feed manager update
		_myFeedManager.remoteUpdate();
	}
	
	//---------------------------------------------------------
	/**
	 * @see BaseFulmobActivity#manageGenHeadAudioBtnClick()
	 */
	@Override
	protected void manageGenHeadAudioBtnClick()
	{
		super.manageGenHeadAudioBtnClick();
		
		// are we a paid user?
		PaywallData pd = _app.getPaywallData();
		// A user without valid paywall data is sent to the login screen, and audio is not toggled.
		if (pd.isValid() == false)
		{
			UriData ud = _app.getCurrentUriData().copy();		
			ud.append("aPaywallLogin");
			_app.navigateTo(ud);
		}
		else
		{
			// toggle the audio
			if (_app.getMediaPlayerPlaying() == true)
			{
				MatchCenterData mcd = _app.getMatchCenterData();
				if (mcd != null)
				{
					long time = 0;
					if (_audioPlaybackStartDate != null)
					{
						Date endDate = new Date();
						// The listening time is in whole seconds, truncated, e.g. 95,400 ms gives
						// 95; it stays 0 if no start date was recorded.
						time = (endDate.getTime() - _audioPlaybackStartDate.getTime()) / 1000;
					}
					
					// The stop event is tracked only when match data exists, but playback is
					// stopped either way.
					_app.trackEvent("Live Audio", "Stop", "MatchCentre/" + TrackingUtils.createMatchLabelString(mcd.getMatchInfoData().getMatchId(), mcd.getHomeTeamMatchData().getName(), mcd.getAwayTeamMatchData().getName()) + "/LiveAudio", (int)time);
				}
				
				_app.stopLiveAudio(); 
			}
			else
			{
				// The start date and start event are recorded before startLiveAudio, so they are
				// set even when starting fails.
				_audioPlaybackStartDate = new Date();
				_app.trackEvent("Live Audio", "Start", "/LiveAudio");
				if (_app.startLiveAudio())
				{
					Toast.makeText(this, R.string.audio, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, R.string.audio_failed, Toast.LENGTH_SHORT).show();
				}
			}
			
			// update the audio header button
			updateAudioHeaderButton();
		}
	}
}
