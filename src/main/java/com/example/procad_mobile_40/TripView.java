/*
 * Shows one trip fetched from the server by its key and lets the driver move it through its
 * statuses, open navigation, capture signatures and reach the close, banner, no-show, cancel and
 * return-to-wait screens. onCreate reads the key, wires the buttons and starts DownLoadTripTask.
 * That task's onPostExecute stores returnedTrip, sets the signature buttons and calls DisplayTrip,
 * which fills the text views, sets clientName and labels the status button. A confirmed status
 * change runs SendStatusChangeTask, which reloads the trip on success and updates the wait-time
 * fields in GlobalVars. The handlers and tasks share returnedTrip, tripKey, statusChange and
 * clientName.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

public class TripView extends Activity {
	
	/**
	 * Trip record fetched from the server by DownLoadTripTask, addressed by fixed index. It stays
	 * null until the first download completes, and the handlers that read it do nothing until then.
	 */
	String[] returnedTrip;
	/**
	 * Key of the trip on show, taken from the launching intent; every server call and every child
	 * screen gets it.
	 */
	String tripKey = "";
	int statusChangeResponse = 0;
	/**
	 * Server status word chosen in the confirmation dialog. It must be set before
	 * SendStatusChangeTask starts, because both its background call and its onPostExecute read
	 * this field, not a parameter.
	 */
	String statusChange = "";
	/**
	 * CLOSE_TRIP_STATUS and RETURNED_FROM_TRIP both equal 1, so a RESULT_OK from the close, banner
	 * or no-show screens finishes this screen. SIG_CLOSED is apart: a signature only reloads the
	 * trip.
	 */
	final int CLOSE_TRIP_STATUS = 1;
	final int RETURNED_FROM_TRIP = 1;
	final int SIG_CLOSED = 2;
	/**
	 * Filled from field 28 by DisplayTrip, so it stays empty until the first download finishes;
	 * the signature, banner and return-to-wait paths send whatever it holds at that moment.
	 */
	String clientName = "";
	/**
	 * Overwritten from fields 33 and 34 on each download; the values "Y", "N" and "R" pick how the
	 * two signature buttons look.
	 */
	String clientSignature = "N";
	String escortSignature = "N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_view);
		
		// The "SentData" extra is the trip key; getStringExtra gives null when the extra is
		// absent, and tripKey then holds null.
		Intent nameIntent = getIntent();
		String dataFromTrip = nameIntent.getStringExtra("SentData");
		tripKey= dataFromTrip;
		
		final Button buttonHome = (Button)findViewById(R.id.buttonVTHome);
		// Leaves with RESULT_OK and the token "Home" / verifier "None" pair, the same extras
		// onActivityResult sends when a child screen closes the trip.
		buttonHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent resultData = new Intent();
	        	String token = "Home";
	            String verifier = "None";
	            resultData.putExtra("token", token);
	            resultData.putExtra("verifier", verifier);
	            setResult(RESULT_OK, resultData);
	            finish();
						
			}   
		});   
		
		final Button buttonMap = (Button)findViewById(R.id.buttonVTMap);
		buttonMap.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if (returnedTrip == null) return;
						
					// Before pickup navigate to the pickup address, afterwards to the destination
					if ((returnedTrip[26].equals("Waiting")) | (returnedTrip[26].equals("Accepted")) | (returnedTrip[26].equals("Dispatched")) | (returnedTrip[26].equals("EnRoute"))  ){
				        // Before pickup, the query is built from fields 17 and 18, the fixed state
				        // text, then the zip in field 25; setPackage sends the intent only to the
				        // named maps app.
				        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + returnedTrip[17] + "," + returnedTrip[18] + ",Florida," + returnedTrip[25]);
				        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				        
				        mapIntent.setPackage("com.google.android.apps.maps");
				        startActivity(mapIntent);
					}
					
					// From pickup on, the destination fields 3, 4 and zip 9 are used instead. Any
					// other status, such as "At Destination", opens nothing.
					if ((returnedTrip[26].equals("At Pickup") | (returnedTrip[26].equals("Loaded")))){
				        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + returnedTrip[3] + "," + returnedTrip[4] + ",Florida," + returnedTrip[9]);
				        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				        mapIntent.setPackage("com.google.android.apps.maps");
				        startActivity(mapIntent);
					}
									
					}   
			});
		
		final Button buttonStatus = (Button)findViewById(R.id.buttonVTStatus);
		buttonStatus.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (returnedTrip == null) return;
				// Each status maps to a prompt naming the next step; the actual change happens
				// only if the driver answers Yes in AskStatusChangeMessage. Example: "EnRoute"
				// asks about "At Pickup", and Yes sends "AtPickup".
				if (returnedTrip[26].equals("Waiting")) {
					AskStatusChangeMessage("Ok To Place This Trip Enroute",returnedTrip[26]); 
					
				}
				if (returnedTrip[26].equals("Accepted")) {
					AskStatusChangeMessage("Ok To Place This Trip Enroute",returnedTrip[26]); 
					
				}
				if (returnedTrip[26].equals("Dispatched")) {
					AskStatusChangeMessage("Ok To Place This Trip EnRoute",returnedTrip[26]); 
					
				}
				
				if (returnedTrip[26].equals("EnRoute")) {
					AskStatusChangeMessage("Ok To Place This Trip At Pickup",returnedTrip[26]); 
					
				}
				
				if (returnedTrip[26].equals("At Pickup")) {
					AskStatusChangeMessage("Ok To Place This Trip As Loaded",returnedTrip[26]); 
					
				}
				
				if (returnedTrip[26].equals("Loaded")) {
					AskStatusChangeMessage("Ok To Place This Trip At Destination",returnedTrip[26]); 
					
				}
				if (returnedTrip[26].equals("At Destination")) {
					
					// Field 32 selects which close screen the trip uses
					String sendData = tripKey;
					// Only the values 1, 2, 3, 4, 6 and 7 open a close screen; any other value,
					// "5" included, makes the button do nothing at this status.
					if (returnedTrip[32].equals("1")) {
						Log.d("TripScreen", "In Close Screen 1");
						Intent tripSelect = new Intent(getApplicationContext(), TripClose.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						// startActivityForResult returns at once, so this "Back From" log is
						// written when the close screen is launched, not when it returns.
						Log.d("TripScreen", "Back From Close 1");
					}
					else if (returnedTrip[32].equals("2")) {
						Log.d("TripScreen", "In Close Screen 2");
						Intent tripSelect = new Intent(getApplicationContext(), TripCloseType2.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						Log.d("TripScreen", "Back From Close 2");
					}
					else if (returnedTrip[32].equals("3")) {
						Log.d("TripScreen", "In Close Screen 3");
						Intent tripSelect = new Intent(getApplicationContext(), TripCloseType3.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						Log.d("TripScreen", "Back From Close 3");
					}
					else if (returnedTrip[32].equals("4")) {
						Log.d("TripScreen", "In Close screen 4");
						Intent tripSelect = new Intent(getApplicationContext(), TripCloseType4.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						Log.d("TripScreen", "Back From Close 4");
					}
					else if (returnedTrip[32].equals("6")) {
						Log.d("TripScreen", "In Close screen 6");
						Intent tripSelect = new Intent(getApplicationContext(), TripCloseTypeMF.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						Log.d("TripScreen", "Back From Close 6");
					}
					else if (returnedTrip[32].equals("7")) {
						Log.d("TripScreen", "In Close screen 7");
						Intent tripSelect = new Intent(getApplicationContext(), TripCloseLc.class);
						tripSelect.putExtra("SentData", sendData);
						startActivityForResult(tripSelect, CLOSE_TRIP_STATUS);
						Log.d("TripScreen", "Back From Close 7");
					}
					
				}
					
			}   
	});
		
		final Button buttonSignature = (Button)findViewById(R.id.buttonVTSignature);
		buttonSignature.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
							// The client signature screen gets the key and client name joined by
							// "^", for example key K and name Ann become "K^Ann"; its result comes
							// back under SIG_CLOSED.
							Intent tripSelect = new Intent(getApplicationContext(), CaptureSignature.class);
							String dataToSendTrip = tripKey + "^" + clientName;
							tripSelect.putExtra("SentData", dataToSendTrip);
							startActivityForResult(tripSelect, SIG_CLOSED);
																					
					}   
			});
		
		final Button buttonEscortSignature = (Button)findViewById(R.id.buttonVTEscortSignature);
		buttonEscortSignature.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
							Intent tripSelect = new Intent(getApplicationContext(), CaptureSignature.class);
							// The escort signature uses the same screen and request code, with the
							// literal "ESCORT" after the caret in place of the client name.
							String dataToSendTrip = tripKey + "^ESCORT";
							tripSelect.putExtra("SentData", dataToSendTrip);
							startActivityForResult(tripSelect, SIG_CLOSED);
																					
					}   
			});
		
		// First download. Until it finishes, the map and status buttons and the menu actions that
		// read returnedTrip ignore taps.
		new DownLoadTripTask().execute(new String[0][]);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // This case also catches banner and no-show results. A RESULT_OK from any of them closes
		  // this screen with the "Home" result.
		  switch(requestCode) { 
		    case (CLOSE_TRIP_STATUS) : { 
		      if (resultCode == Activity.RESULT_OK) { 
		    	  Log.d("TripScreen", "Result Ok  Data Is: " + data);  
		    	  Intent resultData = new Intent();
		        	String token = "Home";
		            String verifier = "None";
		           
		            resultData.putExtra("token", token);
		            resultData.putExtra("verifier", verifier);
		            setResult(RESULT_OK, resultData);
		            Log.d("TripScreen", "Result Ok  Data Is: " + data);  
		            Log.d("TripScreen", "URL: " +  GlobalVars.IPAddress); 
		            finish();
		      }
		      // A cancelled child screen is only logged, so this screen stays open on the same
		      // trip.
		      if (resultCode == Activity.RESULT_CANCELED) {
		    	  Log.d("TripScreen", "Result Canceled  Data Is: " + data);
		      }
		      break; 
		    } 
		}
	
		// Reloads after a signature so the signature buttons show the server's new state.
		if (requestCode == SIG_CLOSED) {
			// Runs for any result code from the signature screen, cancelled ones included.
			new DownLoadTripTask().execute(new String[0][]);
		}
}
	
	/**
	 * Fetches the trip array for tripKey off the main thread; onPostExecute runs on the main
	 * thread, so it can touch views and replace the shared returnedTrip.
	 */
	public class DownLoadTripTask extends AsyncTask<String[], Void, String[]> {
		@Override
		protected String[] doInBackground(String[]... params) {
			Log.d("TripScreen", "Trip Key IS: " + tripKey);
			return communication.GetSingleTrip(tripKey);
		} 
		@Override
		protected void onPostExecute(String result[]) {
			returnedTrip = result;
			// Fields 33 and 34 drive the two signature buttons: "Y" shows a yellow button, "R" a
			// green one with different text, and "N" or any other value hides it.
			clientSignature = returnedTrip[33];
			escortSignature = returnedTrip[34];
			Log.d("TripScreen", "Back From Com Result: " + result.toString());
			Button buttonSignature = (Button)findViewById(R.id.buttonVTSignature);
			Button buttonEscortSignature = (Button)findViewById(R.id.buttonVTEscortSignature);
			if (clientSignature.equals("Y")) {
				buttonSignature.setVisibility(View.VISIBLE);
				buttonSignature.setText("Cap-Sig");
				buttonSignature.setBackgroundColor(Color.YELLOW);
			}
			else if (clientSignature.equals("N")) {
				buttonSignature.setVisibility(View.INVISIBLE);
			}
			else if (clientSignature.equals("R")) {
				buttonSignature.setVisibility(View.VISIBLE);
				buttonSignature.setText("Sig-Cap");
				buttonSignature.setBackgroundColor(Color.GREEN);
			}
			else {
				buttonSignature.setVisibility(View.INVISIBLE);
			}
			
			if (escortSignature.equals("Y")) {
				buttonEscortSignature.setVisibility(View.VISIBLE);
				buttonEscortSignature.setText("EscortCap");
				buttonEscortSignature.setBackgroundColor(Color.YELLOW);
			}
			else if (escortSignature.equals("N")) {
				buttonEscortSignature.setVisibility(View.INVISIBLE);
			}
			else if (escortSignature.equals("R")) {
				buttonEscortSignature.setVisibility(View.VISIBLE);
				buttonEscortSignature.setText("CapEscort");
				buttonEscortSignature.setBackgroundColor(Color.GREEN);
			}
			else {
				buttonEscortSignature.setVisibility(View.INVISIBLE);
			}
			
			// 26 is the status index; DisplayTrip takes it as lnNumber.
			DisplayTrip(result,26);
		}
	}

	
		/**
		 * Builds one multi-line text from fixed field positions, puts the field 30 text in the
		 * second view, stores field 37 in GlobalVars.rWaitTime and field 28 in clientName, then
		 * relabels the status and map buttons.
		 */
		public void DisplayTrip(final String[] tripData, final int lnNumber) {
			Log.d("TripScreen", "Top of Display Trip");
			String wholeTripInfo = "";
			TextView text = (TextView)findViewById(R.id.textViewTVTripInfo);
			text.setBackgroundResource(R.drawable.textboxborder);
			TextView text1 = (TextView)findViewById(R.id.textViewTVInstructions);
			text1.setBackgroundResource(R.drawable.textboxborder);		
			text.setMovementMethod(new ScrollingMovementMethod());
			Log.d("TripScreen", "Trip Data ");
			Log.d("TripScreen", "Trip Data: " + tripData[28].toString());
			String destLot = "";
			String hasEscort;
			// Field 12 equal to "0" leaves the escort text out; any other value is shown after
			// "Has Escort: ".
			if (tripData[12].equals("0"))
				hasEscort = "";
			else
				hasEscort = "Has Escort: " + tripData[12];
			String pickupLot;
			// A lot field that is empty after trimming adds no suffix; otherwise "  Lot: " and the
			// value follow the street line. Field 21 goes with pickup, field 7 with the
			// destination.
			if (tripData[21].trim().length() == 0)
				pickupLot = "";
			else
				pickupLot = "  Lot: " + tripData[21];
			if (tripData[7].trim().length() != 0)
				destLot = "  Lot: " + tripData[7];
			
			// Keeps the five characters at positions 11 to 15; for a value laid out as date,
			// space, then "HH:MM:SS", that is the "HH:MM" part.
			String apptTime = tripData[0].substring(11,16);
			String pickupTime = tripData[24].substring(11,16);
			wholeTripInfo = " Trip Info: Trans: " + tripData[27] + "  Rate: " + tripData[29] + "  Status: " + tripData[26]+"\r\n\r\n" +
					" Client Name: " + tripData[28] + "\r\n" +
					" Client Phone: " + tripData[1] + "\r\n\r\n" +
							" PickupTime: " + pickupTime + "         ApptTime: " + apptTime + "\r\n" +
							"-----------------------------------------------------------\r\n" +
							" Pickup- " + tripData[22] + "  " + hasEscort + "\r\n" +
							" " +tripData[16] + "\r\n" +
							" " +tripData[17] + pickupLot+"\r\n" +
							" " +tripData[18] + "  Zip: "+ tripData[25] + "\r\n" +
							" Phone: "+tripData[23]+"\r\n"+
							"------------------------------------------------------------\r\n"+
							" Destination- "+tripData[10]+"\r\n"+
							" "+tripData[2]+"\r\n"+
							" "+tripData[3]+destLot+"\r\n"+
							" "+tripData[4]+"  Zip: "+tripData[9]+"\r\n"+
							" Phone: "+tripData[8]+"\r\n"+
							" Run Number: "+tripData[31]+"\r\n"+
							" ID Number: "+tripData[14];
		
			text.setText(wholeTripInfo);	
			text1.setMovementMethod(new ScrollingMovementMethod());
			text1.setText(" " + tripData[30]);
			// The wait-time rule for this trip; SendStatusChangeTask starts or closes wait timing
			// only when this equals 1.
			GlobalVars.rWaitTime = Integer.parseInt(tripData[37].toString());
			Log.d("TripScreen", "Require Wait Set At: " + tripData[37]);
			
			clientName = tripData[28];
			
			Button buttonStatus = (Button)findViewById(R.id.buttonVTStatus);
			Button buttonMap = (Button)findViewById(R.id.buttonVTMap);
			buttonMap.setText("Map");
			// The label names the next step, in the same order as the prompts in the status
			// button's handler; "At Destination" shows "Completed" because that press opens a
			// close screen.
			if (tripData[26].equals("Waiting")) {
				buttonStatus.setText("EnRoute");
			}
			if (tripData[26].equals("Accepted")) {
				buttonStatus.setText("EnRoute");
				buttonMap.setText("Map");
			}
			if (tripData[26].equals("Dispatched")) {
				buttonStatus.setText("EnRoute");
				buttonMap.setText("Map");
			}
			
			if (tripData[26].equals("EnRoute")) {
				buttonStatus.setText("At PickUp");
			}
			
			if (tripData[26].equals("At Pickup")) {
				buttonStatus.setText("Loaded");
			}
			
			if (tripData[26].equals("Loaded")) {
				buttonStatus.setText("At Dest");
				buttonMap.setText("Map");
			}
			if (tripData[26].equals("At Destination")) {
				buttonStatus.setText("Completed");
			}
			
		}
		
		/**
		 * Shows the confirmation and returns 0 at once; the answer arrives later in a button
		 * listener, so the return value never reflects it.
		 */
		private int AskStatusChangeMessage(String whatMessage,final String whatTStatus) {
			String messageBoxTitle = "Status Change Message";
			
			AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
			messageDialog.setTitle(messageBoxTitle);
			messageDialog.setMessage(whatMessage);
			// The "No" answer sits on the positive button and its listener is empty, so choosing
			// it only dismisses the dialog.
			messageDialog.setPositiveButton("No",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
			    {
					
			    }
			});
			
			// The "Yes" answer sits on the negative button; this listener is the only path that
			// sends a status change.
			messageDialog.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
				{
					Button buttonMap = (Button)findViewById(R.id.buttonVTMap);
					
					// Display statuses are turned into server words without spaces: "Waiting",
					// "Accepted" and "Dispatched" all become "EnRoute", "EnRoute" becomes
					// "AtPickup", "At Pickup" becomes "Loaded" and "Loaded" becomes
					// "AtDestination". Any other status sends nothing.
					if (whatTStatus.equals("Waiting")) {
						statusChange = "EnRoute";
						buttonMap.setText("Map");
						new SendStatusChangeTask().execute();
					}
					
					if (whatTStatus.equals("Accepted")) {
						buttonMap.setText("Map");
						statusChange = "EnRoute";
						new SendStatusChangeTask().execute();
					}
					
					if (whatTStatus.equals("Dispatched")) {
						buttonMap.setText("Map");
						statusChange = "EnRoute";
						new SendStatusChangeTask().execute();
					}
					
					
					if (whatTStatus.equals("EnRoute")) {
						statusChange = "AtPickup";
						new SendStatusChangeTask().execute();
					}
					
					
					if (whatTStatus.equals("At Pickup")) {
						buttonMap.setText("Map");
						statusChange = "Loaded";
						new SendStatusChangeTask().execute();
						}
					
					if (whatTStatus.equals("Loaded")) {
						statusChange = "AtDestination";
						new SendStatusChangeTask().execute();
						}
				}
			});
			
			messageDialog.show();

			return 0;
		}
		
		
		
		/**
		 * Sends statusChange for tripKey in the background, then on the main thread either reports
		 * a failure or reloads the trip and updates the wait-time globals.
		 */
		public class SendStatusChangeTask extends AsyncTask<String, Void, String> {
			 
	        @Override
	        protected String doInBackground(String... params) {
	        	Log.d("TripScreen", "Trip Key IS: " + tripKey + "  Status: " + statusChange);
	            return communication.SendStatusUpdate(tripKey,statusChange);
	        } 
	 
	        @Override
	        protected void onPostExecute(String result) {
	        	Log.d("TripScreen", "Back From Com: " + result);
	        	// A result whose first four characters are "Fail" is shown in a toast and in
	        	// MessageBox with exit mode 0, so the screen stays and the trip is not reloaded.
	        	if (result.substring(0, 4).equals("Fail")) {
	        		Toast.makeText(getBaseContext(), "Status Update " + result, Toast.LENGTH_LONG).show();
	        		MessageBox(result,0);
	        	}
	        	else {
			            // The reload runs while the wait-time checks below go on; DisplayTrip will
			            // later set GlobalVars.rWaitTime again from the new download.
			            new DownLoadTripTask().execute(new String[0][]);
		       
	            Toast.makeText(getBaseContext(), "Status Updated", Toast.LENGTH_LONG).show();    
	            Log.d("TripScreen", "Use Loaded Wait Time IS " + GlobalVars.rWaitTime); 
	            
		
			
			// On the change to "Loaded", with wait time required, mode 1 and first-run flag 1 are
			// set in GlobalVars.
			if (statusChange.toString().equals("Loaded")) {
				Log.d("TripScreen", "In Loaded Status Change Checking for Loaded Wait Time"); 
				if (GlobalVars.rWaitTime == 1) {
					Log.d("TripScreen", "Require WaitTime and Is Set for loaded status"); 
					GlobalVars.rWaitTimeMode = 1;
					GlobalVars.rWaitFirstRun = 1;
				}
			}
			
			if (statusChange.toString().equals("AtDestination")) {
				Log.d("TripScreen", "In At Dest Status Change Return"); 
				if (GlobalVars.rWaitTime == 1) {
					
					Log.d("SVSTrace", "------>  Updating wait Time At Dest"); 
					// First-run flag 2 means timing is running, so the time since
					// rWaitLastWaitLastTime (in milliseconds) is added before the total is
					// closed. Mode 2 and flag 3 then mark the wait as complete.
					if (GlobalVars.rWaitFirstRun == 2) {
						Date d1 = new Date();
						// Example: if rWaitLastWaitLastTime was 90,000 ms ago and the running time
						// held 30,000, it becomes 120,000.
						long diffMillis = (d1.getTime() - (GlobalVars.rWaitLastWaitLastTime.getTime()));
						GlobalVars.rWaitRunningTime += diffMillis;
						Log.d("SVSTrace", "------>  Updating wait Time At Dest Final Check, Time Is: " + GlobalVars.rWaitRunningTime); 
					}
					else {
						Log.d("SVSTrace", "------>  Updating wait Time At Dest Final Check, Time Is: " + GlobalVars.rWaitRunningTime); 
					}
					Log.d("TripScreen", "Require WaitTime and Complete"); 
					GlobalVars.rWaitTimeMode = 2;
					GlobalVars.rWaitFirstRun = 3;
				}
			}
	        	}
			
	        } 
	 
	    }
		
		
			
