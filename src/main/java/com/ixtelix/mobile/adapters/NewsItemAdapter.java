/*
 * Fills a news list whose rows come in six layouts, picked per item from its type string: plain,
 * small, medium and large image, Facebook and Twitter. getItemViewType maps the string to a type,
 * and getView inflates that type's layout when no row is recycled. A NewsItemHolder keeps the
 * found views plus the id of the item last bound. Binding (image load, title, relative date and
 * synopsis) is skipped when a recycled row already shows the same id. The image loader is shared
 * and comes from the application object.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellipsizeTextView.EllipsizingTextView;
import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.NewsItemData;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.DateTimeUtils;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class NewsItemAdapter extends ArrayAdapter<NewsItemData> {
	
	/**
	 * Must equal the number of TYPE_ values, 0 to 5, so the ListView keeps a recycle pool per
	 * layout and never hands one layout's row to another type.
	 */
	public static final int MAX_TYPES = 6;
	public static final int TYPE_NEWS_NO_IMAGE = 0;
	public static final int TYPE_NEWS_SMALL_IMAGE = 1;
	public static final int TYPE_NEWS_MEDIUM_IMAGE = 2;
	public static final int TYPE_NEWS_LARGE_IMAGE = 3;
	public static final int TYPE_FACEBOOK = 4;
	public static final int TYPE_TWITTER = 5;
		
	protected Context _context;
	protected ArrayList<NewsItemData> _data = null;
	
	public NewsItemAdapter(Context p_context, int p_layoutResourceId, ArrayList<NewsItemData> p_data) {
		
		// The base adapter keeps this list itself, so clear and add in setData empty and refill
		// this same list object.
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
        _data = p_data;
        
    }

	public void setData(ArrayList<NewsItemData> p_data){
		
		// Only a different list object triggers a refresh. The loop copies p_data into the base
		// adapter's list, while getView reads from _data.
		if (_data != p_data){
			
			_data = p_data;		
			clear();
			
			for (NewsItemData nid : p_data){
				
				add(nid);
			}
			
			
			notifyDataSetChanged();
			
		}
	}
	
	@Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		
        View row = p_convertView;
        NewsItemData nid = _data.get(p_position);
        int type = getItemViewType(p_position);
        
        FulmobApplication app = (FulmobApplication)_context.getApplicationContext();
        ImageLoader imLoader = app.getImageLoader();
        NewsItemHolder holder;
    	
    	// A recycled row always has the layout of this position's type, since getViewTypeCount
    	// separates the pools, so only fresh rows pick a layout here.
    	if (row == null) {
    		
            LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
            holder = new NewsItemHolder();
            
            switch (type){
            	case NewsItemAdapter.TYPE_NEWS_SMALL_IMAGE :
            		
            		row = inflater.inflate(R.layout.news_item_smallimage, p_parent, false);
            		break;
            		
            	case NewsItemAdapter.TYPE_NEWS_MEDIUM_IMAGE :

            		row = inflater.inflate(R.layout.news_item_mediumimage, p_parent, false);
            		break;
            		
            	case NewsItemAdapter.TYPE_NEWS_LARGE_IMAGE :
            		
            		row = inflater.inflate(R.layout.news_item_largeimage, p_parent, false);
            		break;
            		
            	case NewsItemAdapter.TYPE_FACEBOOK :
            		
            		row = inflater.inflate(R.layout.news_item_facebook, p_parent, false);
            		break;
            		
            	case NewsItemAdapter.TYPE_TWITTER :
            		
            		row = inflater.inflate(R.layout.news_item_twitter, p_parent, false);
            		break;
            		
            	default :
            	
            		row = inflater.inflate(R.layout.news_item_noimage, p_parent, false);
            		break;
            }
            
            holder.findViews(row);
            row.setTag(holder);
            // Typefaces are set after findViews so only the views the layout has are styled.
            holder.applyStyle();
            
        } else {
        	
        	holder = (NewsItemHolder)row.getTag();
        	// Releases the recycled row's image view from the loader before it is rebound to
        	// another item; a row rebound to its own item keeps its load.
        	if (!holder.dataId.equals(nid.getId())) imLoader.removeImageView(holder.mainImg);
        }
        
        //only update ui if datas are different
        if (!holder.dataId.equals(nid.getId())){
        	
        	// Sizes are in dp scaled to pixels. Example at density 2: the default is 168 by 168, a
        	// small image is 168 wide by 200 high, and a large image is 400 high with the row's
        	// width.
        	float scale = p_parent.getResources().getDisplayMetrics().density;
        	int imageWidth = (int)(84*scale);
        	int imageHeight = (int)(84*scale);
        	
            switch (type){
                	
            	case NewsItemAdapter.TYPE_NEWS_SMALL_IMAGE :
            		
            		imageHeight = (int)(100*scale);
            		break;
            		
            	case NewsItemAdapter.TYPE_NEWS_MEDIUM_IMAGE :

            		
            		imageHeight = (int)(100*scale);
            		// A row just inflated has not been laid out, so getWidth returns 0 and the
            		// fallback below replaces it.
            		imageWidth = row.getWidth();
            		break;
            		
            	case NewsItemAdapter.TYPE_NEWS_LARGE_IMAGE :
            		
            		imageHeight = (int)(200*scale);
            		imageWidth = row.getWidth();
            		break;
            		
                	
            }
            
            // Falls back to the screen width less 8dp. Example: 1080 pixels wide at density 2
            // gives 1080 - 16 = 1064.
            if (imageWidth == 0) imageWidth = Math.round((p_parent.getResources().getDisplayMetrics().widthPixels) - 8*scale);
			
            
        	// mainImg is null in layouts without that view, as findViews then leaves it unset.
        	if (holder.mainImg != null) {
        		imLoader.displayImage(
        		UrlUtils.addBaseUrl(nid.getImageUrl(), "http://app.club.example"), 
        		holder.mainImg, imageWidth, imageHeight, false);
        	}
        	
        	if (holder.titleTxt != null){
        		
        		holder.titleTxt.setText(nid.getTitle());
        		
        	}
        	
        	if (holder.dateTxt != null){
        		
        		holder.dateTxt.setText(DateTimeUtils.getTimeDiffString(_context, nid.getDate().getTime()));
        		
        	}
        	
        	if (holder.synopsisTxt != null){
        		
        		// Any layout with synopsisTxt must use EllipsizingTextView, or this cast throws.
        		// The text is cut to four lines with a trailing ellipsis.
        		EllipsizingTextView synopsisTxt = ((EllipsizingTextView)holder.synopsisTxt);
        		synopsisTxt.setMaxLines(4);
        		synopsisTxt.setEllipsize(TextUtils.TruncateAt.END);
        		holder.synopsisTxt.setText(nid.getSynopsis());
        		
        	}
            
           
        }
        
        // Recorded after binding so the next getView for this row can skip work when the item is
        // unchanged.
        holder.dataId = nid.getId();
        return row;
    }
	
    static class NewsItemHolder {

    	public TextView dateTxt;
    	public TextView titleTxt;
    	public TextView synopsisTxt;
    	public ImageView mainImg; 	

        /**
         * Starts empty so a new holder differs from any non-empty id and binds on first use.
         */
        public String dataId = "";
    	
    	public void applyStyle() {
    		
    		if (titleTxt != null) titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
    		if (synopsisTxt != null) synopsisTxt.setTypeface(TypefaceManager.get(synopsisTxt.getContext(), "fonts/Helvetica_neue.otf"));
    		if (dateTxt != null) dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
    	}
    	
    	public void findViews(View p_view){
    		
    		// Errors are swallowed; any view not found stays null, which is why each use is
    		// null-checked.
    		try{
    			
        		titleTxt = (TextView) p_view.findViewById(R.id.titleTxt);  	        
        		dateTxt = (TextView) p_view.findViewById(R.id.dateTxt);
    			synopsisTxt = (TextView) p_view.findViewById(R.id.synopsisTxt);
    			mainImg = (ImageView) p_view.findViewById(R.id.mainImg);
    			
    		} catch (Exception e){}
    		
    	}
    	
    }
    
	@Override
	public int getViewTypeCount() {
		
		return MAX_TYPES;
		
	}
	
	@Override
	public int getItemViewType(int p_pos){
		
		// Unknown or null type strings, and any error reading the item, fall back to the no-image
		// layout. The constants on the left of equals keep a null type from throwing.
		int type = NewsItemAdapter.TYPE_NEWS_NO_IMAGE;
		
		try {
		
			NewsItemData nid = _data.get(p_pos);
			
			if ("ns".equals(nid.getType())){
				
				type = NewsItemAdapter.TYPE_NEWS_SMALL_IMAGE;
				
			} else if ("nm".equals(nid.getType())){
				
				type = NewsItemAdapter.TYPE_NEWS_MEDIUM_IMAGE;
				
			} else if ("nl".equals(nid.getType())){
			
				type = NewsItemAdapter.TYPE_NEWS_LARGE_IMAGE;
				
			} else if ("n".equals(nid.getType())){
				
				type = NewsItemAdapter.TYPE_NEWS_NO_IMAGE;
				
			} else if ("fb".equals(nid.getType())){
				
				type = NewsItemAdapter.TYPE_FACEBOOK;
				
			} else if ("tw".equals(nid.getType())){
				
				type = NewsItemAdapter.TYPE_TWITTER;
				
			}
		
		} catch (Exception e){}
		
		return type;
	}

}
