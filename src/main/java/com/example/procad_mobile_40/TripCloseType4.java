/*
 * Builds a trip-close record from the miles, payment type, amount, return time and payment
 * reference, as one '^'-separated string of 19 fields. It asks for confirmation, then sends the
 * record with the trip key on a background task. tripKey comes from the "SentData" intent extra.
 * The Close button stores the built string in the dataString field, which SendCloseTripTask reads
 * after the user answers Yes. A reply starting "Fail" or "Error" shows an error dialog; any other
 * reply resets the shared wait-timer values in GlobalVars and finishes with RESULT_OK and token
 * "Good".
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Date;

public class TripCloseType4 extends Activity {
	/**
	 * Copied from the "SentData" extra in onCreate and passed as the trip key to the send call.
	 */
	String tripKey = "";
	/**
	 * Set by the Close button before the confirmation dialog opens. SendCloseTripTask reads this
	 * field, not the dialog's parameter, so it must be assigned first.
	 */
	String dataString = "";
	final int CLOSE_TRIP_STATUS = 1; 
	final int RETURNED_FROM_TRIP = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type4);
		Log.d("TripScreen", "In Trip Close Screen 4");
		String dataFromTrip = getIntent().getStringExtra("SentData");
		tripKey = dataFromTrip;
		
		EditText text = (EditText) findViewById(R.id.editTextTC4Miles);
		Spinner CODTypeSpinner = (Spinner) findViewById(R.id.spinnerTCCODType);

		
		  // Spinner Drop down elements
	    String[] CODitems = new String[] {"Billed", "Cash", "Check", "Credit Card"};
	 
	    // The selected position is sent, not the label: 0 Billed, 1 Cash, 2 Check, 3 Credit Card.
	    ArrayAdapter<String>codAdapter = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, CODitems);
	    codAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
	    CODTypeSpinner.setAdapter(codAdapter);
	    
		// Sent as its position, with each step adding half an hour, so position 3 is "1 1/2 Hours"
		// and 0 is no return time.
		final String[] mReturnTime = { "No Return Time", "1/2 Hour", "1 Hour", "1 1/2 Hours", "2 Hours", 
									   "2 1/2 Hours", "3 Hours", "3 1/2 Hours", "4 Hours", "4 1/2 Hours", 
									   "5 Hours", "5 1/2 Hours", "6 Hours", "6 1/2 Hours", "7 Hours", "7 1/2 Hours", "8 Hours"};
    	final Spinner returnTimeSpinner = (Spinner) findViewById(R.id.spinnerHowLong);
	    ArrayAdapter<String>returnTimeAA = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, mReturnTime);
	    returnTimeSpinner.setAdapter(returnTimeAA);

		Button buttonHome = (Button) findViewById(R.id.buttonCT4Home);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultData = new Intent();
				String token = "Home";
				String verifier = "None";
				resultData.putExtra("token", token);
				resultData.putExtra("verifier", verifier);
				// The caller sees a "Home" cancel rather than a completed close.
				setResult(RESULT_CANCELED, resultData);
				finish();

			}
		});

		Button buttonClose = (Button) findViewById(R.id.buttonCT4Close);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EditText editMiles = (EditText) findViewById(R.id.editTextTC4Miles);
				Spinner pmtType = (Spinner) findViewById(R.id.spinnerTCCODType);
				Spinner	MHowLong = (Spinner) findViewById(R.id.spinnerHowLong);
				EditText paymentRef = (EditText) findViewById(R.id.editTextPaymentReference);
				EditText codAmount = (EditText)findViewById(R.id.editTextTCCODAmount);
				
				String returnString;
				// The running wait time is divided by 1000 with integer truncation, so 90500
				// becomes 90 seconds; zero or a negative value sends 0.
				Integer waitTime = (int) GlobalVars.rWaitRunningTime;
				Integer waitSeconds = 0;
				if(waitTime > 0) {
					waitSeconds = waitTime / 1000;
				}
				
				Log.d("TripScreen", "Only here because miles was more than 0");

				// Fields are '^'-separated
				if (editMiles.getText().toString().trim().length() == 0)
					returnString =  "0.0";
				else
					returnString = editMiles.getText().toString().replaceAll(" ", "%20");
				
				// Field 1 is the miles text, or "0.0" if blank. It is not trimmed, and each space
				// becomes %20, so " 12" goes out as "%2012". Field 2 is the payment position.
				returnString += "^" + pmtType.getSelectedItemPosition();
				// A blank amount sends "0.00"; otherwise the text is trimmed and inner spaces
				// become %20, so "12 50" goes out as "12%2050".
				if (codAmount.getText().toString().trim().length() == 0)
					returnString +=	"^" + "0.00";
				else
					returnString += "^" + codAmount.getText().toString().trim().replaceAll(" ", "%20");
				
				// Fields 4 to 12 are fixed: four "N" flags, then "", "0", "", "0", "0". Fields are
				// placed only by position, so dropping an empty one would shift every later field.
				returnString += "^" + "N";
				returnString += "^" + "N";
				returnString += "^" + "N";
				returnString += "^" + "N";
				returnString += "^" + "";
				returnString += "^" + "0";
				returnString += "^" + "" ;
				returnString += "^" + "0";
				returnString += "^" + "0";
				
				// Field 13 is the return-time position and field 14 the escaped payment reference.
				returnString += "^" + MHowLong.getSelectedItemPosition();
				// A '^' typed here would shift every later field, so it goes out as a space.
				returnString += "^" + paymentRef.getText().toString().replace("^", " ").trim().replaceAll(" ", "%20");
				// Four fixed zeros follow, then the wait seconds as the 19th and last field.
				returnString += "^" + "0";
				returnString += "^" + "0";
				returnString += "^" + "0";
				returnString += "^" + "0";
				returnString += "^" + waitSeconds;//Wait Seconds

				dataString = returnString;

				// Nothing is sent here; the send only starts if the user picks Yes in this dialog.
				AskCloseMessage("Ok To Close This Trip", returnString);
				
				
			}

		});
		
		
	}
	/**
	 * The "No" label sits on the positive button and only dismisses the dialog. "Yes" sits on the
	 * negative button; it logs the string and starts SendCloseTripTask. The dataString parameter
	 * is only logged. Always returns 0.
	 */
	private int AskCloseMessage(String whatMessage, final String dataString) {
	// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);

			messageDialog.setTitle("Close Trip Message");
			messageDialog.setMessage(whatMessage);
			messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("TripScreen", "String of Data: " + dataString);
					new SendCloseTripTask().execute();
				}				
			});
			messageDialog.show();
		return 0;
	}

	/**
	 * Shows a message whose Ok button finishes with RESULT_OK, token "Good" and verifier "Ver",
	 * the same result a successful send gives.
	 */
	private int TripCloseMessage(String whatMessage, String dataString) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);

			messageDialog.setTitle("Close Message");
			messageDialog.setMessage(whatMessage);
			messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent resultData = new Intent();
					String token = "Good";
					String verifier = "Ver";
					resultData.putExtra("token", token);
					resultData.putExtra("verifier", verifier);
					setResult(Activity.RESULT_OK, resultData);
					finish();
				}
			});
			messageDialog.show();
		return 0;
	}

	/**
	 * The single OK button only dismisses the dialog, so the activity stays open and Close can be
	 * pressed again. Returns 1.
	 */
	private int ErrorMessage(String whatMessage) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);

			messageDialog.setTitle("Data Error Message");
			messageDialog.setMessage(whatMessage);
			messageDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			messageDialog.show();
		return 1;
	}

		
	/**
	 * Sends on a background thread and handles the reply on the UI thread. execute() is called
	 * with no arguments, so arg0 is empty and the data comes from the outer fields.
	 */
	public class SendCloseTripTask extends AsyncTask<String,Void,String> {
		@Override  
		protected String doInBackground(String... arg0) {
			
	        
			Log.d("TripScreen", "Trip Key IS: " + tripKey + "  DataString: " + dataString);
			Log.d("TripScreen", "Sending To Com");

			return communication.SendCloseTrip(tripKey, dataString);
		}


		@Override  
		protected void onPostExecute(String result) {
			Log.d("TripScreen", "Back From Com: " + result);
			// Math.min keeps substring within bounds for short replies, so "OK" logs "OK" without
			// an exception.
			Log.d("TripScreen", "Result is: " + result.substring(0, Math.min(4, result.length())));

			// A reply starting with "Fail" or "Error" gets a toast and an error dialog, and the
			// activity stays open.
			if(result.startsWith("Fail")) {
				Toast.makeText(getBaseContext(), "Trip Close Failed", Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			} 
			else {
				if(result.startsWith("Error")) {
					Toast.makeText(getBaseContext(), "Trip Close Failed", Toast.LENGTH_LONG).show();
					ErrorMessage(result);
				} else {
					// Any other reply counts as success. The wait-timer globals are zeroed and the
					// last-wait time set to now, then the caller gets RESULT_OK.
					Log.d("TripScreen", "Close Yes, Clearing Vars Close Result: " + result);
					   GlobalVars.rWaitTime = 0;
					   GlobalVars.rWaitTimeMode = 0;
					   GlobalVars.rWaitRunningTime = 0;
					   GlobalVars.rWaitTimeStartStop = 0;
					   GlobalVars.rWaitLastWaitLastTime = new Date();
					   GlobalVars.rWaitFirstRun = 0;
					   GlobalVars.rWaitCurrentSeconds = 0;
					Log.d("TripScreen", "URL: " + GlobalVars.IPAddress);
					Intent resultData = new Intent();
					String token = "Good";
					String verifier = "Ver";
					resultData.putExtra("token", token);
					resultData.putExtra("verifier", verifier);
					setResult(Activity.RESULT_OK, resultData);
					finish();
				}
			}	

		}
	}	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close, menu);
		return true;
	}

}
