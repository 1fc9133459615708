/*
 * Player profiles screen fixed on the first-team squad, chosen through the inherited squad field.
 */
package com.ixtelix.mobile.activities;

public class FulmobPlayerProfilesFirstTeamActivity extends FulmobBasePlayerProfilesActivity {
	public FulmobPlayerProfilesFirstTeamActivity() {
		this._currentSquadSelected = "firstTeam";
	} 
	
	@Override
	protected String getActivityName() {
		return "aPlayerProfilesFirstTeam";
	}
}
