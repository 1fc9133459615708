/*
 * Shows a dashboard card for the next fixture: the competition, a day-and-date line and both team
 * crests. getView inflates the layout once, makes the whole card clickable through the base
 * class's item click listener, then looks up and styles its views. updateData fills those views
 * from the module's fixture data. A tap goes to the match overview for that fixture. destroyModule
 * drops the click listener and the view references.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;
import com.ixtelix.mobile.data.item.FixtureData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class DashboardModuleNextMatch extends BaseDashboardModule {

	private ImageView homeImage;
	private ImageView awayImage;
	private TextView titleTxt;
	private TextView compTxt;
	private TextView dateTxt;

	
	public DashboardModuleNextMatch() {
		super();
	}
	
	// Android Interface methods
	
	@Override
	public View getView(Context p_context, ViewGroup p_parent) {
		_parent=p_parent;
		_context=p_context;
		// Built once. findMyViews must run before applyStyle, because applyStyle reads the fields
		// that findMyViews sets.
		if(_view==null) {
			_view=((Activity)p_context).getLayoutInflater().inflate(R.layout.dashboard_next_match, p_parent, false);
			_view.setOnClickListener(_itemClickListener);
			_app=(FulmobApplication)_context.getApplicationContext();
			findMyViews();
			applyStyle();
		}
		
		return(_view);
	}

	@Override
	public void updateData(DashboardModuleData p_data){
		super.updateData(p_data);
		
		compTxt.setText(p_data.getFixtureData().getCompetition());
		// The pattern "E" gives the short weekday name and the LONG instance gives the locale's
		// long date form; both are joined as weekday, comma, date.
		SimpleDateFormat dayFormatter = new SimpleDateFormat("E");
		DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);
		dateTxt.setText(dayFormatter.format(p_data.getFixtureData().getDate()) + ", " + dateFormatter.format(p_data.getFixtureData().getDate()));
	
		ImageLoader il=((FulmobApplication)_context.getApplicationContext()).getImageLoader();
		il.removeImageView(homeImage);
		il.removeImageView(awayImage);
		
		// Crests are 50 by 60 dp converted to pixels; at density 2.0 that is 100 by 120 px.
		float scale=_parent.getResources().getDisplayMetrics().density;
		int imgW=(int) (50*scale);
		int imgH=(int)(60*scale);
		
		// A relative crest URL is resolved against the app's base host, and default_crest is
		// passed to the loader along with the view and size.
		il.displayImage(UrlUtils.addBaseUrl(p_data.getFixtureData().getHomeTeam().getCrestUrl(), "http://app.club.example"), homeImage, imgW, imgH, R.drawable.default_crest);
		il.displayImage(UrlUtils.addBaseUrl(p_data.getFixtureData().getAwayTeam().getCrestUrl(), "http://app.club.example"), awayImage, imgW, imgH, R.drawable.default_crest);
	}

    @Override
    protected void findMyViews() {
        homeImage = (ImageView)_view.findViewById(R.id.homeTeamImg);
        awayImage = (ImageView)_view.findViewById(R.id.awayTeamImg);
        titleTxt = (TextView)_view.findViewById(R.id.titleTxt);
        compTxt = (TextView)_view.findViewById(R.id.compText);
        dateTxt = (TextView)_view.findViewById(R.id.dateText);
	}

    @Override
    protected void applyStyle() {
		// Each view is null-checked, so a layout without one of them is still styled without a
		// crash.
		if(titleTxt!=null) {
			titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Fulham First XI.otf"));
		} 
		if(compTxt!=null) {
			compTxt.setTypeface(TypefaceManager.get(compTxt.getContext(), "fonts/Outsiders_Regular.otf"));
		}
		if(dateTxt!=null) {
			dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Outsiders_Regular.otf"));
		}	
    }
	
	
	
	protected UriData getMatchCenterUriData(FixtureData p_fd) {
		// Copies the current navigation path, appends the overview segment and passes the fixture
		// id under "matchId".
		UriData ud=_app.getCurrentUriData().copy();
		Bundle b=new Bundle();
		b.putString("matchId", p_fd.getId());
		ud.append("aOverview");
		ud.setExtras(b);
		return(ud);
	}	

	// cleanup
	
	@Override
	public void destroyModule() {
		super.destroyModule();

		if(_view!=null) {
			_view.setOnClickListener(null);
		}

		titleTxt=null;
		compTxt=null;
		dateTxt=null;

		homeImage=null;
		awayImage=null;
	}
	
	// Click to view event 
	@Override
	protected void manageViewClicked(View v) {
		// Reads the fixture from the module data the base class keeps from the last updateData.
		_app.navigateTo(getMatchCenterUriData(_dashboardModuleData.getFixtureData()));
	}

}
