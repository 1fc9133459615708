/*
 * Turns a match's live commentary entries into list rows, each with an optional time, an icon
 * picked by event type and the entry's text rendered as HTML. getView reuses recycled rows through
 * a LiveTextItemHolder. It then maps the event type to an icon, a bold flag and a background
 * colour in one switch. setData replaces the shown entries.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.item.MatchLiveTextData;

import java.util.ArrayList;

import uk.lm.utils.TypefaceManager;

public class LiveTextAdapter extends ArrayAdapter<MatchLiveTextData>   {
	
	public static final int MAX_TYPES = 1;
	public static final int TYPE_ROW = 0;
    	
	protected Context _context;
	protected ArrayList<MatchLiveTextData> _data = null;
	
	public LiveTextAdapter(Context p_context, int p_layoutResourceId, ArrayList<MatchLiveTextData> p_data) {
		
		// The list is handed to the base adapter as it is, so the base adapter and _data share one
		// list object until setData runs.
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
        _data = p_data;
        
    }

	public void setData(ArrayList<MatchLiveTextData> p_data){
		
		if (_data != p_data){
			
			_data = p_data;		
			// clear and add work on the list the base adapter was built with, so that list is
			// emptied and refilled with p_data's items, while _data now points at p_data.
			clear();
			
			for (MatchLiveTextData lpd : p_data){
				
				add(lpd);
			}			
			
			notifyDataSetChanged();
		}
	}
	
	@Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		
        View row = p_convertView;
        MatchLiveTextData mltd = _data.get(p_position);
        getItemViewType(p_position);
        LiveTextItemHolder holder;
        
        if (row == null) {

        	// The context must be an Activity for this cast. Each row is inflated once and later
        	// rebound from its tag.
        	LayoutInflater inflater = ((Activity)this._context).getLayoutInflater();
        	holder = new LiveTextItemHolder();	
        	row = inflater.inflate(R.layout.livetext_row, p_parent, false);

        	holder.timeTxt = (TextView) row.findViewById(R.id.timeTxt);
            holder.textTxt = (TextView) row.findViewById(R.id.textTxt);
            holder.iconView = (ImageView) row.findViewById(R.id.iconView);
            holder.applyFonts();
            row.setTag(holder);
        	
        } else {

        	holder = (LiveTextItemHolder)row.getTag();
        }
        
        String timeTxt = mltd.getTime();
        
        // Visibility is set in both branches because a recycled row may arrive with the time
        // hidden or shown from an earlier entry.
        if (timeTxt != null && timeTxt.length() > 0){
        	
        	holder.timeTxt.setText(timeTxt);
        	holder.timeTxt.setVisibility(View.VISIBLE);
        	
        } else {
        	
        	holder.timeTxt.setVisibility(View.GONE);
        }
        
        
		// These defaults are overwritten by the switch; only the default case leaves iconRsrc
		// unused, by turning the icon off.
		int iconRsrc = R.drawable.lticon_goal;
		int backColor = Color.BLACK;
		boolean useBold = false;
        boolean useIcon = true;
        
        // Goal, own goal, second yellow and red card are shown bold. Every other
        // listed type gets an icon only.
        switch (mltd.getEventType()){
			
			case MatchLiveTextData.EVENTTYPE_GOAL:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_goal;
				useBold = true;
				break;
				
			case MatchLiveTextData.EVENTTYPE_OWNGOAL:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_goal_own;
				useBold = true;
				break;
				
			case MatchLiveTextData.EVENTTYPE_YELLOWCARD:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_card_yellow;
				break;
				
			case MatchLiveTextData.EVENTTYPE_SECONDYELLOW:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_2_yellowcard;
				useBold = true;
				break;
				
			case MatchLiveTextData.EVENTTYPE_REDCARD:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_card_red;
				useBold = true;
				break;
				
			case MatchLiveTextData.EVENTTYPE_WHISTLE_GREEN:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_whistle_green;
				break;
				
			case MatchLiveTextData.EVENTTYPE_WHISTLE:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_whistle;
				break;
				
			case MatchLiveTextData.EVENTTYPE_SUB:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_sub;
				break;
				
			case MatchLiveTextData.EVENTTYPE_INJURY:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_injury;
				break;
				
			case MatchLiveTextData.EVENTTYPE_PENALTY:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_penalty_won;
				break;
				
			case MatchLiveTextData.EVENTTYPE_PENSAVED:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_penalty_save;
				break;
				
			case MatchLiveTextData.EVENTTYPE_PENMISSED:
				
				useIcon = true;
				iconRsrc = R.drawable.lticon_penalty_miss;
				break;
				
			default:
				
				useIcon = false;
				break;
		}
        
        // Bold events get a dark grey background, 0xFF222222, against black for the rest. Example:
        // a red card gives the red card icon, bold text and the grey background, while a yellow
        // card gives its icon on black with plain text.
        if (useBold) backColor = 0xFF222222;
        row.setBackgroundColor(backColor);
        
        // Both branches set visibility, since a recycled row may still show a previous icon.
        if (useIcon){
        	
        	holder.iconView.setVisibility(View.VISIBLE);
        	holder.iconView.setImageResource(iconRsrc); 
        	
        } else {
        	
        	holder.iconView.setVisibility(View.GONE); 
        }
        
        // The text is parsed as HTML in both branches. Bold events only wrap it in a b tag first,
        // so markup inside the text still applies.
        if (holder.textTxt != null){
        	
        	if (useBold){
        		
            	holder.textTxt.setText(Html.fromHtml("<b>" + mltd.getText() + "</b>"));
            	
        	} else {
        		
        		holder.textTxt.setText(Html.fromHtml(mltd.getText()));
        	}
        	
        }
        
		return row;
    }
	
	@Override
	public int getViewTypeCount() {
		
		// One row layout serves all entries, so any recycled row fits any position.
		return MAX_TYPES;
		
	}
	
	@Override
	public int getItemViewType(int p_pos){
		
		return TYPE_ROW;
	}

	static class LiveTextItemHolder{
		
		TextView timeTxt;
		TextView textTxt;
		ImageView iconView;
		
		/**
		 * Only the time label gets a custom typeface; the text keeps the layout's font.
		 */
		public void applyFonts(){

			if (timeTxt != null) timeTxt.setTypeface(TypefaceManager.get(timeTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));

		}
	}
}
