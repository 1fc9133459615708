/*
 * Adds nothing to ViewPager; both constructors pass straight through, the second being the one
 * used when the pager is inflated from layout XML with attributes.
 */
package com.ixtelix.mobile.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that the dashboard's news module holds (layout dashboard_news_pager, id newsPager).
 */
public class FulmobViewPager extends ViewPager
{
	public FulmobViewPager(Context p_context)
	{
		super(p_context);
	}

	public FulmobViewPager(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}
}
