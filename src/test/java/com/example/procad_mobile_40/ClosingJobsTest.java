/*
 * Robolectric tests that open a trip through the Drive rule, press its status button at
 * destination to reach one of the close screens, fill that screen and check what the dispatch
 * server recorded. Each trip is opened by walking from a fresh main screen, so several trips can
 * be closed or left open side by side in one test. The rule's server is the only shared state:
 * tests change its trip rows and tables beforehand and read "status" and "closeData" back
 * afterwards. Validation and payment outcomes are read from the message of the latest dialog.
 * Tests involving the meter or card payment register those packages first with Drive.install.
 */
package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.press;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.text;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The close screens, card payment and the meter. */
@RunWith(RobolectricTestRunner.class)
public class ClosingJobsTest {

	/**
	 * Before each test the rule starts a fresh dispatch server on a free port and logs in as
	 * driver 7 in vehicle 101. It stops the server afterwards, so no trip or table change carries
	 * over to the next test.
	 */
	@Rule public Drive drive = new Drive();

	/** Opens the trip, presses its status button at destination, and follows the close screen. */
	private <T extends Activity> T closeScreen(String key, Class<? extends Activity> tripScreen, Class<T> screen) {
		// drive.trip goes through the trip list and chooses TripView or tripview2 from the trip
		// row's screen column. Asserting the class here makes a wrong screen fail at this point
		// rather than as a missing view at the click.
		Activity trip = drive.trip(key);
		assertEquals(tripScreen, trip.getClass());
		// The two trip screens give their status button different ids, so the id is chosen from
		// the expected screen class.
		click(trip, tripScreen == TripView.class ? R.id.buttonVTStatus : R.id.buttonVTStatus2);
		// next asserts that the intent the trip screen started names this class, then builds that
		// activity from the intent.
		return drive.next(trip, screen);
	}

	private void closeWith(String key, Class<? extends Activity> tripScreen, Class<? extends Activity> screen, int field, String value, int button) {
		// The value is typed before the close button is pressed, and the confirmation is answered
		// "Yes". An empty value, as passed for trip 1112, leaves the voucher blank, so that close
		// relies on the fare alone.
		Activity close = closeScreen(key, tripScreen, screen);
		type(close, field, value);
		click(close, button);
		press("Yes");
		// Finishing with RESULT_OK is how a close screen reports success to its trip screen. The
		// simple class name in each message shows which screen failed.
		assertTrue(screen.getSimpleName(), close.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());
		// Reading the status from the server row proves the close request reached dispatch, not
		// just that the screen closed.
		assertEquals(screen.getSimpleName(), "Closed", drive.server.trip(key).get("status"));
	}

	@Test
	public void eachCloseCodeOpensItsScreenAndClosesTheTrip() {
		Drive.install("com.example.procad_meter");
		// Trip 1111 is placed at destination explicitly; the other keys close from the status the
		// data file gives them.
		drive.server.trip("1111").put("status", "At Destination");
		closeWith("1111", TripView.class, TripClose.class, R.id.editTextTCMiles, "12.5", R.id.buttonCTClose);
		closeWith("1113", TripView.class, TripCloseType3.class, R.id.editTextTC3Miles, "7", R.id.buttonCTClose);
		closeWith("1114", TripView.class, TripCloseType4.class, R.id.editTextTC4Miles, "8", R.id.buttonCT4Close);
		closeWith("1115", TripView.class, TripCloseTypeMF.class, R.id.editTextTCMiles, "9", R.id.buttonCTClose);
		closeWith("1116", TripView.class, TripCloseLc.class, R.id.editTextLCMiles, "4", R.id.buttonCTClose);
		// Trips 1117 and 1112 open on tripview2, so closeScreen presses buttonVTStatus2 for them.
		closeWith("1117", tripview2.class, trip_close_type6.class, R.id.editTextTCCODAmount6, "12.25", R.id.buttonCT6Close);
		closeWith("1112", tripview2.class, TripCloseType2.class, R.id.editTextTC2Voucher, "", R.id.buttonCT2Cash);
		// 18.5 is the meter fare the type-2 screen loads (shown as "18.50" in the card test), and
		// it leads closeData when no voucher is typed.
		assertTrue(drive.server.trip("1112").get("closeData").startsWith("18.5"));
	}

