/*
 * Base for feed objects, holding a date that starts at epoch zero.
 */
package com.ixtelix.mobile.data.feed;

import java.util.Date;

public class BaseFeedData {
	
	protected Date _date = new Date(0);
	
	public Date getDate() {
		return _date;
	}

	public void setDate(Date date) {
		_date = date;
	}
	
}
