/*
 * Holds result entries in arrival order with a display name. The list has no sort, so its order is
 * whatever callers add, and wipeResultData empties it for refilling.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.ResultData;

import java.util.ArrayList;

public class ResultsData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    private String _name = "12/13 Results";
    protected ArrayList<ResultData> _rows = new ArrayList<ResultData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public String getName() {
        return this._name;
    }

    public void setName(String p_name) {
        // Compares with equals against the current name, which starts as a non-null default.
        if (!this._name.equals(p_name)) {
            this._name = p_name;
        }
    }

    public void addResultData(ResultData p_data) {
        this._rows.add(p_data);
    }

    public void wipeResultData() {
        this._rows.clear();
    }

    public ResultData getResultData(int p_index) {
        return this._rows.get(p_index);
    }

    public int getResultDataLength() {
        return this._rows.size();
    }

}