	@Test
	public void closeScreensRefuseMissingOrZeroMilesAndBadPayments() {
		Drive.install("com.example.procad_meter");
		drive.server.trip("1111").put("status", "At Destination");
		// Each row holds the trip key, the close screen, its miles field and its close button; all
		// four screens are reached from TripView.
		Object[][] checks = {
				{"1111", TripClose.class, R.id.editTextTCMiles, R.id.buttonCTClose},
				{"1113", TripCloseType3.class, R.id.editTextTC3Miles, R.id.buttonCTClose},
				{"1115", TripCloseTypeMF.class, R.id.editTextTCMiles, R.id.buttonCTClose},
				{"1116", TripCloseLc.class, R.id.editTextLCMiles, R.id.buttonCTClose}};
		for (Object[] c : checks) {
			@SuppressWarnings("unchecked") Activity close = closeScreen((String) c[0], TripView.class, (Class<Activity>) c[1]);
			// TripCloseType3 is not checked for the empty-miles message; only its zero-miles
			// refusal is asserted.
			if (c[1] != TripCloseType3.class) {
				click(close, (Integer) c[3]);
				assertEquals("No Miles Entered", said());
			}
			// Typing a number that parses to zero passes the empty check and reaches the zero
			// check, so the two messages are asserted in order.
			type(close, (Integer) c[2], "0.0");
			click(close, (Integer) c[3]);
			assertEquals("Miles Cannot Be 0", said());
			// A refused close must leave the server status untouched.
			assertEquals("At Destination", drive.server.trip((String) c[0]).get("status"));
		}

		trip_close_type6 six = closeScreen("1117", tripview2.class, trip_close_type6.class);
		// Fields stay filled between clicks, so this sequence walks the type-6 checks in order: no
		// COD and no voucher, then a two-digit voucher, then a voucher plus COD.
		click(six, R.id.buttonCT6Close);
		assertEquals("Your must have either COD or a Voucher Number", said());
		type(six, R.id.editTextPaymentReference6, "12");
		click(six, R.id.buttonCT6Close);
		assertEquals("Your Voucher Number is not correct Need More Numbers", said());
		type(six, R.id.editTextTCCODAmount6, "5.00");
		click(six, R.id.buttonCT6Close);
		assertEquals("You cannot have both COD and a Voucher Number", said());

		// With the meter fare set to zero, the type-2 screen opens with the amount ".00".
		drive.server.table("addon").clear(); // no add-on list to pick from
		drive.server.table("meter").get(0).put("fare", "0");
		TripCloseType2 two = closeScreen("1112", tripview2.class, TripCloseType2.class);
		assertEquals(".00", text(two, R.id.editTextTCCODAmount));
		// Calc is pressed before Cash so the computed zero is refused too. The typed "0" below
		// gets the same message.
		click(two, R.id.buttonTCTCalc);
		click(two, R.id.buttonCT2Cash);
		assertEquals("Trip Fare Cannot Be 0, Please Enter Correct Fare", said());
		type(two, R.id.editTextTCCODAmount, "0");
		click(two, R.id.buttonCT2Cash);
		assertEquals("Trip Fare Cannot Be 0, Please Enter Correct Fare", said());
	}

