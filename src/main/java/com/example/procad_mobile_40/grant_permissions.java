/*
 * Provides a permission screen with four buttons. Check reports whether fine location and INTERNET
 * are granted. Request asks for five permissions under code 200. Overlay opens the system overlay
 * settings on API 23 and later. Close sets an activity result and shows a dialog whose OK button
 * ends the app's activities. onRequestPermissionsResult sets permissionSuccess to 1 only when all
 * five requested permissions come back granted in one response, and the close message depends on
 * that flag.
 */
package com.example.procad_mobile_40;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class  grant_permissions extends Activity {

    /**
     * Tags the request so that onRequestPermissionsResult handles only its own responses.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Stays 0 until a response grants all five permissions; nothing sets it back to 0.
     */
    private int permissionSuccess=0;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_permissions);
        Log.d("MainProgram","In Permissions");

        final Button check_permission = (Button) findViewById(R.id.check_permission);
        final Button request_permission = (Button) findViewById(R.id.request_permission);
        final Button buttonClosePermissions = (Button) findViewById(R.id.close_permissions);
        final Button overLayButton = (Button) findViewById(R.id.request_overlaypermission);

        buttonClosePermissions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result is RESULT_OK with Result 0 whatever permissionSuccess holds.
                Intent mIntent = new Intent();
                mIntent.putExtra("Result",0);
                setResult(RESULT_OK, mIntent);
                String messageBoxMsg;
                if (permissionSuccess==1){
                     messageBoxMsg = "Permissions Granted, Will Close, Then Re-Open App";
                }else{
                    messageBoxMsg = "Permissions Did Not Process, Will Close ";
                }
                // The activity is not finished here; it stays open until OK is pressed in the
                // dialog.
                MessageBox(messageBoxMsg,1);

            }
        });
        check_permission.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (checkPermission()){
                    Toast.makeText(getApplicationContext(),"Permissions already granted",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(),"Please request permissions",Toast.LENGTH_LONG).show();
                }
            }
        });
        request_permission.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Whether to request depends only on fine location and INTERNET, so once those two
                // are granted, no request is sent even if storage or phone state is missing.
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    Toast.makeText(getApplicationContext(), "Permissions already granted", Toast.LENGTH_LONG).show();
                }
            }
        });
        overLayButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23, so on older devices this
                // click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(myIntent);
                }
            }
        });

    }
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), INTERNET);
        // INTERNET is a normal permission granted at install, so in practice the result follows
        // fine location alone.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order of this array fixes the grantResults indexes 0 to 4 read in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // the rationale dialog re-requests with only two permissions under the same code
                if (grantResults.length > 4) {

                    // The indexes follow the array order in requestPermission: fine location,
                    // coarse location, read storage, write storage, phone state.
                    boolean finelocationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean coarselocationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean storage1Accepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean storage2Accepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean PhoneState = grantResults[4] == PackageManager.PERMISSION_GRANTED;

                    // Every permission must be granted; for example, a denied write storage shows
                    // "Permissions Denied" and leaves the flag at 0.
                    if (finelocationAccepted && coarselocationAccepted && storage1Accepted && storage2Accepted && PhoneState) {
                        Toast.makeText(getApplicationContext(), "All Permissions Granted", Toast.LENGTH_LONG).show();
                    this.permissionSuccess = 1;
                    } else {
                        Toast.makeText(getApplicationContext(), "Permissions Denied", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This is true when the user has denied fine location but has not
                            // chosen not to be asked again; otherwise no dialog follows.
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // The answer to this two-item request has only two
                                                    // results, so it fails the length check, and
                                                    // granting here never sets permissionSuccess.
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, INTERNET},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here has the same effect as the break below.
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }
    /**
     * Shows a dialog whose OK button calls finishAffinity, which finishes this activity and those
     * below it in the same task; it always returns 0.
     */
    private int MessageBox(String whatMessage,int exitMode)
    {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
        messageDialog.setTitle("Permission Message");
        messageDialog.setMessage(whatMessage);
        messageDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();  // this one closes the app
                    }
                });
        messageDialog.show();
        return 0;
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog and nothing is requested again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(grant_permissions.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }



}
