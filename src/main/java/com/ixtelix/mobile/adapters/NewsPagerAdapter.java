/*
 * Pages a ViewPager through lists of news, one ListView per page, each backed by its own
 * NewsItemAdapter over one inner list of _data. instantiateItem builds a page's ListView and
 * records it in _viewsCreated by position, and destroyItem removes it, so the map holds only live
 * pages. setData uses that map to push new lists into live pages without rebuilding them.
 */
package com.ixtelix.mobile.adapters;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.item.NewsItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsPagerAdapter extends PagerAdapter {

	protected ViewPager _viewPager;
	protected ArrayList<ArrayList<NewsItemData>> _data = null;
	protected static final int _COUNT = 1;
	protected HashMap<Integer, View> _viewsCreated = new HashMap<Integer, View>();
	protected AdapterView.OnItemClickListener _listener;
	
	public NewsPagerAdapter(ViewPager p_vp, ArrayList<ArrayList<NewsItemData>> p_data) {
		
		_viewPager = p_vp;
		_data = p_data;

	}
	
	public NewsPagerAdapter(ViewPager p_vp, ArrayList<ArrayList<NewsItemData>> p_data, AdapterView.OnItemClickListener p_listener) {
		
		this(p_vp, p_data);
		_listener = p_listener;
	}

	public void setData(ArrayList<ArrayList<NewsItemData>> p_data){
		
		// oldSize is read from the current list, so _data must not be null here. The pager is told
		// to refresh only when the page count changes: 3 pages before and 3 after updates in
		// place, while 3 before and 4 after calls notifyDataSetChanged.
		if (_data != p_data){
			
			int oldSize = _data.size();
			_data = p_data;		
			
			if (_data.size() != oldSize){
				
				notifyDataSetChanged();
				
			}
			
			int len = p_data.size();
			
			// Pages not yet built are skipped; instantiateItem reads their new list through
			// getItem later.
			for (int i=0; i<len; i++){
				
				if (_viewsCreated.containsKey(i)) {
					
					ListView lv = (ListView)_viewsCreated.get(i);
					((NewsItemAdapter)lv.getAdapter()).setData(p_data.get(i));
					
				}
				
			}
			
		}
	}
        
    public ArrayList<NewsItemData> getItem(int p_position) {
                
        return _data.get(p_position);
            
    }
    
    public View getListView(int p_position){
    	
    	return _viewsCreated.get(p_position);
    	
    }
        
    @Override
    public int getCount() {
        
    	return _data.size();
            
    }
        
    @Override
    public void destroyItem(View p_collection, int p_position, Object p_view) {
        
    	((ViewPager) p_collection).removeView((ListView) p_view);
    	
    	if (_viewsCreated.containsKey(p_position)){
    		
    		_viewsCreated.remove(p_position);
    		
    	}
    }
        
    @Override
    public boolean isViewFromObject(View p_view, Object p_object) {
                
        // instantiateItem returns the ListView itself as the page key, so the page view and the
        // key are the same object.
        return p_view == ((ListView) p_object);
            
    }

	@Override
	public Object instantiateItem(View p_collection, int p_position) {
		
		ArrayList<NewsItemData> nidArr = this.getItem(p_position);
                        
        ListView lv = new ListView(_viewPager.getContext());
        lv.setSmoothScrollbarEnabled(false);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setVerticalFadingEdgeEnabled(false);
        lv.setFadingEdgeLength(0);
        lv.setSelector(R.drawable.transparent);
        
        NewsItemAdapter nadp = new NewsItemAdapter(_viewPager.getContext(), R.layout.news_item_noimage, nidArr);
        lv.setAdapter(nadp);
        
        // The one listener is shared by every page's list.
        if (_listener != null){
        	
        	lv.setOnItemClickListener(_listener);
        }
        
        _viewsCreated.put(p_position, lv);
                        
        ((ViewPager) p_collection).addView(lv, 0);

        return lv;
        
	}
	
	public void destroy(){
		
		_viewsCreated.clear();
		// This empties the list of pages that was passed in, not only this adapter's view of it.
		_data.clear();
		_viewPager = null;
		_listener = null;
		
	}
}
