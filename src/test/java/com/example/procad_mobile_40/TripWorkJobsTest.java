package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.press;
import static com.example.procad_mobile_40.Drive.rows;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.tap;
import static com.example.procad_mobile_40.Drive.text;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The trip list, pending trips, flag fares and working a trip. */
@RunWith(RobolectricTestRunner.class)
public class TripWorkJobsTest {

	@Rule public Drive drive = new Drive();

	@Test
	public void tripListOpensTheSelectedTrip() {
		TripList list = drive.fromButton(R.id.buttonHomeTrips, TripList.class);
		assertTrue(rows(list, R.id.listViewTrips).contains("Client Name- Mary Jones"));
		tap(list, R.id.listViewTrips, 1);
		click(list, R.id.buttonTripLstSelect);
		tripview2 meterTrip = drive.next(list, tripview2.class); // screen 2
		assertTrue(text(meterTrip, R.id.textViewTVTripInfo2).contains("Ray Diaz"));
		tap(list, R.id.listViewTrips, 0);
		click(list, R.id.buttonTripLstSelect);
		assertTrue(text(drive.next(list, TripView.class), R.id.textViewTVTripInfo).contains("Mary Jones"));

		for (Map<String, String> t : drive.server.table("trip")) t.put("driver", "");
		TripList none = drive.fromButton(R.id.buttonHomeTrips, TripList.class);
		assertTrue(rows(none, R.id.listViewTrips).contains("No Trips Assigned"));
		click(none, R.id.buttonTripLstSelect);
		assertEquals("Please Select A Trip", said());
	}

	@Test
	public void tripButtonsAndMenusWaitForTheTripToLoad() {
		Drive.install("com.example.procad_meter");
		TripView one;
		tripview2 two;
		synchronized (drive.server) { // the trip downloads wait for the server
			one = Robolectric.buildActivity(TripView.class, new Intent().putExtra("SentData", "1111")).setup().get();
			two = Robolectric.buildActivity(tripview2.class, new Intent().putExtra("SentData", "1118")).setup().get();
			for (int id : new int[] {R.id.buttonVTStatus, R.id.buttonVTMap}) one.findViewById(id).performClick();
			for (int id : new int[] {R.id.buttonVTStatus2, R.id.buttonVTMap2}) two.findViewById(id).performClick();
			shadowOf(one).clickMenuItem(1);
			shadowOf(two).clickMenuItem(2);
		}
		Drive.settle();
		assertTrue(text(one, R.id.textViewTVTripInfo).contains("Mary Jones"));
		assertTrue(text(two, R.id.textViewTVTripInfo2).contains("Ed Wu"));
	}

	@Test
	public void pendingTripsComeAutoThenDispatchedThenAssigned() {
		PendingTrip auto = drive.fromButton(R.id.buttonPending, PendingTrip.class);
		assertEquals("AutoDispatch Trip Pending", text(auto, R.id.textViewPendingCaption));
		click(auto, R.id.buttonPendingAccept);
		press("Yes");
		assertEquals("Gus Hall", drive.next(auto, TripView.class).clientName);
		assertEquals("Accepted", drive.server.trip("1121").get("status"));

		PendingTrip dispatched = drive.fromButton(R.id.buttonPending, PendingTrip.class);
		assertEquals("Dispatched Trip Pending", text(dispatched, R.id.textViewPendingCaption));
		click(dispatched, R.id.buttonPendingReject);
		press("Yes");
		assertEquals("", drive.server.trip("1122").get("driver"));

		PendingTrip assigned = drive.fromButton(R.id.buttonPending, PendingTrip.class);
		assertEquals("Assigned Trip Pending", text(assigned, R.id.textViewPendingCaption));
		click(assigned, R.id.buttonPendingAccept);
		drive.next(assigned, TripView.class);
		assertEquals("Accepted", drive.server.trip("1123").get("status"));

		PendingTrip none = drive.fromButton(R.id.buttonPending, PendingTrip.class);
		assertTrue(rows(none, R.id.listViewPendingTrips).contains("No Assigned Trips Pending"));
	}

	@Test
	public void flagFareMakesATripWhereTheDriverStands() {
		Drive.install("com.example.procad_meter");
		GlobalVars.nLatitude = 27.94;
		GlobalVars.nLongitude = -82.45;
		FlagFare flag = drive.fromButton(R.id.buttonFlag, FlagFare.class);
		type(flag, R.id.editTextFareName, "Corner Rider");
		click(flag, R.id.buttonFareLoad);
		press("Yes");
		assertEquals("Trip Created Successfully", said());
		tripview2 trip = drive.next(flag, tripview2.class);
		String key = trip.tripKey;
		assertEquals("Corner Rider", drive.server.trip(key).get("client"));
		assertEquals("Flag at 27.94,-82.45", drive.server.trip(key).get("puAddress"));
		assertEquals("FLAG", drive.server.trip(key).get("transport"));
		assertTrue(text(trip, R.id.textViewTVTripInfo2).contains("Status: At Pickup"));
		Intent meter = shadowOf(trip).getNextStartedActivity();
		assertEquals("com.example.procad_meter", meter.getComponent().getPackageName());
		assertEquals(key, meter.getStringExtra("TripID"));
	}

