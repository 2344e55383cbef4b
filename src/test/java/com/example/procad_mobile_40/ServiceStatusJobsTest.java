/*
 * Tests of the login, logout and delayed screens, opened from menu items 0 to 2, with each result
 * checked through communication calls. SendSmallStatusUpdate_2301 returns the vehicle's status at
 * index 7 and the recorded mileage at index 14.
 */
package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.press;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.tap;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In service with mileage, out of service, delayed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStatusJobsTest {

	@Rule public Drive drive = new Drive();

	@Test
	public void loginRecordsMileageAndEmptyMileageIsRefused() {
		LogIn login = drive.fromMenu(0, LogIn.class);
		click(login, R.id.buttonLoginLogin);
		assertEquals("Please Enter Mileage", said());
		// The mileage prompt is dismissed before the field is filled and login is tried again.
		press("Ok");

		type(login, R.id.editTextLoginMiles, "48211");
		click(login, R.id.buttonLoginLogin);
		assertEquals("Login Successfull", said());
		assertEquals("48211", communication.SendSmallStatusUpdate_2301()[14]);
		assertEquals("In Service", communication.SendSmallStatusUpdate_2301()[7]);
	}

	@Test
	public void logoutIsRefusedWhileTripsAreActiveAndTakesEndingMileageOtherwise() {
		LogOut busy = drive.fromMenu(1, LogOut.class);
		assertEquals("You Still Have Active Trips, You Cannot Login Or Out", said());

		// Driver 7 has active trips and is refused; logging in again as driver 8 gives a driver
		// who can log out.
		drive.login("102", "8", "open8");
		LogOut logout = drive.fromMenu(1, LogOut.class);
		click(logout, R.id.buttonLogOutLogin);
		assertEquals("Please Enter Ending Mileage", said());
		type(logout, R.id.editTextLogOutMiles, "48390");
		click(logout, R.id.buttonLogOutLogin);
		assertEquals("LogOut Successfull", said());
		assertEquals("Out of Service", communication.SendSmallStatusUpdate_2301()[7]);
	}

	@Test
	public void delayedTakesAReasonOnlyFromAvailable() {
		// Right after the rule's login, the vehicle is not Available, so Delayed is refused.
		drive.fromMenu(2, Delayed.class);
		assertEquals("You Are Not In The Correct Status For Delayed", said());

		// Logging in and then sending Available puts the vehicle in the only status Delayed
		// accepts.
		assertEquals("Good", communication.SendLoginOutUpdate("Login", "100"));
		assertEquals("Good", communication.SendAvailableUpdate());
		Delayed delayed = drive.fromMenu(2, Delayed.class);
		click(delayed, R.id.buttonDelayedProcess);
		assertEquals("Please Select A Delayed Reason", said());
		// Tapping a row supplies the reason whose absence was refused just above.
		tap(delayed, R.id.listViewDelayedList, 0);
		click(delayed, R.id.buttonDelayedProcess);
		press("Yes");
		assertEquals("Vehicle Delayed Update Successful", said());
		assertEquals("Delayed", communication.SendSmallStatusUpdate_2301()[7]);
		// Once the vehicle is Delayed, a further delayed update is refused.
		assertTrue(communication.SendDelayedUpdate("1").startsWith("Failed"));
	}
}
