/*
 * Ordered list of dashboard modules under a name that defaults to "DashboardItems". Modules stay
 * in the order they were added and are read by index; wiping empties the list.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.dashboard.DashboardModuleData;

import java.util.ArrayList;

public class DashboardData  extends BaseFeedData {

	private String _name = "DashboardItems";
	 
	protected ArrayList<DashboardModuleData> _modules; 
	
	public DashboardData(){
		_modules = new ArrayList<DashboardModuleData>();
	}

	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		// Assigns only when the new name differs from the current one.
		if (!_name.equals(name)) _name = name;
	}
	
	public void addDashboardModuleData(DashboardModuleData data) {
		_modules.add(data);
	}
	
	public void wipeDashboardModuleData() {
		_modules.clear();
	}
	
	public DashboardModuleData getDashboardModuleData (int index) {
		// An index outside 0 to size-1 throws IndexOutOfBoundsException.
		return _modules.get(index);
	}
	
	public int getDashboardModulesDataLength() {
		return _modules.size();
	}

}
