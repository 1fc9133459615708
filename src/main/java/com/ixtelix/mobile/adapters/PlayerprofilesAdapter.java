/*
 * Binds PlayerData items to a squad list in which an item with an empty id is a position-group
 * header and an item with any other id is a player row. A player row shows the number, forename,
 * surname and a photo loaded through the application's image loader. getItemViewType decides the
 * type, and getView inflates the matching layout once, stores its views with fonts applied in a
 * PlayerprofileItemHolder tag, and fills them on each call. setData replaces the contents and
 * notifies the list.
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
import com.ixtelix.mobile.data.item.PlayerData;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class PlayerprofilesAdapter extends ArrayAdapter<PlayerData> {
	protected Context _context;
	/**
	 * Indexed directly by getView and getItemViewType, so it must stay in step with the adapter's
	 * items; setData updates both.
	 */
	protected ArrayList<PlayerData> _data = null;

	public final static int MAX_TYPES = 2;
	public final static int TYPE_HEADER = 0;
	public final static int TYPE_ROW = 1;

	public PlayerprofilesAdapter(Context p_context, int p_layoutResourceId, ArrayList<PlayerData> p_data) {
		super(p_context, p_layoutResourceId, p_data);

		_context = p_context;
		_data = p_data;
	}

	/**
	 * A call with the same instance does nothing. A different list is loaded into the adapter
	 * through clear and add, followed by a single notifyDataSetChanged.
	 */
	public void setData(ArrayList<PlayerData> p_data) {
		if (_data != p_data) {
			_data = p_data;

			clear();

			for (PlayerData lpd : p_data) {
				add(lpd);
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		PlayerData pd = _data.get(p_position);
		int type = getItemViewType(p_position);
        ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

		PlayerprofileItemHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			// Only the fields for the inflated layout are set; the rest stay null, and applyFonts
			// checks for that.
			holder = new PlayerprofileItemHolder();

			switch (type) {
			case TYPE_HEADER:
		        row = inflater.inflate(R.layout.playerprofiles_header, p_parent, false);
		        
				holder.positionTxt = (TextView) row.findViewById(R.id.positionTxt);

				holder.spacerView = (View) row.findViewById(R.id.spacerView);
				break;

			default:
		        row = inflater.inflate(R.layout.playerprofiles_row, p_parent, false);

				holder.mainImg = (ImageView) row.findViewById(R.id.mainImg);
		        holder.numberTxt = (TextView) row.findViewById(R.id.numberTxt);

		        holder.fornameTxt = (TextView) row.findViewById(R.id.fornameTxt);
		        holder.surnameTxt = (TextView) row.findViewById(R.id.surnameTxt);
				break;
			}

			holder.applyFonts();

			row.setTag(holder);
		} else {
			// A recycled row has the same type as this position because the two types keep
			// separate recycling pools, so the cached holder matches.
			holder = (PlayerprofileItemHolder) row.getTag();

            il.removeImageView(holder.mainImg);
		}

		String posTxt = "";
		switch (type) {
		case TYPE_HEADER:
			// Defenders, midfielders and forwards get their own label. Any other value, including
			// POSITION_GOALKEEPER, labels the group as goalkeepers.
			switch (pd.getPos()) {
			case PlayerData.POSITION_DEFENDER:
				posTxt = _context.getString(R.string.defenders);
				break;
			case PlayerData.POSITION_MIDFIELDER:
				posTxt = _context.getString(R.string.midfielders);
				break;
			case PlayerData.POSITION_FORWARD:
				posTxt = _context.getString(R.string.forwards);
	            break;
			default:
				posTxt = _context.getString(R.string.goalkeepers);
	            break;
			}

			holder.positionTxt.setText(posTxt);

			// The first header gets no spacer; later headers get one to separate position groups.
			holder.spacerView.setVisibility(p_position == 0 ? View.GONE : View.VISIBLE);
			break;
		default:
		    float scale = p_parent.getResources().getDisplayMetrics().density;
	
		    // The photo is requested at 80 x 44 dp in pixels, truncated by the cast; for example,
		    // density 3.0 gives 240 x 132.
		    int imgW = (int) (80 *scale);
			int imgH = (int) (44 * scale);
			
			// A null or empty URL skips loading entirely. The default_player drawable is passed to
			// the loader only alongside a real URL.
			if(pd.getImgUrl() != null && pd.getImgUrl().length() > 0) {
	            il.displayImage(UrlUtils.addBaseUrl(pd.getImgUrl(), "http://app.footballclub.example"), holder.mainImg, imgW, imgH, false, R.drawable.default_player);
			} else {
				il.removeImageView(holder.mainImg);
			}
			
			// A number of zero or less shows a dash; for example, 7 shows "7" and 0 shows "-".
			holder.numberTxt.setText(pd.getNumber() > 0 ? String.valueOf(pd.getNumber()) : "-");

			holder.fornameTxt.setText(pd.getForname());
			holder.surnameTxt.setText(pd.getSurname());
			break;
		}

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPES;
	}

	@Override
	public int getItemViewType(int p_position) {
		// An empty id marks a header and any other id marks a player row. There is no bounds
		// check, so the position must lie within _data.
		return (_data.get(p_position).getId().length() > 0) ? TYPE_ROW : TYPE_HEADER;
	}

	static class PlayerprofileItemHolder {
		TextView positionTxt;
		View spacerView;

		ImageView mainImg;
		TextView numberTxt;

		TextView fornameTxt;
		TextView surnameTxt;

		/**
		 * Sets each font only if its view exists, so header rows and player rows share this
		 * method.
		 */
		public void applyFonts() {
			if (numberTxt != null) {
				numberTxt.setTypeface(TypefaceManager.get(numberTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
			}

			if (fornameTxt != null) {
				fornameTxt.setTypeface(TypefaceManager.get(fornameTxt.getContext(), "fonts/Arial-BoldMT.otf"));
			}
			if (surnameTxt != null) {
				surnameTxt.setTypeface(TypefaceManager.get(surnameTxt.getContext(), "fonts/Arial-BoldMT.otf"));
			}

			if (positionTxt != null) {
				positionTxt.setTypeface(TypefaceManager.get(positionTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
			}
		}
	}
}
