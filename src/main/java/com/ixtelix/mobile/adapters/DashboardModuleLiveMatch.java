/*
 * Renders a live-match card on the dashboard: team names, scorers, live text, a score panel, a
 * background image and both crests, with a tap opening the match overview. getView inflates the
 * layout once, caches it, finds and styles its views, and hooks the highlight view to the base
 * click listener. updateData must come after getView, since it reads _parent, _view and _context.
 * updateData fills every view from the match data and stores the item last, and a later tap builds
 * the navigation target from that stored item.
 */
package com.ixtelix.mobile.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellipsizeTextView.EllipsizingTextView;
import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;

import java.text.SimpleDateFormat;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class DashboardModuleLiveMatch extends BaseDashboardModule {

    protected ImageView bgImage;
	protected ImageView homeImage;
	protected ImageView awayImage;
	protected TextView homeTeamTxt;
	protected TextView awayTeamTxt;
    protected EllipsizingTextView liveMatchTxt;
	protected TextView scoreTxt;
	protected EllipsizingTextView homeTeamScorersTxt;
	protected EllipsizingTextView awayTeamScorersTxt;
    protected TextView viewMatchCentreTxt;
    protected View highlightView;

	@Override
	public void updateData(DashboardModuleData dataItem) {

		// Sizes are in dp times screen density; for example, density 2 gives an 84-dp thumb of 168
		// px and a 284-dp background height of 568 px.
		float density = _parent.getResources().getDisplayMetrics().density;
		
		int thumbWidth = (int)(84*density);
		int thumbHeight = (int)(84*density);
        int bgImgHeight = (int)(284*density);
        int bgImgWidth = _view.getWidth();
        // Not laid out yet: estimate from the screen width
        if (bgImgWidth == 0) {
            // For example, a 1080-px-wide screen at density 2 gives 1080 - 16 = 1064 px.
            bgImgWidth = Math.round(_parent.getResources().getDisplayMetrics().widthPixels - (8*density));
        }

		ImageLoader imgLoader = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();
        // The background view may be absent from the layout; its URL is made absolute against the
        // site base before loading.
        if(bgImage != null) {
            imgLoader.displayImage(UrlUtils.addBaseUrl(dataItem.getMatchData().getMatchInfoData().getImageUrl(),"http://app.club.example"),bgImage,bgImgWidth,bgImgHeight,false);
        }
	
		// Line limits and end ellipsis are reapplied on each update: four lines of live text and
		// five lines per scorer list.
		liveMatchTxt.setMaxLines(4);
		liveMatchTxt.setEllipsize(TextUtils.TruncateAt.END);
		
		homeTeamScorersTxt.setMaxLines(5);
		homeTeamScorersTxt.setEllipsize(TextUtils.TruncateAt.END);
		
		awayTeamScorersTxt.setMaxLines(5);
		awayTeamScorersTxt.setEllipsize(TextUtils.TruncateAt.END);

		homeTeamTxt.setText(dataItem.getMatchData().getHomeTeamMatchData().getBestName(true).toUpperCase());
		awayTeamTxt.setText(dataItem.getMatchData().getAwayTeamMatchData().getBestName(true).toUpperCase());
		liveMatchTxt.setText(dataItem.getMatchData().getLiveTextSummary());
		homeTeamScorersTxt.setText(dataItem.getMatchData().getHomeTeamMatchData().getScorerSummary());
		awayTeamScorersTxt.setText(dataItem.getMatchData().getAwayTeamMatchData().getScorerSummary());
		
		// Kick-off is formatted as 24-hour time in the default time zone; a null kick-off or match
		// time leaves an empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String kickOff = "";
		String matchTime = "";
		if (dataItem.getMatchData().getMatchInfoData().getKickOff() != null) {
			kickOff = formatter.format(dataItem.getMatchData().getMatchInfoData().getKickOff());
		}

		if (dataItem.getMatchData().getMatchInfoData().getMatchTime() != null) {
			matchTime = dataItem.getMatchData().getMatchInfoData().getMatchTime();
		}
		
		// For example, home 2 and away 1 give "2-1".
		String scoreBoard = dataItem.getMatchData().getHomeScore() + "-" + dataItem.getMatchData().getAwayScore();
		
		// When the match time equals the kick-off text, for example both "15:00", the time and the
		// score are both blanked, so the panel shows neither.
		if (kickOff.equals(matchTime)) {
			matchTime = "";
			scoreBoard = "";
		}
		
		String matchStatus = dataItem.getMatchData().getMatchInfoData().getStatus();
		// "pre" shows the kick-off, "live" shows "Live", the score and the match time on three
		// lines, and "post" shows the score and time. Any other status leaves the previous text in
		// place.
		if (matchStatus.equals("pre")) {
			scoreTxt.setText(kickOff);
		}
		else if (matchStatus.equals("live")) {
			scoreTxt.setText("Live" + " \n" + scoreBoard + "\n" + matchTime);
		}
		else if (matchStatus.equals("post")) {
			scoreTxt.setText(scoreBoard + "\n" + matchTime);
		}
		imgLoader.removeImageView(homeImage);
		imgLoader.removeImageView(awayImage);
		
		// The crests use their own size of 50 by 60 dp (100 by 120 px at density 2), replacing the
		// 84-dp values set above, with the default crest drawable passed to the loader.
		thumbWidth = (int)(50*density);
		thumbHeight = (int)(60*density);
		
		imgLoader.displayImage(UrlUtils.addBaseUrl(dataItem.getMatchData().getHomeTeamMatchData().getCrestUrl(),"http://app.club.example"),homeImage,thumbWidth,thumbHeight,R.drawable.default_crest);
		imgLoader.displayImage(UrlUtils.addBaseUrl(dataItem.getMatchData().getAwayTeamMatchData().getCrestUrl(),"http://app.club.example"),awayImage,thumbWidth,thumbHeight,R.drawable.default_crest);

		// Stored only after all views are filled; getMatchCenterUriData reads it when the card is
		// tapped.
		super.updateData(dataItem);

    }

    @Override
    @SuppressLint("NewApi")
	public View getView(Context context, ViewGroup parent) {

	    _parent = parent;
		_context = context;
	
		// Inflated once. Later calls update the parent and context but return the cached view
		// without finding views or styling again.
		if (_view == null) {
			LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
			_view = inflater.inflate(R.layout.dashboard_live_match, parent, false);

            _app = (FulmobApplication)_context.getApplicationContext();
            findMyViews();
            applyStyle();
            // Only the highlight view takes clicks, and they go through the base listener to
            // manageViewClicked.
            if(highlightView != null) {
                highlightView.setOnClickListener(_itemClickListener);
            }
	    }
	
        return(_view);
    }

    @Override
    protected void findMyViews() {
        bgImage = (ImageView)_view.findViewById(R.id.mainImg);
        homeImage = (ImageView)_view.findViewById(R.id.homeTeamImg);
        awayImage = (ImageView)_view.findViewById(R.id.awayTeamImg);
        homeTeamTxt = (TextView)_view.findViewById(R.id.homeTeamText);
        awayTeamTxt = (TextView)_view.findViewById(R.id.awayTeamText);
        scoreTxt = (TextView)_view.findViewById(R.id.scoreText);
        liveMatchTxt = (EllipsizingTextView)_view.findViewById(R.id.liveMatchText);
        homeTeamScorersTxt = (EllipsizingTextView)_view.findViewById(R.id.homeTeamScorers);
        awayTeamScorersTxt = (EllipsizingTextView)_view.findViewById(R.id.awayTeamScorers);
        viewMatchCentreTxt = (TextView)_view.findViewById(R.id.viewMatchCentreText);
        highlightView = _view.findViewById(R.id.highlight);
    }

    @Override
    protected void applyStyle()  {
        if (homeTeamTxt != null) {
            Typeface font = TypefaceManager.get(homeTeamTxt.getContext(),"fonts/Outsiders_Regular.otf");
            homeTeamTxt.setTypeface(font);
        }
        if (awayTeamTxt != null) {
            Typeface font = TypefaceManager.get(awayTeamTxt.getContext(),"fonts/Outsiders_Regular.otf");
            awayTeamTxt.setTypeface(font);
        }
        if (scoreTxt != null) {
            Typeface font = TypefaceManager.get(scoreTxt.getContext(),"fonts/Outsiders_Regular.otf");
            scoreTxt.setTypeface(font);
        }
        if (liveMatchTxt != null) {
            Typeface font = TypefaceManager.get(liveMatchTxt.getContext(),"fonts/Outsiders_Regular.otf");
            liveMatchTxt.setTypeface(font);
        }
        if (homeTeamScorersTxt != null) {
            Typeface font = TypefaceManager.get(homeTeamScorersTxt.getContext(),"fonts/Outsiders_Regular.otf");
            homeTeamScorersTxt.setTypeface(font);
        }
        if (awayTeamScorersTxt != null) {
            Typeface font = TypefaceManager.get(awayTeamScorersTxt.getContext(),"fonts/Outsiders_Regular.otf");
            awayTeamScorersTxt.setTypeface(font);
        }
        if (viewMatchCentreTxt != null) {
            Typeface font = TypefaceManager.get(viewMatchCentreTxt.getContext(),"fonts/Outsiders_Regular.otf");
            viewMatchCentreTxt.setTypeface(font);
        }
    }

    /**
     * Works on the result of copy() rather than the current URI data itself, appends "aOverview"
     * and passes the stored match's id in a "matchId" extra.
     */
    protected UriData getMatchCenterUriData() {
        UriData data = _app.getCurrentUriData().copy();
        Bundle extras = new Bundle();
        extras.putString("matchId",_dashboardModuleData.getMatchData().getMatchInfoData().getMatchId());
        data.append("aOverview");
        data.setExtras(extras);
        return(data);
    }

    @Override
    public void destroyModule() {
        // Base references are cleared first, then the click listener is detached and every view
        // reference dropped; _view itself stays.
        super.destroyModule();
        if(highlightView != null) {
            highlightView.setOnClickListener(null);
        }
        bgImage = null;
		homeImage = null;
		awayImage = null;
		homeTeamTxt = null;
		awayTeamTxt = null;
        liveMatchTxt = null;
		scoreTxt = null;
		homeTeamScorersTxt = null;
		awayTeamScorersTxt = null;
        viewMatchCentreTxt = null;
        highlightView = null;
    }

    @Override
    protected void manageViewClicked(View view) {
        // Any click on the card opens the overview for the match stored by the last updateData.
        _app.navigateTo(getMatchCenterUriData());
    }

    @Override
    protected boolean manageViewHover(View view,MotionEvent event) {
        return(false);
    }
}
