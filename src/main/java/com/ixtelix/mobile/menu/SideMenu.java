/*
 * Builds the app's sliding side menu from the application's SideMenuData and turns taps on its
 * rows into navigation, paywall logout, ticket or store launches, or live-audio toggling. The
 * constructor takes the FulmobApplication from the context and calls init. init sets touch modes,
 * offset and layout, fills the list through updateDisplay and registers two dispatcher listeners
 * that refresh the live-audio button icon. destroyMenu removes those listeners and nulls _app, so
 * methods that use _app cannot be called after it.
 */
package com.ixtelix.mobile.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.activities.BaseFulmobActivity;
import com.ixtelix.mobile.adapters.SideMenuAdapter;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.SideMenuData;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.NewsItemData;
import com.ixtelix.mobile.data.item.SideMenuPaywallData;
import com.ixtelix.mobile.data.item.SideMenuSubItemData;
import com.ixtelix.mobile.data.paywall.PaywallData;
import com.ixtelix.mobile.utils.TrackingUtils;
import com.slidingmenu.lib.CustomViewAbove;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.UrlUtils;

public class SideMenu extends SlidingMenu
{

    /**
     * Created on the first updateDisplay and reused afterwards; while it is null,
     * updateAudioHeaderButton does nothing.
     */
    protected SideMenuAdapter _sma;
    protected BaseFulmobActivity _attachedActivity;
    protected AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener ()
    {

        @Override
        public void onItemClick (AdapterView<?> p_parent, View p_view, int p_position, long p_id)
        {
            manageItemClick(p_parent, p_view, p_position);
        }

    };
    /**
     * The constructor casts the application context to this type, so any other application class
     * throws a ClassCastException there.
     */
    protected FulmobApplication _app;
    // Media player variables.
    protected Date _audioPlaybackStartDate;
    // Generic vars.


    protected String _matchId = "";
    /**
     * Handles "onLiveAudioDataChanged" and casts the event to FulmobApplicationEvent, so a
     * dispatcher sending another Event type would throw here.
     */
    protected EventListener eL = new EventListener()
    {
        @Override
        public void run (Event p_event)
        {
            manageLiveAudioChanged((FulmobApplicationEvent) p_event);
        }
    };;
    /**
     * Handles "onLiveAudioEvent" by redrawing the audio button from the current player state.
     */
    protected EventListener vL = new EventListener()
    {
        @Override
        public void run (Event p_event)
        {
            updateAudioHeaderButton();
        }
    };;



    /**********************/
    /*   PUBLIC METHODS   */
    /**********************/

    public SideMenu (Context p_context)
    {
        super(p_context);

        _app = ((FulmobApplication) p_context.getApplicationContext());

        // Must run after _app is set, because init reads the side menu data and registers
        // listeners on the application's dispatcher.
        init();
    }

    public void setAttachedActivity (BaseFulmobActivity p_activity) { _attachedActivity = p_activity; }

    public Activity getAttachedActivity () { return _attachedActivity; }

    /**
     * The listeners are removed before _app, eL and vL are nulled, because removal needs both the
     * dispatcher and the same listener references that were added.
     */
    public void destroyMenu ()
    {
        _sma = null;
        _attachedActivity = null;
        _app.getDispatcher().removeEventlistener("onLiveAudioDataChanged", eL);
        _app.getDispatcher().removeEventlistener("onLiveAudioEvent", vL);
        _app = null;
        eL = null;
        vL = null;
    }

    public void attach (Activity p_activity) { attachToActivity(p_activity, 1); }



    /************************/
    /*   PROTECTED METHODS  */
    /************************/

    protected void init ()
    {
        setTouchModeAbove(1);
        setTouchModeBehind(0);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 78 dp to pixels; at density 2.0 that gives 156.
        setBehindOffset((int)(78 * density));
        setMenu(R.layout.sidemenu);

        // Runs after setMenu because updateDisplay looks up menuListView inside that layout.
        updateDisplay();

        _app.getDispatcher().addEventListener("onLiveAudioDataChanged", eL);
        _app.getDispatcher().addEventListener("onLiveAudioEvent", vL);
    }