/**
 * Asks for the trip to be returned to wait in a way that depends on GlobalVars.WhatProgram: value
 * 1 sends a server update with the code "RW", value 2 sends a text message to "Dispatcher", and
 * any other value returns "Failed".
 */
public class SendReturnToWaitTask extends AsyncTask<String, Void, String> {
			 
	        @Override
	        protected String doInBackground(String... params) {
	        	Log.d("TripScreen", "Trip Return To Wait: " + tripKey + " Return To Wait: ");
	        	if (GlobalVars.WhatProgram == 1) {
	        	return communication.SendNoShowCancelTripUpdate(tripKey, "RW","x");
	        	}
	        	
	        	if (GlobalVars.WhatProgram == 2) {
	        		String m1ToID = "Dispatcher";
	    	    	String m1Message = "Please Return To Wait Client: " + clientName;
	    	    	// Spaces become "%20" before sending, so "Please Return To Wait Client: Ann"
	    	    	// is sent as "Please%20Return%20To%20Wait%20Client:%20Ann".
	    	    	m1Message = m1Message.replaceAll(" ","%20");
	    	    	return communication.SendMessage(m1ToID, m1Message);
	        	}
	        	
	        	return "Failed";
	          
	        } 
	 
	        @Override
	        protected void onPostExecute(String result) {
	        	
	        	Log.d("TripScreen", "Back From Com: " + result);
	        	// "Good" gives a success box with exit mode 1, so tapping Ok closes this screen. A
	        	// result starting with "Failed" gives an error box that leaves it open, and any
	        	// other result is also reported as shipped and closes it.
	        	if (result.toString().equals("Good")) {
	        		MessageBox("Trip Return To Wait Request Successfully Shipped",1);
				}
	        	else {
	        		if (result.substring(0, 6).equals("Failed"))
	        		MessageBox("Could Not Send Return To Wait Request, " + result,0);
	        		else
	        		MessageBox("Return To Wait Request Successfully Shipped",1);
	        	}
	        	
	        } 
	 
	    }
			
			
			/**
			 * Shows the return-to-wait confirmation and returns 0 at once. As in
			 * AskStatusChangeMessage, "Yes" is on the negative button and only that answer starts
			 * SendReturnToWaitTask.
			 */
			private int AskToReturnToWaitMessage(String whatMessage,final String whatAction) {
				String messageBoxTitle = "Return Trip To Wait";
				
				AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
				messageDialog.setTitle(messageBoxTitle);
				messageDialog.setMessage(whatMessage);
				messageDialog.setPositiveButton("No",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which)
				    {
				    	
				    }
				});
				
				messageDialog.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
					
					
					public void onClick(DialogInterface dialog, int which)
					{
						new SendReturnToWaitTask().execute();
						
					}
				});
				
				messageDialog.show();

				return 0;
			}
			
			
		
		/**
		 * Shows one message with an Ok button; exit mode 1 finishes this screen when Ok is tapped,
		 * and any other value only dismisses the dialog.
		 */
		private int MessageBox(String whatMessage,final int exitMode) {
			String messageBoxTitle = "Trip Message";
			final int exitTMode = exitMode;
			AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
			messageDialog.setTitle(messageBoxTitle);
			messageDialog.setMessage(whatMessage);
			messageDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
			    {
					if (exitTMode == 1) {
						finish();
					}
			    	
			    }
			});
			
			messageDialog.show();

			return 0;
		}
		
			
			@Override
			 public boolean onCreateOptionsMenu(Menu menu) {  
			  super.onCreateOptionsMenu(menu);  
			  
			  CreateMenu(menu);    
			  return true;  
			 }  
			 
			 @Override  
			 public boolean onOptionsItemSelected(MenuItem item) {   
			  return MenuChoice(item);  
			 }  
			 
			
			 /**
			  * Adds four items whose ids 0 to 3 are the cases MenuChoice switches on; changing an
			  * id here needs the same change there. The banner item gets no icon.
			  */
			 private void CreateMenu(Menu menu)  
			 {  
			 MenuItem mnu1 = menu.add(0, 0, 0, "No-Show Trip");
			 {  
			  mnu1.setIcon(R.drawable.ic_launcher);  
			 }  
			 
			 MenuItem mnu2 = menu.add(0, 1, 1, "Cancel Trip");
			 {  
			  mnu2.setIcon(R.drawable.ic_launcher);  
			 }
			 
			 MenuItem mnu3 = menu.add(0, 2, 2, "Return Trip To Wait");
			 {  
			  mnu3.setIcon(R.drawable.ic_launcher);  
			 }
			 
			 MenuItem mnu4 = menu.add(0, 3, 3, "Banner");
			  
			 }  
			  
			 private boolean MenuChoice(MenuItem item) {    
			  switch (item.getItemId()) {          
			   case 0:  
			    
			    No_Show_Trip();
			    return true;  
			     
			   case 1:  
			    
			    Cancel_Trip();
			    return true;
			   
			   case 2: 
				    
				    Return_Trip_To_Wait();
				    return true;
			   
			   case 3: 
			    
			    Banner();
			    return true; 
			   
			  }  
			  // Ids outside 0 to 3 return false, so the system handles the item.
			  return false;  
			 }  
			   
			 /**
			  * Opens the banner screen with the client name. Its request code equals
			  * CLOSE_TRIP_STATUS, so a RESULT_OK from the banner also closes this screen with the
			  * "Home" result.
			  */
			 private void Banner() {
				 Intent tripBanner = new Intent(getApplicationContext(), ClientBanner.class);
				 String dataToSendBanner = clientName;
				 tripBanner.putExtra("SentData", dataToSendBanner);
				 startActivityForResult(tripBanner, RETURNED_FROM_TRIP);
			 }
			 
			 /**
			  * Packs the key, the code "NS" and the client name from field 28 into the "SendData"
			  * list for the no-show screen.
			  */
			 private void No_Show_Trip() {
				 if (returnedTrip == null) return;
				 ArrayList<String> sendList = new ArrayList();
				  sendList.add(tripKey);
				  sendList.add("NS");
				  sendList.add(returnedTrip[28].toString());
				  
				  
				  if (GlobalVars.WhatProgram == 1) {
			    	Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
			    	tripSelect.putStringArrayListExtra("SendData", sendList);
			    	startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
					// This screen finishes right after launching the no-show screen instead of
					// waiting for its result. Program values 1 and 2 act the same, and any other
					// value does nothing.
					finish();
				  }  
				  
				  if (GlobalVars.WhatProgram == 2) {
				    	Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
				    	tripSelect.putStringArrayListExtra("SendData", sendList);
				    	startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
						finish();
					  }  
			 }
			 
			 
			 /**
			  * Same list as the no-show path with the code "CX". This screen stays open, and a
			  * RESULT_OK from the cancel screen closes it through onActivityResult.
			  */
			 private void Cancel_Trip() {
				 if (returnedTrip == null) return;
				 ArrayList<String> sendList = new ArrayList();
				  sendList.add(tripKey);
				  sendList.add("CX");
				  sendList.add(returnedTrip[28].toString());
				  if (GlobalVars.WhatProgram == 1) {
			         // Under program 1 both branches of this flag-trip test launch the same cancel
			         // screen, so the test does not change the outcome.
			         if ((returnedTrip[27].toString()).equals(GlobalVars.FlagTransportType)) {
			        	 Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
					    	tripSelect.putStringArrayListExtra("SendData", sendList);
					    	startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
			         }
				  else {
					  Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
				    	tripSelect.putStringArrayListExtra("SendData", sendList);
				    	startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
				  }
				  }
				  
				  if (GlobalVars.WhatProgram == 2) {
					  Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
				    	tripSelect.putStringArrayListExtra("SendData", sendList);
				    	startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
				  }
				  
			 }
			 
/**
 * Under program 1 a trip whose transport type equals GlobalVars.FlagTransportType is refused with
 * a message box. Other program 1 trips, and all program 2 trips, get the confirmation dialog.
 */
private void Return_Trip_To_Wait() {
				 if (returnedTrip == null) return;
	
				 ArrayList<String> sendList = new ArrayList();
				  sendList.add(tripKey);
				  sendList.add("NS");
				  sendList.add(returnedTrip[28].toString());
				  if (GlobalVars.WhatProgram == 1) {
			         if ((returnedTrip[27].toString()).equals(GlobalVars.FlagTransportType)) {
			        	 MessageBox("You Have A Flag Trip, Cannot Return To Wait", 0);
			         }
				  else {
					  AskToReturnToWaitMessage("Ok To Return This Trip To Wait","NS");
	
				  }
				  }
				  
				  if (GlobalVars.WhatProgram == 2) {
					  AskToReturnToWaitMessage("Ok To Return This Trip To Wait","NS");
	
				  }
				  
			 }
	
	}
