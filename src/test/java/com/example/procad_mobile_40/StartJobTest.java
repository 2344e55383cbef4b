package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: start-up and login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Rule public Drive drive = new Drive();

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GlobalVars.Loggedin = 0;
		MasterLogin login = drive.open(MasterLogin.class);
		type(login, R.id.editTextMasterLoginVehicleNumber, "101");
		type(login, R.id.editTextMasterLoginDriverNumber, "7");
		type(login, R.id.editTextMasterLoginPassword, "guess");
		click(login, R.id.buttonMasterLogin);
		assertEquals("Error With Login: Invalid Driver Number Or Password", said());
		assertEquals(0, GlobalVars.Loggedin);

		type(login, R.id.editTextMasterLoginPassword, "secret");
		click(login, R.id.buttonMasterLogin);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("Pat Quinn", GlobalVars.DriverName);
	}
}
