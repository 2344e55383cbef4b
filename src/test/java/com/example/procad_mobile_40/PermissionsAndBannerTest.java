package com.example.procad_mobile_40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndBannerTest {

    @Test
    public void bannerShowsTheClientNameBeforeTheComma() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientBanner.class)
                .putExtra("SentData", "Mary Jones, wheelchair");
        ClientBanner banner = Robolectric.buildActivity(ClientBanner.class, intent).setup().get();
        assertEquals("Mary Jones", ((TextView) banner.findViewById(R.id.textViewBanner)).getText().toString());
    }

    @Test
    public void permissionsAreCheckedRequestedAndTheCloseMessageFollowsTheResult() {
        grant_permissions screen = Robolectric.buildActivity(grant_permissions.class).setup().get();
        screen.findViewById(R.id.check_permission).performClick();
        assertEquals("Please request permissions", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.request_permission).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(5, asked.length);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(asked);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        screen.onRequestPermissionsResult(200, asked, new int[5]);
        assertEquals("All Permissions Granted", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.check_permission).performClick();
        assertEquals("Permissions already granted", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.close_permissions).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Granted, Will Close, Then Re-Open App",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing() || screen.isDestroyed());
    }
}
