/*
 * Builds and holds the side menu model: categories, each with optional sub-items, keyed by id in a
 * map, plus a separate list of ids that sets display order. The constructor fills in a default set
 * of categories through addSmid, which keeps the map and the order list in step. applyOrdering
 * later swaps in a caller-supplied order, dropping categories it leaves out unless they report
 * themselves invincible. getOrderedArrayList then flattens the ordered categories and their
 * sub-items into one list for display. App links are paths built by createBasicUri; web entries
 * carry a full address instead.
 */
package com.ixtelix.mobile.data;

import android.content.Context;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.item.SideMenuCategoryData;
import com.ixtelix.mobile.data.item.SideMenuLiveAudioData;
import com.ixtelix.mobile.data.item.SideMenuPaywallData;
import com.ixtelix.mobile.data.item.SideMenuSubItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class SideMenuData
{
    /**
     * Lookup of categories by id; ids listed in _order are expected to have an entry here, since
     * getOrderedArrayList reads each one without a null check.
     */
    protected HashMap<String, SideMenuCategoryData> _data;
    /**
     * Display order as a list of ids; addSmid appends new ids, and applyOrdering replaces the
     * whole list with the caller's list.
     */
    protected ArrayList<String> _order;
    /**
     * Set by every addSmid call, so it is already true once the constructor has run.
     */
    protected boolean _dataInvalidated = false;

    public SideMenuData(Context ctx)
    {
        // init goes through addSmid for each entry, so the map, the order list and the invalidated
        // flag are all set before the constructor returns.
        init(ctx);
    }

    protected void init(Context ctx)
    {
        _data = new HashMap<String, SideMenuCategoryData>();
        _order = new ArrayList<String>();

        // createBasicUri("") gives just "aSplash", with no trailing segment.
        SideMenuCategoryData smid = new SideMenuLiveAudioData("liveAudio", "Match Centre Audio", createBasicUri(""), true, true, "liveAudioButton");
        addSmid(smid);

        smid = new SideMenuCategoryData("dashboard", ctx.getString(R.string.dashboard), createBasicUri("aDashboard"), true, true, "internalAppUrl");
        addSmid(smid);

        smid = new SideMenuCategoryData("news", ctx.getString(R.string.news), createBasicUri("aNewsLatest"), true, true, R.drawable.menu_category_icon_news, "internalAppUrl");
        addSmid(smid);

        smid = new SideMenuPaywallData("paywall", "Sign-in to ClubTV", createBasicUri("aPaywallLogin"), true, true, 0, "internalAppUrl");
        addSmid(smid);

        smid = new SideMenuCategoryData("matchcentre", ctx.getString(R.string.match_center), createBasicUri("aOverview"), true, true, R.drawable.menu_category_icon_match_centre, "internalAppUrl");
        addSmid(smid);

        // External entries pass a full web address instead of a createBasicUri path, with
        // "externalWebUrl" in place of "internalAppUrl".
        smid = new SideMenuCategoryData("tickets", ctx.getString(R.string.tickets), "http://shop.club.example/events.aspx?section=eve&eventfilter=home", true, true, R.drawable.menu_category_icon_tickets, "externalWebUrl");
        addSmid(smid);

        // The squad categories share the results, fixtures and league table paths, so a trailing
        // "firstTeam", "u21" or "u18" argument tells them apart; player profiles have their own
        // path per squad and omit it.
        smid = new SideMenuCategoryData("firstteam", ctx.getString(R.string.first_team), createBasicUri("aResults"), true, true, R.drawable.menu_category_icon_season, "internalAppUrl", "firstTeam");
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.player_profiles), createBasicUri("aPlayerProfilesFirstTeam"), true, "internalAppUrl"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.results), createBasicUri("aResults"), true, "internalAppUrl", "firstTeam"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.fixtures), createBasicUri("aFixtures"), true, "internalAppUrl", "firstTeam"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.league_table), createBasicUri("aLeagueTable"), true, "internalAppUrl", "firstTeam"));
        addSmid(smid);

        smid = new SideMenuCategoryData("u21", ctx.getString(R.string.under_21s), createBasicUri("aResults"), true, true, R.drawable.menu_category_icon_season, "internalAppUrl", "u21");
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.player_profiles), createBasicUri("aPlayerProfilesUnder21s"), true, "internalAppUrl"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.results), createBasicUri("aResults"), true, "internalAppUrl", "u21"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.fixtures), createBasicUri("aFixtures"), true, "internalAppUrl", "u21"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.league_table), createBasicUri("aLeagueTable"), true, "internalAppUrl", "u21"));
        addSmid(smid);

        smid = new SideMenuCategoryData("u18", ctx.getString(R.string.under_18s), createBasicUri("aResults"), true, true, R.drawable.menu_category_icon_season, "internalAppUrl", "u18");
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.player_profiles), createBasicUri("aPlayerProfilesUnder18s"), true, "internalAppUrl"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.results), createBasicUri("aResults"), true, "internalAppUrl", "u18"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.fixtures), createBasicUri("aFixtures"), true, "internalAppUrl", "u18"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.league_table), createBasicUri("aLeagueTable"), true, "internalAppUrl", "u18"));
        addSmid(smid);

        smid = new SideMenuCategoryData("mediacentre", ctx.getString(R.string.mediacenter), createBasicUri("aPhotos"), true, true, R.drawable.menu_category_icon_media, "internalAppUrl");
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.photos), createBasicUri("aPhotos"), true, "internalAppUrl"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.highlights), createBasicUri("aHighlights"), true, "internalAppUrl"));
        smid.addSubItem(new SideMenuSubItemData(ctx.getString(R.string.videos), createBasicUri("aVideos"), true, "internalAppUrl"));
        addSmid(smid);

        smid = new SideMenuCategoryData("explore", ctx.getString(R.string.explore), createBasicUri("aExplore"), true, true, R.drawable.menu_category_icon_explore, "internalAppUrl");
        addSmid(smid);

        smid = new SideMenuCategoryData("visit", ctx.getString(R.string.visit), createBasicUri("aVisit"), true, true, R.drawable.menu_category_icon_visit, "internalAppUrl");
        addSmid(smid);

        smid = new SideMenuCategoryData("store", ctx.getString(R.string.online_store), "http://shop.club.example/retailmain.aspx", true, true, R.drawable.menu_category_icon_store, "externalWebUrl");
        addSmid(smid);

        smid = new SideMenuCategoryData("settings", ctx.getString(R.string.settings), createBasicUri("aSettings"), true, true, R.drawable.menu_category_icon_settings, "internalAppUrl");
        addSmid(smid);
    }

    /**
     * Adding an id that already exists swaps in the new object but keeps the id's old place in the
     * order. For example, re-adding "news" replaces its data but leaves it third. A new id goes to
     * the end.
     */
    public void addSmid(SideMenuCategoryData smid)
    {
        if(_data.containsKey(smid.getId()))
        {
            _data.remove(smid.getId());
        }

        _data.put(smid.getId(), smid);

        if(!_order.contains(smid.getId()))
        {
            _order.add(smid.getId());
        }

        _dataInvalidated = true;
    }

    public boolean getDataInvalidated()
    {
        return _dataInvalidated;
    }

    /**
     * The caller's list is changed in place by cleanData and then kept as the new order, so later
     * changes to that list also change the menu order.
     */
    public void applyOrdering(ArrayList<String> newOrder)
    {
        _order = cleanData(newOrder);

        addMissingOrdering();
    }

    /**
     * Empty here, so applyOrdering ends after cleanData; an override can put back ids the new
     * order lacks.
     */
    protected void addMissingOrdering()
    {
    }

    // Drops entries missing from the new order, but keeps "invincible" ones (live audio and paywall go first).
    protected ArrayList<String> cleanData(ArrayList<String> newOrder)
    {
        // First pass walks the old order backwards, so deleteList holds the missing ids in reverse
        // order.
        int i = _order.size();
        String id;

        SideMenuCategoryData sd;
        ArrayList<String> deleteList = new ArrayList<String>();

        while(i > 0) {
            i--;
            id = _order.get(i);

            if (!newOrder.contains(id)) {
                deleteList.add(id);
            }
        }
        i = deleteList.size();
        // Walking deleteList backwards restores the old order, and each front insert pushes the
        // earlier one down. For example, old order liveAudio, dashboard, news, paywall with a new
        // order lacking liveAudio and paywall gives deleteList [paywall, liveAudio]. liveAudio is
        // inserted at 0 first and then paywall, so the result starts paywall, liveAudio, provided
        // both report invincible.
        while(i > 0)
        {
            i--;
            id = deleteList.get(i);
            sd = getSmcdById(id);
            if(sd != null) {
                if(sd.getInvincible()) {
                    if(sd instanceof SideMenuLiveAudioData) {
                        newOrder.add(0, id);
                    }
                    else if(sd instanceof SideMenuPaywallData)
                    {
                        newOrder.add(0, id);
                    }
                    else
                    {
                        newOrder.add(id);
                    }
                }
                else
                {
                    // Non-invincible entries absent from the new order are removed from the map,
                    // so re-adding them takes a new addSmid call.
                    _data.remove(id);
                }
            }
        }
        return newOrder;
    }

    public SideMenuCategoryData getSmcdById(String id)
    {
        return _data.get(id);
    }

    /**
     * Each category is followed directly by its own sub-items. For example, firstteam is followed
     * by its four entries before u21 comes next. The category itself fits in the list because
     * SideMenuCategoryData is added as a SideMenuSubItemData.
     */
    public ArrayList<SideMenuSubItemData> getOrderedArrayList()
    {
        ArrayList<SideMenuSubItemData> retArr = new ArrayList<SideMenuSubItemData>();

        int i = 0;
        int len = _order.size();
        int j;
        ArrayList<SideMenuSubItemData> arr;
        SideMenuCategoryData smid;

        while(i < len)
        {
            smid = getSmcdById(_order.get(i));

            retArr.add(smid);

            {
                j = 0;
                arr = smid.getSubItems();

                while (j < arr.size()) {
                    retArr.add(arr.get(j));
                    j++;
                }
            }

            i++;
        }

        return retArr;
    }

    /**
     * Prefixes every app path with the root segment, for example "aNewsLatest" becomes
     * "aSplash/aNewsLatest". An empty append returns "aSplash" alone, with no trailing slash.
     */
    protected String createBasicUri(String append)
    {
        String retStr = "aSplash";
        if(append.length() > 0)
        {
            retStr += "/" + append;
        }
        return retStr;
    }
}
