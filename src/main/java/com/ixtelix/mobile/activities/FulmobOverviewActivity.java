/*
 * Shows the overview tab of a match centre: the match time, home and away key events as
 * icon-and-text rows, and up to four buttons for preview, report, tickets and gallery. Data comes
 * from the application's MatchCenterData. updateHeaderDisplay sets the time and the button
 * visibility, and updateDisplay rebuilds the event rows only when that data's date differs from
 * the date last drawn. Button taps navigate to an article or gallery through a UriData with
 * extras, or open the tickets link outside the app. Each of these also builds a tracking path from
 * the match label.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.KeyEventData;
import com.ixtelix.mobile.data.item.MatchInfoData;
import com.ixtelix.mobile.utils.TrackingUtils;

import java.util.Date;

import uk.lm.utils.TypefaceManager;

public class FulmobOverviewActivity extends FulmobBaseMatchCenterActivity {
	
	// Views
	public TextView timeTxt;
	/**
	 * These views are looked up in findViews before super.onCreate and nulled in onDestroy after
	 * it.
	 */
	public LinearLayout buttonView;
	public Button previewButton;
	public Button reportButton;
	public Button ticketsButton;
	public Button galleryButton;
	public LinearLayout homeEventsView;
	public LinearLayout awayEventsView;
	public TextView keyEventsTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout must be set before findViews, because findViewById searches the content view.
		// findViews runs before super.onCreate so the buttons exist when createEventListeners
		// checks them for null.
		setContentView(R.layout.overview);
		
		findViews();
		
		super.onCreate(savedInstanceState);
		
		if(_app != null && _app.getInited() == true) {
			// styleTextViews calls setTypeface on each view without a null check, so every view it
			// styles must be present in the overview layout.
			styleTextViews();
			
			checkData();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		timeTxt = null;
		buttonView = null;
		previewButton = null;
		reportButton = null;
		ticketsButton = null;
		galleryButton = null;
		homeEventsView = null;
		awayEventsView = null;
		keyEventsTxt = null;
	}
	
	
	
	@Override
	protected String getActivityName() {
		return "aOverview";	
	}
	
	
	@Override
	protected void updateHeaderDisplay() {
		super.updateHeaderDisplay();
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			// Only the time is set here; button visibility comes from the same data in
			// updateMatchInfoButtons.
			timeTxt.setText(mcd.getMatchInfoData().getMatchTime());
			updateMatchInfoButtons();
		}
		
	}
	
	@Override
	protected void updateDisplay() {
		super.updateDisplay();
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd == null) {
			setNoContentViewVisible(true);
		} else if(mcd.getDate().equals(_drawnDataDate) == true) {
			// Don't update
			
			if(mcd.getHomeKeyEventsDataLength() + mcd.getAwayKeyEventsDataLength() == 0) {
				// Rows for this date are already drawn, so only the empty state is refreshed. Zero
				// home events plus zero away events shows the no-content view.
				setNoContentViewVisible(true);
			} else {
				setNoContentViewVisible(false);
			}
		} else {
			// Cloned because Date is mutable, so later changes to the data's own Date object
			// cannot make new data look already drawn.
			_drawnDataDate = (Date) mcd.getDate().clone();
			
			
			// Old rows are cleared first so a redraw replaces the previous events instead of
			// adding to them.
			homeEventsView.removeAllViews();
			awayEventsView.removeAllViews();
			
			LayoutInflater inflater = this.getLayoutInflater();
			
			// len holds the home count for the first loop and is reused for the away count below.
			int len = mcd.getHomeKeyEventsDataLength();
			if(mcd.getHomeKeyEventsDataLength() + mcd.getAwayKeyEventsDataLength() == 0) {
				setNoContentViewVisible(true);
			} else {
				setNoContentViewVisible(false);
			}
			
			
			for(int i = 0; i < len; i++) {
				
				KeyEventData ked = mcd.getHomeKeyEventsData(i);
				
				// Inflated with attachToRoot false so the parent supplies layout params without
				// adding the row; addView then adds it exactly once.
				View row = inflater.inflate(R.layout.keyevent_row, homeEventsView, false);
				homeEventsView.addView(row);
				
				TextView txtView = (TextView) row.findViewById(R.id.textTxt);
				// Event text is parsed as HTML, so tags in it render as formatting rather than
				// literal text.
				txtView.setText(Html.fromHtml(ked.getText()));
				ImageView imgView = (ImageView) row.findViewById(R.id.iconView);
				setIcon(imgView, ked.getType());
				
			}
			
			len = mcd.getAwayKeyEventsDataLength();
			for(int i = 0; i < len; i++) {
				KeyEventData ked = mcd.getAwayKeyEventsData(i);
				
				View row = inflater.inflate(R.layout.keyevent_row, awayEventsView, false);
				awayEventsView.addView(row);
				
				TextView txtView = (TextView) row.findViewById(R.id.textTxt);
				txtView.setText(Html.fromHtml(ked.getText()));
				ImageView imgView = (ImageView) row.findViewById(R.id.iconView);
				setIcon(imgView, ked.getType());
				
			}
		}
	}
	
	protected void findViews() {
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		buttonView = (LinearLayout) findViewById(R.id.buttonView);
		previewButton = (Button) findViewById(R.id.previewButton);
		reportButton = (Button) findViewById(R.id.reportButton);
		ticketsButton = (Button) findViewById(R.id.ticketsButton);
		galleryButton = (Button) findViewById(R.id.galleryButton);
		homeEventsView = (LinearLayout) findViewById(R.id.homeEventsView);
		awayEventsView = (LinearLayout) findViewById(R.id.awayEventsView);
		keyEventsTxt = (TextView) findViewById(R.id.keyEventsTxt);
	}
	
	protected void styleTextViews() {
		timeTxt.setTypeface(TypefaceManager.get(timeTxt.getContext(), "fonts/Helvetica_neue.otf"));
		keyEventsTxt.setTypeface(TypefaceManager.get(keyEventsTxt.getContext(), "fonts/Helvetica_neue.otf"));
		previewButton.setTypeface(TypefaceManager.get(previewButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		reportButton.setTypeface(TypefaceManager.get(reportButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		ticketsButton.setTypeface(TypefaceManager.get(ticketsButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
		galleryButton.setTypeface(TypefaceManager.get(galleryButton.getContext(), "fonts/Helvetica_neue_bold.otf"));
	}
	
	protected void setIcon(ImageView p_imgView, int p_type) {
		
		// -1 is the no-match marker checked after the switch.
		int iconRes = -1;
		switch(p_type) {
			case KeyEventData.TYPE_GOAL:
				iconRes = R.drawable.keyeventgoal;
				break;
			case KeyEventData.TYPE_PENALTY_SCORED:
				iconRes = R.drawable.keyeventpenaltyscored;
				break;
			case KeyEventData.TYPE_OWNGOAL:
				iconRes = R.drawable.keyeventowngoal;
				break;
				
			case KeyEventData.TYPE_MISSEDPENALTY:
				iconRes = R.drawable.keyeventpenaltymiss;
				break;
				
			case KeyEventData.TYPE_RED:
				iconRes = R.drawable.keyeventredcard;
				break;
			case KeyEventData.TYPE_SECONDYELLOW:
				iconRes = R.drawable.keyevent2yellow;
				break;
			case KeyEventData.TYPE_YELLOW:
				iconRes = R.drawable.keyeventyellowcard;
				break;
				
			case KeyEventData.TYPE_SUB_OFF:
				iconRes = R.drawable.keyeventsuboff;
				break;
			case KeyEventData.TYPE_SUB_ON:
				iconRes = R.drawable.keyeventsubon;
				break;
		}
		
		// Unknown event types leave the icon untouched
		if(iconRes != -1) {
			p_imgView.setImageResource(iconRes);		
		}
		
	}

	
	// -----------------------------------
	// Event Listeners
	// -----------------------------------
	
	@Override
	protected void createEventListeners() {
		// Each button gets a listener only if findViews found it; destroyEventListeners clears the
		// same four.
		super.createEventListeners();
		if(previewButton != null) {
			previewButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					managePreviewBtnClick();
				}
			});
		}
		if(reportButton != null) {
			reportButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					manageReportBtnClick();
				}
			});
		}
		if(ticketsButton != null) {
			ticketsButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					manageTicketsBtnClick();
				}
			});
		}
		if(galleryButton != null) {
			galleryButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View p_view) {
					manageGalleryBtnClick();
				}
			});
		}
	}

	@Override
	protected void destroyEventListeners() {
		super.destroyEventListeners();
		
		if(previewButton != null) {
			previewButton.setOnClickListener(null);
		}
		if(reportButton != null) {
			reportButton.setOnClickListener(null);
		}
		if(ticketsButton != null) {
			ticketsButton.setOnClickListener(null);
		}
		if(galleryButton != null) {
			galleryButton.setOnClickListener(null);
		}
	}
	


	protected void updateMatchInfoButtons() {
		// All four flags default to hidden, so a null MatchCenterData hides every button.
		boolean preVis = false, repVis = false, ticVis = false, galVis = false;
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			MatchInfoData mid = mcd.getMatchInfoData();
			// Preview shows when available and the status is not "post". Tickets show when the URL
			// is non-empty and not "post". Report shows when available and not "pre". Gallery
			// shows only at "live" or "post". For example, "pre" with a preview and a tickets URL
			// shows only preview and tickets, and "post" with a report shows report and gallery.
			preVis = (mid.getPreviewAvailable() == true && mid.getStatus().equals("post") == false) ? true : false;
			ticVis = (mid.getTicketsUrl().length() > 0 && mid.getStatus().equals("post") == false) ? true : false;
			repVis = (mid.getReportAvailable() == true && mid.getStatus().equals("pre") == false) ? true : false;
			galVis = (mid.getStatus().equals("live") == true || mid.getStatus().equals("post") == true) ? true : false;
		}
		
		if(previewButton != null) previewButton.setVisibility(preVis == true ? View.VISIBLE : View.GONE);
		if(reportButton != null) reportButton.setVisibility(repVis == true ? View.VISIBLE : View.GONE);
		if(ticketsButton != null) ticketsButton.setVisibility(ticVis == true ? View.VISIBLE : View.GONE);
		if(galleryButton != null) galleryButton.setVisibility(galVis == true ? View.VISIBLE : View.GONE);
	}

	
	
	/**
	 * Appends "aArticle" to a copy of the current UriData and attaches the URL, title and tracking
	 * path as extras.
	 */
	protected UriData getArticleUriData(String p_url, String p_title, String p_track) {
		UriData ud = _app.getCurrentUriData().copy();
		
		Bundle b = new Bundle();
		b.putString("url", p_url);
		b.putString("title", p_title);
		b.putString("track", p_track);
		ud.append("aArticle");
		ud.setExtras(b);
		
		return ud;
	}	
	
	
	
	// -----------------------------------
	// Tracking
	// -----------------------------------
	
	@Override
	protected void trackPage() {
		// The view is reported, and _tracked set, only once match data exists; without it the page
		// stays untracked.
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			_app.trackView(new StringBuilder().append("MatchCentre/")
				.append(TrackingUtils.createMatchLabelString(
						mcd.getMatchInfoData().getMatchId(),
						mcd.getHomeTeamMatchData().getName(),
						mcd.getAwayTeamMatchData().getName()
				))
				.append("/Overview").toString());
			
			
			_tracked = true;
		}
	}	
	
	
	
	
	/**
	 * The gallery id is the match id, and the title is the home name, " vs ", then the away name.
	 */
	protected UriData getGalleryUriData(MatchCenterData p_mcd) {
		UriData ud = _app.getCurrentUriData().copy();
		Bundle b = new Bundle();
		b.putString("galleryId", p_mcd.getMatchInfoData().getMatchId());
		b.putString("galleryTitle", new StringBuilder()
				.append(p_mcd.getHomeTeamMatchData().getName())
				.append(" vs ")
				.append(p_mcd.getAwayTeamMatchData().getName()).toString());
		ud.append("aMatchGallery");
		ud.setExtras(b);
		return ud;
	}
	
	
	// ----------------------------
	// Managers
	// ----------------------------
	
	protected void managePreviewBtnClick() {
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			// The article URL uses the inherited _matchId, while the tracking label uses the id
			// from the match info data.
			_app.navigateTo(getArticleUriData("http://app.club.example/match/preview?id=" + _matchId, this.getString(R.string.preview), new StringBuilder().append("MatchCentre/")
					.append(TrackingUtils.createMatchLabelString(
							mcd.getMatchInfoData().getMatchId(),
							mcd.getHomeTeamMatchData().getName(),
							mcd.getAwayTeamMatchData().getName()
					))
					.append("/MatchPreview").toString()));
		}
	}
	
	protected void manageReportBtnClick() {
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			_app.navigateTo(getArticleUriData("http://app.club.example/match/report?id=" + _matchId, this.getString(R.string.report), new StringBuilder().append("MatchCentre/")
					.append(TrackingUtils.createMatchLabelString(
							mcd.getMatchInfoData().getMatchId(),
							mcd.getHomeTeamMatchData().getName(),
							mcd.getAwayTeamMatchData().getName()
					))
					.append("/MatchReport").toString()));
		}
		
	}
	
	protected void manageTicketsBtnClick() {
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			// A tracking event is sent before the external link opens; both steps need match data.
			_app.trackEvent("External Link", "Button Click", new StringBuilder().append("MatchCentre/")
					.append(TrackingUtils.createMatchLabelString(
							mcd.getMatchInfoData().getMatchId(),
							mcd.getHomeTeamMatchData().getName(),
							mcd.getAwayTeamMatchData().getName()
					))
					.append("/BuyTickets").toString());
		}
		
		// Fixed utm query parameters are appended to the tickets URL as given.
		if(mcd != null) launchExternalLink(mcd.getMatchInfoData().getTicketsUrl() + "?utm_source=android&utm_medium=mobile&utm_campaign=application");
	}
	
	protected void manageGalleryBtnClick() {
		MatchCenterData mcd = _app.getMatchCenterData();
		if(mcd != null) {
			_app.navigateTo(getGalleryUriData(mcd));
		}
	}
}