    protected void updateDisplay ()
    {
        // Instantiate.
        SideMenuData smd = _app.getSideMenuData();

        // Pull via instance method.
        ArrayList<SideMenuSubItemData> data = smd.getOrderedArrayList();

        // Get UI references.
        ListView lv = (ListView) findViewById(R.id.menuListView);
        lv.setOnItemClickListener(_itemClickListener);

        // Instantiate adapter, create if required.
        if (_sma == null)
        {
            _sma = new SideMenuAdapter(getContext(), R.layout.sidemenu_subitem, data);
            lv.setAdapter(_sma);
        }
        else
        {
            _sma.setData(data);
        }

        // Runs after the adapter exists, since the audio image view is obtained from it.
        updateAudioHeaderButton();
    }

    protected UriData getUriData (String p_uri) { return new UriData(p_uri); }

    /**
     * An empty URI is ignored, and a null URI would throw on length().
     */
    protected void changeAppUri (String uri)
    {
        if (uri.length() > 0)
        {
            _app.navigateTo(getUriData(uri));
        }
    }

    /**
     * Builds on a copy of the current URI data, appending "aArticle" with extras for the news
     * endpoint URL (built from the item id), the share URL, the title and the tracking path.
     */
    protected UriData getArticleUriData (NewsItemData p_nid)
    {
        UriData ud = _app.getCurrentUriData().copy();
        Bundle b = new Bundle();
        b.putString("url", UrlUtils.addBaseUrl("http://app.football-club.example/news/get?id=" + p_nid.getId(), "http://app.football-club.example"));
        b.putString("share", UrlUtils.addBaseUrl(p_nid.getUrl(), "http://www.football-club.example"));
        b.putString("title", p_nid.getTitle());
        b.putString("track", "News/NewsArticle/" + p_nid.getTitle());
        ud.append("aArticle");
        ud.setExtras(b);
        return ud;
    }

    @Override
    public CustomViewAbove getCustomViewAbove (Context context)
    {
        // Supplies the subclass above, so ignored views inside a ScrollView are hit-tested with
        // their scroll offset.
        return new FulmobCustomViewAbove(context);
    }

