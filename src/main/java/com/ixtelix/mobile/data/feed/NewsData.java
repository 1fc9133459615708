/*
 * Holds news items with a display name. Items are filled by addNewsItemData, read by index and
 * count, cleared by wipeNewsItemData and reordered newest first with sort.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.NewsItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    private String _name = "12/13 NewsItems";
    protected ArrayList<NewsItemData> _rows = new ArrayList<NewsItemData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public String getName() {
        return this._name;
    }

    public void setName(String p_name) {
        // Compares by content, so setting the same name text again leaves the field unchanged.
        if (!this._name.equals(p_name)) {
            this._name = p_name;
        }
    }

    public void addNewsItemData(NewsItemData p_data) {
        this._rows.add(p_data);
    }

    public void wipeNewsItemData() {
        this._rows.clear();
    }

    public NewsItemData getNewsItemData(int p_index) {
        return this._rows.get(p_index);
    }

    public int getNewsItemDataLength() {
        return this._rows.size();
    }

    //--------------------------------------
    // PUBLIC METHODS
    //--------------------------------------

    // Sorts newest first
    public void sort() {
        // Passing the second item's date to compareTo first reverses the date order. Because
        // Collections.sort is stable, items with equal dates keep the order they were added in.
        Collections.sort(this._rows, new Comparator<NewsItemData>() {
            public int compare(NewsItemData nid1, NewsItemData nid2) {
                return nid2.getDate().compareTo(nid1.getDate());
            }
        });
    }
}
