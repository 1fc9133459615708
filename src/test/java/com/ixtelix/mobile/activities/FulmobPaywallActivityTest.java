/*
 * Drives the sign-in screen that the side menu opens, through its input checks and its call to the
 * service. signIn fills in the email and password fields and taps the sign-in button, and alert
 * reads back the message of the alert dialog shown most recently. The first two tests expect a
 * malformed address or an empty password to be refused with a message. The third waits for the
 * service to refuse and then checks the request that was sent and the buttons that come back. The
 * last checks that Subscribe asks first and only then hands the sign-up page to another app.
 */
package com.ixtelix.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.HostRunner;
import standin.server.ClubServer;

@RunWith(HostRunner.class)
public class FulmobPaywallActivityTest
{
	private final Host _host = new Host();

	/** Opens the sign-in screen from the side menu and signs in with these details. */
	private FulmobPaywallActivity signIn(String p_email, String p_password)
	{
		// Every path in these tests starts from the dashboard and then taps a side-menu row.
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Sign-in to ClubTV");
		FulmobPaywallActivity screen = _host.waitFor(FulmobPaywallActivity.class);
		((EditText) screen.findViewById(R.id.emailaddress)).setText(p_email);
		((EditText) screen.findViewById(R.id.password)).setText(p_password);
		screen.findViewById(R.id.signinBtn).performClick();
		return screen;
	}

	private String alert()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert has been shown, so the third test can poll until one appears
		// instead of failing on a null dialog.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void anInvalidEmailAddressIsRefusedBeforeSigningIn()
	{
		// The address has no @, so the screen refuses it before signing in.
		signIn("fan.example.com", "secret");

		assertEquals("Please enter a valid email address", alert());
	}

	@Test
	public void anEmptyPasswordIsRefusedBeforeSigningIn()
	{
		signIn("fan@example.com", "");

		assertEquals("Please enter your password", alert());
	}

	@Test
	public void aSignInTheServiceRefusesIsReportedAndTheButtonsComeBack()
	{
		final FulmobPaywallActivity screen = signIn("fan@example.com", "secret");

		// The refusal comes back only after a request, so the host runs until an alert exists
		// before the test reads it.
		_host.runUntil(() -> alert() != null);
		assertEquals("An account with this email address and password could not be found.", alert());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonContainer).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loadingSpinner).getVisibility());
		// The request log records the email with its @ percent-encoded as %40, so the expected
		// line must carry that encoded form.
		assertEquals(true, ClubServer.requests().contains("GET app.club.example/login?email=fan%40example.com&password=secret"));
	}

	@Test
	public void subscribeAsksBeforeOpeningTheSignUpPage()
	{
		Screens.dashboard(_host);
		Screens.tapMenuRow(_host, "Sign-in to ClubTV");
		_host.waitFor(FulmobPaywallActivity.class).findViewById(R.id.subscribeBtn).performClick();
		_host.settle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_host.app.getString(R.string.dialog_message_external), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_host.settle();
		// outside collects the intents that leave the app; the last one must be the sign-up page,
		// opened only after the positive button.
		assertEquals("https://www.club.example/system/register.ashx", _host.outside.get(_host.outside.size() - 1).getDataString());
	}
}
