/*
 * Array adapter that shows explore feed items, each a venue with photo, name, location and
 * distance, as list rows in either a compact or a detailed layout chosen at construction. getView
 * either inflates a layout for the view type and caches its child views in an ExploreItemHolder,
 * or reuses a recycled row and detaches its images from the loader. It then fills in the texts,
 * visibilities, category icon and a photo URL built from prefix, size and suffix. Row content is
 * read from _data while ArrayAdapter keeps its own copy for counting, and setData keeps the two in
 * step.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.ExploreFeedDataItem;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class ExploreDataAdapter extends ArrayAdapter<ExploreFeedDataItem> {
	/**
	 * View type ids. getItemViewType returns the same one for every position, chosen by
	 * _showDetail.
	 */
	public static final int TYPE_ROW=0;
	public static final int TYPE_DETAIL_ROW=1;
	public static final int MAX_TYPES=2;
	
	/**
	 * The caller's list, which getView reads. The superclass holds a separate copy that drives the
	 * item count, so both change together through setData.
	 */
	protected ArrayList<ExploreFeedDataItem> _data=null;
	protected boolean _showDetail=false;
	protected Context _context;	
	
	public ExploreDataAdapter(Context p_context, int p_layoutResourceId, ArrayList<ExploreFeedDataItem> p_data) {
		// The superclass gets a copy of the list, not the caller's list.
		super(p_context, p_layoutResourceId, new ArrayList<ExploreFeedDataItem>(p_data));
		_context=p_context;
		_data=p_data;
	}
	
	public ExploreDataAdapter(Context p_context, int p_layoutResourceId, ArrayList<ExploreFeedDataItem> p_data, boolean p_showDetail) {
		this(p_context, p_layoutResourceId, p_data);
		_showDetail=p_showDetail;
	}	
	
	// set data
	
	public void setData(ArrayList<ExploreFeedDataItem> p_data) {
		// Only a different list instance triggers a reload; passing the same list again after
		// changing it does nothing.
		if(_data!=p_data) {
			_data=p_data;
			clear();
			for(ExploreFeedDataItem efdi : p_data) {
				add(efdi);
			}
			notifyDataSetChanged();	
		}
	}
	
	@Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row=p_convertView;
		
		// save venue data
		ExploreFeedDataItem efdi=_data.get(p_position);
		
		ImageLoader il=((FulmobApplication)_context.getApplicationContext()).getImageLoader();

		int type=getItemViewType(p_position);
		
		ExploreItemHolder holder=null;
		// A new row gets a holder filled with just its layout's views. The compact layout leaves
		// categoryImg, addressTxt, categoryTxt, noImageView and bannerView null.
		if(row==null) {
			LayoutInflater inflater=((Activity)_context).getLayoutInflater();
			holder=new ExploreItemHolder();
			
			switch(type) {
			case TYPE_DETAIL_ROW:
				row=inflater.inflate(R.layout.explore_detail_row, p_parent, false);
				holder.mainImg=(ImageView)row.findViewById(R.id.mainImg);
				holder.categoryImg=(ImageView)row.findViewById(R.id.categoryImg);
				holder.distTxt=(TextView)row.findViewById(R.id.distTxt);
				holder.nameTxt=(TextView)row.findViewById(R.id.nameTxt);
				holder.cityTxt=(TextView)row.findViewById(R.id.cityTxt);
				holder.addressTxt=(TextView)row.findViewById(R.id.addressTxt);
				holder.categoryTxt=(TextView)row.findViewById(R.id.categoryTxt);
				holder.distanceView=(View)row.findViewById(R.id.distanceView);
				holder.noImageView=(View)row.findViewById(R.id.noImageView);
				
				holder.bannerView=(View)row.findViewById(R.id.bannerView);
				
				break;
			case TYPE_ROW:
			default:
				row=inflater.inflate(R.layout.explore_row, p_parent, false);
				holder.mainImg=(ImageView)row.findViewById(R.id.mainImg);
				holder.distTxt=(TextView)row.findViewById(R.id.distTxt);
				holder.nameTxt=(TextView)row.findViewById(R.id.nameTxt);
				holder.cityTxt=(TextView)row.findViewById(R.id.cityTxt);
				holder.distanceView=(View)row.findViewById(R.id.distanceView);
				break;
			}
			
			holder.applyFonts();
			row.setTag(holder);
		} else {
			// On a recycled row, the images from the previous item are detached from the loader
			// and the scale types reset to FIT_XY before the new item is bound.
			holder=(ExploreItemHolder)row.getTag();
			// remove image from image view
			il.removeImageView(holder.mainImg);
			il.removeImageView(holder.categoryImg);
			if(holder.mainImg!=null) {
				holder.mainImg.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			if(holder.categoryImg!=null) {
				holder.categoryImg.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		// assign values
		String cityString="";
		// Detail rows put the city here and the full address in addressTxt; compact rows put the
		// address in this slot. With no location data the string stays empty and the view is
		// hidden further down.
		if(efdi.getVenueData().getLocationData()!=null) {
			if(type==TYPE_DETAIL_ROW) {
				cityString=efdi.getVenueData().getLocationData().getCity();
			} else {
				cityString=efdi.getVenueData().getLocationData().getAddress();
			}
		}
		switch(type) {
		case TYPE_DETAIL_ROW:
			holder.addressTxt.setText(efdi.getVenueData().getLocationData()!=null ? efdi.getVenueData().getLocationData().getAddress() : "");
			holder.categoryTxt.setText(efdi.getVenueData().getCategoryName());
			// The category icon URL is prefix + "64" + suffix; an empty prefix hides the icon
			// instead.
			if(efdi.getVenueData().getIcon_prefix().length()>0) {
				il.displayImage(efdi.getVenueData().getIcon_prefix()+"64"+efdi.getVenueData().getIcon_suffix(), holder.categoryImg);
				holder.categoryImg.setVisibility(View.VISIBLE);
			} else {
				il.removeImageView(holder.categoryImg);
				holder.categoryImg.setVisibility(View.GONE);
			}
			// An item with id "-1" always gets the no-image overlay. Further down it also gets the
			// globe icon when it has no photo prefix.
			if(efdi.getPhoto_prefix().length()>0 && !efdi.getId().equals("-1")) {
				holder.noImageView.setVisibility(View.INVISIBLE);
			} else {
				holder.noImageView.setVisibility(View.VISIBLE);
			}
			
			// The banner shows only when the venue has at least one special entry. INVISIBLE keeps
			// its space in the layout.
			holder.bannerView.setVisibility(efdi.getVenueData().getSpecialDatas().size()>0 ? View.VISIBLE : View.INVISIBLE);
			break;
		case TYPE_ROW:
		default:
			break;
		}
		
		float scale=p_parent.getResources().getDisplayMetrics().density;
		// The photo is a 58 dp square in pixels, and the size goes into the URL: at density 2.0
		// the URL is prefix + "116x116" + suffix.
		int imgW=(int) (58*scale);
		int imgH=imgW;
		if(efdi.getPhoto_prefix().length()>0) {
			il.displayImage(efdi.getPhoto_prefix()+imgW+"x"+imgH+efdi.getPhoto_suffix(), holder.mainImg);
			holder.mainImg.setVisibility(View.VISIBLE);
		} else {
			il.removeImageView(holder.mainImg);
			
			if(efdi.getId().equals("-1")) {
				holder.mainImg.setImageResource(R.drawable.icon_globe);
				holder.mainImg.setVisibility(View.VISIBLE);
			} else {
				holder.mainImg.setVisibility(View.INVISIBLE);
			}
		}
		
		// A negative distance hides the distance view, but distTxt is still set, to just "M".
		double dist=efdi.getDistance();
		String distTxt="";
		
		boolean showDecimal=false;
		if(dist>=0) {
			long integer=(long)dist;
			
			// Below 10 the value is truncated to one decimal, not rounded: 3.87 gives integer 3
			// and decimal (long)(38.7 - 30) = 8, so "3.8". From 10 up it is rounded to a whole
			// number, so 12.6 gives "13".
			if(integer<10) {
				showDecimal=true;
			}
			if(showDecimal) {
				long decimal=(long)(10*dist-(10*integer));
				distTxt=Long.toString(integer)+"."+Long.toString(decimal);
			} else {
				distTxt=Long.toString(Math.round(dist));
			}
			
			holder.distanceView.setVisibility(View.VISIBLE);
		} else {
			holder.distanceView.setVisibility(View.GONE);
		}
		
		holder.distTxt.setText(distTxt + "M");
		holder.nameTxt.setText(efdi.getVenueData().getName());
		holder.cityTxt.setText(cityString);
		// The city line is hidden whenever the venue has no location data, even in compact rows.
		if(efdi.getVenueData().getLocationData()!=null) {
			holder.cityTxt.setVisibility(View.VISIBLE);
		} else {
			holder.cityTxt.setVisibility(View.GONE);
		}
		
		return(row);
	}

	@Override
	public int getViewTypeCount() {
		return(MAX_TYPES);
	}
	
	@Override
	public int getItemViewType(int p_position) {
		// Every position gets the same type, so all rows share one layout.
		return((_showDetail)? TYPE_DETAIL_ROW : TYPE_ROW);
	}
	
	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups; fields that its
	 * layout lacks stay null.
	 */
	static class ExploreItemHolder {
		ImageView mainImg;
		ImageView categoryImg;
		TextView distTxt;
		TextView nameTxt;
		TextView cityTxt;
		TextView addressTxt;
		TextView categoryTxt;
		View distanceView;
		View noImageView;
		
		View bannerView;
		
		public void applyFonts() {
			// The null checks let this one method style both row layouts.
			if(distTxt!=null) {
				distTxt.setTypeface(TypefaceManager.get(distTxt.getContext(), "fonts/Arial-BoldMT.otf"));
			}
			if(nameTxt!=null) {
				nameTxt.setTypeface(TypefaceManager.get(nameTxt.getContext(), "fonts/Arial-BoldMT.otf"));
			}
			if(cityTxt!=null) {
				cityTxt.setTypeface(TypefaceManager.get(cityTxt.getContext(), "fonts/Helvetica_neue.otf"));
			}
			if(addressTxt!=null) {
				addressTxt.setTypeface(TypefaceManager.get(addressTxt.getContext(), "fonts/Helvetica_neue.otf"));
			}
			if(categoryTxt!=null) {
				categoryTxt.setTypeface(TypefaceManager.get(categoryTxt.getContext(), "fonts/Helvetica_neue.otf"));
			}
		}
	}
}
