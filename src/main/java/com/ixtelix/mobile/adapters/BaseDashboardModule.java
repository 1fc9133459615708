/*
 * Base for one dashboard module. It holds the context, application, inflated view, parent, data
 * and side menu, and offers empty hooks for finding views, styling, clicks and touch that
 * subclasses override. Subclasses attach _itemClickListener to a view so that taps reach
 * manageViewClicked.
 */
package com.ixtelix.mobile.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;
import com.ixtelix.mobile.menu.SideMenu;

public class BaseDashboardModule {

	protected Context _context;
	protected FulmobApplication _app;

	protected View _view;
	protected ViewGroup _parent;
	protected DashboardModuleData _dashboardModuleData;
	protected SideMenu _sideMenu;

    protected View.OnClickListener _itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			manageViewClicked(v);

		}
	};
	
	/**
	 * The default records the parent and returns null; subclasses inflate their own view.
	 */
	public View getView(Context context, ViewGroup parent) {
		_view = null;
		_parent = parent;
		return(_view);
	}

    public void setSideMenu(SideMenu sideMenu) {
        _sideMenu = sideMenu;
    }

	public void updateData(DashboardModuleData dataItem) {
		_dashboardModuleData = dataItem;
	}

    protected void findMyViews() {

    }

    protected void applyStyle() {

    }
	
	protected void manageViewClicked(View view) {

	}

    protected boolean manageViewHover(View view,MotionEvent event) {
        return(false);
    }

    /**
     * Drops the data, application, parent, context and side-menu references; _view is kept.
     */
    public void destroyModule() {
        _dashboardModuleData = null;
        _app = null;
        _parent = null;
        _context = null;
        _sideMenu = null;
    }

}
