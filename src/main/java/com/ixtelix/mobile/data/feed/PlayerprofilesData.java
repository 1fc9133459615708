/*
 * Holds player entries in arrival order, along with a display name and a squad index string. The
 * squad index is stored and returned exactly as given, and wiping the players does not reset it.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.PlayerData;

import java.util.ArrayList;

public class PlayerprofilesData extends BaseFeedData {

    //--------------------------------------
    // VARIABLES
    //--------------------------------------

    private String _name = "12/13 Player Profiles";
    /**
     * Starts empty. Unlike setName, setSquadIndex replaces it without comparing first.
     */
    protected String _squadIndex = "";
    protected ArrayList<PlayerData> _rows = new ArrayList<PlayerData>();

    //--------------------------------------
    // SETTERS / GETTERS
    //--------------------------------------

    public String getName() {
        return this._name;
    }

    public void setName(String p_name) {
        // Because the comparison uses equals, setting the same text again changes nothing.
        if (!this._name.equals(p_name)) {
            this._name = p_name;
        }
    }

    public void setSquadIndex(String p_squad) {
        this._squadIndex = p_squad;
    }

    public String getSquadIndex() {
        return this._squadIndex;
    }

    public void addPlayerData(PlayerData p_data) {
        this._rows.add(p_data);
    }

    public void wipePlayerData() {
        this._rows.clear();
    }

    public PlayerData getPlayerData(int p_index) {
        return this._rows.get(p_index);
    }

    public int getPlayerDataLength() {
        return this._rows.size();
    }

}
