/*
 * Walks the Explore path to a venue and checks its details, its outgoing intents, and the
 * Foursquare sign-in, check-in and specials flow against ClubServer and FoursquareServer. venue
 * and openFromLocations reach the screen and wait for it to finish loading. signIn completes the
 * login dialog by handing its client the redirect. tapSpecial opens the first special, and
 * waitUntilShown polls until a given view of a dialog is visible. A special's unlock time is saved
 * under a key built from the special and venue ids, which lets a test set that time directly.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.dialog.FoursquareAwardDialog;
import com.ixtelix.mobile.dialog.FoursquareLoginDialog;
import com.ixtelix.mobile.dialog.FoursquareSpecialDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;
import standin.server.FoursquareServer;

/**
 * The ManagedDialogs shadow applies to every test here, so every managed dialog the screens show
 * goes through Activity's own showDialog.
 */
@RunWith(HostRunner.class)
@Config(shadows = FulmobVenueActivityTest.ManagedDialogs.class)
public class FulmobVenueActivityTest
{
	/**
	 * Android's own managed dialogs: Activity.showDialog prepares a dialog through
	 * onPrepareDialog(id, dialog, args) each time it shows it, where Robolectric's shadow prepares
	 * it only when it creates it, and through onPrepareDialog(id, dialog) alone.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity
	{
		/**
		 * The real Activity behind this shadow, injected by Robolectric; the real dialog methods
		 * are called on it.
		 */
		@RealObject private Activity _activity;

		@Implementation
		protected boolean showDialog(int p_id, Bundle p_args)
		{
			// A @Direct reflector call runs Activity's own showDialog and skips this shadow, so
			// the call does not loop back here.
			return reflector(RealDialogs.class, _activity).showDialog(p_id, p_args);
		}

		@Implementation
		protected void dismissDialog(int p_id)
		{
			// Dismissing and removing go through the same real code, so they act on the dialogs
			// that the real showDialog keeps, which the shadow's own records would not hold.
			reflector(RealDialogs.class, _activity).dismissDialog(p_id);
		}

