/*
 * Robolectric tests of the match overview, opened from the dashboard's live card, its Next match
 * card or the Match Centre menu entry. overview waits for the main view to show, and the helpers
 * buttons and articleUrl read the visible button labels and the URL an article screen loads. Tests
 * cover the header and key events, which buttons show before, during and after a match, the ticket
 * link question, live polling of the feed, and the audio button from the paywall through
 * subscription to a buffered stream. Switching ClubServer data sets moves the match on between
 * checks.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.application.FulmobApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobOverviewActivityTest
{
	private final Host _host = new Host();

	/** Runs the app until the overview that the last tap opened shows its match. */
	private FulmobOverviewActivity overview()
	{
		final FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		// The main view becomes visible only after the match data has loaded, so every check after
		// this sees filled fields.
		_host.runUntil(() -> overview.findViewById(R.id.matchCenterMainView).getVisibility() == View.VISIBLE);
		return overview;
	}

	/** Taps the dashboard's live-match card. */
	private FulmobOverviewActivity liveOverview()
	{
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		return overview();
	}

	/** The labels of the overview's buttons that show. */
	private List<String> buttons(FulmobOverviewActivity p_overview)
	{
		return Screens.texts(p_overview.buttonView);
	}

	private String articleUrl(View p_button)
	{
		// The click has to open an article screen; waitFor then returns that screen so its
		// WebView's last loaded URL can be read.
		p_button.performClick();
		FulmobArticleActivity article = _host.waitFor(FulmobArticleActivity.class);
		return shadowOf((WebView) article.findViewById(R.id.activityListView)).getLastLoadedUrl();
	}

	@Test
	public void liveMatchCardOpensTheOverviewWithHeaderMatchTimeAndEachSidesKeyEvents()
	{
		FulmobOverviewActivity overview = liveOverview();

		List<String> texts = Screens.texts(overview.findViewById(R.id.matchCenterMainView));
		// containsAll lets the header hold further texts in any order while still requiring each
		// of these.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sat, August 13, 2016", "National Premier Division", "Larkmoor", "2 - 1", "Brackenford", "67'")));
		assertEquals(Arrays.asList("Callum Ashdown (23)", "Rafael Quintero (58 pen)", "Owen Tremaine (41)"), Screens.texts(overview.homeEventsView));
		assertEquals(Arrays.asList("Jonah Pemberton (35)", "Mikkel Strand (60)", "Luca Benedetti (60)"), Screens.texts(overview.awayEventsView));
		// Child 1 of the home events is Quintero's 58th-minute penalty, so its icon must be the
		// penalty-scored drawable.
		ImageView icon = (ImageView) ((ViewGroup) overview.homeEventsView.getChildAt(1)).findViewById(R.id.iconView);
		assertEquals(R.drawable.keyeventpenaltyscored, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The request log shows that the live card fetched the match feed by id 8812.
		assertTrue(ClubServer.requests().contains("GET app.feeds.example/match?id=8812"));
	}

	@Test
	public void liveMatchShowsPreviewTicketsAndGalleryAndPreviewOpensItsArticle()
	{
		FulmobOverviewActivity overview = liveOverview();

		// Exactly these three labels show for the live match; the report button stays hidden until
		// the match ends.
		assertEquals(Arrays.asList("Match preview", "Buy tickets", "Match Gallery"), buttons(overview));
		assertEquals("http://app.club.example/match/preview?id=8812", articleUrl(overview.previewButton));
	}

	@Test
	public void ticketsButtonAsksBeforeOpeningTheMatchsTicketLink()
	{
		liveOverview().ticketsButton.performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();
		// The ticket link carries the match id 8812 plus fixed tracking parameters, and it is sent
		// out only after the positive answer.
		assertEquals("http://shop.club.example/tickets/8812?utm_source=android&utm_medium=mobile&utm_campaign=application", _host.outside.get(_host.outside.size() - 1).getDataString());
	}

	@Test
	public void beforeKickOffTheNextMatchHidesReportAndGalleryAndShowsNoKeyEvents()
	{
		FulmobDashboardActivity dashboard = Screens.dashboard(_host);
		ViewGroup modules = (ViewGroup) dashboard.findViewById(R.id.dashboardView);
		for (int i = 0; i < modules.getChildCount(); i++)
			if (Screens.texts(modules.getChildAt(i)).contains("Next match"))
				modules.getChildAt(i).performClick();
		FulmobOverviewActivity overview = overview();

		assertTrue(Screens.texts(overview.findViewById(R.id.matchCenterMainView)).containsAll(Arrays.asList("Oakhollow", "0 - 0", "15:00")));
		assertEquals(Arrays.asList("Match preview", "Buy tickets"), buttons(overview));
		// A match that has not started has no key events, so the no-content view shows with the
		// overview's own message.
		assertEquals(View.VISIBLE, overview.noContentView.getVisibility());
		assertEquals(_host.app.getString(R.string.noContent_overview), overview.noContentViewTxt.getText().toString());
	}

	@Test
	public void sideMenuMatchCentreAfterTheFinalWhistleShowsTheFinishedMatchWithReportAndGalleryOnly()
	{
		// The after-the-match data makes the menu's Match Centre open a finished match.
		ClubServer.useData("src/test/data/after-the-match", ClubServer.DATA);
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Match Centre");
		FulmobOverviewActivity overview = overview();

		// This request has no id, unlike the card's, so the menu entry asks for the current match
		// rather than a chosen one.
		assertTrue(ClubServer.requests().contains("GET app.feeds.example/match"));
		assertTrue(Screens.texts(overview.findViewById(R.id.matchCenterMainView)).containsAll(Arrays.asList("Saltmarsh", "1 - 2", "FT")));
		// After the final whistle, only report and gallery show; preview and tickets are gone.
		assertEquals(Arrays.asList("Match report", "Match Gallery"), buttons(overview));
		assertEquals("http://app.club.example/match/report?id=8801", articleUrl(overview.reportButton));
	}

	@Test
	public void whileTheMatchIsLiveItsFeedIsPolledAtTheLiveIntervalAndTheOverviewShowsTheUpdate()
	{
		final FulmobOverviewActivity overview = liveOverview();
		// start is read before the data switch, so the time check covers the whole wait for the
		// update.
		long start = SystemClock.uptimeMillis();

		ClubServer.useData("src/test/data/second-half", ClubServer.DATA);
		_host.runUntil(() -> overview.scoreTxt.getText().toString().equals("2 - 2"));

		// Reaching 2 - 2 within 60000 ms of uptime shows the feed was polled again within a minute
		// of the data change.
		assertTrue(SystemClock.uptimeMillis() - start < 60000);
		assertEquals("78'", overview.timeTxt.getText().toString());
		// The new goal lands between Pemberton's earlier goal and the 60th-minute events, so the
		// away events stay in listed order after the update.
		assertEquals(Arrays.asList("Jonah Pemberton (35)", "Jonah Pemberton (76)", "Mikkel Strand (60)", "Luca Benedetti (60)"), Screens.texts(overview.awayEventsView));
	}

	private static int icon(ImageButton p_button)
	{
		// A button with no drawable yields 0, which no resource id equals, so a wait on this value
		// keeps running until an icon is set.
		return p_button.getDrawable() == null ? 0 : shadowOf(p_button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void audioButtonShowsLiveAudioIsOnWithoutASubscriptionLeadsToThePaywallSignInAndWithOneFollowsTheStream()
	{
		final ImageButton audio = liveOverview().genHeadAudioBtn;
		// The icon becomes live_audio_button only once live audio is on, so the click waits for
		// it.
		_host.runUntil(() -> icon(audio) == R.drawable.live_audio_button);

		audio.performClick();

		// Without a subscription the click lands on the paywall, and going back from it returns to
		// the overview.
		_host.waitFor(FulmobPaywallActivity.class).onBackPressed();
		final FulmobApplication app = (FulmobApplication) _host.app;
		Screens.subscribe(_host, "SUBSCRIBEDTOKEN");
		// Registering media info for the stream URL lets ShadowMediaPlayer prepare it; 3600000 is
		// the duration in ms and 1000 the preparation delay in ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.clubfeeds.example/audio/live-commentary.mp3"), new ShadowMediaPlayer.MediaInfo(3600000, 1000));
		// The overview and its button are fetched again after subscribing rather than reusing the
		// first button.
		final ImageButton again = _host.waitFor(FulmobOverviewActivity.class).genHeadAudioBtn;
		again.performClick();
		// Right after the click the player is still preparing, so the buffering icon shows.
		assertEquals(R.drawable.live_audio_button_buffering, icon(again));
		// Once the app reports buffering over, after the 1000 ms preparation delay, the icon must
		// switch to the available state.
		_host.runUntil(() -> !app.getMediaPlayerBuffering());
		assertEquals(R.drawable.btn_audio_available_down, icon(again));
	}
}
