/*
 * Shows league standings as table rows, one per LeaguePositionData. getView inflates or reuses a
 * row, keeps its five TextViews in a LeaguePositionItemHolder, and fills in position, team name,
 * played, goal difference and points. It then colours the row with getRowColor and the text with
 * updateStyle. Both colour rules read the same highlighted flag and state letter, so a highlighted
 * row that is not in state "w" gets a light background and black text together.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.LeaguePositionData;

import java.util.ArrayList;

import uk.lm.utils.TypefaceManager;

public class LeaguePositionAdapter extends ArrayAdapter<LeaguePositionData>   {
	
	/**
	 * A single view type lets the ListView hand any recycled row to any position, since every row
	 * uses the same layout.
	 */
	public static final int MAX_TYPES = 1;
	public static final int TYPE_ROW = 0;
    	
	protected Context _context;
	protected ArrayList<LeaguePositionData> _data = null;
	protected FulmobApplication _app;
	
	public LeaguePositionAdapter(Context p_context, int p_layoutResourceId, ArrayList<LeaguePositionData> p_data) {
		
		// The base adapter gets its own copy of the list, and its size is what getCount reports.
		// _data keeps the caller's list and is what getView reads; setData keeps the two in step.
		super(p_context, p_layoutResourceId, new ArrayList<LeaguePositionData>(p_data));
		_context = p_context;
        _data = p_data;
        _app = (FulmobApplication) p_context.getApplicationContext();
        
    }
	
	/**
	 * After this call getView can no longer run, since it reads _data and casts _context.
	 */
	public void destroy(){
		
		_context = null;
		_data = null;
		_app = null;
	}
	
	public void setData(ArrayList<LeaguePositionData> p_data){
		
		// Passing the list already held does nothing, so a refresh needs a new list object, not
		// the same list changed in place.
		if (_data != p_data){
			
			_data = p_data;		
			// clear and add work on the base adapter's copy, so after the loop getCount matches
			// the size of p_data.
			clear();
			
			for (LeaguePositionData lpd : p_data){
				
				add(lpd);
			}
			
			
			notifyDataSetChanged();
			
		}
		
		
	}
	
	@Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		
        View row = p_convertView;
        LeaguePositionData lpd = _data.get(p_position);
        getItemViewType(p_position);
        LeaguePositionItemHolder holder;
        
        // With no row to recycle, one is inflated and its views are looked up once; the context
        // must be an Activity for the cast. Recycled rows bring their holder back through the tag.
        if (row == null) {

        	LayoutInflater inflater = ((Activity)this._context).getLayoutInflater();
        	holder = new LeaguePositionItemHolder();	
        	row = inflater.inflate(R.layout.leaguetable_item, p_parent, false);
        	
        	holder.positionTxt = (TextView) row.findViewById(R.id.positionTxt);
        	holder.nameTxt = (TextView) row.findViewById(R.id.nameTxt);
        	holder.playedTxt = (TextView) row.findViewById(R.id.playedTxt);
        	holder.goalDifferenceTxt = (TextView) row.findViewById(R.id.goalDifferenceTxt);
        	holder.pointsTxt = (TextView) row.findViewById(R.id.pointsTxt);
        	
        	holder.applyFonts();
            row.setTag(holder);

        } else {

        		holder = (LeaguePositionItemHolder)row.getTag();

        }
        
        holder.positionTxt.setText(String.valueOf(lpd.getPosition()));
        holder.nameTxt.setText(lpd.getTeamData().getBestName(false));
        holder.playedTxt.setText(String.valueOf(lpd.getOverallRecord().getPlayed()));
        holder.goalDifferenceTxt.setText(String.valueOf(lpd.getOverallRecord().getDifference()));
        holder.pointsTxt.setText(String.valueOf(lpd.getOverallRecord().getPoints()));
       	// Background and text colours are set on every bind because a recycled row still carries
       	// the colours of the item it showed before.
       	row.setBackgroundColor(this.getRowColor(lpd));
       	row.invalidate();
       	holder.updateStyle(lpd);
        
		return row;
    }
	
	@Override
	public int getViewTypeCount() {
		
		return MAX_TYPES;
		
	}
	
	@Override
	public int getItemViewType(int p_pos){
		
		return TYPE_ROW;

	}

	static class LeaguePositionItemHolder{
		
		TextView positionTxt;
		TextView nameTxt;
		TextView playedTxt;
		TextView goalDifferenceTxt;
		TextView pointsTxt;

		public void updateStyle(LeaguePositionData p_lpd){
			
			// Example: state "q" with highlighted true gives black; state "w", or highlighted
			// false, keeps white.
			int tColor = Color.WHITE;
			
			// dark text only on highlighted rows that are not in the "w" state
			if (p_lpd.getHighlightedState() != null && !p_lpd.getHighlightedState().equals("w")){
				
				if (p_lpd.getHighlighted()){
					
					tColor = Color.BLACK;
					
				}
				
			}
			
			positionTxt.setTextColor(tColor);
			nameTxt.setTextColor(tColor);
			playedTxt.setTextColor(tColor);
			goalDifferenceTxt.setTextColor(tColor);
			pointsTxt.setTextColor(tColor);
			
		}

		public void applyFonts(){

			// Null checks cover a layout that lacks one of the ids, as findViewById then returns
			// null.
			if (positionTxt != null) positionTxt.setTypeface(TypefaceManager.get(positionTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (nameTxt != null) nameTxt.setTypeface(TypefaceManager.get(nameTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (playedTxt != null) playedTxt.setTypeface(TypefaceManager.get(playedTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (goalDifferenceTxt != null) goalDifferenceTxt.setTypeface(TypefaceManager.get(goalDifferenceTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (pointsTxt != null) pointsTxt.setTypeface(TypefaceManager.get(pointsTxt.getContext(), "fonts/Helvetica_neue.otf"));

		}
	}

	
	protected int getRowColor(LeaguePositionData p_lpd){
		
		// Checks run top to bottom and the first match wins. Example: state "q" with highlighted
		// true stops at the third test and gets white20, the same case updateStyle paints black.
		// State "q" unhighlighted reaches the blue test. State "w" is green whether highlighted or
		// not. A null item, a null state or an unlisted letter gives dark grey.
		return (p_lpd == null) ? getContext().getResources().getColor(R.color.league_table_dark_grey) :
				(p_lpd.getHighlightedState() == null) ? getContext().getResources().getColor(R.color.league_table_dark_grey) :
				(p_lpd.getHighlighted() && !p_lpd.getHighlightedState().equals("w")) ? getContext().getResources().getColor(R.color.white20) :
                (p_lpd.getHighlightedState().equals("w")) ? getContext().getResources().getColor(R.color.league_table_green) :
                (p_lpd.getHighlightedState().equals("q")) ? getContext().getResources().getColor(R.color.league_table_blue) :
                (p_lpd.getHighlightedState().equals("e")) ? getContext().getResources().getColor(R.color.league_table_purple) :
                (p_lpd.getHighlightedState().equals("q")) ? getContext().getResources().getColor(R.color.league_table_blue) :
                (p_lpd.getHighlightedState().equals("r")) ? getContext().getResources().getColor(R.color.league_table_red) :
				getContext().getResources().getColor(R.color.league_table_dark_grey);
	}
	
	/**
	 * Returns the dark grey row drawable whatever item is passed.
	 */
	protected int getResourceId(LeaguePositionData p_lpd) {

		return  R.drawable.league_table_row_dark_grey;
			
	}
}
