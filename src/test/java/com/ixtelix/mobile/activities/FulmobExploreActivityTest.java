/*
 * Tests the Explore list of nearby places: its order and distances with a known device location,
 * its other order and hidden map without one, the failed-download dialog with retry, and lists
 * restored from the database. deviceIsAt sets the last known network location on the shadow
 * LocationManager and must run before explore opens the screen.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.FulmobDatabaseManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;
import standin.server.FoursquareServer;

@RunWith(HostRunner.class)
public class FulmobExploreActivityTest
{
	private final Host _host = new Host();

	private void deviceIsAt(double p_latitude, double p_longitude)
	{
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(p_latitude);
		location.setLongitude(p_longitude);
		shadowOf((LocationManager) _host.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	private ListView explore()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Explore");
		return Screens.shown(_host, FulmobExploreActivity.class);
	}

	@Test
	public void exploreListsTheStartingPlacesNearestFirstWithTheCurrentLocationRowAndAMap()
	{
		deviceIsAt(53.0100, -2.1500);

		ListView list = explore();

		// With a location, a current-location row leads, and each place row ends with its
		// distance, nearest first.
		assertEquals(Arrays.asList(Arrays.asList("Use current location", "0.0M"), Arrays.asList("Larkmoor Station", "Station Road", "1.1M"),
			Arrays.asList("Millrace Lane", "1 Millrace Lane", "1.3M"), Arrays.asList("Brackenford Park", "Park Road", "36M")), Screens.rows(list));
		assertEquals(View.VISIBLE, _host.top().findViewById(R.id.mapView).getVisibility());
		View rowWithoutAPhoto = list.getAdapter().getView(1, null, list);
		// Binding row 0 into the recycled view of row 1, which shows no photo, must make mainImg
		// visible again, so the adapter has to reset visibility when it reuses a view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, rowWithoutAPhoto, list).findViewById(R.id.mainImg).getVisibility());
		// The static map request must be centred on the device's coordinates, printed without
		// trailing zeros.
		_host.runUntil(() -> ClubServer.requests().stream().anyMatch(r -> r.startsWith("GET maps.googleapis.com/maps/api/staticmap?center=53.01,-2.15&")));
	}

	@Test
	public void withoutALocationTheMapIsHiddenAndTheGroundComesFirst()
	{
		ListView list = explore();

		// Without a location no distances show, and the rows come in a different order from the
		// one above.
		assertEquals(Arrays.asList(Arrays.asList("Millrace Lane", "1 Millrace Lane"), Arrays.asList("Brackenford Park", "Park Road"), Arrays.asList("Larkmoor Station", "Station Road")), Screens.rows(list));
		assertEquals(View.GONE, _host.top().findViewById(R.id.mapView).getVisibility());
	}

	@Test
	public void aListThatFailsToLoadBringsUpTheFailedDownloadDialogAgainAfterEachFailedRetryWithTheSpinnerStopped()
	{
		ClubServer.useData("src/test/data/missing-list", ClubServer.DATA);
		Screens.dashboard(_host);

		Screens.tapMenuRow(_host, "Explore");
		_host.waitFor(FulmobExploreActivity.class);
		// The missing-list data makes the list download fail; the dialog must offer retry while
		// the list stays hidden.
		final AlertDialog dialog = Screens.failedDownload(_host);

		assertEquals(_host.app.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertTrue(((ListView) _host.top().findViewById(R.id.activityListView)).getVisibility() != View.VISIBLE);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A retry that fails again shows the same dialog object once more, and by then the header
		// spinner has stopped.
		_host.runUntil(() -> dialog.isShowing());
		assertEquals(View.GONE, ((FulmobExploreActivity) _host.top()).genHeadSpinner.getVisibility());
	}

	@Test
	public void withinTheHourTheKeptListsAreRestoredAndAListWithNoKeptCopyIsDownloaded() throws IOException
	{
		String starting = "57a1c0ffee00b10c4a7e5d21";
		FulmobDatabaseManager kept = new FulmobDatabaseManager((FulmobApplication) _host.app);
		// A refresh timestamp of now marks the kept data current. Only the starting list has a
		// kept copy, stored under foursquareFeed_ plus the list's id as the same JSON
		// FoursquareServer serves for it. The screen must still reach three rows by downloading
		// the lists that have no copy.
		kept.setInfoTableEntry("foursquareRefreshTimestamp", Long.toString(System.currentTimeMillis()));
		kept.addDataTableEntry("foursquareFeed_" + starting, new String(Files.readAllBytes(Paths.get(FoursquareServer.LISTS, starting + ".json")), StandardCharsets.UTF_8), "20160813060000");

		assertEquals(3, explore().getAdapter().getCount());
	}
}