	@Test
	public void closeRecordsKeepTheReasonPickedAndTheirFieldsWhateverIsTyped() {
		drive.server.trip("1111").put("status", "At Destination");
		TripClose one = closeScreen("1111", TripView.class, TripClose.class);
		type(one, R.id.editTextTCMiles, "12.5");
		Spinner reasons = one.findViewById(R.id.spinnerCTMcReason);
		// The reason is found by its label because its position in the spinner is not fixed here.
		for (int i = 0; i < reasons.getCount(); i++) if (reasons.getItemAtPosition(i).equals("Post Surgery")) reasons.setSelection(i);
		// The caret separates closeData fields (see the split below), so a typed caret is expected
		// back as a space: "PO 7^1" arrives as "PO 7 1" in field 13.
		type(one, R.id.editTextPaymentReference, "PO 7^1");
		click(one, R.id.buttonCTClose);
		press("Yes");
		// The limit of -1 keeps trailing empty fields, so the count is exact: 19 for TripClose and
		// TripCloseType4, 18 for TripCloseLc.
		String[] sent = drive.server.trip("1111").get("closeData").split("\\^", -1);
		assertEquals(19, sent.length);
		// With "Post Surgery" picked, field 8 holds "8" rather than the label text.
		assertEquals("8", sent[8]);
		assertEquals("PO 7 1", sent[13]);

		TripCloseType4 four = closeScreen("1114", TripView.class, TripCloseType4.class);
		type(four, R.id.editTextTC4Miles, "8");
		type(four, R.id.editTextPaymentReference, "REF 12^3");
		click(four, R.id.buttonCT4Close);
		press("Yes");
		sent = drive.server.trip("1114").get("closeData").split("\\^", -1);
		assertEquals(19, sent.length);
		assertEquals("REF 12 3", sent[13]);

		TripCloseLc late = closeScreen("1116", TripView.class, TripCloseLc.class);
		type(late, R.id.editTextLCMiles, "4");
		type(late, R.id.editTextLCPkReason, "Traffic ^ jam");
		click(late, R.id.buttonCTClose);
		press("Yes");
		sent = drive.server.trip("1116").get("closeData").split("\\^", -1);
		assertEquals(18, sent.length);
		// The caret in "Traffic ^ jam" becomes one space between the two typed ones, giving three
		// spaces.
		assertEquals("Traffic   jam", sent[16]);
	}

	@Test
	public void closeRepliesStartingErrorAreRefusedAndShortRepliesClose() {
		// All three screens are opened before the reply is fixed, so their opening downloads get
		// normal replies.
		TripCloseTypeMF mf = closeScreen("1115", TripView.class, TripCloseTypeMF.class);
		type(mf, R.id.editTextTCMiles, "9");
		TripCloseLc late = closeScreen("1116", TripView.class, TripCloseLc.class);
		type(late, R.id.editTextLCMiles, "4");
		TripCloseType3 three = closeScreen("1113", TripView.class, TripCloseType3.class);
		type(three, R.id.editTextTC3Miles, "7");
		// Every server reply is now this text, so the confirmed close is refused with it and the
		// screen stays open.
		drive.server.fixedReply = "Error - Trip Is Locked";
		for (Activity close : new Activity[] {mf, late}) {
			click(close, R.id.buttonCTClose);
			press("Yes");
			assertEquals("Error - Trip Is Locked", said());
			assertFalse(close.isFinishing());
		}
		// A plain "OK" reply is taken as success. TripCloseLc, refused once above, closes on this
		// retry, which shows that a refusal leaves the screen usable.
		drive.server.fixedReply = "OK";
		for (Activity close : new Activity[] {late, three}) {
			click(close, R.id.buttonCTClose);
			press("Yes");
			assertTrue(close.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());
		}
	}

	@Test
	public void aCommaLocaleStillClosesAMeterTripWithItsFare() {
		Locale before = Locale.getDefault();
		// Germany's locale writes decimals with a comma; the assertion below requires the fare in
		// closeData to keep its point.
		Locale.setDefault(Locale.GERMANY);
		try {
			Drive.install("com.example.procad_meter");
			GlobalVars.nLatitude = 27.94;
			GlobalVars.nLongitude = -82.45;
			closeWith("1112", tripview2.class, TripCloseType2.class, R.id.editTextTC2Voucher, "", R.id.buttonCT2Cash);
			assertTrue(drive.server.trip("1112").get("closeData").startsWith("18.5^"));
		} finally {
			// The default locale is restored even on failure, so later tests in the same JVM keep
			// their number format.
			Locale.setDefault(before);
		}
	}