    protected void launchLiveAudio ()
    {
        // Three outcomes: stream inactive shows a toast only; already playing stops playback;
        // otherwise playback is started and a success or failure toast is shown.
        if (!_app.getLiveAudioActive())
        {
            Toast.makeText(_app, R.string.audio_off, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (_app.getMediaPlayerPlaying())
            {
                stopLiveAudio();
            }
            else
            {
                // The start time is recorded before the start attempt, so stopLiveAudio can
                // compute a duration even if the start failed.
                _audioPlaybackStartDate = new Date();
                _app.trackEvent("Live Audio", "Start", "/LiveAudio");
                if (_app.startLiveAudio())
                {

                    Toast.makeText(_app, R.string.audio, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(_app, R.string.audio_failed, Toast.LENGTH_SHORT).show();
                }
            }

            updateAudioHeaderButton();
        }
    }

    protected void stopLiveAudio ()
    {
        MatchCenterData mcd = _app.getMatchCenterData();
        if (mcd != null)
        {
            // Duration in whole seconds: a start at 10:00:00.500 and a stop at 10:01:30.400 give
            // 89900 ms, which is 89. It stays 0 when no start was recorded.
            long time = 0;
            if (_audioPlaybackStartDate != null)
            {
                Date endDate = new Date();
                time = (endDate.getTime() - _audioPlaybackStartDate.getTime()) / 1000;
            }

            _app.trackEvent("Live Audio", "Stop",
                    "MatchCentre/" + TrackingUtils.createMatchLabelString(mcd.getMatchInfoData().getMatchId(), mcd.getHomeTeamMatchData().getName(), mcd.getAwayTeamMatchData().getName())
                            + "/LiveAudio", (int) time);
        }
        // Playback is stopped whether or not match data existed for tracking.
        _app.stopLiveAudio();
    }

    protected void updateAudioHeaderButton ()
    {
        if (_sma != null)
        {
            ImageView liveAudioImage = _sma.getLiveAudioImageView();
            if (liveAudioImage != null)
            {
                // If the player is still running after the stream became inactive, playback is
                // stopped before the icon is chosen.
                if (_app.getMediaPlayerPlaying()) { if (!_app.getLiveAudioActive()) { stopLiveAudio(); } }

                int resId;

                if (_app.getLiveAudioActive()) { resId = R.drawable.live_audio_button; }
                else { resId = R.drawable.btn_audio_offline_up; }
                // Buffering overrides playing, and both override the active or offline base icon.
                if (_app.getMediaPlayerBuffering()) { resId = R.drawable.live_audio_button_buffering; }
                else if (_app.getMediaPlayerPlaying()) { resId = R.drawable.btn_audio_available_down; }

                liveAudioImage.setImageResource(resId);
                // Relies on the buffering resource being an animation drawable; the cast fails
                // otherwise.
                if (_app.getMediaPlayerBuffering()) { ((AnimationDrawable) liveAudioImage.getDrawable()).start(); }

                // An inactive stream draws the button at about half opacity (127 of 255).
                liveAudioImage.setAlpha(_app.getLiveAudioActive() ? 255 : 127);
            }
        }
    }



    /***************************/
    /*   EVENT LISTENER METHODS  */
    /***************************/

    protected void manageLiveAudioChanged (FulmobApplicationEvent p_event)
    {
        updateAudioHeaderButton();
    }

    protected void manageItemClick (AdapterView<?> p_parent, View p_view, int p_position)
    {
        // Fetch the SideMenuSubItemData object.
        Object menuData = _sma.getItem(p_position);
        SideMenuSubItemData smsid = (SideMenuSubItemData) menuData;

        // A paywall row acts as logout only while the paywall data is valid; otherwise it falls
        // through to the normal URI handling below.
        if (smsid instanceof SideMenuPaywallData)
        {
            PaywallData paywallData = _app.getPaywallData();
            if (paywallData.isValid())
            {
                // Clears the subscription and token, stores the data back, then rebuilds the menu
                // so the row reflects the logged-out state.
                paywallData.setSubscribed(false);
                paywallData.setToken("");
                _app.setPaywallData(paywallData);

                // Update sidemenu data.
                updateDisplay();
                return;
            }
        }

        // For results, fixtures and league table rows, the row's tag becomes the selected squad
        // before navigating.
        if (smsid.getUri().contains("aResults") || smsid.getUri().contains("aFixtures") || smsid.getUri().contains("aLeagueTable")) { _app.setSelectedSquadIndex(smsid.getTag()); }
        if (smsid.getUriType().equals("internalAppUrl"))
        {
            showContent();
            changeAppUri(smsid.getUri());
        }
        else if (smsid.getUriType().equals("internalWebUrl"))
        {
            showContent();
            // Wraps an internal web URI in a news item that uses the URI as both id and URL, so
            // the article page loads it through the news endpoint.
            NewsItemData nid = new NewsItemData();
            nid.setId(smsid.getUri());
            nid.setUrl(smsid.getUri());
            nid.setTitle(smsid.getLabel());
            _app.navigateTo(getArticleUriData(nid));
        }
        else if (smsid.getUriType().equals("externalWebUrl"))
        {
            // Only two exact external URIs do anything, and only while an activity is attached;
            // any other external URL is ignored.
            if (_attachedActivity != null)
            {
                if (smsid.getUri().equals("http://shop.club.example/events.aspx?section=eve&eventfilter=home"))
                {
                    _attachedActivity.launchTickets();
                }
                else if (smsid.getUri().equals("http://shop.club.example/retailmain.aspx"))
                {
                    _attachedActivity.launchOnlineStore();
                }
            }
        }
        else if (smsid.getUriType().equals("liveAudioButton"))
        {
            handleLiveAudio();
        }
    }

    protected void handleLiveAudio ()
    {
        PaywallData pd = _app.getPaywallData();
        // Without a valid paywall the tap opens the paywall login screen instead of toggling
        // audio.
        if (pd.isValid())
        {
            launchLiveAudio();
        }
        else
        {
            changeAppUri("aSplash/aPaywallLogin");
        }

    }
}
