/*
 * Base screen for the fixtures, results and league-table pages. It finds and styles three header
 * buttons that navigate between those pages, and fills a season spinner whose index 0 is the
 * selected squad's newest season, counting back one per position. It registers with the app
 * dispatcher for season and squad changes, which retitle the header, swap the feed manager and
 * reload data. _previousSelectedSeason holds the season last applied, so a later change can turn
 * off the old season's feed.
 */
package com.ixtelix.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;
import com.ixtelix.mobile.data.UriData;

import java.util.ArrayList;
import java.util.List;

import uk.lm.event.Event;
import uk.lm.event.EventListener;
import uk.lm.utils.TypefaceManager;

public class FulmobBaseFixResLgeActivity extends BaseFulmobActivity
{

    /**
     * Season string last applied to the spinner and feed manager; compared against the app's
     * selected season to detect a real change, and passed when deactivating the old season's feed.
     */
    protected String _previousSelectedSeason;

    /**
     * Button for showing Fixtures Page
     */
    public Button fixturesBtn;

    /**
     * Button for showing the season Results Page
     */
    public Button resultsBtn;

    /**
     * Button for showing the current season league table Page
     */
    public Button leagueTableBtn;

    /**
     * Standard onCreate function
     * @param savedInstanceState
     */
    @Override
    protected void onCreate ( final Bundle savedInstanceState )
    {
        // Buttons are looked up and styled before super.onCreate, so the fields are already set if
        // the base onCreate calls overridden hooks such as createEventListeners.
        findFixResLgeHeaderItems();
		styleFixResLgeHeaderItems();

        super.onCreate(savedInstanceState);

        attachSideMenu();

        if (_app != null && _app.getInited())
        {
            // Fixtures are shown only for the newest season: with max 2014, a selected season of
            // "2013" hides the button. parseInt throws NumberFormatException if the selected
            // season is not numeric.
            if (_app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason() == Integer.parseInt(_app.getSelectedSeason()))
                fixturesBtn.setVisibility(View.VISIBLE);
            else
            {
                fixturesBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateHeaderButtons();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        fixturesBtn = null;
        resultsBtn = null;
        leagueTableBtn = null;

        _previousSelectedSeason = null;
    }

    protected void updateTitle()
    {
        String title = "Season";

        // Any squad key other than these three leaves the default "Season" title.
        if (_app.getSelectedSquadIndex().equals("firstTeam")) title = getResources().getString(com.ixtelix.mobile.R.string.first_team);
        else if (_app.getSelectedSquadIndex().equals("u18")) title = getResources().getString(com.ixtelix.mobile.R.string.under_18s);
        else if (_app.getSelectedSquadIndex().equals("u21")) title = getResources().getString(com.ixtelix.mobile.R.string.under_21s);

        genHeadTitleTxt.setText(title);
    }

    /**
     * Basic style function
     */
    @Override
    protected void styleGenericHeaderItems ()
    {
        super.styleGenericHeaderItems();

        updateTitle();

    }

    /**
     * Setup the spinner selector for the Fixtures area - using the configured season range of the selected squad to populate the list.
     */
    @Override
    protected void addDataToSpinnerSelector ()
    {
        if (spinnerSelector != null)
        {
            List<String> fixtureSeasons = new ArrayList<String>();
            String fixture;
            // One is added to the max season so the range includes it: min 2010 and max 2014 give
            // diff 5 and entries 2014/2015, 2013/2014 down to 2010/2011, newest first.
            int minDate = _app.getConfigData().getSeasonData()
                    .get(_app.getSelectedSquadIndex()).getMinSeason();
            int maxDate = _app.getConfigData().getSeasonData()
                    .get(_app.getSelectedSquadIndex()).getMaxSeason() + 1;

            int diff = maxDate-minDate;
            // Counting diff down builds the list newest first, so list position i holds season max
            // - i, the mapping both convert methods use. A min above the max leaves diff at or
            // below zero and the list empty.
            while (diff > 0)
            {
                --diff;
                fixture = Integer.toString(minDate+diff);
                fixture = fixture + "/";
                fixture = fixture + Integer.toString(minDate+diff+1);

                fixtureSeasons.add(fixture);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, fixtureSeasons);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerSelector.setAdapter(dataAdapter);
            spinnerSelector.setPrompt(getString(R.string.select_season));

            spinnerSelector.setVisibility(View.VISIBLE);

            // Passing false sets the initial position without animating it.
            spinnerSelector.setSelection(convertSelectedSeasonToIndex(_app.getSelectedSeason()), false);

            // Recorded so manageSelectedSeasonChange can tell whether the season really changed.
            _previousSelectedSeason = _app.getSelectedSeason();
        }

    }

    @Override
    protected void createEventListeners()
    {
        super.createEventListeners();

        if (fixturesBtn != null)
            fixturesBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    manageFixturesBtnClick();
                }
            });

