/*
 * Robolectric tests of the places list reached from Explore in the dashboard menu. placesCloseTo
 * taps the named row and waits until the loader is gone, so the list is final when the test reads
 * it. One test checks the places near the stadium, sorted nearest first, with category, address,
 * an optional Special banner and the distance in miles. The other sets a last known network
 * location before opening the screen and expects an empty list with the no-content text.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class FulmobLocationsActivityTest
{
	private final Host _host = new Host();

	private FulmobLocationsActivity placesCloseTo(String p_row)
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Explore");
		Screens.tapRow(Screens.shown(_host, FulmobExploreActivity.class), p_row);
		// Settling before waitFor lets the tap's screen change finish, so the locations screen
		// found is the one the row opened.
		_host.settle();
		final FulmobLocationsActivity locations = _host.waitFor(FulmobLocationsActivity.class);
		// The loader going to GONE marks the end of loading; reading rows earlier could see an
		// empty adapter.
		_host.runUntil(() -> locations.findViewById(R.id.activityLoader).getVisibility() == View.GONE);
		return locations;
	}

	@Test
	public void locationsListsThePlacesWithin25MilesNearestFirstWithCategoryAddressAndSpecialsBanner()
	{
		FulmobLocationsActivity locations = placesCloseTo("Millrace Lane");

		assertEquals("Places close to Millrace Lane", ((TextView) locations.findViewById(R.id.titleTxt)).getText().toString());
		assertEquals("Explore", ((Button) locations.findViewById(R.id.headerBackBtn)).getText().toString());
		// Only The Mill Wheel's row has the Special text, so that row has six texts and the others
		// five. Distances rise from 0.0M to 2.7M, which shows the nearest-first order.
		assertEquals(Arrays.asList(
			Arrays.asList("Millrace Lane", "Soccer Stadium", "1 Millrace Lane", "Larkmoor", "0.0M"),
			Arrays.asList("The Mill Wheel", "Pub", "14 Millrace Lane", "Larkmoor", "Special", "0.1M"),
			Arrays.asList("Larkmoor Station", "Train Station", "Station Road", "Larkmoor", "0.2M"),
			Arrays.asList("Station Road Cafe", "Cafe", "2 Station Road", "Larkmoor", "0.6M"),
			Arrays.asList("The Ferryman's Rest", "Pub", "Riverside Walk", "Larkmoor", "2.7M")), Screens.rows((ListView) locations.findViewById(R.id.activityListView)));
	}

	@Test
	public void withNoPlaceWithin25MilesTheNoContentTextShows()
	{
		Location farAway = new Location(LocationManager.NETWORK_PROVIDER);
		farAway.setLatitude(54.5000);
		farAway.setLongitude(-1.0000);
		// The fix is planted before the screen opens, so choosing Use current location reads it as
		// the last known network location.
		shadowOf((LocationManager) _host.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, farAway);

		FulmobLocationsActivity locations = placesCloseTo("Use current location");

		assertEquals("Places close to Current location", ((TextView) locations.findViewById(R.id.titleTxt)).getText().toString());
		// With this fix no place is listed: the adapter exists but holds zero rows, and the
		// no-content view takes its place.
		assertEquals(0, ((ListView) locations.findViewById(R.id.activityListView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, locations.findViewById(R.id.noContentView).getVisibility());
		assertEquals(_host.app.getString(R.string.noContent_locations), ((TextView) locations.findViewById(R.id.noContentViewTxt)).getText().toString());
	}
}
