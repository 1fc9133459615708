/*
 * Keeps gallery entries in the order they are added. It offers read access by index and count,
 * plus a wipe that empties the list for refilling.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.GalleryData;

import java.util.ArrayList;

public class PhotosData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    protected ArrayList<GalleryData> _galleries = new ArrayList<GalleryData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public void addGalleryData(GalleryData p_data) {
        this._galleries.add(p_data);
    }

    public void wipeGalleryData() {
        this._galleries.clear();
    }

    public GalleryData getGalleryData(int p_index) {
        // Valid indices run from 0 to getGalleryDataLength() minus one; any other index makes
        // ArrayList throw.
        return this._galleries.get(p_index);
    }

    public int getGalleryDataLength() {
        return this._galleries.size();
    }

}
