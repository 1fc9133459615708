/*
 * Robolectric tests of a match's photo gallery, opened by the overview's Gallery button.
 * tapGallery waits for that button to show and taps it, and loaded waits for the loader to go.
 * gallery chains the two, while the retry test calls them separately with the failure dialog in
 * between. The tests cover the live match's two photos and its viewer intent, a finished match
 * with no photos, and a download that fails until the server's data is put back.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.adapters.ImagesPagerAdapter;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobMatchGalleryActivityTest
{
	private final Host _host = new Host();

	/** Taps the Gallery button of the overview that the last tap opened, once it shows. */
	private FulmobMatchGalleryActivity tapGallery()
	{
		final FulmobOverviewActivity overview = _host.waitFor(FulmobOverviewActivity.class);
		// The button is tapped only once it shows, because before the match loads it is hidden and
		// a click would open nothing.
		_host.runUntil(() -> overview.galleryButton.getVisibility() == View.VISIBLE);
		overview.galleryButton.performClick();
		return _host.waitFor(FulmobMatchGalleryActivity.class);
	}

	/** Runs the app until the gallery has loaded. */
	private FulmobMatchGalleryActivity loaded(final FulmobMatchGalleryActivity p_gallery)
	{
		// The loader goes to GONE only when a load ends, whether it found photos or none, so both
		// content and no-content checks can follow.
		_host.runUntil(() -> p_gallery.findViewById(R.id.activityLoader).getVisibility() == View.GONE);
		return p_gallery;
	}

	private FulmobMatchGalleryActivity gallery()
	{
		return loaded(tapGallery());
	}

	@Test
	public void galleryButtonShowsTheMatchsPhotosWithTheirCaptionsAndATappedPhotoGoesToAnImageViewer() throws IOException
	{
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		FulmobMatchGalleryActivity gallery = gallery();

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.activityListView);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Larkmoor Athletic vs Brackenford Town", gallery.genHeadTitleTxt.getText().toString());
		// The collected texts are the failure message, so a failed check prints what the pager
		// held.
		assertTrue(Screens.texts(pager).toString(), Screens.texts(pager).containsAll(Arrays.asList("Kick-off at Millrace Lane.", "Jonah Pemberton levels for Brackenford on 35 minutes.")));
		// The request log proves the photos were asked for by this match's id.
		assertTrue(ClubServer.requests().contains("GET app.club.example/match/photos?id=8812"));
		assertEquals("image/jpg", Screens.preview(_host, (ImagesPagerAdapter) pager.getAdapter(), 0).getType());
	}

	@Test
	public void aMatchWithoutPhotosShowsTheNoContentText()
	{
		// Passing the after-the-match folder with DATA makes Match Centre open a finished match
		// whose gallery has no photos.
		ClubServer.useData("src/test/data/after-the-match", ClubServer.DATA);
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Match Centre");
		FulmobMatchGalleryActivity gallery = gallery();

		assertEquals(View.VISIBLE, gallery.noContentView.getVisibility());
		assertEquals(_host.app.getString(R.string.noContent_images), gallery.noContentViewTxt.getText().toString());
	}

	@Test
	public void aGalleryThatFailedToDownloadLoadsOnRetryOnceTheServerHasIt()
	{
		// Starting from the unreadable-gallery data makes the first gallery download fail, so
		// failedDownload finds its dialog.
		ClubServer.useData("src/test/data/unreadable-gallery", ClubServer.DATA);
		Screens.dashboard(_host).findViewById(R.id.highlight).performClick();
		FulmobMatchGalleryActivity gallery = tapGallery();
		AlertDialog dialog = Screens.failedDownload(_host);

		// Switching back to DATA alone before retry lets the repeated download succeed, and loaded
		// then waits for the same gallery to show its two photos.
		ClubServer.useData(ClubServer.DATA);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(2, ((ViewPager) loaded(gallery).findViewById(R.id.activityListView)).getAdapter().getCount());
	}
}
