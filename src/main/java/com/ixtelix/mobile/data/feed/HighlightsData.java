/*
 * Holds a growable list of highlight items. Callers add them one at a time, read them back by
 * index and count, and can clear the list with wipeHighlightData or reorder it by date with sort.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.HighlightData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighlightsData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    protected ArrayList<HighlightData> _highlights = new ArrayList<HighlightData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public void addHighlightData(HighlightData p_data) {
        this._highlights.add(p_data);
    }

    public void wipeHighlightData() {
        this._highlights.clear();
    }

    public HighlightData getHighlightData(int p_index) {
        // An index outside 0 to length minus one makes ArrayList throw IndexOutOfBoundsException.
        return this._highlights.get(p_index);
    }

    public int getHighlightDataLength() {
        return this._highlights.size();
    }

    //--------------------------------------
    // PUBLIC METHODS
    //--------------------------------------

    // Sorts newest first
    public void sort() {
        // Passing the second item's date to compareTo first reverses the natural date order.
        // Collections.sort is stable, so items with equal dates keep their insertion order.
        Collections.sort(this._highlights, new Comparator<HighlightData>() {
            public int compare(HighlightData vd1, HighlightData vd2) {
                return vd2.getDate().compareTo(vd1.getDate());
            }
        });
    }

}
