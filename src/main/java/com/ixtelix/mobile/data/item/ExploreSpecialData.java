/*
 * Holds one venue special and round-trips it through a flat string. The fields are id, message,
 * description, icon, title, type and fine print. It uses the same !,!-joined, index-tagged format
 * as ExploreLocationData. Fields start empty and each setter writes only when the value changes.
 */
package com.ixtelix.mobile.data.item;

public class ExploreSpecialData {

	protected String _id = "";
	protected String _message = "";
	protected String _description = "";
	protected String _icon = "";
	protected String _title = "";
	protected String _type = "";
	protected String _finePrint = "";

	public ExploreSpecialData() { }

	/**
	 * The output always has seven pairs in index order, so id 42 and title Deal give
	 * 0:!42!,!1:!...!,!4:!Deal!,!... ending with 6:! and the fine print.
	 */
	public static String serialize(ExploreSpecialData p_eld) {
		return
				"0:!" + p_eld.getId() + "!,!" +
				"1:!" + p_eld.getMessage() + "!,!" +
				"2:!" + p_eld.getDescription() + "!,!" +
				"3:!" + p_eld.getIcon() + "!,!" +
				"4:!" + p_eld.getTitle() + "!,!" +
				"5:!" + p_eld.getType() + "!,!" +
				"6:!" + p_eld.getFinePrint();
	}

	public static ExploreSpecialData deserialize(String p_string) throws Exception {
		ExploreSpecialData eld = new ExploreSpecialData();

		// A pair repeated with the same index is applied in turn, so its last occurrence wins.
		for (String s : p_string.split("!,!")) {
			String[] parts = s.split(":!");
			// parts always has at least one element, so parts[0] is safe and parseInt is the only
			// step in this loop that can throw.
			int i = -1;
			try {
				i = Integer.parseInt(parts[0]);
				if (parts.length == 2) {
					switch(i) {
					case 0: eld.setId(parts[1]); break;
					case 1: eld.setMessage(parts[1]); break;
					case 2: eld.setDescription(parts[1]); break;
					case 3: eld.setIcon(parts[1]); break;
					case 4: eld.setTitle(parts[1]); break;
					case 5: eld.setType(parts[1]); break;
					case 6: eld.setFinePrint(parts[1]); break;
					// Negative indices and those above 6 are ignored, so extra pairs do not fail
					// the read.
					default: break;
					}
				}
			} catch (Exception e) {
				// Callers get only this message; the parse failure that caused it is not kept as
				// the cause.
				throw new Exception("Could not deserialize this string into ExploreSpecialData.");
			}
		}

		return eld;
	}

	public String getId() { return _id; }
	public void setId(String p_id) {
		if (_id == null || !_id.equals(p_id)) {
			_id = p_id;
		}
	}

	public String getMessage() { return _message; }
	public void setMessage(String p_message) {
		if (_message == null || !_message.equals(p_message)) {
			_message = p_message;
		}
	}

	public String getDescription() { return _description; }
	public void setDescription(String p_description) {
		if (_description == null || !_description.equals(p_description)) {
			_description = p_description;
		}
	}

	public String getIcon() { return _icon; }
	public void setIcon(String p_icon) {
		if (_icon == null || !_icon.equals(p_icon)) {
			_icon = p_icon;
		}
	}

	public String getTitle() { return _title; }
	public void setTitle(String p_title) {
		if (_title == null || !_title.equals(p_title)) {
			_title = p_title;
		}
	}

	public String getType() { return _type; }
	public void setType(String p_type) {
		if (_type == null || !_type.equals(p_type)) {
			_type = p_type;
		}
	}

	public String getFinePrint() { return _finePrint; }
	public void setFinePrint(String p_finePrint) {
		if (_finePrint == null || !_finePrint.equals(p_finePrint)) {
			_finePrint = p_finePrint;
		}
	}

	@Override
	public String toString() {
		return "[ExploreSpecialData]" +
				"\n\t_id:\t" + _id +
				"\n\t_message:\t" + _message +
				"\n\t_description:\t" + _description +
				"\n\t_icon:\t" + _icon +
				"\n\t_title:\t" + _title +
				"\n\t_type:\t" + _type +
				"\n\t_finePrint:\t" + _finePrint;
	}
}
