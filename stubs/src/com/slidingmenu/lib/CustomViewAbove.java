/*
 * Stand-in for the sliding menu library (com.slidingmenu.lib), written from the app's callers in
 * this tree. It has only the members the app calls, plus what SlidingMenu needs: it holds the
 * content, slides it right to show the menu, and turns horizontal swipes into open and close.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomViewAbove extends ViewGroup
{

	protected List<View> mIgnoredViews = new ArrayList<View>();

	// Set by SlidingMenu. The behind view is hidden while the content is shown.
	View mBehind;
	private int mBehindOffset;
	private boolean mMenuShowing;

	// State of the current gesture.
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIgnoreGesture;
	private boolean mDragging;

	public CustomViewAbove (Context context)
	{
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** True when the event's raw (screen) point lies within one of the ignored views. */
	protected boolean isInIgnoredView (MotionEvent ev)
	{
		Rect rect = new Rect();
		int[] loc = new int[2];
		for (View v : mIgnoredViews)
		{
			v.getLocationOnScreen(loc);
			rect.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) { return true; }
		}
		return false;
	}

	boolean isMenuShowing () { return mMenuShowing; }

	void setMenuShowing (boolean showing)
	{
		mMenuShowing = showing;
		if (mBehind != null) { mBehind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE); }
		applySlide();
	}

	void setBehindOffset (int px)
	{
		mBehindOffset = px;
		applySlide();
	}

	/** How far right the content is moved: 0 when closed, width minus the offset when open. */
	private int getSlide ()
	{
		return mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0;
	}

	// Moves the children at once, so the new state is visible without waiting for a layout pass.
	private void applySlide ()
	{
		// The content jumps to its new place; the SlidingMenu library animates the slide with a
		// scroller.
		int slide = getSlide();
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.offsetLeftAndRight(slide - child.getLeft());
		}
		invalidate();
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) { child.measure(childWidthSpec, childHeightSpec); }
		}
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int height = b - t;
		int slide = getSlide();
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).layout(slide, 0, slide + width, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				mIgnoreGesture = isInIgnoredView(ev);
				// With the menu open, a touch on the visible strip of content belongs to the menu
				// logic (tap or swipe to close), not to the content's children.
				return !mIgnoreGesture && mMenuShowing && mDownX >= getSlide();
			case MotionEvent.ACTION_MOVE:
				return checkSwipe(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Touches on the exposed menu are left for the behind view.
				return !mIgnoreGesture && !(mMenuShowing && ev.getX() < getSlide());
			case MotionEvent.ACTION_MOVE:
				checkSwipe(ev);
				return true;
			case MotionEvent.ACTION_UP:
				if (!mIgnoreGesture)
				{
					float dx = ev.getX() - mDownX;
					// Any swipe past the slop opens or closes here; in the library the content
					// follows the finger, and velocity and distance decide the result.
					if (mDragging)
					{
						if (!mMenuShowing && dx > 0) { setMenuShowing(true); }
						else if (mMenuShowing && dx < 0) { setMenuShowing(false); }
					}
					else if (mMenuShowing && mDownX >= getSlide())
					{
						// A tap on the visible content closes the menu.
						setMenuShowing(false);
					}
				}
				mDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
			default:
				return true;
		}
	}

	// A horizontal move past the touch slop, towards opening when closed or towards closing when
	// open, starts a swipe.
	private boolean checkSwipe (MotionEvent ev)
	{
		if (mIgnoreGesture) { return false; }
		if (!mDragging)
		{
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A swipe may start anywhere on the content, whatever touch mode SlidingMenu was
			// given; in the library the touch mode limits where one may begin.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mMenuShowing ? dx < 0 : dx > 0))
			{
				mDragging = true;
			}
		}
		return mDragging;
	}

}
