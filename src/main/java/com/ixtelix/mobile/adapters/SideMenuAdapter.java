/*
 * Builds the side menu from SideMenuSubItemData items of four kinds, chosen by the item's runtime
 * class: category headings, plain sub-items, a live audio entry and a paywall sign-in/out entry.
 * getView inflates one layout per kind, caches its views in a SideMenuItemHolder tag, and then
 * binds the label, icon, chevron and enabled state. The live audio icon reflects playback state
 * read from the application object, and the paywall label reflects the application's paywall data.
 * isEnabled reports clickability to the list, and getLiveAudioImageView exposes the audio icon
 * after inflation.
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
import com.ixtelix.mobile.data.item.SideMenuCategoryData;
import com.ixtelix.mobile.data.item.SideMenuLiveAudioData;
import com.ixtelix.mobile.data.item.SideMenuPaywallData;
import com.ixtelix.mobile.data.item.SideMenuSubItemData;
import com.ixtelix.mobile.data.paywall.PaywallData;

import java.util.ArrayList;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

public class SideMenuAdapter extends ArrayAdapter<SideMenuSubItemData> {
	protected Context _context;
	protected ArrayList<SideMenuSubItemData> _data = null;

    /**
     * Cached in the constructor so getView can read audio and paywall state, which requires the
     * context's application to be a FulmobApplication.
     */
    protected FulmobApplication _app = null;

	/**
	 * Matches the four type constants 0 to 3; getItemViewType must stay within that range.
	 */
	public final static int MAX_TYPES = 4;
	public final static int TYPE_CATEGORY = 0;
    public final static int TYPE_SUBITEM = 1;
    public final static int TYPE_LIVE_AUDIO = 2;
    public final static int TYPE_PAYWALL_ITEM = 3;
    
    /**
     * Holds the audio button of the most recently inflated live-audio row, and stays null until
     * such a row is inflated.
     */
    protected ImageView _liveAudioImageView;

	public SideMenuAdapter(Context p_context, int p_layoutResourceId, ArrayList<SideMenuSubItemData> p_data) {
		super(p_context, p_layoutResourceId, p_data);

		_context = p_context;
		_data = p_data;

        _app = ((FulmobApplication)_context.getApplicationContext());

	}

	/**
	 * Passing the same instance does nothing. A different list replaces the adapter contents via
	 * clear and add, then one redraw follows.
	 */
	public void setData(ArrayList<SideMenuSubItemData> p_data) {
		if (_data != p_data) {
			_data = p_data;

			clear();

			for (SideMenuSubItemData smsid : p_data) {
				add(smsid);
			}

			notifyDataSetChanged();
		}
	}

    public ImageView getLiveAudioImageView() {
        return _liveAudioImageView;
    }

    @Override
	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		SideMenuSubItemData smsid = _data.get(p_position);
		int type = getItemViewType(p_position);
        ImageLoader il = ((FulmobApplication)_context.getApplicationContext()).getImageLoader();

		SideMenuItemHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();

			switch (type) {
                case TYPE_CATEGORY:
                    row = inflater.inflate(R.layout.sidemenu_category, p_parent, false);
                    break;
                case TYPE_SUBITEM:
                    row = inflater.inflate(R.layout.sidemenu_subitem, p_parent, false);
                    break;
                case TYPE_LIVE_AUDIO:
                    row = inflater.inflate(R.layout.sidemenu_liveaudio, p_parent, false);

                    // Icon state is applied only here, when the row is first inflated; the
                    // rebinding code below does not touch it.
                    _liveAudioImageView = (ImageView) row.findViewById(R.id.headerAudioBtn);
                    // Buffering and playing states take precedence over the availability icon
                    int resId = _app.getLiveAudioActive() ? R.drawable.live_audio_button : R.drawable.btn_audio_offline_up;
                    if (_app.getMediaPlayerBuffering()) {
                        resId = R.drawable.live_audio_button_buffering;
                    } else if (_app.getMediaPlayerPlaying()) {
                        resId = R.drawable.btn_audio_available_down;
                    }
                    // For example, with audio active and the player playing but not buffering, the
                    // icon is btn_audio_available_down at full opacity. With audio inactive and
                    // nothing playing, it is btn_audio_offline_up at alpha 127, about half
                    // opacity.
                    _liveAudioImageView.setImageResource(resId);
                    _liveAudioImageView.setAlpha(_app.getLiveAudioActive() ? 255 : 127);
                    break;
                case TYPE_PAYWALL_ITEM:

                    row = inflater.inflate(R.layout.sidemenu_paywall, p_parent, false);

                    break;
                default:
                    row = inflater.inflate(R.layout.sidemenu_subitem, p_parent, false);
                    break;
			}

			holder = new SideMenuItemHolder();

            // A menu layout need not contain a label view, so the field is set only when one is
            // found.
            if(row.findViewById(R.id.labelTxt) != null) {
                holder.labelTxt = (TextView) row.findViewById(R.id.labelTxt);
            }

			switch (type) {
                case TYPE_CATEGORY:
                    // Only category rows get icon and chevron views; for other kinds these fields
                    // stay null.
                    holder.iconView = (ImageView) row.findViewById(R.id.iconView);
                    holder.chevronView = (ImageView) row.findViewById(R.id.chevronView);

                    holder.applyFonts(true);
                    break;
                case TYPE_SUBITEM:
                case TYPE_LIVE_AUDIO:
                case TYPE_PAYWALL_ITEM:
                    holder.applyFonts(true);
                default:
                    holder.applyFonts(false);
                    break;
			}

			row.setTag(holder);
		} else {
			holder = (SideMenuItemHolder) row.getTag();
            il.removeImageView(holder.iconView);
		}

		switch(type) {
            case TYPE_CATEGORY:
                SideMenuCategoryData smcd = (SideMenuCategoryData)smsid;
                // A negative icon resource means no icon, so the view is hidden.
                if(smcd.getIconResource() >= 0) {
                    holder.iconView.setImageResource(smcd.getIconResource());
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // A non-clickable category loses its chevron and its row is disabled.
                holder.chevronView.setVisibility(smcd.getClickable() ? View.VISIBLE : View.GONE);

                row.setEnabled(smcd.getClickable());
                break;
            case TYPE_PAYWALL_ITEM:
                SideMenuPaywallData smpcd = (SideMenuPaywallData)smsid;
                row.setEnabled(smpcd.getClickable());
                break;
            default:
                // Sub-items and the live audio row are always enabled here.
                row.setEnabled(true);
                break;
		}
		
		// The paywall row ignores the item's label. It shows sign-out when the application's
		// paywall data is valid and sign-in otherwise.
		if(type == TYPE_PAYWALL_ITEM) {

            PaywallData paywallData = _app.getPaywallData();
            String s = "";
            if (paywallData.isValid()) {
                s = "Sign-out of ClubTV";
            } else {
                s = "Sign-in to ClubTV";
            }
            holder.labelTxt.setText(s);

		} else {
            holder.labelTxt.setText(smsid.getLabel());
        }

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPES;
	}

	@Override
	public int getItemViewType(int p_position) {
		SideMenuSubItemData smsid = _data.get(p_position);

        // The checks run in the order live audio, paywall, category, so an item matching more than
        // one class gets the first of these types; anything else is a plain sub-item.
        return (smsid instanceof SideMenuLiveAudioData) ? TYPE_LIVE_AUDIO : (smsid instanceof SideMenuPaywallData) ? TYPE_PAYWALL_ITEM : (smsid instanceof SideMenuCategoryData) ? TYPE_CATEGORY : TYPE_SUBITEM;
	}

    @Override
    public boolean isEnabled(int p_position) {
        SideMenuSubItemData smsid = _data.get(p_position);

        // The list treats rows that return false as unclickable. Live audio, category and paywall
        // items report their clickable flag, and plain sub-items always return true.
        return (smsid instanceof SideMenuLiveAudioData || smsid instanceof SideMenuCategoryData || smsid instanceof SideMenuPaywallData) ? ((SideMenuCategoryData) smsid).getClickable() : true;
    }


	static class SideMenuItemHolder {
		ImageView iconView;
		TextView labelTxt;

        ImageView chevronView;

		/**
		 * Styles only the label, and both branches apply the same typeface.
		 */
		public void applyFonts(boolean p_isCategory) {

			if (labelTxt != null) {
                if(p_isCategory) {
                    labelTxt.setTypeface(TypefaceManager.get(labelTxt.getContext(), "fonts/Outsiders_Regular.otf"));
                } else {
                    labelTxt.setTypeface(TypefaceManager.get(labelTxt.getContext(), "fonts/Outsiders_Regular.otf"));
                }
			}
		}
	}
}
