package com.ixtelix.mobile.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.activities.FulmobPaywallActivity;
import com.ixtelix.mobile.adapters.SideMenuAdapter;
import com.ixtelix.mobile.application.FulmobApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class SideMenuTest
{
	private static final String STREAM = "http://media.clubfeeds.example/audio/live-commentary.mp3";

	private final Host _host = new Host();

	/** Opens the dashboard once the live-audio feed has said whether live audio is on. */
	private void dashboardWithLiveAudioFlag()
	{
		Screens.dashboard(_host);
		_host.runUntil(() -> ((FulmobApplication) _host.app).getLiveAudioActive());
	}

	/** The image the side menu keeps up to date in its live-audio row. */
	private int audioIcon()
	{
		ImageView icon = ((SideMenuAdapter) ((ListView) _host.top().findViewById(R.id.menuListView)).getAdapter()).getLiveAudioImageView();
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveAudioRowShowsTheFeedsFlagAndWithoutASubscriptionLeadsToThePaywallSignIn()
	{
		dashboardWithLiveAudioFlag();
		Screens.rows((ListView) _host.top().findViewById(R.id.menuListView));
		assertEquals(R.drawable.live_audio_button, audioIcon());
		Screens.tapMenuRow(_host, "Match Centre Audio");

		_host.waitFor(FulmobPaywallActivity.class);
	}

	@Test
	public void withASubscriptionTheLiveAudioRowPlaysTheConfigsStreamShowingBufferingThenPlaying()
	{
		dashboardWithLiveAudioFlag();
		Screens.subscribe(_host, "SUBSCRIBEDTOKEN");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 1000));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((p_player, p_shadow) -> players.add(p_player));

		Screens.tapMenuRow(_host, "Match Centre Audio");
		assertEquals(R.drawable.live_audio_button_buffering, audioIcon());
		_host.runUntil(() -> audioIcon() == R.drawable.btn_audio_available_down);

		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource(STREAM), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}
}
