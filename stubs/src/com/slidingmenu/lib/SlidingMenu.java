/*
 * Stand-in for the sliding menu library (com.slidingmenu.lib), written from the app's callers in
 * this tree. It has only the members the app calls: the content view slides right to show a menu
 * behind it, with no animation.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout
{

	protected CustomViewAbove mViewAbove;
	protected FrameLayout mViewBehind;
	protected int mTouchModeAbove;
	protected int mTouchModeBehind;

	public SlidingMenu (Context context)
	{
		super(context);

		// The behind container is added first so the above view is drawn, and touched, on top.
		mViewBehind = new FrameLayout(context);
		addView(mViewBehind, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Factory hook, called during construction. Subclasses may return their own above view.
		mViewAbove = getCustomViewAbove(context);
		addView(mViewAbove, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewAbove.mBehind = mViewBehind;
		mViewAbove.setMenuShowing(false);
	}

	public CustomViewAbove getCustomViewAbove (Context context)
	{
		return new CustomViewAbove(context);
	}

	/**
	 * Moves the activity's content (the children of the android.R.id.content frame) into the
	 * above view, and puts this menu into that frame in their place. The slide style is always
	 * 1 (slide the content) in this app, so it is not used.
	 */
	public void attachToActivity (Activity activity, int slideStyle)
	{
		if (getParent() != null) { throw new IllegalStateException("SlidingMenu is already attached"); }

		// slideStyle is ignored; with SLIDING_WINDOW the library moves the whole decor view's
		// child instead of the content frame's children.
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		while (content.getChildCount() > 0)
		{
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mViewAbove.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the behind container right away. */
	public void setMenu (int layoutResId)
	{
		mViewBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mViewBehind, true);
	}

	/**
	 * Both touch modes are only stored and never read here, while in the library they decide where
	 * a swipe can open or close the menu.
	 */
	public void setTouchModeAbove (int mode) { mTouchModeAbove = mode; }

	public void setTouchModeBehind (int mode) { mTouchModeBehind = mode; }

	/** The open menu leaves this many pixels of the content visible at the right. */
	public void setBehindOffset (int px)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewBehind.getLayoutParams();
		lp.rightMargin = px;
		mViewBehind.setLayoutParams(lp);
		mViewAbove.setBehindOffset(px);
	}

	/**
	 * Switches at once; the library's toggle() animates the slide.
	 */
	public void toggle () { mViewAbove.setMenuShowing(!mViewAbove.isMenuShowing()); }

	public void showContent () { mViewAbove.setMenuShowing(false); }

	public boolean isMenuShowing () { return mViewAbove.isMenuShowing(); }

	public void addIgnoredView (View v)
	{
		if (!mViewAbove.mIgnoredViews.contains(v)) { mViewAbove.mIgnoredViews.add(v); }
	}

	public void removeIgnoredView (View v) { mViewAbove.mIgnoredViews.remove(v); }

}
