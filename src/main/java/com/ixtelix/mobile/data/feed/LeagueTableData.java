/*
 * Collects league table rows in arrival order, along with a display name, a logo URL and the index
 * of the highlighted row. addLeaguePositionData keeps that index in step as rows arrive, and
 * wipeLeaguePositionData resets rows and index together. Wiping before refilling a table therefore
 * keeps the index consistent with the new rows.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.LeaguePositionData;

import java.util.ArrayList;

public class LeagueTableData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    protected String _name = "12/13 LeagueTable";
    /**
     * -1 means no row is highlighted; any other value is a zero-based position in the rows list.
     */
    protected int _highlightId = -1;
    protected String _logoUrl = "";
    protected ArrayList<LeaguePositionData> _rows = new ArrayList<LeaguePositionData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public String getName() {
        return this._name;
    }

    public void setName(String p_name) {
        if (!this._name.equals(p_name)) {
            this._name = p_name;
        }
    }

    public int getHighlightId() {
        return this._highlightId;
    }

    public void setHighlightId(int p_highlightId) {
        if (this._highlightId != p_highlightId) {
            this._highlightId = p_highlightId;
        }
    }

    public String getLogoUrl() {
        return this._logoUrl;
    }

    public void setLogoUrl(String p_logoUrl) {
        this._logoUrl = p_logoUrl;
    }

    public void addLeaguePositionData(LeaguePositionData p_data) {
        this._rows.add(p_data);

        // Remember the index of the highlighted row
        if (p_data.getHighlighted()) {
            // If several rows are highlighted, the last one added wins. For example, adding rows
            // A, B (highlighted) and C leaves the index at 1, since B was added when the size
            // reached 2.
            this._highlightId = this._rows.size() - 1;
        }
    }

    public void wipeLeaguePositionData() {
        this._rows.clear();
        // Reset together with the rows so that the old index does not outlive the rows it pointed
        // into.
        this._highlightId = -1;
    }

    public LeaguePositionData getLeaguePositionData(int p_index) {
        return this._rows.get(p_index);
    }

    public int getLeaguePositionDataLength() {
        return this._rows.size();
    }
}
