/*
 * Checks the statistics tab of the match centre that the dashboard highlight opens. Each row shows
 * a statistic with its home and away values, and the bar widths are layout weights. weight reads
 * the LinearLayout weight of one view inside a row.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobStatisticsActivityTest
{
	private final Host _host = new Host();

	private float weight(View p_row, int p_id)
	{
		return ((LinearLayout.LayoutParams) p_row.findViewById(p_id).getLayoutParams()).weight;
	}

	@Test
	public void statisticsTabListsEachStatisticWithHomeAndAwayValuesAndBarsInTheTeamsColours()
	{
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		_host.waitFor(FulmobOverviewActivity.class).statisticsBtn.performClick();
		final FulmobStatisticsActivity statistics = _host.waitFor(FulmobStatisticsActivity.class);
		// The statistics arrive after the screen opens, so the host runs until the adapter exists
		// and holds all four rows.
		_host.runUntil(() -> statistics.activityListView.getAdapter() != null && statistics.activityListView.getAdapter().getCount() == 4);

		ListView list = statistics.activityListView;
		assertEquals(Arrays.asList(Arrays.asList("Possession", "54%", "46%"), Arrays.asList("Shots", "11", "6"), Arrays.asList("Shots on target", "5", "2"), Arrays.asList("Corners", "6", "3")), Screens.rows(list));
		View shots = list.getAdapter().getView(1, null, list);
		// For shots of 11 and 6 the total is 17. The home bar gets 50 * 11 / 17 ≈ 32.35 of its
		// half, its spacer gets the rest (≈ 17.65), and the away bar gets 50 * 6 / 17 ≈ 17.65.
		assertEquals(50f * 11 / 17, weight(shots, R.id.barLeftView), 0.01f);
		assertEquals(50f - 50f * 11 / 17, weight(shots, R.id.barLeftSpacer), 0.01f);
		assertEquals(50f * 6 / 17, weight(shots, R.id.barRightView), 0.01f);
		// The home bar is drawn in one team colour and the away bar in the other, read from the
		// bars' ColorDrawable backgrounds.
		assertEquals(Color.parseColor("#1B3A6B"), ((ColorDrawable) shots.findViewById(R.id.barLeftView).getBackground()).getColor());
		assertEquals(Color.parseColor("#B22222"), ((ColorDrawable) shots.findViewById(R.id.barRightView).getBackground()).getColor());
		View possession = list.getAdapter().getView(0, null, list);
		// Possession is already a percentage, so its home weight is 54 itself and is not scaled to
		// a 50-wide half the way shots are. That row also hides spacerView.
		assertEquals(54f, weight(possession, R.id.barLeftView), 0.01f);
		assertEquals(View.GONE, possession.findViewById(R.id.spacerView).getVisibility());
	}
}