	@Test
	public void cardPaymentGoesToThePaymentAppAndClosesOnlyOncePaid() {
		Drive.install("com.example.procad_meter");
		Drive.install("com.test.procadsq_cc");
		TripCloseType2 close = closeScreen("1112", tripview2.class, TripCloseType2.class);
		// The meter fare appears in the amount field with two decimals.
		assertEquals("18.50", text(close, R.id.editTextTCCODAmount));
		click(close, R.id.buttonCT2CC);
		CreditCard card = drive.next(close, CreditCard.class);
		// The first Yes starts the payment package with the trip key as TripID and relabels the
		// prompt to ask whether the card processed.
		click(card, R.id.buttonCCConfirmYes);
		Intent payment = shadowOf(card).getNextStartedActivity();
		assertEquals("com.test.procadsq_cc", payment.getComponent().getPackageName());
		assertEquals("1112", payment.getStringExtra("TripID"));
		assertEquals("Did Credit Card Process", text(card, R.id.textViewCCConfirmCCProcessed));

		// The second Yes asks the server about payment. No payment exists for 1112 yet, so the
		// failure dialog appears and "No" cancels the card screen.
		click(card, R.id.buttonCCConfirmYes);
		assertEquals("Card Did Not Process, Reason Failed - No Payment Received For Trip 1112\n\nDo you want to close your trip", said());
		press("No");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
		// The cancelled result goes back to the close screen, and the trip stays at destination.
		drive.back(close, card);
		assertEquals("At Destination", drive.server.trip("1112").get("status"));

		type(close, R.id.editTextTCTipAmount, "2.00");
		type(close, R.id.editTextTC2Voucher, "V77");
		click(close, R.id.buttonCT2CC);
		CreditCard again = drive.next(close, CreditCard.class);
		click(again, R.id.buttonCCConfirmYes);
		// The trip is marked paid between the two Yes presses, so this time the check succeeds and
		// the card screen returns RESULT_OK.
		drive.server.markPaid("1112");
		click(again, R.id.buttonCCConfirmYes);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		drive.back(close, again);
		assertEquals("Closed", drive.server.trip("1112").get("status"));
		// closeData joins fare, tip and voucher with carets; the tip typed as "2.00" is written as
		// "2.0".
		assertEquals("18.5^2.0^V77", drive.server.trip("1112").get("closeData"));
	}

	@Test
	public void meterTripLaunchesTheMeterWithTheTripRatesAndReachesDestination() {
		drive.trip("1118");
		// Before the meter package is registered, opening a meter trip shows this message.
		assertEquals("ProCAD Meter Not Installed\r\n\r\nCannot Run Meter", said());

		Drive.install("com.example.procad_meter");
		drive.server.trip("1118").put("status", "At Pickup");
		tripview2 trip = (tripview2) drive.trip("1118");
		click(trip, R.id.buttonVTStatus2);
		// Confirming at pickup starts the meter package with the trip's rates and wait span as
		// string extras.
		press("Yes");
		Intent meter = shadowOf(trip).getNextStartedActivity();
		assertEquals("com.example.procad_meter", meter.getComponent().getPackageName());
		assertEquals("0.35", meter.getStringExtra("CostPerMileFee"));
		assertEquals("3.0", meter.getStringExtra("BaseFee"));
		assertEquals("60", meter.getStringExtra("WaitSpan"));
		assertEquals("1118", meter.getStringExtra("TripID"));

		click(trip, R.id.buttonVTStatus2);
		// A second press of the same button asks to place the trip at destination. Confirming it
		// updates the server and relabels the button "Completed".
		assertEquals("Ok To Place This Trip At Destination", said());
		press("Yes");
		assertEquals("At Destination", drive.server.trip("1118").get("status"));
		assertEquals("Completed", text(trip, R.id.buttonVTStatus2));
	}
}
