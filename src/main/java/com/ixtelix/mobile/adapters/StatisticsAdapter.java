/*
 * Renders each match statistic as a row with a name, the home and away values as text, and a
 * two-sided bar in each team's first colour. getView inflates statistics_row only when no recycled
 * view is given, caches its child views in a StatisticsItemHolder stored as the row's tag, and
 * then on every bind sets the texts and recomputes four LinearLayout weights: the home bar, the
 * away bar and a spacer beside each. setData swaps in a new list and refreshes the adapter.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.data.item.MatchStatisticData;
import com.ixtelix.mobile.data.item.TeamMatchData;

import java.util.ArrayList;

import uk.lm.utils.TypefaceManager;

public class StatisticsAdapter extends ArrayAdapter<MatchStatisticData> {

	protected Context _context;
	/**
	 * getView reads each position's item from this list, and setData replaces it along with the
	 * adapter's own contents.
	 */
	protected ArrayList<MatchStatisticData> _data = null;
	/**
	 * The left bar takes the home team's colour and the right bar the away team's.
	 */
	protected TeamMatchData _homeTeamData;
	protected TeamMatchData _awayTeamData;

	public static final int TYPE_ROW = 0;

	public final static int MAX_TYPES = 1;

	public StatisticsAdapter(Context p_context, int p_layoutResourceId, ArrayList<MatchStatisticData> p_data, TeamMatchData p_homeTeamData, TeamMatchData p_awayTeamData) {
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
		_data = p_data;
		_homeTeamData = p_homeTeamData;
		_awayTeamData = p_awayTeamData;
	}

	/**
	 * Rebuilds only when a different list instance is passed, so passing the same list again after
	 * changing its contents leaves the adapter as it was.
	 */
	public void setData(ArrayList<MatchStatisticData> p_data) {
		if (_data != p_data) {
			_data = p_data;
			clear();
			for (MatchStatisticData msd : p_data) {
				add(msd);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;

		MatchStatisticData msd = _data.get(p_position);

		int type = this.getItemViewType(p_position);

		StatisticsItemHolder holder = null;

		if (row == null) {
			// The context given to the constructor must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();

			holder = new StatisticsItemHolder();

			switch (type) {
				case TYPE_ROW:
					row = inflater.inflate(R.layout.statistics_row, p_parent, false);
					holder.nameTxt = (TextView)row.findViewById(R.id.nameTxt);
					holder.homeValueTxt = (TextView)row.findViewById(R.id.homeValueTxt);
					holder.awayValueTxt = (TextView)row.findViewById(R.id.awayValueTxt);
					holder.barLeftView = (LinearLayout)row.findViewById(R.id.barLeftView);
					holder.barRightView = (LinearLayout)row.findViewById(R.id.barRightView);
					holder.barLeftSpacer  = (LinearLayout)row.findViewById(R.id.barLeftSpacer);
					holder.barRightSpacer = (LinearLayout)row.findViewById(R.id.barRightSpacer);
					holder.spacerView = (View)row.findViewById(R.id.spacerView);
					break;
			}

			// Fonts are set once per inflated row rather than on every bind.
			holder.applyFonts();
			row.setTag(holder);
		} else {
			holder = (StatisticsItemHolder)row.getTag();
		}

		holder.nameTxt.setText(msd.getName());

		float hv = msd.getHomeValue();
		float av = msd.getAwayValue();

		boolean homeLower = hv < av;

		// Lowering the smaller value by 0.01 before rounding stops both sides rounding up from .5:
		// with 50.5 and 49.5, away drops to 49.49 and shows 49 while home shows 51, so the two
		// still sum to 100. When the values are equal, the away side is the one lowered.
		if (homeLower)
			hv -= .01f;
		else
			av -= .01f;

		String hStr = Integer.toString(Math.round(hv));
		String aStr = Integer.toString(Math.round(av));

		if (msd.getIsPercent()) {
			hStr += "%";
			aStr += "%";
		}

		holder.homeValueTxt.setText(hStr);
		holder.awayValueTxt.setText(aStr);


		// The bar weights use the raw values, not the nudged ones shown as text.
		float totalValue = msd.getHomeValue() + msd.getAwayValue();

		float barLeftWeight = 25;
		float barRightWeight = 25;

		float barLeftSpacerWeight;
		float barRightSpacerWeight;

		// Percent rows use the values themselves as bar weights with zero spacers, so the two bars
		// fill the width in proportion: 60 and 40 give a 60:40 split.
		if (msd.getIsPercent()) {
			barLeftSpacerWeight = 0;
			barRightSpacerWeight = 0;
			barLeftWeight = msd.getHomeValue();
			barRightWeight = msd.getAwayValue();

			holder.spacerView.setVisibility(View.GONE);
		} else {
			// A 0-0 statistic gets two equal minimal bars of weight 1, each beside a spacer of 49,
			// instead of dividing by zero.
			if (totalValue == 0) {
				barLeftWeight = 1;
				barRightWeight = 1;
			} else {
				// Each side spans 50 weight units: for home 3 and away 1, 50 / 4 = 12.5 per point
				// gives bars of 37.5 and 12.5.
				float weightPerPoint = 50.F / totalValue;

				barLeftWeight = weightPerPoint * msd.getHomeValue();
				barRightWeight = weightPerPoint * msd.getAwayValue();

				// A floor of 1 keeps a zero side visible as a sliver: home 0 against away 5 yields
				// bars of 1 and 50.
				if (barLeftWeight < 1)
					barLeftWeight = 1;

				if (barRightWeight < 1)
					barRightWeight = 1;
			}

			// Spacers fill the rest of each half, so in the 3-to-1 case they are 12.5 and 37.5.
			barLeftSpacerWeight = 50 - barLeftWeight;
			barRightSpacerWeight = 50 - barRightWeight;

			holder.spacerView.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.barLeftView.getLayoutParams();
		// A new LayoutParams keeps the inflated width and height but carries the new weight.
		layoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, barLeftWeight);
		holder.barLeftView.setLayoutParams(layoutParams);
		holder.barLeftView.setBackgroundColor(_homeTeamData.getColor1Parsed());

		layoutParams = (LinearLayout.LayoutParams)holder.barRightView.getLayoutParams();
		layoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, barRightWeight);
		holder.barRightView.setLayoutParams(layoutParams);
		holder.barRightView.setBackgroundColor(_awayTeamData.getColor1Parsed());

		layoutParams = (LinearLayout.LayoutParams)holder.barLeftSpacer.getLayoutParams();
		layoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, barLeftSpacerWeight);
		holder.barLeftSpacer.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams)holder.barRightSpacer.getLayoutParams();
		layoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, barRightSpacerWeight);
		holder.barRightSpacer.setLayoutParams(layoutParams);

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPES;
	}

	@Override
	public int getItemViewType(int p_position) {
		return TYPE_ROW;
	}

	static class StatisticsItemHolder {
		TextView nameTxt;
		TextView homeValueTxt;
		TextView awayValueTxt;
		LinearLayout barLeftView;
		LinearLayout barRightView;
		LinearLayout barLeftSpacer;
		LinearLayout barRightSpacer;
		View spacerView;

		/**
		 * The null checks mean a layout that lacks one of these text views still gets the others
		 * styled.
		 */
		public void applyFonts() {
			if (nameTxt != null)
				nameTxt.setTypeface(TypefaceManager.get(nameTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
			if (homeValueTxt != null)
				homeValueTxt.setTypeface(TypefaceManager.get(homeValueTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (awayValueTxt != null)
				awayValueTxt.setTypeface(TypefaceManager.get(awayValueTxt.getContext(), "fonts/Helvetica_neue.otf"));
		}
	}
}