	@Test
	public void aTripIsWorkedFromWaitingToAtDestinationWithSignaturesAndBanner() {
		TripView trip = (TripView) drive.trip("1111");
		String[] steps = {"Ok To Place This Trip Enroute", "Ok To Place This Trip At Pickup", "Ok To Place This Trip As Loaded", "Ok To Place This Trip At Destination"};
		String[] reached = {"EnRoute", "At Pickup", "Loaded", "At Destination"};
		for (int i = 0; i < steps.length; i++) {
			click(trip, R.id.buttonVTStatus);
			assertEquals(steps[i], said());
			press("Yes");
			assertTrue(text(trip, R.id.textViewTVTripInfo).contains("Status: " + reached[i]));
			if (reached[i].equals("Loaded")) {
				click(trip, R.id.buttonVTMap);
				assertEquals("google.navigation:q=400 Bay St,Tampa,Florida,33606", shadowOf(trip).getNextStartedActivity().getData().toString());
			}
		}
		assertEquals("Completed", text(trip, R.id.buttonVTStatus));

		assertEquals("Cap-Sig", text(trip, R.id.buttonVTSignature));
		click(trip, R.id.buttonVTSignature);
		CaptureSignature client = drive.next(trip, CaptureSignature.class);
		sign(client.pad);
		click(client, R.id.siggetsign);
		shadowOf(trip).receiveResult(client.getIntent(), Activity.RESULT_OK, new Intent()); // a capture screen that reports OK
		Drive.settle();
		assertEquals("Sig-Cap", text(trip, R.id.buttonVTSignature));
		assertTrue(!trip.isFinishing());

		click(trip, R.id.buttonVTEscortSignature);
		CaptureSignature escort = drive.next(trip, CaptureSignature.class);
		type(escort, R.id.editTextSigEscortsName, "Tom Jones");
		sign(escort.pad);
		click(escort, R.id.siggetsign);
		drive.back(trip, escort);
		assertEquals("CapEscort", text(trip, R.id.buttonVTEscortSignature));
		assertEquals("Tom Jones", drive.server.trip("1111").get("escortSigner"));

		shadowOf(trip).clickMenuItem(3);
		assertEquals("Mary Jones", text(drive.next(trip, ClientBanner.class), R.id.textViewBanner));
	}

	@Test
	public void noShowCancelAndReturnToWaitGoToTheServer() {
		TripView trip = (TripView) drive.trip("1119");
		shadowOf(trip).clickMenuItem(0);
		NoshowCancelTrip noShow = drive.next(trip, NoshowCancelTrip.class);
		assertEquals("No-Show Reason Selection", text(noShow, R.id.textViewNSCXCaption));
		click(noShow, R.id.buttonNSCXProcess);
		assertEquals("Please Select A Reason", said());
		tap(noShow, R.id.listViewNSCXList, 0);
		click(noShow, R.id.buttonNSCXProcess);
		press("Yes");
		assertEquals("Trip No-Show Request Successful", said());
		assertEquals("NoShow", drive.server.trip("1119").get("status"));

		TripView other = (TripView) drive.trip("1113");
		shadowOf(other).clickMenuItem(1);
		NoshowCancelTrip cancel = drive.next(other, NoshowCancelTrip.class);
		tap(cancel, R.id.listViewNSCXList, 1);
		click(cancel, R.id.buttonNSCXProcess);
		press("Yes");
		assertEquals("Trip Cancel Request Successful", said());
		assertEquals("4", drive.server.trip("1113").get("dispo"));

		TripView third = (TripView) drive.trip("1114");
		shadowOf(third).clickMenuItem(2);
		press("Yes");
		assertEquals("Trip Return To Wait Request Successfully Shipped", said());
		assertEquals("", drive.server.trip("1114").get("driver"));
	}

	@Test
	public void aRefusedStatusChangeIsShownAndTheTripStays() {
		TripView trip = (TripView) drive.trip("1111");
		drive.server.trip("1111").put("driver", "9");
		click(trip, R.id.buttonVTStatus);
		press("Yes");
		assertEquals("Failed - Not Your Trip", said());
		assertEquals("EnRoute", text(trip, R.id.buttonVTStatus));
	}

	@Test
	public void screensShowTheErrorWhenTheServerCannotBeReached() throws Exception {
		drive.server.stop();
		TripList list = drive.open(TripList.class);
		assertTrue(rows(list, R.id.listViewTrips).contains("Failed - Dispatch Server Not Reachable"));
		click(list, R.id.buttonTripLstSelect);
		assertEquals("Please Select A Trip", said());
		TripView trip = drive.open(TripView.class, new Intent().putExtra("SentData", "1111"));
		assertTrue(text(trip, R.id.textViewTVTripInfo).contains("Status: Failed - Dispatch Server Not Reachable"));
	}

	/** Draws a stroke on the signature pad the way a finger does. */
	static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 30, 0));
	}
}
