/*
 * Adds nothing to FixtureData; constructing one just applies FixtureData's defaults.
 */
package com.ixtelix.mobile.data.item;

public class FixtureExtendedData extends FixtureData {

	public FixtureExtendedData() {
		super();
	}
}
