package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.adapters.ImagesPagerAdapter;
import com.ixtelix.mobile.application.FulmobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobGalleryActivityTest
{
	private final Host _host = new Host();

	@Test
	public void aGalleryPagesThroughItsImagesWithCaptionsAndATappedImageGoesToAnImageViewer()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Photos");
		ListView list = Screens.shown(_host, FulmobPhotosActivity.class);
		Screens.tapRow(list, "Matchday: Larkmoor Athletic v Brackenford Town");
		final ViewPager pager = (ViewPager) _host.waitFor(FulmobGalleryActivity.class).findViewById(R.id.activityListView);
		_host.runUntil(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
		final ImagesPagerAdapter pages = (ImagesPagerAdapter) pager.getAdapter();

		assertEquals(3, pages.getCount());
		pager.setCurrentItem(1);
		_host.runUntil(() -> pages.getView(1) != null);
		assertEquals("Callum Ashdown celebrates the opening goal.", ((TextView) pages.getView(1).findViewById(R.id.captionTxt)).getText().toString());

		final String image = "http://app.club.example/" + pages.getItem(1).getIntelligentUrl();
		_host.runUntil(() -> ((FulmobApplication) _host.app).getImageLoader().getCachedBitmap(image) != null);
		pages.getView(1).performClick();
		_host.settle();
		Intent viewer = _host.outside.get(_host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/jpg", viewer.getType());
	}
}
