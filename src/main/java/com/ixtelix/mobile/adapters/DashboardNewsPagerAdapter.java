/*
 * Pager adapter that turns a list of dashboard slides into pages, each an inflated photo view with
 * the slide image, its title and a play icon for videos. instantiateItem inflates and fills a page
 * through updateView and records it in a sparse array keyed by position; destroyItem unhooks it
 * and removes it again. setData swaps the list, and the overridden notifyDataSetChanged refreshes
 * every live page in place before telling the pager. A tap on a page's highlight view goes to the
 * owner's listener, with the slide stored as that view's tag.
 */
package com.ixtelix.mobile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ellipsizeTextView.EllipsizingTextView;
import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.dashboard.DashboardSlideData;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class DashboardNewsPagerAdapter extends PagerAdapter {
	protected static final int _COUNT=1;
	protected View.OnClickListener _ocl;
	
	protected ArrayList<DashboardSlideData> _data=null;
	/**
	 * Live pages keyed by position. instantiateItem and destroyItem keep this in step, so
	 * notifyDataSetChanged can refresh exactly the pages that exist.
	 */
	protected SparseArray<View> _viewsCreated=new SparseArray<View>();
			
	protected ViewPager _viewPager;
	
	public DashboardNewsPagerAdapter(ViewPager p_vp, ArrayList<DashboardSlideData> p_slideData, View.OnClickListener p_ocl) {
		_viewPager=p_vp;
		_data=p_slideData;
		_ocl=p_ocl;
	}
	
	// data
	
	public void setData(ArrayList<DashboardSlideData> p_data) {
		_data=p_data;
		notifyDataSetChanged();
	}
	
	public DashboardSlideData getItem(int p_position) {
		return(_data.get(p_position));
	}
	
	public View getView(int p_position) {
		return(_viewsCreated.get(p_position));
	}
	
	// pager Adapter
	
	@Override
	public int getCount() {
		return _data.size();
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		// Clearing the tag and the listener means a removed page no longer holds its slide or the
		// owner's listener.
		View v=((View)view);
		if(v!=null) {
			v.setTag(null);
			v.setOnClickListener(null);
			
			// Any error during image cleanup is swallowed, so the page is still removed from the
			// pager and from the map.
			try {
				ImageView tiv=(ImageView)v.findViewById(R.id.mainImg);
				ImageLoader il=((FulmobApplication)_viewPager.getContext().getApplicationContext()).getImageLoader();
				il.removeImageView(tiv);
				tiv.setImageBitmap(null);
				tiv.destroyDrawingCache();
			} catch (Exception e) {
				
			}
			
			((ViewPager)collection).removeView(v);
			if (_viewsCreated.get(position)!=null) {
				_viewsCreated.remove(position);
			}
		}
	}
		
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is its own key object, because instantiateItem returns the view itself.
		return view == ((View)object);
	}
	
	@Override
    public Object instantiateItem(View collection, int position) {
		DashboardSlideData dd=getItem(position);
		
		LayoutInflater inflater=(LayoutInflater)_viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row=inflater.inflate(R.layout.dashboard_news_photo, ((ViewPager)collection), false);
		
		updateView(row, dd);
		
		_viewsCreated.put(position, row);
		((ViewPager)collection).addView(row, 0);
		return row;		
	}
	
	protected DashboardSlideData getDataForView(String id) {
		// Searches from the last slide backwards and returns the first match found, which is the
		// last in list order. A null id matches a slide whose id is null, and no match returns
		// null.
		for(int i=_data.size();i>0;) {
			i--;
			DashboardSlideData data=_data.get(i);
			if(id==null ? data.getId()==null : id.equals(data.getId())) {
				return(data);
			}
		}
		return(null);
	}
	
	protected void updateView(View p_view, DashboardSlideData p_slideData) {
		ImageView tiv=(ImageView) p_view.findViewById(R.id.mainImg);
		View highlight=p_view.findViewById(R.id.highlight);
		EllipsizingTextView ttv=(EllipsizingTextView) p_view.findViewById(R.id.newsTitleText);
		
		ttv.setTypeface(TypefaceManager.get(ttv.getContext(), "fonts/Fulham First XI.otf"));
		ttv.setMaxLines(1);
		ttv.setEllipsize(TextUtils.TruncateAt.END);
		
		ImageView playIcon=(ImageView)p_view.findViewById(R.id.playIcon);
		// Type "n" hides the play icon and "v" shows it; any other type leaves its visibility
		// unchanged.
		if(playIcon!=null && p_slideData!=null) {
			if(p_slideData.getType().equals("n")) {
				playIcon.setVisibility(View.GONE);
			} else if(p_slideData.getType().equals("v")) {
				playIcon.setVisibility(View.VISIBLE);
			}
		}
		
		if(p_slideData!=null) {
			ImageLoader il=((FulmobApplication)_viewPager.getContext().getApplicationContext()).getImageLoader();
			float scale=_viewPager.getResources().getDisplayMetrics().density;
			// A view that has not been laid out has width 0, so the width falls back to the screen
			// width less 8 dp. At 1080 px and density 3.0 that gives 1056 px. The height is fixed
			// at 260 dp.
			int imgW=p_view.getWidth();
			int imgH=(int)(260*scale);
			if(imgW==0) {
				imgW=Math.round(_viewPager.getResources().getDisplayMetrics().widthPixels - 8 * scale);
			}	
			
			il.displayImage("http://app.club.example/"+p_slideData.getImageUrl(), tiv, imgW, imgH, false);

			// A null or empty title sets empty text, so a refreshed page shows no stale title.
			if(p_slideData.getTitle()!=null && p_slideData.getTitle().length()>0) {
				ttv.setText(p_slideData.getTitle());
			} else {
				ttv.setText("");
			}
		}
		// The slide becomes the tag so the shared click listener can read it back from the clicked
		// view.
		if(highlight!=null) {
			highlight.setTag(p_slideData);
			highlight.setOnClickListener(_ocl);
		}
	}
	
	// notify data change
 	
	@Override
	public void notifyDataSetChanged() {
		for(int i=0;i<_viewsCreated.size();i++) {
			int key=_viewsCreated.keyAt(i);
			View view=_viewsCreated.get(key);
			
			// Pages whose position lies past the end of a shorter list are skipped.
			if(_data.size()>key) {
				DashboardSlideData dd=getItem(key);
				updateView(view, dd);
			}
		}
		
		// The superclass is notified only after the live pages are refreshed.
		super.notifyDataSetChanged();
	}
	
	// cleanup
	
	public void destroy() {
		// Clears the list object this adapter was given, not a copy of it.
		_viewsCreated.clear();
		_data.clear();
		_viewPager=null;
		_ocl=null;
	}
}
