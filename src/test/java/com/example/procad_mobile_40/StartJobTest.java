package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.text;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Date;

/** Start-up and login, permissions, going available, the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Rule public Drive drive = new Drive();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startUpReadsTheAddressLogsInAndShowsTheStatusFromTheServer() throws Exception {
		GlobalVars.Loggedin = 0;
		MainActivity noSetting = drive.open(MainActivity.class);
		assertEquals("Error Reading IP File, No File Found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noSetting).getNextStartedActivity());

		drive.writeAddress();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Drive.settle();
		MainActivity main = controller.get();
		MasterLogin login = drive.next(main, MasterLogin.class);
		type(login, R.id.editTextMasterLoginVehicleNumber, "101");
		type(login, R.id.editTextMasterLoginDriverNumber, "7");
		type(login, R.id.editTextMasterLoginPassword, "guess");
		click(login, R.id.buttonMasterLogin);
		assertEquals("Error With Login: Invalid Driver Number Or Password", said());
		type(login, R.id.editTextMasterLoginPassword, "secret");
		click(login, R.id.buttonMasterLogin);
		controller.pause();
		drive.back(main, login);
		controller.resume();
		Drive.settle();

		assertEquals(MyIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Driver: Pat Quinn", text(main, R.id.textViewDriverInfo));
		assertEquals("Trip Count.....: 9   No Manifest Signed For ToDay", text(main, R.id.textViewTripCount));
		assertEquals("Message Count..: 3", text(main, R.id.textViewMsgCount));
		assertEquals("Pending Trips..: 2", text(main, R.id.textViewPendingTrips));
		assertEquals("Assigned Trips.: 1", text(main, R.id.textViewAssignedTrips));
		assertEquals("Vehicle Status.: Out of Service", text(main, R.id.textViewVehicleStatus));
		Set<String> opened = new HashSet<>(); // the status asks for today's manifest and for mileage
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
		assertEquals(new HashSet<>(Arrays.asList(DriverSignature.class.getName(), LogIn.class.getName())), opened);

		drive.server.trip("1119").put("status", "Closed");
		shadowOf(main).clickMenuItem(4);
		Drive.settle();
		assertTrue(text(main, R.id.textViewTripCount).startsWith("Trip Count.....: 8"));
		drive.server.trip("1118").put("status", "Closed");
		main.refreshTime = new Date(System.currentTimeMillis() - 31000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Drive.settle();
		assertTrue(text(main, R.id.textViewTripCount).startsWith("Trip Count.....: 7"));
	}

	@Test
	public void permissionsAreCheckedRequestedExplainedAndClosed() throws Exception {
		drive.writeAddress();
		GlobalVars.Loggedin = 0;
		MasterLogin login = drive.next(drive.open(MainActivity.class), MasterLogin.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.buttonMasterLoginCheckPermissions).getVisibility());
		click(login, R.id.buttonMasterLoginCheckPermissions);
		grant_permissions screen = drive.next(login, grant_permissions.class);
		click(screen, R.id.check_permission);
		assertEquals("Please request permissions", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.request_permission);
		String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
		assertEquals(5, asked.length);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		screen.onRequestPermissionsResult(200, asked, new int[] {-1, -1, -1, -1, -1});
		assertEquals("Permissions Denied", ShadowToast.getTextOfLatestToast());
		androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drive.settle();
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

		shadowOf(app).grantPermissions(asked);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
		screen.onRequestPermissionsResult(200, asked, new int[5]);
		assertEquals("All Permissions Granted", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.check_permission);
		assertEquals("Permissions already granted", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.request_overlaypermission);
		assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
		click(screen, R.id.close_permissions);
		assertEquals("Permissions Granted, Will Close, Then Re-Open App", said());
		Drive.press("Ok");
		assertTrue(screen.isFinishing() || screen.isDestroyed());
	}

	@Test
	public void availableIsRefusedWithoutMileageOrInTheWrongStatus() throws Exception {
		MainActivity main = drive.main();
		shadowOf(main).clickMenuItem(3);
		Drive.settle();
		assertEquals("You need to use Login to record mileage", said());

		communication.SendLoginOutUpdate("Login", "1500");
		shadowOf(main).clickMenuItem(3);
		Drive.settle();
		assertEquals("Vehicle Status.: Available", text(main, R.id.textViewVehicleStatus));
		shadowOf(main).clickMenuItem(3);
		Drive.settle();
		assertEquals("You Are In The Wrong Status To Go Available", said());

		drive.server.stop();
		shadowOf(main).clickMenuItem(3);
		Drive.settle();
		assertEquals("Available Status Had An Error", said());
	}

	@Test
	public void signingTheManifestStopsTheMainScreenAsking() {
		DriverSignature sign = drive.fromMenu(9, DriverSignature.class);
		TripWorkJobsTest.sign(sign.pad);
		click(sign, R.id.dvrSiggetsign);
		assertTrue(sign.isFinishing());
		MainActivity main = drive.main();
		assertEquals("Trip Count.....: 9", text(main, R.id.textViewTripCount));
		assertEquals("1", communication.SendSmallStatusUpdate_2301()[13]);
	}
}
