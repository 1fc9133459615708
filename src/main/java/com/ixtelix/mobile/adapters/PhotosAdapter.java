/*
 * Binds a list of GalleryData items to list rows: an item with a non-empty id becomes a gallery
 * row with a title, a four-line synopsis and a thumbnail fetched through the application's image
 * loader, and an item with an empty id becomes a month header. getItemViewType picks the type for
 * each position. getView inflates the matching layout once, caches its views in a
 * GalleryItemHolder stored as the row's tag, and rebinds that holder on every call. setData swaps
 * the content and triggers one redraw.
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
import com.ixtelix.mobile.data.item.GalleryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class PhotosAdapter extends ArrayAdapter<GalleryData> {
	protected Context _context;
	/**
	 * Read directly by position in getView and getItemViewType, so it must match the adapter's own
	 * items; setData updates both together.
	 */
	protected ArrayList<GalleryData> _data = null;

	/**
	 * Must equal the number of valid types getItemViewType returns (0 and 1), since the list keeps
	 * one recycling pool per type.
	 */
	public final static int MAX_TYPES = 2;
	public final static int TYPE_HEADER = 0;
	public final static int TYPE_GALLERY = 1;

	public PhotosAdapter(Context p_context, int p_layoutResourceId, ArrayList<GalleryData> p_data) {
		super(p_context, p_layoutResourceId, p_data);
		_context = p_context;
		_data = p_data;
	}

	/**
	 * Passing the list instance already held does nothing and causes no redraw; any other list
	 * replaces the adapter contents item by item before observers are notified.
	 */
	public void setData(ArrayList<GalleryData> p_data) {
		if (_data != p_data) {
			_data = p_data;
			clear();
			for (GalleryData gd : p_data) {
				add(gd);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		GalleryData gd = _data.get(p_position);
		int type = getItemViewType(p_position);
        ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

		GalleryItemHolder holder = null;
		// Only a fresh row inflates a layout. A recycled row already has this position's type,
		// because the view types keep separate pools, so its cached holder fits.
		if (row == null) {
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();

            holder = new GalleryItemHolder(type);

			switch (type) {
			case TYPE_GALLERY:
				row = inflater.inflate(R.layout.gallery_item, p_parent, false);
				break;
			// The header layout serves every type other than gallery, including -1.
			default:
				row = inflater.inflate(R.layout.fixtures_header, p_parent, false);
				break;
			}

            // findViews fills only the fields for this row type and leaves the others null;
            // applyStyle relies on that.
            holder.findViews(row, type == TYPE_GALLERY);
            holder.applyStyle();

			row.setTag(holder);
		} else {
			holder = (GalleryItemHolder) row.getTag();

            il.removeImageView(holder.mainImg);
		}

		
		SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM yyyy");

	    float scale = p_parent.getResources().getDisplayMetrics().density;

        // The thumbnail is 100 dp converted to pixels, truncated by the cast; for example, density
        // 2.0 gives 200 x 200 and density 1.5 gives 150 x 150.
        int imgW = (int) (100 *scale);
        int imgH = (int) (100 * scale);

	    switch(type) {
	    case TYPE_GALLERY:
			holder.titleTxt.setText(gd.getTitle());

			// The synopsis view is optional. When present it must be an EllipsizingTextView, and
			// it is capped at four lines with a trailing ellipsis.
			if(holder.synopsisTxt != null) {
	            EllipsizingTextView synopsisTxt = (EllipsizingTextView) holder.synopsisTxt;
	            synopsisTxt.setMaxLines(4);
	            synopsisTxt.setEllipsize(TextUtils.TruncateAt.END);
	            holder.synopsisTxt.setText(gd.getSynopsis());
			}

            il.displayImage(UrlUtils.addBaseUrl(gd.getImageUrl(), "http://app.footballclub.example"), holder.mainImg, imgW, imgH);
			break;
	    default:
			// Header text is the item's date as the full month name and four-digit year, in the
			// default locale.
			holder.dateTxt.setText(monthFormatter.format(gd.getDate()));

			// The spacer is hidden only on the first row, so the list does not start with a gap;
			// later headers keep it to separate month groups.
			holder.spacerView.setVisibility(p_position == 0 ? View.GONE : View.VISIBLE);
	    }

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPES;
	}

	@Override
	public int getItemViewType(int p_position) {
		// An out-of-range position yields -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE.
		// Otherwise a non-empty id marks a gallery item and an empty id marks a header.
		return (_data.size() <= p_position) ? -1 : (_data.get(p_position).getId().length() > 0) ? TYPE_GALLERY : TYPE_HEADER;
	}
	
	static class GalleryItemHolder {
		int type = 0;
		
		TextView dateTxt;
		View spacerView;

		ImageView mainImg;
		TextView titleTxt;
		TextView synopsisTxt;

		public GalleryItemHolder(int p_type) {
			type = p_type;
		}

		/**
		 * Sets a typeface only on views that were found, so one method serves both the header and
		 * gallery layouts.
		 */
		public void applyStyle() {
            if(titleTxt != null) {
                titleTxt.setTypeface(TypefaceManager.get(titleTxt.getContext(), "fonts/Outsiders_Regular.otf"));
            }

            if(synopsisTxt != null) {
                synopsisTxt.setTypeface(TypefaceManager.get(synopsisTxt.getContext(), "fonts/Helvetica_neue.otf"));
            }

            if(dateTxt != null) {
                dateTxt.setTypeface(TypefaceManager.get(dateTxt.getContext(), "fonts/Helvetica_neue_bold.otf"));
            }
		}

        public void findViews(View p_view) {
            findViews(p_view, false);
        }

		/**
		 * Looks up either the gallery views or the header views. An exception from a lookup or
		 * cast is swallowed, which leaves the failing field and any later ones in that block null.
		 */
		public void findViews(View p_view, boolean p_isGallery) {
            if(p_isGallery) {
                try {
                    titleTxt = (TextView) p_view.findViewById(R.id.titleTxt);
                    synopsisTxt = (TextView) p_view.findViewById(R.id.synopsisTxt);

                    mainImg = (ImageView) p_view.findViewById(R.id.mainImg);
                } catch (Exception e) {
                }
            } else {
                try {
                    dateTxt = (TextView) p_view.findViewById(R.id.dateTxt);

                    spacerView = (View) p_view.findViewById(R.id.spacerView);
                } catch (Exception e) {
                }
            }
		}
	}
}
