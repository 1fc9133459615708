/*
 * Builds rows for a list that mixes month headers, upcoming fixtures, finished results and live
 * matches, all taken from one list of DatedData items. getItemViewType picks one of four row kinds
 * from each item's runtime class and, for results, from its status string. getView uses that kind
 * to inflate a matching layout the first time, then fills the row through a FixtureItemHolder kept
 * in the row's tag. Recycled rows have their crest image views detached from the application's
 * shared ImageLoader before new crests are requested, so an earlier download is not tied to a
 * reused row.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.DatedData;
import com.ixtelix.mobile.data.item.FixtureData;
import com.ixtelix.mobile.data.item.ResultData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class FixtureDataTypesAdapter extends ArrayAdapter<DatedData>{
    /**
     * Row kinds returned by getItemViewType; they run from 0 to MAX_TYPES - 1 because the list
     * view uses them as indexes into recycling pools sized by getViewTypeCount.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FIXTURE = 1;
    public static final int TYPE_RESULT = 2;
    public static final int TYPE_LIVE = 3;
    public static final int MAX_TYPES = 4;
    
	/**
	 * getView and getItemViewType read positions from this list rather than from the ArrayAdapter
	 * storage.
	 */
	protected ArrayList<DatedData> _data = null;
	protected Context _context;
	
	/**
	 * The same list object is handed to ArrayAdapter and kept in _data, so both start out
	 * referring to one list.
	 */
	public FixtureDataTypesAdapter(Context p_context, int p_layoutResourceId, ArrayList<DatedData> p_data) 
	{
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
		_data = p_data;
	}

	/**
	 * Drops the list and context references; getView or getItemViewType called afterwards would
	 * throw a NullPointerException.
	 */
	public void destroy()
	{
		_data = null;
		_context = null;
	}
	
	/**
	 * Does nothing when the same list object is passed again, even if its contents changed.
	 * Because the constructor passed its list straight to ArrayAdapter, clear() and add() refill
	 * that first list object with the items of p_data. A null p_data throws at the loop.
	 */
	public void setData(ArrayList<DatedData> p_data)
	{
		if(_data != p_data)
		{
			_data = p_data;

			clear();
			for(DatedData dd : p_data)
			{
				add(dd);
			}
			notifyDataSetChanged();
		}
	}

    @Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
        View row = p_convertView;
        DatedData dd = _data.get(p_position);
        // The type is computed once and decides both which layout is inflated and which branch
        // fills it; a recycled convertView comes from the pool for the same type, so its holder
        // matches.
        int type = getItemViewType(p_position);
        
        // The ImageLoader is shared through the application object; _context must also be an
        // Activity, because it is cast to one below.
        ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

        FixtureItemHolder holder = null;
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
            // The holder records the type so that applyStyle can choose fonts per row kind.
            holder = new FixtureItemHolder(type);

            switch(type)
            {
                case TYPE_FIXTURE:
                {
                    row = inflater.inflate(R.layout.fixtures_item, p_parent, false);
                    break;
                }
                case TYPE_LIVE:
                {
                    row = inflater.inflate(R.layout.fixtures_live, p_parent, false);
                    break;
                }
                case TYPE_RESULT:
                {
                    row = inflater.inflate(R.layout.fixtures_result, p_parent, false);
                    break;
                }
                // TYPE_HEADER, and any other value such as -1, gets the header layout.
                default:
                {
                    row = inflater.inflate(R.layout.fixtures_header, p_parent, false);
                    break;                    
                }
            }
            // Ticket views are looked up only for fixture rows; for every other kind they stay
            // null.
            holder.findViews(row, (type == TYPE_FIXTURE));
            // Typefaces are set once per inflated row, not on every bind.
            holder.applyStyle();
            row.setTag(holder);
        }
        else
        {
            holder = (FixtureItemHolder)row.getTag();
            
            // Detaches the recycled row's image views from any pending loads before this position
            // requests its own crests.
            il.removeImageView(holder.awayTeamImg);
            il.removeImageView(holder.homeTeamImg);
        }

        // Formatters are created on every call. The month format is for header rows, the weekday
        // plus long date is for match rows, and the short time is for kickoff.
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM yyyy");
        SimpleDateFormat dayFormatter = new SimpleDateFormat("E");
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);

        Resources r = p_parent.getResources();
        // Converts 42 density-independent pixels to physical pixels for the crest request size; at
        // a density of 2.0 this gives 84 by 84.
        float scale = r.getDisplayMetrics().density;        
        int imgW = (int)(42 * scale);
        int imgH = (int)(42 * scale);
        
        switch(type)
        {
            case TYPE_FIXTURE:
            {
            	FixtureData fd = (FixtureData)dd;
            	
                // "E" gives the short weekday name, so the line reads as the weekday, a comma,
                // then the long date in the device locale.
                holder.dateTxt.setText(dayFormatter.format(dd.getDate()) + ", " + dateFormatter.format(dd.getDate()));
                
                // The ticket banner defaults to hidden and only shows when the fixture reports
                // tickets available.
                boolean ticketVis = false;
                if(fd != null)
                {
                    holder.awayTeamTxt.setText(fd.getAwayTeam().getBestName());
                    holder.homeTeamTxt.setText(fd.getHomeTeam().getBestName());
                    holder.competitionTxt.setText(fd.getCompetition());
                    // Crest URLs are passed through UrlUtils.addBaseUrl with a fixed host, and
                    // default_crest is given as the placeholder drawable.
                    il.displayImage(UrlUtils.addBaseUrl(fd.getHomeTeam().getCrestUrl(), "http://app.club.example"), holder.homeTeamImg, imgW, imgH, R.drawable.default_crest);                    
                    il.displayImage(UrlUtils.addBaseUrl(fd.getAwayTeam().getCrestUrl(), "http://app.club.example"), holder.awayTeamImg, imgW, imgH, R.drawable.default_crest);
                    
                    ticketVis = fd.getTicketsAvailable();
                }
                else
                {
                    il.removeImageView(holder.homeTeamImg);
                    il.removeImageView(holder.awayTeamImg);
                }
                
                holder.ticketsAvailableView.setVisibility(ticketVis? View.VISIBLE : View.GONE);
                holder.timeTxt.setText(timeFormatter.format(dd.getDate()));
                
                break;
            }
            case TYPE_LIVE:
            {
                // Live rows set the time here because the result branch never touches timeTxt.
                holder.timeTxt.setText(timeFormatter.format(dd.getDate()));
                // live rows continue with the result layout handling
            }
            case TYPE_RESULT:
            {
            	ResultData rd = (ResultData)dd;

            	String dateString = dayFormatter.format(dd.getDate()) + ", " + dateFormatter.format(dd.getDate());
                
                // Live rows also append the venue, giving weekday, long date, venue.
                if(type == TYPE_LIVE)
                {
                	dateString += ", " + rd.getVenue();
                }
                
                holder.dateTxt.setText(dateString);
                
                if(rd != null)
                {
                	// The home score comes first, so a home score of 2 and an away score of 1 give
                	// "2 - 1".
                	String scoreText = rd.getHomeScore() + " - " + rd.getAwayScore();
                    
                    holder.scoreTxt.setText(scoreText);
                    holder.awayTeamTxt.setText(rd.getAwayTeam().getBestName());
                    holder.homeTeamTxt.setText(rd.getHomeTeam().getBestName());
                    holder.competitionTxt.setText(rd.getCompetition());
                    il.displayImage(UrlUtils.addBaseUrl(rd.getHomeTeam().getCrestUrl(), "http://app.club.example"), holder.homeTeamImg, imgW, imgH, R.drawable.default_crest);
                    il.displayImage(UrlUtils.addBaseUrl(rd.getAwayTeam().getCrestUrl(), "http://app.club.example"), holder.awayTeamImg, imgW, imgH, R.drawable.default_crest);
                }
                else
                {
                    il.removeImageView(holder.homeTeamImg);
                    il.removeImageView(holder.awayTeamImg);
                }
                
                break;
            }
            default:
            {
                // Header rows show only the month and year.
                holder.dateTxt.setText(monthFormatter.format(dd.getDate()));
                // The spacer is hidden for the header at position 0, so the list starts without a
                // gap; every later header shows it.
                holder.spacerView.setVisibility((p_position == 0)? View.GONE : View.VISIBLE);
                
                break;                    
            }
        }
        
        return row;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the highest type value plus one; four covers 0 through 3.
        return MAX_TYPES; //The maximum of types
    }
    
    @Override
    public int getItemViewType(int p_position) {

        // Positions at or past the end of _data return -1, which Android's list views treat as
        // IGNORE_ITEM_VIEW_TYPE and do not recycle.
        if(_data.size() <= p_position)
        {
            return -1;
        }

        DatedData dd = _data.get(p_position);
        int type = TYPE_HEADER;
        
        // ResultData is checked first, so an item passing both checks counts as a result; any
        // other class becomes a header.
        if(dd instanceof ResultData)
        {
        	// Only the exact lowercase status "live" gives a live row; a null status gives a
        	// result row, since equals is called on the literal.
        	type = "live".equals(((ResultData)dd).getStatus())? TYPE_LIVE : TYPE_RESULT;
        }
        else if (dd instanceof FixtureData)
        {
            type = TYPE_FIXTURE;
        }
        
        return type;
    }

    /**
     * Caches the view lookups for one inflated row; fields whose ids the row's layout lacks stay
     * null, which is why applyStyle checks each one.
     */
    static class FixtureItemHolder
    {
        TextView scoreTxt;
        TextView titleTxt;
        TextView homeTeamTxt;
        TextView awayTeamTxt;
        TextView dateTxt;
        TextView competitionTxt;
        TextView timeTxt;
        TextView versusTxt;
        TextView ticketsAvailableTxt;
        ImageView homeTeamImg;
        ImageView awayTeamImg;
        View ticketsAvailableView;
        View spacerView;
        
        int type = TYPE_HEADER;
        
        public FixtureItemHolder(int p_type)
        {
            type = p_type;
        }
        
        /**
         * Team names, score and versus text get the bold face; time, ticket text and title get the
         * regular face.
         */
        public void applyStyle()
        {
            if(homeTeamTxt != null)
            {
                homeTeamTxt.setTypeface(TypefaceManager.get(homeTeamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
            if(awayTeamTxt != null)
            {
                awayTeamTxt.setTypeface(TypefaceManager.get(awayTeamTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
            if(scoreTxt != null)
            {
                scoreTxt.setTypeface(TypefaceManager.get(scoreTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
            if(timeTxt != null)
            {
                timeTxt.setTypeface(TypefaceManager.get(timeTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }
            if(versusTxt != null)
            {
                versusTxt.setTypeface(TypefaceManager.get(versusTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
            if(ticketsAvailableTxt != null)
            {
                ticketsAvailableTxt.setTypeface(TypefaceManager.get(ticketsAvailableTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }
            if(titleTxt != null)
            {
                titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }
            
            // The date is bold for header and live rows (and for a type of -1), and regular for
            // fixture and result rows.
            String dateFont = "fonts/Helvetica_neue_bold.otf";
            switch(type)
            {
                case TYPE_FIXTURE:
                case TYPE_RESULT:
                {
                    dateFont = "fonts/Helvetica_neue.otf";
                    break;
                }
            }
            if(dateTxt != null)
            {
                dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), dateFont));
            }
            
            // The competition name is bold only on live rows.
            String competitionFont = "fonts/Helvetica_neue.otf";
            switch(type)
            {
                case TYPE_LIVE:
                {
                    competitionFont = "fonts/Helvetica_neue_bold.otf";
                    break;
                }
            }
            if(competitionTxt != null)
            {
                competitionTxt.setTypeface(TypefaceManager.get(competitionTxt.getContext(), competitionFont));
            }
        }
        
        /**
         * Looks up views without the ticket-area views.
         */
        public void findViews(View p_view)
        {
            findViews(p_view, false);
        }
        
        /**
         * Searches the row for every id whatever its layout; ids that are absent from the layout
         * give null.
         */
        public void findViews(View p_view, boolean isFixture)
        {
            try {
                scoreTxt = (TextView)p_view.findViewById(R.id.scoreTxt);
                homeTeamTxt = (TextView)p_view.findViewById(R.id.homeTeamTxt);
                awayTeamTxt = (TextView)p_view.findViewById(R.id.awayTeamTxt);
                dateTxt = (TextView)p_view.findViewById(R.id.dateTxt);
                competitionTxt = (TextView)p_view.findViewById(R.id.competitionTxt);
                timeTxt = (TextView)p_view.findViewById(R.id.timeTxt);
                versusTxt = (TextView)p_view.findViewById(R.id.versusTxt);
                scoreTxt = (TextView)p_view.findViewById(R.id.scoreTxt);
                titleTxt = (TextView)p_view.findViewById(R.id.titleTxt);
                homeTeamImg = (ImageView)p_view.findViewById(R.id.homeTeamImg);
                awayTeamImg = (ImageView)p_view.findViewById(R.id.awayTeamImg);
                spacerView = (View)p_view.findViewById(R.id.spacerView);
                
                if(isFixture)
                {
                    ticketsAvailableView = (View)p_view.findViewById(R.id.ticketsAvailableView);
                    ticketsAvailableTxt = (TextView)p_view.findViewById(R.id.ticketsAvailableTxt);
                }
            } catch (Exception x) {}
        }
    }
}
