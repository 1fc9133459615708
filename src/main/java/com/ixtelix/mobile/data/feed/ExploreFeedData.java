/*
 * Collects explore items in two ordered lists, all items and starting items. Each list is
 * deduplicated by venue id through its own HashSet. merge appends another instance's items and
 * skips venues already present, so repeated merges do not grow the lists with duplicates.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.data.item.ExploreFeedDataItem;

import java.util.ArrayList;
import java.util.HashSet;

public class ExploreFeedData  {


	protected ArrayList<ExploreFeedDataItem> _items; 
	protected ArrayList<ExploreFeedDataItem> _startingItems; 
	/**
	 * Each set holds the venue ids of its paired list. Adding and wiping keep the two in step.
	 */
	protected HashSet<String> _venueIds;
	protected HashSet<String> _startingVenueIds;
	
	public ExploreFeedData() {
		_items = new ArrayList<ExploreFeedDataItem>();
		_startingItems = new ArrayList<ExploreFeedDataItem>();
		_venueIds = new HashSet<String>();
		_startingVenueIds = new HashSet<String>();
	}
	
	public void addExploreFeedData(ExploreFeedDataItem data) {
		// The first item for a venue wins; later items with the same venue id are dropped even if
		// their content differs.
		if (!_venueIds.contains(data.getVenueData().getId())) {
			_items.add(data);
			_venueIds.add(data.getVenueData().getId());
		}
	}
	
	/**
	 * A starting item is also put in the main list when its venue is new there; for example, a new
	 * venue with starting true lands in both lists.
	 */
	public void addExploreFeedData(ExploreFeedDataItem data, boolean starting) {
		if (!_venueIds.contains(data.getVenueData().getId())) {
			_items.add(data);
			_venueIds.add(data.getVenueData().getId());
		}
		if (starting && !_startingVenueIds.contains(data.getVenueData().getId()) ) {
			_startingItems.add(data);
			_startingVenueIds.add(data.getVenueData().getId());
		}
	}
	
	public void wipeExploreFeedData() {
		_items.clear();
		_startingItems.clear();
		_venueIds.clear();
		_startingVenueIds.clear();
	}
	
	public ExploreFeedDataItem getExploreFeedData (int index) {
		return _items.get(index);
	}
	
	public int getExploreFeedDataLength() {
		return _items.size();
	}
	
	public ExploreFeedDataItem getStartingExploreFeedData (int index) {
		return _startingItems.get(index);
	}
	
	public int getStartingExploreFeedDataLength() {
		return _startingItems.size();
	}
	
	public void merge(final ExploreFeedData efd) { // adds new items onto existing list of ids
		
		// Main items are merged first. Starting items are then re-added with starting set to true,
		// so they also join the main list when their venue is new.
		int i, len = efd.getExploreFeedDataLength();
		
		for (i = 0; i < len; i+=1 ) {
			addExploreFeedData(efd.getExploreFeedData(i));
		}
		
		len = efd.getStartingExploreFeedDataLength();
		
		for (i = 0; i < len; i+=1 ) {
			addExploreFeedData(efd.getStartingExploreFeedData(i),true);
		}
		
	}
	
	
}