		@Implementation
		protected void removeDialog(int p_id)
		{
			reflector(RealDialogs.class, _activity).removeDialog(p_id);
		}
	}

	@ForType(Activity.class)
	public interface RealDialogs
	{
		@Direct boolean showDialog(int p_id, Bundle p_args);
		@Direct void dismissDialog(int p_id);
		@Direct void removeDialog(int p_id);
	}

	/**
	 * The Foursquare venue id of The Mill Wheel. It appears in the outgoing URLs, in the recorded
	 * check-in and in the special's saved key.
	 */
	private static final String MILL_WHEEL = "4c1d2e3f4a5b6c7d8e9f0a11";
	/**
	 * The id of the Matchday Pie special. The unlock key is the prefix, then this id, then the
	 * venue id.
	 */
	private static final String PIE_SPECIAL = "51d0c0ffee00b10c4a7e0001";
	private final Host _host = new Host();

	/**
	 * Sets the network provider's last known fix with 30 m accuracy. The check-in later sends
	 * these coordinates as its ll parameter.
	 */
	private void deviceIsAt(double p_latitude, double p_longitude)
	{
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(p_latitude);
		location.setLongitude(p_longitude);
		location.setAccuracy(30);
		shadowOf((LocationManager) _host.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** From the side menu's Explore, by Millrace Lane's places, to the venue of this name. */
	private FulmobVenueActivity venue(final String p_name)
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Explore");
		Screens.tapRow(Screens.shown(_host, FulmobExploreActivity.class), "Millrace Lane");
		// Lets the locations screen open before openFromLocations looks it up.
		_host.settle();
		return openFromLocations(p_name);
	}

	private FulmobVenueActivity openFromLocations(final String p_name)
	{
		// Used both for the first opening and to reopen the venue after it is closed, which goes
		// back to the locations list.
		Screens.tapRow(Screens.shown(_host, FulmobLocationsActivity.class), p_name);
		_host.settle();
		final FulmobVenueActivity venue = _host.waitFor(FulmobVenueActivity.class);
		// The venue counts as ready only when its name shows and the here-now progress bar is
		// gone, so the here-now count is final before a test reads it.
		_host.runUntil(() -> venue.nameTxt != null && venue.nameTxt.getText().toString().equals(p_name) && venue.hereNowProgressBar.getVisibility() == View.GONE);
		return venue;
	}

	/**
	 * Signs in on the login dialog's page: its WebView loads nothing here, so the dialog's client is
	 * handed the redirect that the sign-in page sends, with the token it issued.
	 */
	private void signIn() throws IOException
	{
		FoursquareLoginDialog login = (FoursquareLoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		String page = shadowOf(login.webView).getLastLoadedUrl();
		// The authorize URL asks for a token response and uses the app's own redirect scheme, so
		// the token comes back inside the redirect URL.
		assertEquals("https://foursquare.com/oauth2/authorize?client_id=YOUR_FOURSQUARE_CLIENT_ID&response_type=token&redirect_uri=ixtelix%3A%2F%2Ffoursquare", page);
		HttpURLConnection signInPage = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed so that the Location header of the sign-in page's reply can
		// be read; that header is the redirect carrying the token.
		signInPage.setInstanceFollowRedirects(false);
		String redirect = signInPage.getHeaderField("Location");
		signInPage.disconnect();
		// The client reacts to the redirect as the page starts loading. The settle that follows
		// lets the signed-in state reach the dialog and the venue.
		shadowOf(login.webView).getWebViewClient().onPageStarted(login.webView, redirect, null);
		_host.settle();
	}

	private FoursquareSpecialDialog tapSpecial(FulmobVenueActivity p_venue)
	{
		// Only the first special row is tapped. The dialog returned is the latest one shown, which
		// after the settle is the special's dialog.
		p_venue.specialsContentView.getChildAt(0).findViewById(R.id.mainBtn).performClick();
		_host.settle();
		return (FoursquareSpecialDialog) ShadowDialog.getLatestDialog();
	}

	private void waitUntilShown(final Dialog p_dialog, final int p_view)
	{
		// The special fills in its state after requests, so the host runs until it shows the given
		// view. The locked, unlocked and login views tell the special's states apart.
		_host.runUntil(() -> p_dialog.isShowing() && p_dialog.findViewById(p_view).getVisibility() == View.VISIBLE);
	}

	private Intent lastOutside()
	{
		return _host.outside.get(_host.outside.size() - 1);
	}

	@Test
	public void venueShowsNameCategoryAddressTipPhotoHereNowAndSpecials()
	{
		FulmobVenueActivity venue = venue("The Mill Wheel");

		assertEquals(Arrays.asList("The Mill Wheel", "Pub", "14 Millrace Lane", "Larkmoor", "LK4 2MW", "Westmark", "What we think",
			"Home fans' favourite before kick-off. Get there early on a Saturday.", "Matchday Pie", "Check in", "Here now", "0",
			"Call", "Map", "@millwheelpub", "Website", "View on Foursquare"), Screens.texts(venue.findViewById(R.id.activityListView)));
		assertEquals("The Mill Wheel", venue.genHeadTitleTxt.getText().toString());
		assertEquals(View.VISIBLE, venue.mainImg.getVisibility());
		// Any width and height are accepted in the photo request's path; only the image name is
		// fixed.
		_host.runUntil(() -> ClubServer.requests().stream().anyMatch(r -> r.matches("GET app.club.example/foursquare/photos/\\d+x\\d+/mill_wheel.jpg")));
	}

	@Test
	public void callAndMapHandOnAtOnceWhileWebsiteTwitterAndFoursquareAskFirstAndShareHandsOnTheVenuePage()
	{
		FulmobVenueActivity venue = venue("The Mill Wheel");

		// Call and Map hand on without a dialog, so their intents are checked straight after
		// settling.
		venue.callButton.performClick();
		_host.settle();
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel:+440000960101", lastOutside().getDataString());
		venue.mapsButton.performClick();
		_host.settle();
		// The geo URI gives the coordinates as the map centre and again in q, with the venue name
		// in parentheses, at zoom 12.
		assertEquals("geo:53.0012,-2.1834?z=12&q=53.0012,-2.1834(The Mill Wheel)", lastOutside().getDataString());

		// Each row pairs a button's id name with the URL it must open; getIdentifier resolves the
		// id when the test runs.
		String[][] asking = { { "websiteButton", "http://www.millwheel.example" }, { "twitterButton", "http://twitter.com/millwheelpub" }, { "viewOnFoursquareButton", "foursquare://venues/" + MILL_WHEEL } };
		for (String[] button : asking)
		{
			int outside = _host.outside.size();
			venue.findViewById(venue.getResources().getIdentifier(button[0], "id", venue.getPackageName())).performClick();
			_host.settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
			// Comparing with the count taken before the click proves that nothing left the app
			// before the positive button was pressed.
			assertEquals(outside, _host.outside.size());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			_host.settle();
			assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
			assertEquals(button[1], lastOutside().getDataString());
		}

		venue.genHeadShareBtn.performClick();
		_host.settle();
		// The send intent travels inside the last outgoing intent as its EXTRA_INTENT, so it is
		// read from there.
		Intent share = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("The Mill Wheel", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://foursquare.com/v/" + MILL_WHEEL, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checkInWithoutATokenSignsInFirstThenPostsTheCheckInAndShowsTheAwards() throws IOException
	{
		deviceIsAt(53.0013, -2.1830);
		FulmobVenueActivity venue = venue("The Mill Wheel");

		// Without a stored token, check-in shows the checking-in view and opens the login dialog,
		// which signIn then completes.
		venue.checkinButton.performClick();
		_host.settle();
		assertEquals(View.VISIBLE, venue.checkingInView.getVisibility());
		signIn();

		_host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FoursquareAwardDialog);
		FoursquareAwardDialog awards = (FoursquareAwardDialog) ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Matchday Pie", "Your first half-time pie is on us.", "Unlocked on your first check-in",
			"One per customer per matchday. Show this screen at the bar."), Screens.texts(awards.mainView));
		assertEquals("OK! We've got you @ The Mill Wheel. Check-ins here: 1.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, venue.checkedInView.getVisibility());
		List<Map<String, String>> checkins = FoursquareServer.checkins();
		assertEquals(1, checkins.size());
		assertEquals(MILL_WHEEL, checkins.get(0).get("venueId"));
		// ll is latitude,longitude. -2.1830 appears as -2.183 because the double prints without
		// trailing zeros.
		assertEquals("53.0013,-2.183", checkins.get(0).get("ll"));
		_host.runUntil(() -> venue.foursquareNameTxt.getText().toString().equals("Robin Fairlow"));
		assertEquals(View.VISIBLE, venue.foursquarelogOutView.getVisibility());

		awards.okBtn.performClick();
		venue.genHeadCloseBtn.performClick();
		_host.settle();
		// Reopening the venue after closing it shows here-now as 1, which is the check-in just
		// made.
		assertEquals("1", openFromLocations("The Mill Wheel").hereNowTxt.getText().toString());
	}

	@Test
	public void aSignInCheckInHereNowAndSpecialThatGetNoReplyKeepTheSignIn() throws IOException
	{
		deviceIsAt(53.0013, -2.1830);
		FulmobVenueActivity venue = venue("The Mill Wheel");
		// Set once the venue has loaded, so only the requests that follow get no reply.
		FoursquareServer.apiDown(true);

		venue.checkinButton.performClick();
		_host.settle();
		signIn();
		// The generic error toast shows that the check-in got no reply.
		_host.runUntil(() -> _host.app.getString(R.string.foursquare_error_generic).equals(ShadowToast.getTextOfLatestToast()));
		venue.genHeadCloseBtn.performClick();
		_host.settle();
		waitUntilShown(tapSpecial(openFromLocations("The Mill Wheel")), R.id.lockedView);

		// The token saved by the sign-in survives the failures; it still starts with the prefix
		// that the sign-in page issues.
		assertTrue(((FulmobApplication) _host.app).getFoursquareUserData().getToken().startsWith("standin"));
	}

	@Test
	public void aSpecialAsksForSignInThenShowsLockedUntilACheckInUnlocksIt() throws IOException
	{
		deviceIsAt(53.0013, -2.1830);
		FulmobVenueActivity venue = venue("The Mill Wheel");

		FoursquareSpecialDialog special = tapSpecial(venue);
		waitUntilShown(special, R.id.loginBtn);
		// Before sign-in the special lists its details, then the must-log-in message and the login
		// button.
		assertEquals(Arrays.asList("Matchday Pie", "The Mill Wheel", "14 Millrace Lane", "Your first half-time pie is on us.", "Unlocked on your first check-in",
			"One per customer per matchday. Show this screen at the bar.", _host.app.getString(R.string.you_must_first_login), "Log in to Foursquare"), Screens.texts(special.mainView));
		special.loginBtn.performClick();
		_host.settle();
		signIn();
		waitUntilShown(special, R.id.lockedView);

		special.closeBtn.performClick();
		venue.checkinButton.performClick();
		_host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FoursquareAwardDialog);
		((FoursquareAwardDialog) ShadowDialog.getLatestDialog()).okBtn.performClick();
		waitUntilShown(tapSpecial(venue), R.id.unlockedView);
		// A managed dialog is built once for each id and reused, so special is the dialog showing
		// now, and its locked view is hidden.
		assertEquals(View.GONE, special.findViewById(R.id.lockedView).getVisibility());
	}

	@Test
	public void anUnlockedSpecialStaysUnlockedForThreeHoursAndIsThenAskedForAgain() throws IOException
	{
		FulmobApplication app = (FulmobApplication) _host.app;
		FulmobVenueActivity venue = venue("The Mill Wheel");
		// The unlock time is saved as (3 * 60 - 1) * 60000 = 10,740,000 ms ago, which is 179
		// minutes and still inside three hours. There is no check-in in this test, so after
		// sign-in the special shows unlocked from this saved time alone.
		app.saveFeedXML("exploreSpecial_" + PIE_SPECIAL + MILL_WHEEL, Long.toString(System.currentTimeMillis() - (3 * 60 - 1) * 60000L));

		FoursquareSpecialDialog special = tapSpecial(venue);
		special.loginBtn.performClick();
		_host.settle();
		signIn();
		waitUntilShown(special, R.id.unlockedView);
		special.closeBtn.performClick();

		// Now (3 * 60 + 1) * 60000 = 10,860,000 ms ago, which is 181 minutes and just past three
		// hours, so the same special shows locked again.
		app.saveFeedXML("exploreSpecial_" + PIE_SPECIAL + MILL_WHEEL, Long.toString(System.currentTimeMillis() - (3 * 60 + 1) * 60000L));
		waitUntilShown(tapSpecial(venue), R.id.lockedView);
	}

	@Test
	public void logOutClearsTheUserAndTheSpecialsState() throws IOException
	{
		deviceIsAt(53.0013, -2.1830);
		FulmobVenueActivity venue = venue("The Mill Wheel");
		venue.checkinButton.performClick();
		_host.settle();
		signIn();
		_host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof FoursquareAwardDialog);
		((FoursquareAwardDialog) ShadowDialog.getLatestDialog()).okBtn.performClick();
		FoursquareSpecialDialog special = tapSpecial(venue);
		waitUntilShown(special, R.id.unlockedView);
		special.closeBtn.performClick();

		// Logging out must hide the logout view, bring back the check-in view and forget the
		// unlock. After signing in again the special shows locked, not unlocked.
		venue.foursquareLogOutButton.performClick();
		_host.settle();

		assertEquals(View.GONE, venue.foursquarelogOutView.getVisibility());
		assertEquals(View.VISIBLE, venue.checkInView.getVisibility());
		waitUntilShown(tapSpecial(venue), R.id.loginBtn);
		// The special dialog is reused, so its login button is clicked on the earlier reference.
		special.loginBtn.performClick();
		_host.settle();
		signIn();
		waitUntilShown(special, R.id.lockedView);
	}
}
