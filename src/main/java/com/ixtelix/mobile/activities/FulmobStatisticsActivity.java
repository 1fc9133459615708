/*
 * Lists match statistics for the current match-centre data. Each display update copies the
 * statistic rows out of MatchCenterData and hands them to a single adapter, which is created on
 * first use. trackPage records a view path built from the match id and team names.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.StatisticsAdapter;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.MatchStatisticData;
import com.ixtelix.mobile.utils.TrackingUtils;

import java.util.ArrayList;

public class FulmobStatisticsActivity
extends FulmobBaseMatchCenterActivity
{
	protected StatisticsAdapter _sa;
	
	@Override
	protected void 
	onCreate(Bundle p_savedInstanceState) 
	{
		// The layout is set before super.onCreate runs.
		this.setContentView(R.layout.statistics);
		
		super.onCreate(p_savedInstanceState);
		
		if ((_app != null) && (_app.getInited()))
		{	
			checkData();
		}
	}
	
	@Override
	protected void
	onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected String 		
	getActivityName()
	{
		return "aStatistics";
	}
	
	@Override
	protected void 
	updateDisplay()
	{
		super.updateDisplay();
		
		MatchCenterData mcd = _app.getMatchCenterData();
		if (mcd != null)
		{
			// Rows are copied by index into a new list. The adapter keeps the team data it was
			// built with; later updates only swap the rows.
			int len = mcd.getMatchStatisticDataLength();
			ArrayList<MatchStatisticData> data = new ArrayList<MatchStatisticData>();
			
			for (int i = 0; i < len; i++)
			{
				MatchStatisticData msd = mcd.getMatchStatisticData(i);
				data.add(msd);
			}
			
			if (_sa == null)
			{
				_sa = new StatisticsAdapter(
						this, 
						R.layout.statistics_row, 
						data,
						mcd.getHomeTeamMatchData(),
						mcd.getAwayTeamMatchData()
				);
				activityListView.setAdapter(_sa);
			}
			else
			{
				_sa.setData(data);
			}
		}
	}
	
	protected void 
	trackPage()
	{
		MatchCenterData mcd = _app.getMatchCenterData();
		if (mcd != null)
		{
			// The path has the form "MatchCentre/<match label>/Statistics". _tracked is only set
			// when match data exists.
			_app.trackView("MatchCentre/" + 
					TrackingUtils.createMatchLabelString(
							mcd.getMatchInfoData().getMatchId(), 
							mcd.getHomeTeamMatchData().getName(), 
							mcd.getAwayTeamMatchData().getName()) + 
							"/Statistics");
			_tracked = true;
		}
		
	}
}