        if (resultsBtn != null)
            resultsBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    manageResultsBtnClick();
                }
            });

        if (leagueTableBtn != null)
            leagueTableBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    manageLeagueTableBtnClick();
                }
            });


        EventListener scEl = new EventListener()
        {
            @Override
            public void run(Event e)
            {
                manageSelectedSeasonChange((FulmobApplicationEvent) e);
            }
        };
        // Each dispatcher listener is also kept in _eventListeners under its event name. Handlers
        // cast the event to FulmobApplicationEvent, so any other event type on these names throws
        // ClassCastException.
        _app.getDispatcher().addEventListener("onSelectedSeasonChanged", scEl);
        _eventListeners.put("onSelectedSeasonChanged", scEl);

        EventListener ssEl = new EventListener()
        {
            @Override
            public void run(Event e)
            {
                manageSelectedSquadChange((FulmobApplicationEvent) e);
            }
        };
        _app.getDispatcher().addEventListener("onMatchSquadChanged", ssEl);
        _eventListeners.put("onMatchSquadChanged", ssEl);

    }

    @Override
    protected void destroyEventListeners()
    {
        super.destroyEventListeners();

        // Only the click listeners are cleared here; the dispatcher listeners are left to the
        // superclass call above.
        if (fixturesBtn != null)
            fixturesBtn.setOnClickListener(null);

        if (resultsBtn != null)
            resultsBtn.setOnClickListener(null);

        if (leagueTableBtn != null)
            leagueTableBtn.setOnClickListener(null);
    }

    protected void findFixResLgeHeaderItems()
    {
        // Each lookup has its own try so one failure does not stop the others. A failed cast or a
        // missing id leaves that field null, which the null checks elsewhere allow.
        try {
            fixturesBtn = (Button) findViewById(R.id.fixResLgeFixturesBtn);

        } catch (Exception e)
        {
        }
        try {
            resultsBtn = (Button) findViewById(R.id.fixResLgeResultsBtn);

        } catch (Exception e)
        {
        }
        try {
            leagueTableBtn = (Button) findViewById(R.id.fixResLgeLeagueTableBtn);

        } catch (Exception e)
        {
        }

    }

    protected void styleFixResLgeHeaderItems()
    {
        if (fixturesBtn != null)
            fixturesBtn.setTypeface(TypefaceManager.get(fixturesBtn.getContext(), "fonts/Helvetica_neue.otf"));

        if (resultsBtn != null)
            resultsBtn.setTypeface(TypefaceManager.get(resultsBtn.getContext(), "fonts/Helvetica_neue.otf"));

        if (leagueTableBtn != null)
            leagueTableBtn.setTypeface(TypefaceManager.get(leagueTableBtn.getContext(), "fonts/Helvetica_neue.otf"));
    }

    protected void updateHeaderButtons() {
        boolean fixPressed = false;
        boolean resPressed = false;
        boolean lgePressed = false;
        // The current page's URI picks the one button shown as selected. That button is made
        // unclickable so it cannot navigate to the page already shown. A URI matching none of the
        // three leaves all buttons unselected and clickable.
        String uri = _app.getCurrentUriData().getUri();

        if ("aFixtures".equals(uri)) fixPressed = true;
        else if ("aResults".equals(uri)) resPressed = true;
        else if ("aLeagueTable".equals(uri)) lgePressed = true;

        if ( fixturesBtn != null )
        {
            fixturesBtn.setSelected(fixPressed);
            fixturesBtn.setClickable(!fixPressed);
        }

        if ( resultsBtn != null )
        {
            resultsBtn.setSelected(resPressed);
            resultsBtn.setClickable(!resPressed);
        }

        if ( leagueTableBtn != null )
        {
            leagueTableBtn.setSelected(lgePressed);
            leagueTableBtn.setClickable(!lgePressed);
        }
    }

    /**
     * Called after a navigation click to block repeated taps; updateHeaderButtons in onResume
     * restores clickability from the current URI.
     */
    protected void disableHeaderButtons()
    {
        if ( fixturesBtn != null ) fixturesBtn.setClickable(false);
        if ( resultsBtn != null ) resultsBtn.setClickable(false);
        if ( leagueTableBtn != null ) leagueTableBtn.setClickable(false);
    }

    /**
     * Spinner index to season year: with max season 2014, index 2 gives "2012".
     */
    protected String convertIndexToSeasonString(final int p_index)
    {
        int maxSeason = _app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason();
        int selectedSeason = maxSeason - p_index;

        return Integer.toString(selectedSeason);
    }

    /**
     * Inverse of convertIndexToSeasonString: "2012" with max 2014 gives index 2. A season above
     * the max gives a negative index.
     */
    protected int convertSelectedSeasonToIndex(final String p_season)
    {
        int selectedSeason = Integer.parseInt(p_season);
        int maxSeason = _app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason();

        int retVal = maxSeason - selectedSeason;

        return retVal;
    }

    protected void manageFixturesBtnClick ()
    {
        // Works on the result of copy() instead of the current URI data, replaces it with the
        // target page, navigates, then locks the header buttons.
        UriData ud = _app.getCurrentUriData().copy();
        ud.replace("aFixtures");
        _app.navigateTo(ud);
        disableHeaderButtons();
    }

    protected void manageResultsBtnClick ()
    {
        UriData ud = _app.getCurrentUriData().copy();
        ud.replace("aResults");
        _app.navigateTo(ud);
        disableHeaderButtons();
    }

    protected void manageLeagueTableBtnClick ()
    {
        UriData ud = _app.getCurrentUriData().copy();
        ud.replace("aLeagueTable");
        _app.navigateTo(ud);
        disableHeaderButtons();
    }

    /**
     * Function to call when the spinner value has changed.
     * @param p_index
     */
    @Override
    protected void manageSpinnerValueSelected (final int p_index)
    {
        // Converts the chosen position back to a year string and stores it as the app's selected
        // season.
        _app.setSelectedSeason(convertIndexToSeasonString(p_index));
    }

    /**
     * Change the title, reset the feed manager and repopulate the season selector for the newly selected squad.
     * @param p_event
     */
    protected void manageSelectedSquadChange(final FulmobApplicationEvent p_event)
    {
        // Ignored until the app reports itself initialised, since every step below reads its
        // config data.
        if (_app != null && _app.getInited())
        {
            updateTitle();

            // The feed manager is reset before the spinner is rebuilt and data checked, so
            // checkData runs against the manager for the new squad.
            resetFeedManager();

            addDataToSpinnerSelector();
            checkData();
        }
    }

    protected void resetFeedManager()
    {
        // Detaches this activity's listener from the old manager before a new one is looked up, so
        // the old manager stops calling manageFeedManagerActivityChange.
        if ( _myFeedManager != null )
        {
            _myFeedManager.removeEventlistener("onUpdBegin", _feedManagerEventListener);
            _myFeedManager.removeEventlistener("onUpdEnd", _feedManagerEventListener);
            _feedManagerEventListener = null;
        }

        // The null check below allows this lookup to leave _myFeedManager null, in which case no
        // listener is attached.
        findMyFeedManager();

        if ( _myFeedManager != null )
        {
            _feedManagerEventListener = new EventListener()
            {
                @Override public void run( final Event p_event )
                {
                    manageFeedManagerActivityChange( p_event );
                }
            };

            // The same listener handles both update start and end, passing each event to
            // manageFeedManagerActivityChange.
            _myFeedManager.addEventListener("onUpdBegin", _feedManagerEventListener);
            _myFeedManager.addEventListener("onUpdEnd", _feedManagerEventListener);

            _myFeedManager.activate(true);
        }
    }

    /**
     * Change the title and hide/show the fixtures module depending on the whether we're showing current season (which will have fixtures).
     * Also check the feed has been set up for this feed manager (in case the season has changed since last used) and if not then activate it.
     * Also check we need to find the season selector to ensure it matches what's being selected in the app.
     * @param p_event
     */
    protected void manageSelectedSeasonChange(final FulmobApplicationEvent p_event)
    {
        if (_app != null && _app.getInited())
        {
            updateTitle();
            if (_app.getConfigData().getSeasonData().get(_app.getSelectedSquadIndex()).getMaxSeason() ==
                    Integer.parseInt(_app.getSelectedSeason()))
                fixturesBtn.setVisibility(View.VISIBLE);
            else
            {
                fixturesBtn.setVisibility(View.GONE);
                // A past season has no fixtures, so a user on the fixtures page is sent to
                // results. The early return skips the spinner and feed work for this event.
                if (getActivityName().equals("aFixtures")) {
                    manageResultsBtnClick();
                    return;
                }
            }

            // The work below runs only when the season differs from the one last applied, so
            // setting the same season again does not redo the feed switch.
            if (!_app.getSelectedSeason().equals(_previousSelectedSeason))
            {
                if (spinnerSelector != null)
                {
                    // Keeps the spinner on the app's season when the change came from elsewhere.
                    spinnerSelector.setSelection(convertSelectedSeasonToIndex(_app.getSelectedSeason()));
                }

                // Needs the old season value, so it must run before _previousSelectedSeason is
                // overwritten on the next line.
                _app.deActivateSeasonFeedManagerForActivity(getActivityName(), _previousSelectedSeason);

                _previousSelectedSeason = _app.getSelectedSeason();

                resetFeedManager();

                // Reloads data only after the feed manager has been switched to the new season.
                checkData();
            }
        }
    }
}
