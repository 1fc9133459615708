/*
 * Checks that the Photos screen groups its galleries under month header rows and that tapping a
 * gallery opens it. Screens.rows returns each list row as its texts in order, so a header shows up
 * as a one-item list and a gallery as its title and summary.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobPhotosActivityTest
{
	private final Host _host = new Host();

	@Test
	public void galleriesAreListedUnderMonthHeadersAndOneOpensItsGallery()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Photos");
		ListView list = Screens.shown(_host, FulmobPhotosActivity.class);

		assertEquals(Arrays.asList(
				Arrays.asList("August 2016"),
				Arrays.asList("Matchday: Larkmoor Athletic v Brackenford Town", "The best of the action from the opening day at Millrace Lane."),
				Arrays.asList("Training: final preparations", "The squad put the finishing touches to their opening-day plans."),
				Arrays.asList("July 2016"),
				Arrays.asList("Pre-season tour: day three", "Sunshine, hill runs and a friendly win on the road.")),
			Screens.rows(list));
		// The row is picked by its title. The gallery screen that opens then shows that title and
		// fetches the gallery by its id.
		Screens.tapRow(list, "Training: final preparations");

		FulmobGalleryActivity gallery = _host.waitFor(FulmobGalleryActivity.class);
		assertEquals("Training: final preparations", ((TextView) gallery.findViewById(R.id.headerTitleTxt)).getText().toString());
		// The gallery is requested after its screen opens, so the host runs until the request log
		// holds that request instead of asserting at once.
		_host.runUntil(() -> ClubServer.requests().contains("GET app.club.example/photos/get?id=2284"));
	}
}
