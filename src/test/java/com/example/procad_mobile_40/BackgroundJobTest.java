/*
 * Runs MyIntentService under Robolectric, starting from the intent the app issues after login.
 * runService grants location permission and starts the app through the Drive rule. It then builds
 * the service, feeds it an optional GPS fix and reports the speech engine ready. Finally it runs
 * the service's blocking loop on a daemon thread. Each test waits with Drive.until for its effect
 * in GlobalVars, drive.server's tables or the spoken text. stopService ends the loop and resets
 * CloseApp so the next test starts clean.
 */
package com.example.procad_mobile_40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Map;

/** The background service reports status with the GPS fix and speaks its alerts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {

	/**
	 * Supplies the app start, login and drive.server used by every test.
	 */
	@Rule public Drive drive = new Drive();
	private Thread worker;

	/** Starts the service as the app does, and runs its reporting loop on a worker thread. */
	private void runService(Location fix) {
		runService(fix, null);
	}

	/** As runService(fix), with the stand-in giving every report the given reply (none when null). */
	private void runService(Location fix, String reply) {
		// Cleared first so a flag left by an earlier test cannot satisfy the out-of-range wait.
		GlobalVars.OutOfRangeFlag = 0;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		drive.main();
		Intent started = shadowOf(app).getNextStartedService(); // MainActivity starts it once logged in
		assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
		// Built from the intent the app actually sent, so the service receives the same extras.
		MyIntentService service = Robolectric.buildService(MyIntentService.class, started).create().get();
		Drive.settle();
		// Delivered only after create, once the service has registered for location updates.
		if (fix != null) shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		Drive.settle();
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's speech engine is ready
		// Set before the loop starts so that every report gets this reply; null leaves the
		// server's own answers in place.
		drive.server.fixedReply = reply;
		// onHandleIntent does not return, so it runs on its own thread while the test polls for
		// results.
		worker = new Thread(() -> service.onHandleIntent(started));
		// As a daemon thread, a loop still running cannot keep the test JVM alive.
		worker.setDaemon(true);
		worker.start();
	}

	private static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	@SuppressWarnings("deprecation")
	@After
	public void stopService() {
		if (worker != null) worker.stop(); // the service loops until its process ends
		GlobalVars.CloseApp = 0;
	}

	@Test
	public void statusGoesOutWithTheGpsFixAndPendingTripsAreSpoken() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(27.9901);
		fix.setLongitude(-82.5102);
		runService(fix);
		// The fix reaches GlobalVars before any report is made.
		assertEquals(27.9901, GlobalVars.nLatitude, 1e-9);
		Map<String, String> driver = drive.server.table("driver").get(0);
		Drive.until("the fix at the server", () -> "27.9901".equals(driver.get("lat")));
		assertEquals("-82.5102", driver.get("lon"));
		Drive.until("the alerts", () -> spoken().size() == 3);
		// The three pending kinds are spoken in this order.
		assertEquals("[You have a Auto Dispatch Trip Pending, You have a Dispatched Trip Pending, You have a Assigned Trip Pending]", spoken().toString());
		assertEquals("Good", GlobalVars.LastUpdateResult);
	}

	@Test
	public void newMessagesAreSpokenWhenNoTripIsPending() {
		// Clearing every trip's pending mark leaves only the messages to be announced.
		for (Map<String, String> trip : drive.server.table("trip")) trip.put("pending", "");
		runService(null);
		Drive.until("the alert", () -> !spoken().isEmpty());
		assertEquals("You have two new messages pending", spoken().get(0));
	}

	@Test
	public void outOfRangeIsSpokenAndRecordedWhenTheServerCannotBeReached() throws Exception {
		// Stopping the server makes every request fail, which the service treats as being out of
		// range.
		drive.server.stop();
		runService(null);
		Drive.until("out of range", () -> GlobalVars.OutOfRangeFlag == 1);
		assertEquals("You are out of network range, please reposition", spoken().get(0));
	}

	@Test
	public void aGoodReplyWithACountThatIsNoNumberDoesNotEndTheReporting() {
		// Cleared so that a "Good" left by an earlier test cannot satisfy the wait.
		GlobalVars.LastUpdateResult = "";
		runService(null, "[\"Good\",\"\",\"0\",\"0\",\"In Service\",\"\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"]");
		Drive.until("the reply", () -> GlobalVars.LastUpdateResult.equals("Good"));
		// Gives the loop time to fail on the reply before checking that it is still running.
		Drive.sleep(300);
		assertTrue(worker.isAlive()); // waiting for its next report
	}

	@Test
	public void theServiceStopsItsLocationUpdatesWhenDestroyed() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Only create is run here, not the loop, since only the location listener is checked.
		ServiceController<MyIntentService> service = Robolectric.buildService(MyIntentService.class).create();
		LocationManager location = app.getSystemService(LocationManager.class);
		assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
		service.destroy();
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void theDispatcherCanLogTheDriverOff() {
		// Logs in with these credentials, set up so that drive.server's replies lead the service
		// to set CloseApp.
		drive.login("102", "8", "open8");
		runService(null);
		Drive.until("auto logoff", () -> GlobalVars.CloseApp == 1);
	}
}
