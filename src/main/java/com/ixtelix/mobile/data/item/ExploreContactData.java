/*
 * Holds a venue's phone, formatted phone and Twitter handle as strings that default to empty, with
 * a tab-indented multi-line toString.
 */
package com.ixtelix.mobile.data.item;

public class ExploreContactData {

	protected String _phone = "";
	protected String _formattedPhone = "";
	protected String _twitter = "";

	public ExploreContactData() { }
	
	public String getPhone() { return _phone; }
	public void setPhone(String p_phone) {
		// The null check keeps equals from being called on a null field; a null argument is then
		// stored, since equals(null) is false.
		if (_phone == null || !_phone.equals(p_phone)) {
			_phone = p_phone;
		}
	}

	public String getFormattedPhone() { return _formattedPhone; }
	public void setFormattedPhone(String p_formattedPhone) {
		if (_formattedPhone == null || !_formattedPhone.equals(p_formattedPhone)) {
			_formattedPhone = p_formattedPhone;
		}
	}

	public String getTwitter() { return _twitter; }
	public void setTwitter(String p_twitter) {
		if (_twitter == null || !_twitter.equals(p_twitter)) {
			_twitter = p_twitter;
		}
	}
	
	@Override
	public String toString() {
		return "[ExploreContactData]" +
				"\n\t_phone:\t" + _phone +
				"\n\t_formattedPhone:\t" + _formattedPhone +
				"\n\t_twitter:\t" + _twitter;
	}
}
