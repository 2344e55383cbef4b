package com.example.procad_mobile_40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * Drives the app as a driver does, against the stand-in dispatch server started in-process on a
 * free port for each test, with this device logged in as driver 7 in vehicle 101.
 */
public class Drive extends ExternalResource {

	DispatchServer server;

	@Override
	protected void before() throws Exception {
		// Port 0 lets the system pick a free port; the app reaches the server through IPAddress.
		server = DispatchServer.start(0, Paths.get("stubs/dispatch-data.txt"));
		GlobalVars.IPAddress = "127.0.0.1:" + server.port();
		// These globals are static and outlive a test, so each one is reset before the login.
		GlobalVars.DeviceID = DeviceID.id(RuntimeEnvironment.getApplication());
		GlobalVars.WhatProgram = 1;
		GlobalVars.IsFlagTrip = 0;
		GlobalVars.CloseApp = 0;
		GlobalVars.isServiceRunning = 0;
		// A failed login fails the test before it starts.
		login("101", "7", "secret");
	}

	@Override
	protected void after() {
		try {
			// Stop errors are dropped so they cannot hide the test's own failure.
			server.stop();
		} catch (Exception ignored) {
		}
	}

	/** Logs this device in through the app's own login call. */
	void login(String vehicle, String driver, String password) {
		GlobalVars.VehicleNumber = vehicle;
		GlobalVars.DriverNumber = driver;
		GlobalVars.DriverPassword = password;
		// On success the reply's first cell is "Good".
		assertEquals("Good", communication.GetDeviceSetupAndLogin4010()[0][0]);
	}

	/** Writes the server address setting that MainActivity reads at start. */
	void writeAddress() throws IOException {
		File setting = new File(Environment.getExternalStorageDirectory(), "Android/Data/ProCADIP.txt");
		// Fresh device storage has no Android/Data folder yet.
		setting.getParentFile().mkdirs();
		Files.write(setting.toPath(), GlobalVars.IPAddress.getBytes(StandardCharsets.UTF_8));
	}

	/** The main screen of a driver who has logged in, with the screens it opened by itself closed. */
	MainActivity main() {
		try {
			writeAddress();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// Set before MainActivity starts, so it opens as a logged-in driver.
		GlobalVars.Loggedin = 1;
		MainActivity main = open(MainActivity.class);
		// Drains every started intent, so a later next() sees only the screen the test opens.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the manifest signature and mileage screens the status opens
		}
		return main;
	}

	/** A job's first screen, reached from the main screen's menu. */
	<T extends Activity> T fromMenu(int item, Class<T> screen) {
		MainActivity main = main();
		shadowOf(main).clickMenuItem(item);
		// A menu click does not go through click(), so the work it starts is waited for here.
		settle();
		return next(main, screen);
	}

	/** A job's first screen, reached from a main screen button. */
	<T extends Activity> T fromButton(int button, Class<T> screen) {
		MainActivity main = main();
		click(main, button);
		return next(main, screen);
	}

	/** Opens a trip as a driver does: Trips, the trip's row, Select. */
	Activity trip(String key) {
		TripList list = fromButton(R.id.buttonHomeTrips, TripList.class);
		for (int i = 0; i < list.returnedTrips.length; i++) {
			// Column 7 is the trip key and column 19 the screen code, where "2" means tripview2.
			if (list.returnedTrips[i][7].equals(key)) {
				tap(list, R.id.listViewTrips, i);
				click(list, R.id.buttonTripLstSelect);
				Class<? extends Activity> screen = list.returnedTrips[i][19].equals("2") ? tripview2.class : TripView.class;
				return next(list, screen);
			}
		}
		throw new AssertionError("trip " + key + " is not on the trip list");
	}

	/** Opens a screen the way the app opens it, and lets its first downloads finish. */
	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume before the first downloads are waited for.
		T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		settle();
		return activity;
	}

	<T extends Activity> T open(Class<T> screen) { return open(screen, new Intent()); }

	/** Follows the screen that `from` started last. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		// Taking the intent consumes it, so each start can be followed only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " was not started", started);
		// The intent names a component, so class names are compared.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return open(screen, started);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	void back(Activity from, Activity child) {
		// Passes the child's result code and data back to the parent's onActivityResult.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * Installs a plain stand-in for another app (payment, meter) that the job hands work to, with
	 * a launcher activity so the app can start it.
	 */
	static void install(String packageName) {
		android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Adding only if not present lets a test install the same package twice.
		pm.addActivityIfNotPresent(main);
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/** Waits for the background tasks and the main looper to go quiet. */
	static void settle() {
		// Returns after 150 ms with the looper idle and no AsyncTask thread running; after 15 s it
		// gives up without failing.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Any work seen resets the quiet timer.
			if (!shadowOf(Looper.getMainLooper()).isIdle() || busy()) quietSince = System.currentTimeMillis();
			if (System.currentTimeMillis() - quietSince > 150) return;
			sleep(10);
		}
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only RUNNABLE AsyncTask threads count; a pool thread parked waiting for work is not
			// busy.
			if (t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE) return true;
		}
		return false;
	}

	/**
	 * Unlike settle, this fails after 15 s if the condition never holds.
	 */
	static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

	/**
	 * Reads the latest AlertDialog, so a check made where no new dialog opened reads the previous
	 * one.
	 */
	static String said() { return shadowOf(dialog()).getMessage().toString(); }

	/** Presses a dialog button by its label and lets what it starts finish. */
	static void press(String label) {
		AlertDialog d = dialog();
		// The label is matched on all three buttons because screens put Yes, Ok or Accept in
		// different positions.
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			if (d.getButton(which) != null && label.contentEquals(d.getButton(which).getText())) {
				d.getButton(which).performClick();
				settle();
				return;
			}
		}
		fail("no dialog button " + label + " in: " + said());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Activity a, int id, String value) { ((TextView) a.findViewById(id)).setText(value); }

	/** Taps a list row as a driver does. */
	static void tap(Activity a, int listId, int row) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		shadowOf(Looper.getMainLooper()).idle();
		View view = list.getChildAt(row);
		// The row may not be laid out yet; building it from the adapter still gives
		// performItemClick a view.
		if (view == null) view = list.getAdapter().getView(row, null, list);
		list.performItemClick(view, row, list.getAdapter().getItemId(row));
		settle();
	}

	/** The text of every row of a list, joined. */
	static String rows(Activity a, int listId) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		StringBuilder out = new StringBuilder();
		// Adapter items are used rather than views, so rows off screen are included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append('\n');
		return out.toString();
	}
}
