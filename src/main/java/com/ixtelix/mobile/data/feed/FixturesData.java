/*
 * Named list of fixtures kept in the order they were added and read by index. The name starts with
 * a fixed default until setName replaces it.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.FixtureData;

import java.util.ArrayList;

public class FixturesData  extends BaseFeedData {

	private String _name = "12/13 Fixtures";
	protected ArrayList<FixtureData> _rows; 
	
	public FixturesData() {
		_rows = new ArrayList<FixtureData>(); 
	}

	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		if (!_name.equals(name)) _name = name;
	}
	
	
	public void addFixtureData(FixtureData data) {
		// Duplicates are not checked, so the same fixture can be added twice.
		_rows.add(data);
	}
	
	public void wipeFixtureData() {
		_rows.clear();
	}
	
	public FixtureData getFixtureData (int index) {
		// An index outside 0 to size-1 throws IndexOutOfBoundsException.
		return _rows.get(index);
	}
	
	public int getFixtureDataLength() {
		return _rows.size();
	}
	
}
