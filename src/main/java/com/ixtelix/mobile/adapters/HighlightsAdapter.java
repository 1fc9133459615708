/*
 * Shows a list of highlight videos grouped under month headers, with both kinds taken from one
 * list of HighlightData items. An item with a non-empty title becomes a video row showing a title,
 * a synopsis and a thumbnail loaded through the application's shared ImageLoader. An item with an
 * empty title becomes a month header that reuses the fixtures header layout. getView inflates a
 * layout per kind the first time and keeps a VideoItemHolder in the row's tag, so recycled rows
 * only rebind their text and image.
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
import com.ixtelix.mobile.data.item.HighlightData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class HighlightsAdapter extends ArrayAdapter<HighlightData>{
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int MAX_TYPES = 2;
    
	/**
	 * getView and getItemViewType read from this list, while the superclass works on the copy made
	 * in the constructor.
	 */
	protected ArrayList<HighlightData> _data = null;
	protected Context _context;
	
	public HighlightsAdapter(Context p_context, int p_layoutResourceId, ArrayList<HighlightData> p_data) 
	{
		// Because ArrayAdapter gets its own copy, later changes to p_data do not alter the
		// superclass storage unless setData refills it.
		super(p_context, p_layoutResourceId, new ArrayList<HighlightData>(p_data));
		_context = p_context;
		_data = p_data;
	}
	
	/**
	 * Acts only when a different list is passed. clear() and add() refill ArrayAdapter's own copy
	 * of the first list, not p_data. A null list throws at the loop.
	 */
	public void setData(ArrayList<HighlightData> p_data)
	{
		if(_data != p_data)
		{
			_data = p_data;

			clear();
			for(HighlightData vd : p_data)
			{
				add(vd);
			}
			notifyDataSetChanged();
		}
	}

    @Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
        View row = p_convertView;
        // The item is fetched by position from _data, so p_position must lie within that list.
        HighlightData vd = _data.get(p_position);
        int type = getItemViewType(p_position);
        
        ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

        VideoItemHolder holder = null;
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
            holder = new VideoItemHolder(type);

            switch(type)
            {
                case TYPE_VIDEO:
                {
                    row = inflater.inflate(R.layout.videos_item, p_parent, false);
                    break;
                }
                default:
                {
                    row = inflater.inflate(R.layout.fixtures_header, p_parent, false);
                    break;                    
                }
            }
            // Only video rows look up title, synopsis and image; header rows look up date and
            // spacer, and the other fields stay null.
            holder.findViews(row, (type == TYPE_VIDEO));
            // Fonts are applied once per inflated row, not on every bind.
            holder.applyStyle();
            row.setTag(holder);
        }
        else
        {
            holder = (VideoItemHolder)row.getTag();
            
            // Detaches the recycled row's image from any pending thumbnail load before rebinding.
            il.removeImageView(holder.mainImg);
        }

        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM yyyy");
        
        switch(type)
        {
            case TYPE_VIDEO:
            {
                holder.titleTxt.setText(vd.getTitle());
                holder.synopsisTxt.setText(vd.getSynopsis());
                // The thumbnail URL is used as given, with no base URL and no requested size.
                il.displayImage(vd.getImageUrl(), holder.mainImg);
                
                break;
            }
            default:
            {
                // The header item's date supplies its month and year heading.
                holder.dateTxt.setText(monthFormatter.format(vd.getDate()));
                // There is no spacer above the header at position 0; every later header shows one.
                holder.spacerView.setVisibility((p_position == 0)? View.GONE : View.VISIBLE);
                
                break;                    
            }
        }
        
        return row;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for headers and 1 for videos.
        return MAX_TYPES; //The maximum of types
    }
    
    @Override
    public int getItemViewType(int p_position) {

        // Past the end of _data, -1 tells the list view not to recycle the row.
        if(_data.size() <= p_position)
        {
            return -1;
        }

        HighlightData vd = _data.get(p_position);
        int type = TYPE_HEADER;
        
        // An empty title marks a header; a null title would throw here.
        if(vd.getTitle().length() > 0)
        {
            type = TYPE_VIDEO;
        }
        
        return type;
    }

    static class VideoItemHolder
    {
        ImageView mainImg;
        TextView titleTxt;
        TextView synopsisTxt;
        TextView dateTxt;
        View spacerView;
        
        int type = TYPE_HEADER;
        
        public VideoItemHolder(int p_type)
        {
            type = p_type;
        }
        
        /**
         * Each field may be null, depending on which group findViews looked up.
         */
        public void applyStyle()
        {
            if(titleTxt != null)
            {
                titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
            }
            if(synopsisTxt != null)
            {
                synopsisTxt.setTypeface(TypefaceManager.get(synopsisTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }
            if(dateTxt != null)
            {   
                dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
        }
        
        public void findViews(View p_view)
        {
            findViews(p_view, false);
        }
        
        /**
         * The flag decides which group of ids is looked up; the other group stays null.
         */
        public void findViews(View p_view, boolean p_isVideo)
        {
            if(p_isVideo)
            {
                try {
                    titleTxt = (TextView)p_view.findViewById(R.id.titleTxt);
                    synopsisTxt = (TextView)p_view.findViewById(R.id.synopsisTxt);
                    mainImg = (ImageView)p_view.findViewById(R.id.mainImg);
                } catch (Exception x) {}
            }
            else
            {
                try {
                    dateTxt = (TextView)p_view.findViewById(R.id.dateTxt);
                    spacerView = (View)p_view.findViewById(R.id.spacerView);
                } catch (Exception x) {}
            }
        }
    }
}
