/*
 * Groups one venue's identity and display strings with its location, contact details and a list of
 * specials. Scalar fields default to empty strings. The location and contact objects stay null
 * until set. The specials list exists from construction and only grows.
 */
package com.ixtelix.mobile.data.item;

import java.util.ArrayList;

public class ExploreVenueData {

	protected String _id = "";
	protected String _icon_prefix = "";
	protected String _icon_suffix = "";
	protected String _name = "";
	protected String _url = "";
	protected String _categoryName = "";

	protected ExploreLocationData _locationData;
	protected ExploreContactData _contactData;
	/**
	 * Never null; entries are appended through addSpecialData, which accepts duplicates and nulls.
	 */
	protected ArrayList<ExploreSpecialData> _specialDatas = new ArrayList<ExploreSpecialData>();

	public ExploreVenueData() {}

	public String getId() { return _id; }
	public void setId(String p_id) {
		if (_id == null || !_id.equals(p_id)) {
			_id = p_id;
		}
	}

	public String getIcon_prefix() { return _icon_prefix; }
	public void setIcon_prefix(String p_icon_prefix) {
		if (_icon_prefix == null || !_icon_prefix.equals(p_icon_prefix)) {
			_icon_prefix = p_icon_prefix;
		}
	}

	public String getIcon_suffix() { return _icon_suffix; }
	public void setIcon_suffix(String p_icon_suffix) {
		if (_icon_suffix == null || !_icon_suffix.equals(p_icon_suffix)) {
			_icon_suffix = p_icon_suffix;
		}
	}

	public String getName() { return _name; }
	public void setName(String p_name) {
		if (_name == null || !_name.equals(p_name)) {
			_name = p_name;
		}
	}

	public String getUrl() { return _url; }
	public void setUrl(String p_url) {
		if (_url == null || !_url.equals(p_url)) {
			_url = p_url;
		}
	}
	
	public String getCategoryName() { return _categoryName; }
	public void setCategoryName(String p_categoryName) {
		if (_categoryName == null || !_categoryName.equals(p_categoryName)) {
			_categoryName = p_categoryName;
		}
	}

	public ExploreLocationData getLocationData() { return _locationData; }
	public void setLocationData(ExploreLocationData p_locationData) {
		// Neither ExploreLocationData nor ExploreContactData overrides equals, so this check
		// compares references.
		if (_locationData == null || !_locationData.equals(p_locationData)) {
			_locationData = p_locationData;
		}
	}

	public ExploreContactData getContactData() { return _contactData; }
	public void setContactData(ExploreContactData p_contactData) {
		if (_contactData == null || !_contactData.equals(p_contactData)) {
			_contactData = p_contactData;
		}
	}
	
	public void addSpecialData(ExploreSpecialData p_esd) { _specialDatas.add(p_esd); }
	/**
	 * Returns the live list, so changes the caller makes show up in this venue.
	 */
	public ArrayList<ExploreSpecialData> getSpecialDatas() { return _specialDatas; }
}
