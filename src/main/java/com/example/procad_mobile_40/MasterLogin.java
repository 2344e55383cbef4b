package com.example.procad_mobile_40;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/*
###########################################################

                MasterLogin


###########################################################
*/

public class MasterLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_login);
		TextView processingLogin = (TextView) findViewById(R.id.textViewMasterLoginProcessing);
		processingLogin.setVisibility(View.INVISIBLE);
		
		Button grantPermissions = (Button)findViewById(R.id.buttonMasterLoginCheckPermissions);
		grantPermissions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("MasterLogin", "Requesting Permissions Screen");
				Intent grantPermissonScreen = new Intent(getApplicationContext(), grant_permissions.class);
				startActivity(grantPermissonScreen);
	  		}
		});
		
		Button loginCancel = (Button)findViewById(R.id.buttonMasterLoginCancel);
		loginCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int rReturn = 0;
				Intent mIntent = new Intent();
				mIntent.putExtra("Result", rReturn);
				setResult(RESULT_CANCELED, mIntent);
				finish();
	  		}
		});
		
		String versionName = GlobalVars.Version;
		TextView versionText = (TextView) findViewById(R.id.textViewLoginVersion);
	    versionText.setText("Version: " + versionName);
	    
	    Button buttonMasterLogin = (Button) findViewById(R.id.buttonMasterLogin);
	    buttonMasterLogin.setOnClickListener(new View.OnClickListener() {
	  		public void onClick(View v) {
			  //first put text in var
			  EditText vehicleNumber = (EditText) findViewById(R.id.editTextMasterLoginVehicleNumber);
			  EditText driverNumber = (EditText) findViewById(R.id.editTextMasterLoginDriverNumber);
			  EditText driverPW = (EditText) findViewById(R.id.editTextMasterLoginPassword);
				  
			  // These are stored in globals before the task runs, presumably so the communication
			  // call can read them. Empty fields are not rejected.
			  GlobalVars.VehicleNumber = vehicleNumber.getText().toString();
			  GlobalVars.DriverNumber = driverNumber.getText().toString();
			  GlobalVars.DriverPassword = driverPW.getText().toString();
			  //make sure keyboard is not on the screen
			  closeKeyBoard();
			  //show the processing label so user knows to be patient
			  TextView processingLogin = (TextView) findViewById(R.id.textViewMasterLoginProcessing);
			  processingLogin.setVisibility(View.VISIBLE);
				
			  //now go get the detail, call as a task
			  GetDeviceSetup();	  		
	  		}
	  	});
	    
	  // Only fine location is checked. Without it, the login button is hidden, so a login can only
	  // start once this check passes on a later onCreate.
	  int permissionCheck = ContextCompat.checkSelfPermission(this,  
            	Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        	Log.d("MasterLogin", "Permissions Granted");
        	grantPermissions.setVisibility(View.INVISIBLE);
        } else {
        	Log.d("MasterLogin", "Need permissons Button active");
        	//permissions not granted, the Grant permissions button needs to be visible
        	//and make the login button not active
        	grantPermissions.setVisibility(View.VISIBLE);
        	buttonMasterLogin.setVisibility(View.INVISIBLE);
        	closeKeyBoard();
        	
			  //status text needs to say permissions need to be granted for
			  //login to be enabled
			  processingLogin.setVisibility(View.VISIBLE);
			  processingLogin.setText("No Permissions Setup");
        } 
	}
	
	private void GetDeviceSetup(){
		 DownLoadDeviceSetupTask downLoadVTypes = new DownLoadDeviceSetupTask();
	     downLoadVTypes.execute(new String[][][] {});
	}

	
	/**
	 * The keyboard is hidden only when a view has focus. With no focus, nothing happens.
	 */
	private void closeKeyBoard(){
		View view = this.getCurrentFocus();
	    if (view != null) 
	    {
	        InputMethodManager iManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        iManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}
	
	/**
	 * This row of the reply must reach index 15. If an index is missing or bad, the catch leaves
	 * Loggedin unchanged and the error is shown.
	 */
	public class DownLoadDeviceSetupTask extends AsyncTask<String[][], Void, String[][]> {
	   
		@Override
	   	protected String[][] doInBackground(String[][]... params) {
			Log.d("MasterLogin", "In Get Device Type");
			return communication.GetDeviceSetupAndLogin4010();
		}
			 
		@Override
		protected void onPostExecute(String[][] result) {
			Log.d("MasterLogin", "Back From Post Execute In Get Device Type");
			int numCat = result.length;
			//i know its catching error because invalid string is the first item
			if(result[0][0].equals("Error")) {
				Log.d("MasterLogin", "Device Setup Task Returned: " + result[0]);
				GlobalVars.LoginMessage = result[0][1];
			} else {
				try {
					GlobalVars.WhatApp = Integer.valueOf(result[0][1]);
					GlobalVars.FlagTransportType = result[0][2].toString();
					//WhatProgram
					GlobalVars.WhatProgram = Integer.valueOf(result[0][3]);
					//Credit Cards
					GlobalVars.CCActive = result[0][4].toString();
					GlobalVars.CCData[0] = result[0][5].toString();
					GlobalVars.CCData[1] = result[0][6].toString();
					GlobalVars.CCData[2] = result[0][7].toString();
					GlobalVars.CCData[3] = result[0][8].toString();
					GlobalVars.CCData[4] = result[0][9].toString();
					GlobalVars.CCData[5] = result[0][10].toString();
					GlobalVars.CCData[6] = result[0][11].toString();
					GlobalVars.CCData[7] = result[0][12].toString();
					GlobalVars.CCData[8] = result[0][13].toString();

					// A missing or non-numeric banner value is ignored, and the earlier
					// acceptBanner is kept.
					try {
						GlobalVars.acceptBanner = Integer.parseInt(result[0][14]);
					} catch (Exception ex) {
						
					}
					//Login - Login,Message,Driver Name
					GlobalVars.LoginMessage = "Success";
					// DriverName reuses index 13, the same value as CCData[8]. Index 14 is the
					// banner flag.
					GlobalVars.DriverName = result[0][13].toString();
					//if outside contract then show the outside contract listings
					GlobalVars.OutSideContractLogin = result[0][15].toString();
					// Set once every field is read, so a short or bad row is not a login.
					GlobalVars.Loggedin = 1;
					
				} catch (Exception ex){
					Log.d("MasterLogin", "Device Setup Task Had An Error: " + ex.getMessage());
					GlobalVars.LoginMessage = "Device Setup Task Had An Error: " + ex.getMessage();
				}
			}
			// Loggedin is a global and is never reset here, so a 1 left over from an earlier login
			// closes this screen as a success even after an "Error" reply.
			if (GlobalVars.Loggedin == 1) {
				//return 1
				int rReturn = 1;
				Intent mIntent = new Intent();
				mIntent.putExtra("Result", rReturn);
				setResult(RESULT_OK, mIntent);
				finish();
				
			} else {
				//otherewise return to login screen
				MessageBox("Error With Login: " + GlobalVars.LoginMessage,0);
			}
			
			return;

		}

	}
	
	  
	/**
	 * This always hides the processing label so it doesn't stay visible after a failure. exitMode
	 * 1 closes the screen without setting a result.
	 */
	private int MessageBox(String whatMessage, final int exitMode){
		final int exitTMode = exitMode;
		TextView processingLogin = (TextView) findViewById(R.id.textViewMasterLoginProcessing);
		processingLogin.setVisibility(View.INVISIBLE);
		
		 AlertDialog.Builder messageDialog = new AlertDialog.Builder(MasterLogin.this);		 
		 messageDialog.setTitle("Login Message");
		 messageDialog.setMessage(whatMessage);
		 messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	            	if (exitTMode == 1) {
	            		finish();
	            	}
	            }
	        });
	        messageDialog.show();
	        return 0;
	}
	
}
