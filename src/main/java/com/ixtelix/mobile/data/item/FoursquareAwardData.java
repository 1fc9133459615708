/*
 * Plain holder for an award's type, title, description, message, fine print and image URL, all
 * starting as empty strings. Unlike the Explore classes, every setter assigns without an equality
 * check, so null is stored as given. No parsing or serialisation happens in this class.
 */
package com.ixtelix.mobile.data.item;

public class FoursquareAwardData {

	protected String _type = "";
	protected String _title = "";
	protected String _description = "";
	protected String _message = "";
	protected String _finePrint = "";
	protected String _imageUrl = "";
	
	public FoursquareAwardData() {}
	
	public String getType() { return _type; }
	public void setType(String p_string) { _type = p_string; }
	
	public String getTitle() { return _title; }
	public void setTitle(String p_string) { _title = p_string; }
	
	public String getDescription() { return _description; }
	public void setDescription(String p_string) { _description = p_string; }

	public String getMessage() { return _message; }
	public void setMessage(String p_string) { _message = p_string; }
	
	public String getFinePrint() { return _finePrint; }
	public void setFinePrint(String p_string) { _finePrint = p_string; }
	
	public String getImageUrl() { return _imageUrl; }
	public void setImageUrl(String p_string) { _imageUrl = p_string; }
}
