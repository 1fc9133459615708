/*
 * Player profiles screen fixed on the "u18" squad via the inherited squad field.
 */
package com.ixtelix.mobile.activities;

public class FulmobPlayerProfilesUnder18sActivity extends FulmobBasePlayerProfilesActivity {
	public FulmobPlayerProfilesUnder18sActivity() {
		this._currentSquadSelected = "u18";
	} 
	
	@Override
	protected String getActivityName() {
		return "aPlayerProfilesUnder18s";
	}
}
