/*
 * Makes the sliding menu's ignored-view touch check work for views inside a ScrollView.
 * isInIgnoredView hit-tests each view in mIgnoredViews against the touch point. For each view,
 * checkParentForScrollView climbs the parents to the nearest ScrollView. If one is found, its
 * scroll offset and top shift the touch Y before the test.
 */
package com.ixtelix.mobile.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.slidingmenu.lib.CustomViewAbove;

public class FulmobCustomViewAbove extends CustomViewAbove
{
    
    /**********************/
    /*   PUBLIC METHODS   */
    /**********************/

    public FulmobCustomViewAbove (Context p_context) { super(p_context); }



    /************************/
    /*   PROTECTED METHODS  */
    /************************/

    @Override
    protected boolean isInIgnoredView (MotionEvent ev)
    {
        Rect rect = new Rect();
        for (View v : mIgnoredViews)
        {
            v.getHitRect(rect);
            ScrollView pSv = checkParentForScrollView(v);
            if (pSv != null)
            {
                // Moves the touch into the scrolled content's coordinates: with scrollY 200 and
                // top 50, a touch at y=100 is tested at y=250.
                if (rect.contains((int) ev.getX(), (int) ev.getY() + pSv.getScrollY() - pSv.getTop())) { return true; }
            }
            else if (rect.contains((int) ev.getX(), (int) (ev.getY())))
            {
                return true;
            }
        }
        return false;
    }

    // Walks up the view hierarchy looking for an enclosing ScrollView.
    protected ScrollView checkParentForScrollView (View v)
    {
        if (v.getParent() == null) { return null; }
        // Matches only the exact ScrollView class, so a ScrollView subclass is treated as a plain
        // view and the climb continues past it.
        if (v.getParent().getClass().equals(ScrollView.class)) { return (ScrollView) v.getParent(); }
        else if (v.getParent() instanceof View) { return checkParentForScrollView((View) v.getParent()); }
        // Also reached when a parent is not a View, such as the view root at the top of the
        // hierarchy.
        return null;
    }
    
}
