/*
 * Pages through a list of ImageData in a ViewPager, showing each as a full image with an optional
 * caption. instantiateItem inflates a page, starts the image load through the application's shared
 * ImageLoader, tags the page with its ImageData and gives it the shared click listener.
 * destroyItem undoes those steps and removes the page. Live pages are kept by position in
 * _viewsCreated so that getView can return one. destroy empties the cache and the list and drops
 * the pager and the listener.
 */
package com.ixtelix.mobile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.ImageData;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class ImagesPagerAdapter extends PagerAdapter {

	/**
	 * Maps each position to its page; it is filled in instantiateItem and emptied in destroyItem.
	 */
	protected SparseArray<View> 		_viewsCreated = new SparseArray<View>();
	protected static final int 			_COUNT 			= 1;
	protected ViewPager					_viewPager;
	protected ArrayList<ImageData> 		_data 			= null;
	protected View.OnClickListener 		_ocl;

	public ImagesPagerAdapter(ViewPager p_vp, ArrayList<ImageData> p_data, View.OnClickListener p_ocl)
	{
		_viewPager = p_vp;
		_data = p_data;
		_ocl = p_ocl;
	}

	/**
	 * Notifies only when the new list has a different size, so pages already built for a same-size
	 * list keep their earlier images until rebuilt. The current _data must not be null when this
	 * is called.
	 */
	public void setData(ArrayList<ImageData> p_data)
	{
		if(_data != p_data)
		{
			int oldSize = _data.size();
			_data = p_data;
			if(_data.size() != oldSize)
			{
				notifyDataSetChanged();
			}
		}
	}

	public ImageData getItem(int p_position)
	{
		return _data.get(p_position);
	}

	/**
	 * Returns null for any position whose page is not currently instantiated.
	 */
	public View getView(int p_position)
	{
		return _viewsCreated.get(p_position);		
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) 
	{

		View v = (View)view;

		if(v != null)
		{
			// Clearing the tag and the listener stops the page from referring to its ImageData and
			// to the caller's listener.
			v.setTag(null);
			v.setOnClickListener(null);

			// Cancels the load for this ImageView and releases its bitmap before the page leaves
			// the pager.
			try{
				ImageView tiv = (ImageView)v.findViewById(R.id.mainImg);
				ImageLoader il = ((FulmobApplication)_viewPager.getContext().getApplicationContext()).getImageLoader();
				il.removeImageView(tiv);
				tiv.setImageBitmap(null);
				tiv.destroyDrawingCache();
			}
			catch(Exception x)
			{

			}

			((ViewPager) collection).removeView(v);
			if(_viewsCreated.get(position) != null)
			{
				_viewsCreated.remove(position);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==((View)object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ImageData id = getItem(position);

		LayoutInflater inflater = (LayoutInflater) _viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.images_image, (ViewPager)collection, false);

		ImageView tiv = (ImageView)row.findViewById(R.id.mainImg);
		TextView ttv = (TextView)row.findViewById(R.id.captionTxt);
        ttv.setTypeface(TypefaceManager.get(ttv.getContext(), "fonts/Helvetica_neue.otf"));
		LinearLayout tll = (LinearLayout)row.findViewById(R.id.captionView);

		if(id != null)
		{
			ImageLoader il = ((FulmobApplication)_viewPager.getContext().getApplicationContext()).getImageLoader();					
			// The URL is formed by appending getIntelligentUrl to a fixed host.
			il.displayImage("http://app.club.example/" + id.getIntelligentUrl(), tiv);

			// The caption bar is shown only when the caption is non-empty; otherwise it is hidden
			// and its text is emptied.
			if(id.getCaption() != null && id.getCaption().length() > 0)
			{
				ttv.setText(id.getCaption());
				tll.setVisibility(View.VISIBLE);
			}
			else
			{
				ttv.setText("");
				tll.setVisibility(View.GONE);
			}
		}

		// The click listener receives this page as its view, and the tag carries the ImageData for
		// the page.
		row.setTag(id);							
		row.setOnClickListener(_ocl);
		_viewsCreated.put(position, row);

		((ViewPager)collection).addView(row, 0);
		return row;
	}

	 public void destroy()
	 {
		 _viewsCreated.clear();
		 // This clears the caller's own list, since the constructor stored p_data without copying
		 // it.
		 _data.clear();
		 _viewPager = null;
		 _ocl = null;
	 }
}
