/*
 * Shows the match-centre live commentary as a list and cycles short ticker strings through one
 * strip above it. updateDisplay rebuilds the list rows only when the feed's date differs from
 * _drawnDataDate. It rebuilds the ticker views only when their count no longer matches the feed's
 * ticker count. nextTicker attaches one view and animates it; when the animation ends it removes
 * that view and calls itself for the next index, so one ticker view shows at a time. clearTicker
 * empties both the layout and the view list, which ends a running cycle at its next animation end.
 */
package com.ixtelix.mobile.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.LiveTextAdapter;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.MatchLiveTextData;
import com.ixtelix.mobile.utils.TrackingUtils;

import java.util.ArrayList;

import uk.lm.utils.TypefaceManager;

public class FulmobLiveTextActivity extends FulmobBaseMatchCenterActivity {
	
	/**
	 * Null when the lookup in onCreate fails; the ticker methods that touch the layout check for
	 * that first.
	 */
	public RelativeLayout tickerLayout;
	
	/**
	 * Index of the ticker now shown. nextTicker increments it before use and wraps at the ticker
	 * count, so from 0 with three tickers the order shown is 1, 2, 0, 1, and clearTicker does not
	 * reset it.
	 */
	protected int _currentTicker = 0;
	/**
	 * One view per ticker string, in feed order; a view's rotation continues only while it is
	 * still in this list.
	 */
	protected ArrayList<TextView> _tickerTextViews;
	
	protected LiveTextAdapter _lta;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.livetext);
		
		_tickerTextViews = new ArrayList<TextView>();
		
		// A failed lookup is swallowed and leaves tickerLayout null, which hides all ticker
		// handling.
		try { tickerLayout = (RelativeLayout)findViewById(R.id.tickerLayout); } catch (Exception e) { }
		
		super.onCreate(savedInstanceState);
		
		// checkData runs only once the application reports it is initialised.
		if (_app != null) {
			if (_app.getInited()) {
				checkData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		tickerLayout = null;
		
		_tickerTextViews.clear();
		_tickerTextViews = null;
	}
	
	@Override
	protected String getActivityName() {
		return "aLiveText";
	}
	
	@Override
	protected void updateDisplay() {
		super.updateDisplay();
		
		MatchCenterData mcd = _app.getMatchCenterData();
		
		updateTickerVisible(mcd);
		
		if (mcd == null) {
			setNoContentViewVisible(true);
		}
		else {
			// Same feed date as last drawn: only the empty view is toggled, and the existing rows
			// and ticker views are kept.
			if (mcd.getDate().equals(_drawnDataDate)) {
				if (mcd.getMatchLiveTextDataLength() == 0) {
					setNoContentViewVisible(true);
				}
				else {
					setNoContentViewVisible(false);
				}
			}
			else {
				int len = mcd.getMatchLiveTextDataLength();
				
				if (len == 0) {
					setNoContentViewVisible(true);
				}
				else {
					setNoContentViewVisible(false);
				}
				
				ArrayList<MatchLiveTextData> data = new ArrayList<MatchLiveTextData>();
				
				for (int i = 0; i < len; i++) {
					MatchLiveTextData mltd = mcd.getMatchLiveTextData(i);
					data.add(mltd);
				}
				
				// The adapter is created and attached once; later passes swap its data.
				if (_lta == null) {
					_lta = new LiveTextAdapter(this, R.layout.livetext_row, data);
					
					activityListView.setAdapter(_lta);
				}
				else {
					_lta.setData(data);
				}
				
				// Ticker views are rebuilt only when the count changes; with an equal count the
				// existing views just get new text below.
				if (_tickerTextViews.size() != mcd.getTickerLength()) {
					createTickerTextViews(mcd);
				}
				
				updateTickerTextViews(mcd);
			}
		}
	}
	
	@Override
	protected void trackPage() {
		MatchCenterData mcd = _app.getMatchCenterData();
		
		if (mcd != null) {
			_app.trackView("MatchCentre/"+TrackingUtils.createMatchLabelString(mcd.getMatchInfoData().getMatchId(), mcd.getHomeTeamMatchData().getName(), mcd.getAwayTeamMatchData().getName())+"/LiveText");
			
			_tracked = true;
		}
	}
	
	
	protected void updateTickerVisible(MatchCenterData p_mcd) {
		if (tickerLayout == null) {
			return;
		}
		
		if (p_mcd == null) {
			tickerLayout.setVisibility(View.GONE);
		}
		else {
			if (p_mcd.getTickerLength() == 0) {
				tickerLayout.setVisibility(View.GONE);
			}
			else {
				tickerLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void createTickerTextViews(MatchCenterData p_mcd) {
		if (tickerLayout == null) {
			return;
		}
		
		if (p_mcd.getTickerLength() == 0) {
			return;
		}
		
		clearTicker();
		
		int len = p_mcd.getTickerLength();
		// Views are styled here but not attached; nextTicker attaches them one at a time.
		for (int i = 0; i < len; i++) {
			TextView tv = new TextView(tickerLayout.getContext());
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tv.setTypeface(TypefaceManager.get(tv.getContext(), "fonts/Helvetica_neue.otf"));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			
			_tickerTextViews.add(tv);
		}
		
		nextTicker();
	}
	
	protected void updateTickerTextViews(MatchCenterData p_mcd) {
		int len = p_mcd.getTickerLength();
		for (int i = 0; i < len; i++) {
			// The views are indexed by feed position, so this expects exactly one view per ticker
			// string.
			TextView tv = _tickerTextViews.get(i);
			if (tv != null) {
				tv.setText(p_mcd.getTicker(i));
			}
		}
	}
	
	protected void nextTicker() {
		MatchCenterData mcd = _app.getMatchCenterData();
		
		if (tickerLayout == null) {
			return;
		}
		
		if (mcd.getTickerLength() == 0) {
			return;
		}
		
		// Example: with two tickers and _currentTicker at 1, it becomes 2, which reaches the count
		// and wraps to 0.
		_currentTicker++;
		if (_currentTicker >= mcd.getTickerLength())
			_currentTicker = 0;
		
		final TextView tv = _tickerTextViews.get(_currentTicker);
		if (tv != null) {
			tickerLayout.addView(tv);
			
			// A single ticker stays attached with no animation, so no cycle starts.
			if (mcd.getTickerLength() > 1) {
				Animation tickerAnim = AnimationUtils.loadAnimation(tv.getContext(), R.anim.ticker);
				tickerAnim.setAnimationListener(
					new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							
						}
						public void onAnimationRepeat(Animation animation) {
							
						}
						public void onAnimationEnd(Animation animation) {
							tickerLayout.removeView(tv);
							// A view cleared from the ticker since ends its rotation here.
							if (_tickerTextViews.contains(tv))
								nextTicker();
						}
					}
				);
				
				tv.startAnimation(tickerAnim);
			}
		}
	}
	
	protected void clearTicker() {
		if (tickerLayout != null)
			tickerLayout.removeAllViews();
		
		// Emptying the list makes a pending animation end stop the cycle instead of advancing it.
		_tickerTextViews.clear();
	}
}
