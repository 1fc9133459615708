/*
 * Gathers what is shown for one match: home and away scores, a live text summary, a live audio
 * address, per-team key event lists, statistics, live text entries, ticker lines, and the match
 * info and per-team match objects. Each list is created once in the constructor. After that it is
 * only filled, read by index and count, or cleared through its add, get, length and wipe methods.
 * Home and away key events are kept in separate lists, and each can be put into type-then-time
 * order on demand with its own sort method.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.KeyEventData;
import com.ixtelix.mobile.data.item.MatchInfoData;
import com.ixtelix.mobile.data.item.MatchLiveTextData;
import com.ixtelix.mobile.data.item.MatchStatisticData;
import com.ixtelix.mobile.data.item.TeamMatchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MatchCenterData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    private String _homeScore = "";
    private String _awayScore = "";
    private String _liveTextSummary = "";
    /**
     * Assigned once in the constructor; setLiveAudioUrl does not change it.
     */
    private final String _liveAudioUrl;

    /**
     * The list fields are final, so each keeps the same ArrayList for the object's lifetime. Their
     * contents change only through the add and wipe methods.
     */
    private final ArrayList<KeyEventData> _homeKeyEventsData;
    private final ArrayList<KeyEventData> _awayKeyEventsData;

    private final ArrayList<MatchStatisticData> _matchStatisticsData;
    private final ArrayList<MatchLiveTextData> _matchLiveTextData;
    private final ArrayList<String> _ticker;

    /**
     * These are not final and are created in the constructor, so they start non-null but a setter
     * can swap in another instance.
     */
    private MatchInfoData _matchInfoData;
    private TeamMatchData _homeTeamMatchData;
    private TeamMatchData _awayTeamMatchData;

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public MatchCenterData() {
        // Every list starts empty here, so each length getter returns 0 until items are added.
        _liveAudioUrl = "rtsp://media.example:554/live/mp4:audio_stream";
        _homeKeyEventsData = new ArrayList<KeyEventData>();
        _awayKeyEventsData = new ArrayList<KeyEventData>();
        _matchStatisticsData = new ArrayList<MatchStatisticData>();
        _matchLiveTextData = new ArrayList<MatchLiveTextData>();
        _ticker = new ArrayList<String>();

        _matchInfoData = new MatchInfoData();
        _homeTeamMatchData = new TeamMatchData();
        _awayTeamMatchData = new TeamMatchData();

        _liveTextSummary = "";
    }

    public MatchInfoData getMatchInfoData() {
        return this._matchInfoData;
    }

    public void setMatchInfoData(MatchInfoData p_matchInfoData) {
        if (this._matchInfoData != p_matchInfoData) {
            this._matchInfoData = p_matchInfoData;
        }
    }

    public TeamMatchData getHomeTeamMatchData() {
        return this._homeTeamMatchData;
    }

    public void setHomeTeamMatchData(TeamMatchData p_homeTeamMatchData) {
        if (this._homeTeamMatchData != p_homeTeamMatchData) {
            this._homeTeamMatchData = p_homeTeamMatchData;
        }
    }

    public TeamMatchData getAwayTeamMatchData() {
        return this._awayTeamMatchData;
    }

    public void setAwayTeamMatchData(TeamMatchData p_awayTeamMatchData) {
        if (this._awayTeamMatchData != p_awayTeamMatchData) {
            this._awayTeamMatchData = p_awayTeamMatchData;
        }
    }

    public String getHomeScore() {
        return this._homeScore;
    }

    public void setHomeScore(String p_homeScore) {
        if (this._homeScore != p_homeScore) {
            this._homeScore = p_homeScore;
        }
    }

    public String getAwayScore() {
        return this._awayScore;
    }

    public void setAwayScore(String p_awayScore) {
        if (this._awayScore != p_awayScore) {
            this._awayScore = p_awayScore;
        }
    }

    public void setLiveAudioUrl(String p_liveAudioUrl) {
        // The live audio URL is fixed
    }

    /**
     * Returns the value set in the constructor, whatever was passed to setLiveAudioUrl.
     */
    public String getLiveAudioUrl() {
        return this._liveAudioUrl;
    }

    public void setLiveTextSummary(String p_summary) {
        this._liveTextSummary = p_summary;
    }

    public String getLiveTextSummary() {
        return this._liveTextSummary;
    }

    public void addMatchStatisticData(MatchStatisticData p_data) {
        // Statistics, live text and ticker lines stay in arrival order; only the two key event
        // lists have a sort.
        this._matchStatisticsData.add(p_data);
    }

    public void wipeMatchStatisticData() {
        this._matchStatisticsData.clear();
    }

    public MatchStatisticData getMatchStatisticData(int p_index) {
        return this._matchStatisticsData.get(p_index);
    }

    public int getMatchStatisticDataLength() {
        return this._matchStatisticsData.size();
    }

    public void addMatchLiveTextData(MatchLiveTextData p_data) {
        this._matchLiveTextData.add(p_data);
    }

    public void wipeMatchLiveTextData() {
        this._matchLiveTextData.clear();
    }

    public MatchLiveTextData getMatchLiveTextData(int p_index) {
        return this._matchLiveTextData.get(p_index);
    }

    public int getMatchLiveTextDataLength() {
        return this._matchLiveTextData.size();
    }

    public void addHomeKeyEventsData(KeyEventData p_data) {
        this._homeKeyEventsData.add(p_data);
    }

    public void wipeHomeKeyEventsData() {
        this._homeKeyEventsData.clear();
    }

    public KeyEventData getHomeKeyEventsData(int p_index) {
        return this._homeKeyEventsData.get(p_index);
    }

    public int getHomeKeyEventsDataLength() {
        return this._homeKeyEventsData.size();
    }

    public void sortHomeKeyEventsData() {
        // Sorts the home list in place and leaves the away list untouched.
        MatchCenterData.this.sortKeyEventData(this._homeKeyEventsData);
    }

    public void addAwayKeyEventsData(KeyEventData p_data) {
        this._awayKeyEventsData.add(p_data);
    }

    public void wipeAwayKeyEventsData() {
        this._awayKeyEventsData.clear();
    }

    public KeyEventData getAwayKeyEventsData(int p_index) {
        return this._awayKeyEventsData.get(p_index);
    }

    public int getAwayKeyEventsDataLength() {
        return this._awayKeyEventsData.size();
    }

    public void sortAwayKeyEventsData() {
        MatchCenterData.this.sortKeyEventData(this._awayKeyEventsData);
    }

    public void addTicker(String p_data) {
        this._ticker.add(p_data);
    }

    public void wipeTicker() {
        this._ticker.clear();
    }

    public String getTicker(int p_index) {
        return this._ticker.get(p_index);
    }

    public int getTickerLength() {
        return this._ticker.size();
    }

    //--------------------------------------
    // PRIVATE AND PROTECTED METHODS
    //--------------------------------------

    // Orders by type group (hundreds), then by type (tens), then by time
    protected void sortKeyEventData(ArrayList<KeyEventData> p_data) {
        // Sorts the given list in place in ascending order: lower groups first, then lower tens,
        // then earlier times.
        Collections.sort(p_data, new Comparator<KeyEventData>() {
            public int compare(KeyEventData ked1, KeyEventData ked2) {
                // Integer division keeps the hundreds digit as the group. Types 120 and 205 give 1
                // and 2, so 120 sorts first whatever the times are.
                int t1 = ked1.getType() / 100;
                int t2 = ked2.getType() / 100;
                if (t1 == t2) {
                    // Within one group, dividing by 10 compares the leading digits. Types 305 and
                    // 312 give 30 and 31, so 305 comes first. The units digit plays no part, so
                    // 311 and 315 fall through to the time comparison.
                    t1 = ked1.getType() / 10;
                    t2 = ked2.getType() / 10;
                    if (t1 == t2) {
                        // Equal tens fall back to ascending time. Returning 0 for equal times lets
                        // the stable Collections.sort keep such events in the order they were
                        // added.
                        if (ked1.getTime() == ked2.getTime()) {
                            return 0;
                        } else if (ked1.getTime() < ked2.getTime()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else if (t1 < t2) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (t1 < t2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }
}
