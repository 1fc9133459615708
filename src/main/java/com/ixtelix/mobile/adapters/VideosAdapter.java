/*
 * Lists news items as a feed of month headers and video entries, choosing the row kind per item:
 * an item with an empty title is a header, and any other item is a video. getView inflates the
 * matching layout, lets VideoItemHolder look up and style only that kind's views, and keeps the
 * holder as the row's tag for reuse. Video rows show a title, a four-line synopsis and a thumbnail
 * loaded through the application's shared ImageLoader, while header rows show the item's date as a
 * month and year.
 */
package com.ixtelix.mobile.adapters;

import android.annotation.SuppressLint;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class VideosAdapter extends ArrayAdapter<NewsItemData> {

	protected Context _context;
	protected ArrayList<NewsItemData> _data = null;

	public final static int TYPE_HEADER = 0;
	public final static int TYPE_VIDEO = 1;

	public final static int MAX_TYPES = 2;

	public VideosAdapter(Context p_context, int p_layoutResourceId, ArrayList<NewsItemData> p_data) {
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
		_data = p_data;
	}

	/**
	 * Skips the refresh when the same list instance is passed again.
	 */
	public void setData(ArrayList<NewsItemData> p_data) {
		if (_data != p_data) {
			_data = p_data;
			clear();
			for (NewsItemData vd : p_data) {
				add(vd);
			}
			notifyDataSetChanged();
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;

		NewsItemData vd = _data.get(p_position);

		int type = this.getItemViewType(p_position);

		VideoItemHolder holder = null;

		// The application context must be a FulmobApplication, which supplies the shared image
		// loader.
		ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

		if (row == null) {
			// The constructor's context must be an Activity for this cast.
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();

			holder = new VideoItemHolder(type);

			switch (type) {
				case TYPE_VIDEO:
					row = inflater.inflate(R.layout.videos_item, p_parent, false);
					break;
				default:
					row = inflater.inflate(R.layout.fixtures_header, p_parent, false);
					break;
			}

			holder.findViews(row, type == TYPE_VIDEO);
			holder.applyStyle();
			row.setTag(holder);
		} else {
			holder = (VideoItemHolder) row.getTag();
			// A recycled row's image view is removed from the loader before it is given the new
			// item's image.
			il.removeImageView(holder.mainImg);
		}

		// The pattern gives the full month name followed by the four-digit year.
		SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM yyyy");

		switch (type) {
			case TYPE_VIDEO: {
				holder.titleTxt.setText(vd.getTitle());

				if (holder.synopsisTxt != null) {
					holder.synopsisTxt.setMaxLines(4);
					holder.synopsisTxt.setEllipsize(TextUtils.TruncateAt.END);
					holder.synopsisTxt.setText(vd.getSynopsis());
				}

				// The thumbnail is requested at 100 density-independent pixels square: on a screen
				// of density 2.0 that is 200 by 200 pixels.
				final float scale = p_parent.getResources().getDisplayMetrics().density;

				int imgW = (int) (100 * scale);
				int imgH = (int) (100 * scale);

				// The image URL is passed through UrlUtils.addBaseUrl with a fixed host before
				// loading.
				if (holder.mainImg != null)
					il.displayImage(UrlUtils.addBaseUrl(vd.getImageUrl(), "http://app.football-club.example"), holder.mainImg, imgW, imgH, false);

				break;
			}
			default:
				holder.dateTxt.setText(monthFormatter.format(vd.getDate()));
				// Every header except the one at position 0 shows its spacer.
				holder.spacerView.setVisibility(p_position == 0 ? View.GONE : View.VISIBLE);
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
		// Positions past the end of the list get -1 rather than one of the two types.
		if (_data.size() > p_position) {
			NewsItemData vfd = _data.get(p_position);

			// An empty title marks a header row.
			return vfd.getTitle().length() > 0 ? TYPE_VIDEO : TYPE_HEADER;
		}

		return -1;
	}

	static class VideoItemHolder {
		TextView dateTxt;

		TextView titleTxt;
		EllipsizingTextView synopsisTxt;
		ImageView mainImg;

		View spacerView;

		/**
		 * Defaults to TYPE_HEADER, but the constructor always overwrites it.
		 */
		int type = TYPE_HEADER;

		public VideoItemHolder(int p_type) {
			type = p_type;
		}

		/**
		 * The one-argument form binds the header views.
		 */
		public void findViews(View p_view) {
			findViews(p_view, false);
		}

		/**
		 * Only the views for the requested row kind are looked up, and the others stay null.
		 */
		public void findViews(View p_view, boolean p_isVideo) {
			if (p_isVideo) {
				try {
					titleTxt = (TextView) p_view.findViewById(R.id.titleTxt);
					synopsisTxt = (EllipsizingTextView) p_view.findViewById(R.id.synopsisTxt);
					mainImg = (ImageView) p_view.findViewById(R.id.mainImg);
				} catch (Exception e) {
				}
			} else {
				try {
					dateTxt = (TextView) p_view.findViewById(R.id.dateTxt);

					spacerView = p_view.findViewById(R.id.spacerView);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Each font is set only on views that were found, so the same call serves both row kinds.
		 */
		public void applyStyle() {
			if (titleTxt != null)
				titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
			if (synopsisTxt != null)
				synopsisTxt.setTypeface(TypefaceManager.get(synopsisTxt.getContext(), "fonts/Helvetica_neue.otf"));
			if (dateTxt != null)
				dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
		}
	}
}
