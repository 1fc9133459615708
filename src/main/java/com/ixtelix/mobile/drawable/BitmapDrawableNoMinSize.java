/*
 * Decodes the resource into a bitmap once, at construction, and reports zero for both minimum
 * dimensions, so the view's measured size is never floored by the bitmap's pixel size.
 */
package com.ixtelix.mobile.drawable;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable made from a resource that does not force its bitmap size onto the view it
 * backs: its minimum width and height are 0.
 */
public class BitmapDrawableNoMinSize extends BitmapDrawable
{
	public BitmapDrawableNoMinSize(Resources p_res, int p_resId)
	{
		// Passing p_res as well as the bitmap lets BitmapDrawable take its target density from
		// those resources.
		super(p_res, BitmapFactory.decodeResource(p_res, p_resId));
	}

	@Override
	public int getMinimumWidth()
	{
		return 0;
	}

	@Override
	public int getMinimumHeight()
	{
		return 0;
	}
}
