/*
 * Shows a dialog listing Foursquare awards, with one inflated row per entry in the stack; each row
 * shows only the image and texts that are non-empty. Rows are built in onStart and torn down in
 * onStop. onStop unregisters the image views handed to the shared ImageLoader and removes every
 * row, so the dialog can be stopped and started again without stale or duplicate rows.
 */
package com.ixtelix.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.FoursquareAwardData;
import com.ixtelix.mobile.drawable.BitmapDrawableNoMinSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import uk.lm.imageloader.ImageLoader;
import uk.lm.utils.TypefaceManager;

@SuppressLint("SetJavaScriptEnabled")
public class FoursquareAwardDialog extends Dialog {
  /**
   * Holds only the image views that were given a non-empty URL, so onStop unregisters exactly
   * those from the loader.
   */
  protected final ArrayList<ImageView> _imageViewsForCleanup = new ArrayList<ImageView>();
  
  public LinearLayout mainView;
  public Button okBtn;
  
  /**
   * For-each over a Stack runs from bottom to top, so rows appear in the order the entries were
   * pushed.
   */
  protected Stack<FoursquareAwardData> _awardDatas;
  
  public FoursquareAwardDialog(Context p_context, Stack<FoursquareAwardData> p_awardDatas) {
    super(p_context);
    _awardDatas = p_awardDatas;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.foursquare_award_dialog);
    mainView = (LinearLayout)findViewById(R.id.mainView);
  }
  
  @Override
  protected void onStart() {
    final ImageLoader il = ((FulmobApplication)getContext().getApplicationContext()).getImageLoader();
    LayoutInflater inflater = getLayoutInflater();
    
    setTitle(R.string.congratulations);
        
    okBtn = (Button)findViewById(R.id.okBtn);
    if (okBtn != null)
      okBtn.setTypeface(TypefaceManager.get(okBtn.getContext(), "fonts/Helvetica_neue_bold.otf"));
    
    for (FoursquareAwardData fad: _awardDatas) {
      // Passing mainView as parent gives the row its layout params. attachToRoot false leaves the
      // actual adding to addView at the end of the loop.
      View row = inflater.inflate(R.layout.foursquare_award_dialog_item, mainView, false);
      
      ImageView iv = (ImageView)row.findViewById(R.id.mainImg);
      TextView ttv = (TextView)row.findViewById(R.id.titleTxt);
      TextView mtv = (TextView)row.findViewById(R.id.messageTxt);
      TextView dtv = (TextView)row.findViewById(R.id.descriptionTxt);
      TextView ftv = (TextView)row.findViewById(R.id.finePrintTxt);
      
      ttv.setTypeface(TypefaceManager.get(ttv.getContext(), "fonts/Helvetica_neue_bold.otf"));
      mtv.setTypeface(TypefaceManager.get(mtv.getContext(), "fonts/Helvetica_neue_bold.otf"));
      dtv.setTypeface(TypefaceManager.get(dtv.getContext(), "fonts/Helvetica_neue.otf"));
      // The fine-print view may be absent from the item layout, so each use of it is null-checked.
      if (ftv != null)
        ftv.setTypeface(TypefaceManager.get(ftv.getContext(), "fonts/Helvetica_neue.otf"));
      
      BitmapDrawable bmpd = new BitmapDrawableNoMinSize(getContext().getResources(), R.drawable.foursquare_bg_trimmed);
      // The same background is set again on each pass; with an empty stack the loop never runs and
      // mainView keeps its layout background.
      mainView.setBackgroundDrawable(bmpd);
      
      if (fad.getImageUrl().length() > 0) {
        _imageViewsForCleanup.add(iv);
        il.displayImage(fad.getImageUrl(), iv);
        iv.setVisibility(View.VISIBLE);
      } else {
        il.displayImage(null, iv);
        iv.setVisibility(View.GONE);
      }

      // Each text follows the same rule: an empty string hides its view with GONE so it takes no
      // space, otherwise the text is set and shown.
      if (fad.getTitle().length() > 0) {
        ttv.setText(fad.getTitle());
        ttv.setVisibility(View.VISIBLE);
      } else
        ttv.setVisibility(View.GONE);
      
      if (fad.getMessage().length() > 0) {
        mtv.setText(fad.getMessage());
        mtv.setVisibility(View.VISIBLE);
      } else
        mtv.setVisibility(View.GONE);
      
      if (fad.getDescription().length() > 0) {
        dtv.setText(fad.getDescription());
        dtv.setVisibility(View.VISIBLE);
      } else
        dtv.setVisibility(View.GONE);
      
      if (ftv != null) {
        if (fad.getFinePrint().length() > 0) {
          ftv.setText(fad.getFinePrint());
          ftv.setVisibility(View.VISIBLE);
        } else
          ftv.setVisibility(View.GONE);
      }
      
      mainView.addView(row);
    }
    
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
  
  @Override
  protected void onStop() {
    // Removing through the iterator empties the list as it goes, so a later onStart begins with no
    // leftover views.
    Iterator<ImageView> it = _imageViewsForCleanup.iterator();
    final ImageLoader il = ((FulmobApplication)getContext().getApplicationContext()).getImageLoader();
    while (it.hasNext()) {
      il.removeImageView(it.next());
      it.remove();
    }
    
    // Without this, the next onStart would append a second set of rows beside the old ones.
    mainView.removeAllViews();
  }
}
