/*
 * Plain holder for one explore feed entry: id, tip text, photo prefix and suffix, a distance, and
 * a linked ExploreVenueData. Strings default to empty and distance to 0, while the venue stays
 * null until set.
 */
package com.ixtelix.mobile.data.item;

public class ExploreFeedDataItem {

	protected String _id = "";
	protected String _tip_text = "";
	protected String _photo_prefix = "";
	protected String _photo_suffix = "";
	protected double _distance = 0;

	protected ExploreVenueData _venueData;

	public ExploreFeedDataItem() {}

	public String getId() { return _id; }
	public void setId(String p_id) {
		// Checking the field for null first stops equals from throwing; each setter here follows
		// the same assign-on-change pattern.
		if (_id == null || !_id.equals(p_id)) {
			_id = p_id;
		}
	}

	public String getTip_text() { return _tip_text; }
	public void setTip_text(String p_tip_text) {
		if (_tip_text == null || !_tip_text.equals(p_tip_text)) {
			_tip_text = p_tip_text;
		}
	}

	public String getPhoto_prefix() { return _photo_prefix; }
	public void setPhoto_prefix(String p_photo_prefix) {
		if (_photo_prefix == null || !_photo_prefix.equals(p_photo_prefix)) {
			_photo_prefix = p_photo_prefix;
		}
	}

	public String getPhoto_suffix() { return _photo_suffix; }
	public void setPhoto_suffix(String p_photo_suffix) {
		if (_photo_suffix == null || !_photo_suffix.equals(p_photo_suffix)) {
			_photo_suffix = p_photo_suffix;
		}
	}
	
	public ExploreVenueData getVenueData() { return _venueData; }
	public void setVenueData(ExploreVenueData p_venueData) {
		// ExploreVenueData does not override equals, so this is a reference comparison that only
		// skips the assignment for the very same object.
		if (_venueData == null || !_venueData.equals(p_venueData)) {
			_venueData = p_venueData;
		}
	}

	public double getDistance() { return _distance; }
	public void setDistance(double p_distance) {
		if (_distance != p_distance) {
			_distance = p_distance;
		}
	}
}
