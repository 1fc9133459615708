/*
 * Holds a venue's coordinates and postal address as strings and converts them to and from one flat
 * string. serialize writes all seven fields in a fixed order, each tagged with an index from 0 to
 * 6. deserialize reads them back by that index, so the order of pairs in the text does not matter.
 * Every field defaults to empty.
 */
package com.ixtelix.mobile.data.item;

public class ExploreLocationData {

	protected String _latitude = "";
	protected String _longitude = "";
	protected String _address = "";
	protected String _city = "";
	protected String _state = "";
	protected String _country = "";
	protected String _postcode = "";

	public ExploreLocationData() { }

	/**
	 * Joins index:!value pairs with !,!, so latitude 1.5 and longitude 2.5 begin the text as
	 * 0:!1.5!,!1:!2.5!,!2:!... A null field is written as the text null, and a value containing
	 * !,! or :! will not read back intact.
	 */
	public static String serialize(ExploreLocationData p_eld) {
		return
				"0:!" + p_eld.getLatitude() + "!,!" +
				"1:!" + p_eld.getLongitude() + "!,!" +
				"2:!" + p_eld.getAddress() + "!,!" +
				"3:!" + p_eld.getCity() + "!,!" +
				"4:!" + p_eld.getState() + "!,!" +
				"5:!" + p_eld.getCountry() + "!,!" +
				"6:!" + p_eld.getPostcode();
	}

	public static ExploreLocationData deserialize(String p_string) throws Exception {
		ExploreLocationData eld = new ExploreLocationData();

		// String.split takes a regex, but none of the characters in !,! or :! are special there;
		// trailing empty pieces are dropped.
		for (String s : p_string.split("!,!")) {
			String[] parts = s.split(":!");
			int i = -1;
			try {
				i = Integer.parseInt(parts[0]);
				// An empty value such as 3:! splits into a single part, so that field keeps its
				// default; a value containing :! yields three parts and is skipped as well.
				if (parts.length == 2) {
					switch(i) {
					case 0: eld.setLatitude(parts[1]); break;
					case 1: eld.setLongitude(parts[1]); break;
					case 2: eld.setAddress(parts[1]); break;
					case 3: eld.setCity(parts[1]); break;
					case 4: eld.setState(parts[1]); break;
					case 5: eld.setCountry(parts[1]); break;
					case 6: eld.setPostcode(parts[1]); break;
					default: break;
					}
				}
			} catch (Exception e) {
				// A non-numeric index lands here, including the lone empty piece produced by an
				// empty input string; the caught exception is not attached as the cause.
				throw new Exception("Could not deserialize this string into ExploreLocationData.");
			}
		}

		return eld;
	}

	public String getLatitude() { return _latitude; }
	public void setLatitude(String p_latitude) {
		if (_latitude == null || !_latitude.equals(p_latitude)) {
			_latitude = p_latitude;
		}
	}

	public String getLongitude() { return _longitude; }
	public void setLongitude(String p_longitude) {
		if (_longitude == null || !_longitude.equals(p_longitude)) {
			_longitude = p_longitude;
		}
	}

	public String getAddress() { return _address; }
	public void setAddress(String p_address) {
		if (_address == null || !_address.equals(p_address)) {
			_address = p_address;
		}
	}

	public String getCity() { return _city; }
	public void setCity(String p_city) {
		if (_city == null || !_city.equals(p_city)) {
			_city = p_city;
		}
	}

	public String getState() { return _state; }
	public void setState(String p_state) {
		if (_state == null || !_state.equals(p_state)) {
			_state = p_state;
		}
	}

	public String getCountry() { return _country; }
	public void setCountry(String p_country) {
		if (_country == null || !_country.equals(p_country)) {
			_country = p_country;
		}
	}

	public String getPostcode() { return _postcode; }
	public void setPostcode(String p_postcode) {
		if (_postcode == null || !_postcode.equals(p_postcode)) {
			_postcode = p_postcode;
		}
	}

	@Override
	public String toString() {
		return "[ExploreLocationData]" +
				"\n\t_latitude:\t" + _latitude +
				"\n\t_longitude:\t" + _longitude +
				"\n\t_address:\t" + _address +
				"\n\t_city:\t" + _city +
				"\n\t_state:\t" + _state +
				"\n\t_country:\t" + _country +
				"\n\t_postcode:\t" + _postcode;
	}
}
