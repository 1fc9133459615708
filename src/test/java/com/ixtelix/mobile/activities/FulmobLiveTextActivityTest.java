/*
 * Robolectric tests of the live text screen opened from a match overview's live text button.
 * liveText waits for the overview and pauses Choreographer frames. It then clicks the button and
 * steps the main looper in 10 ms slices until an activity start is queued, and waits for the live
 * text view to show. ticker reads the first child of the ticker layout. One test checks the
 * commentary rows, the goal icon and that the ticker moves on to its next message; the other opens
 * the next match, which has no commentary, and expects the no-content text.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobLiveTextActivityTest
{
	private final Host _host = new Host();

	/** Opens the live text tab of the overview that the last tap opened, once it has its match. */
	private FulmobLiveTextActivity liveText()
	{
		final FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		_host.runUntil(() -> overview.findViewById(R.id.matchCenterMainView).getVisibility() == View.VISIBLE);
		// The ticker animates without end, so frames wait for the clock from here, or idling would
		// never end; the looper then runs until the app has asked for the new screen, before the
		// host carries out the overview's finish.
		ShadowChoreographer.setPaused(true);
		overview.liveTextBtn.performClick();
		// Each pass moves the looper clock by 10 ms, so a start queued after a delay is still
		// reached. The loop ends as soon as peekNextStartedActivity sees the intent.
		while (shadowOf(_host.app).peekNextStartedActivity() == null)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		final FulmobLiveTextActivity liveText = _host.waitFor(FulmobLiveTextActivity.class);
		_host.runUntil(() -> liveText.findViewById(R.id.matchCenterMainView).getVisibility() == View.VISIBLE);
		return liveText;
	}

	private String ticker(FulmobLiveTextActivity p_liveText)
	{
		return ((TextView) p_liveText.tickerLayout.getChildAt(0)).getText().toString();
	}

	@Test
	public void liveTextTabListsTheCommentaryWithTimesAndIconsAndRunsTheTickerMessagesInTurn()
	{
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		final FulmobLiveTextActivity liveText = liveText();

		ListView list = liveText.activityListView;
		// Nine rows are listed. Row 1 is the penalty goal, whose text and icon are checked next.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals(Arrays.asList("58'", "GOAL! Quintero sends the keeper the wrong way from the spot. Larkmoor 2-1 Brackenford."), Screens.rows(list).get(1));
		ImageView icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iconView);
		assertEquals(R.drawable.lticon_goal, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, liveText.tickerLayout.getVisibility());
		assertEquals(1, liveText.tickerLayout.getChildCount());
		final String first = ticker(liveText);
		// The ticker counts as turned when it again holds exactly one child whose text differs
		// from the first message. Requiring one child skips any moment when more than one message
		// is in the layout.
		_host.runUntil(() -> liveText.tickerLayout.getChildCount() == 1 && !ticker(liveText).equals(first));
		assertEquals(Arrays.asList("Next: Oakhollow Rovers v Larkmoor, Sat 20 Aug, 15:00", "LIVE: Larkmoor 2-1 Brackenford (67')"), Arrays.asList(first, ticker(liveText)));
	}

	@Test
	public void aMatchWithoutCommentaryShowsTheNoContentText()
	{
		FulmobDashboardActivity dashboard = Screens.dashboard(_host);
		ViewGroup modules = (ViewGroup) dashboard.findViewById(R.id.dashboardView);
		// The next-match card is found by its Next match text rather than by a fixed position, and
		// every module carrying that text is clicked.
		for (int i = 0; i < modules.getChildCount(); i++)
			if (Screens.texts(modules.getChildAt(i)).contains("Next match"))
				modules.getChildAt(i).performClick();
		FulmobLiveTextActivity liveText = liveText();

		assertEquals(View.VISIBLE, liveText.noContentView.getVisibility());
		assertEquals(_host.app.getString(R.string.noContent_livetext), liveText.noContentViewTxt.getText().toString());
	}
}
