/*
 * Player profiles screen fixed on the "u21" squad via the inherited squad field.
 */
package com.ixtelix.mobile.activities;

public class FulmobPlayerProfilesUnder21sActivity extends FulmobBasePlayerProfilesActivity {
	public FulmobPlayerProfilesUnder21sActivity() {
		this._currentSquadSelected = "u21";
	} 
	
	@Override
	protected String getActivityName() {
		return "aPlayerProfilesUnder21s";
	}
}
