/*
 * Collects the details needed to close one trip, checks that a non-zero mileage was entered, and
 * packs the inputs into a single caret-separated string. Nothing is sent until the user confirms
 * in a dialog. After confirmation, SendCloseTripTask passes tripKey and dataString to
 * communication.SendCloseTrip on a background thread. A reply starting with "Fail" or "Error"
 * shows an error dialog and keeps the screen open. Any other reply ends the screen with RESULT_OK.
 * The Home and Credit Card buttons instead end it with RESULT_CANCELED and token "Home".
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class TripClose extends Activity {

	/**
	 * Holds the "SentData" extra from the starting intent, which is null if the caller did not
	 * supply it; the background task reads it when sending.
	 */
	String tripKey = "";
	/**
	 * Set only after miles pass validation; the background task reads this field, not the copy
	 * handed to the confirmation dialog.
	 */
	String dataString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close);
		Intent myIntent = getIntent(); 
		String dataFromTrip = myIntent.getStringExtra("SentData");
		tripKey = dataFromTrip;
		
		
		// Spinner for Billing Type
		Spinner CODTypeSpinner = (Spinner) findViewById(R.id.spinnerTCCODType);
		// The selected position is sent, not the text, so this order is part of the message:
		// Billed=0, Cash=1, Check=2, Credit Card=3.
		String[] CODitems = new String[] {"Billed","Cash","Check","Credit Card"}; 
		ArrayAdapter<String> codAdapter  = new ArrayAdapter<String>(this, R.layout.closetripspinnersize, CODitems);
	    codAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
	    CODTypeSpinner.setAdapter(codAdapter);

	    
	    // Medical necessity spinners
	    Spinner MCReason = (Spinner) findViewById(R.id.spinnerCTMcReason);
		// The leading empty entry makes position 0 mean "nothing chosen"; "Other" is position 9.
		String[] mcReasons = new String[] {"", "Orthopedics","Obesity", "Recent CVA","Alzheimer's","Psychiatric","Special Procedures",
				"Physician Office Visit","Post Surgery", "Other"};
		ArrayAdapter<String> mcReasonsAdapter  = new ArrayAdapter<String>(this, R.layout.closetripspinnersize, mcReasons);
		mcReasonsAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
		MCReason.setAdapter(mcReasonsAdapter);
		
		Spinner MCOrtho = (Spinner) findViewById(R.id.spinnerCTMcOrtho);
		String[] mcOrthoReasons = new String[] {"", "Hips","Knees","Shoulder","Back"};
		ArrayAdapter<String> mcOrthoReasonsAdapter  = new ArrayAdapter<String>(this, R.layout.closetripspinnersize, mcOrthoReasons);
		mcOrthoReasonsAdapter.setDropDownViewResource(R.layout.closetripspinnersize);
		MCOrtho.setAdapter(mcOrthoReasonsAdapter);	
		
		Spinner MCAngle = (Spinner) findViewById(R.id.spinnerCTMcChairAngle);
		String[] mcChairAngle = new String[] {"", "30", "40","50","60","70","80"};
		ArrayAdapter<String> mcAngleAdapter  = new ArrayAdapter<String>(this, R.layout.closetripspinnersize, mcChairAngle);
		mcAngleAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
		MCAngle.setAdapter(mcAngleAdapter);
		
		// Only the position is sent, and each step adds half an hour, so position n means n/2
		// hours: 3 is "1 1/2 Hours" and 16 is "8 Hours".
		String[] mReturnTime = { "No Return Time", "1/2 Hour", "1 Hour", "1 1/2 Hours", "2 Hours", "2 1/2 Hours",
								"3 Hours", "3 1/2 Hours", "4 Hours", "4 1/2 Hours", "5 Hours",
								"5 1/2 Hours","6 Hours","6 1/2 Hours","7 Hours","7 1/2 Hours","8 Hours"};
		Spinner returnTimeSpinner = (Spinner) findViewById(R.id.spinnerHowLong);		
		ArrayAdapter<String> returnTimeAA = new ArrayAdapter<String>(this, R.layout.closetripspinnersize, mReturnTime);		
		returnTimeSpinner.setAdapter(returnTimeAA);				
		
		
		// Listener for Home Button
		Button buttonHome= (Button) findViewById(R.id.buttonCTHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v){
			 Intent resultData = new Intent();
			 String token="Home";
			 String verifier="None";
			 resultData.putExtra("token", token);	
			 resultData.putExtra("verifier", verifier);
			 setResult(RESULT_CANCELED,resultData);
			 finish();
		 }
		});
			
		
		// Listener for Credit Card Button
		Button buttonCreditCard= (Button) findViewById(R.id.buttonCTCreditCard);
		// Produces exactly the same cancelled result as the Home button.
		buttonCreditCard.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v){
			 Intent resultData = new Intent();
			 String token="Home";
			 String verifier="None";
			 resultData.putExtra("token", token);
			 resultData.putExtra("verifier", verifier);
			 setResult(RESULT_CANCELED,resultData);
			 finish();
	 	 }

		});
				
		// Listener for Close Trip Button
		Button buttonClose= (Button) findViewById(R.id.buttonCTClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v){
			 
			// First check to make sure that miles comes in some sort of value
			EditText editMiles = (EditText) findViewById(R.id.editTextTCMiles);
			Spinner pmtType = (Spinner) findViewById(R.id.spinnerTCCODType);
			EditText editAmount  = (EditText) findViewById(R.id.editTextTCCODAmount);
			CheckBox o2Check  = (CheckBox) findViewById(R.id.checkBoxTCO2);
			CheckBox hepCheck  = (CheckBox) findViewById(R.id.checkBoxTCHepLock);
			CheckBox dialCheck  = (CheckBox) findViewById(R.id.checkBoxTCDialShunt);
			CheckBox otherCheck  = (CheckBox) findViewById(R.id.checkBoxTCOther);
			EditText editCheckOther  = (EditText) findViewById(R.id.editTextTCOther);
			
			Spinner MCReason = (Spinner) findViewById(R.id.spinnerCTMcReason);
			EditText MCOther  = (EditText) findViewById(R.id.editTextMCReasonOther);
			Spinner MCOrtho = (Spinner) findViewById(R.id.spinnerCTMcOrtho);
			Spinner MCAngle = (Spinner) findViewById(R.id.spinnerCTMcChairAngle);
			Spinner MHowLong = (Spinner) findViewById(R.id.spinnerHowLong);
			EditText paymentRef = (EditText) findViewById(R.id.editTextPaymentReference);
			
			if (editMiles.getText().toString().trim().length() == 0) {ErrorMessage("No Miles Entered");return; }
			// Any spelling of zero ("0", "00", "0.0", ".00") is rejected.
			boolean b1 = editMiles.getText().toString().trim().matches("0*\\.?0*");
			
			// The pattern also matches a lone "." (both zero runs empty), so that is rejected too;
			// an empty field was already caught above.
			if (b1) 
			{
				ErrorMessage("Miles Cannot Be 0");
				return; 
			}
			
			Log.d("Program Trace","Only here because miles was more than 0");
			
			String returnString ;
			if (editMiles.getText().toString().trim().length() == 0) { returnString =  "0.0";   }  //  Just in case nothing was entered.
			else 
			{
				returnString = editMiles.getText().toString().replaceAll(" ", "%20");	 
			}
			
			// Field order is fixed. For example, miles 12.5, Cash, no amount, only O2 checked,
			// reason Obesity, return "1 Hour" and empty text fields ends as
			// "12.5^1^0.00^Y^N^N^N^^2^^0^0^2^^0^0^0^0^0", which is 19 fields.
			returnString = returnString + "^" + pmtType.getSelectedItemPosition(); 
			
			// An empty amount goes out as "0.00"; otherwise the trimmed text goes out with inner
			// spaces as %20.
			if (editAmount.getText().toString().trim().length() == 0) { returnString = returnString + "^0.00"; }
			else returnString = returnString +"^"+editAmount.getText().toString().trim().replaceAll(" ","%20");
			
		
			
			// Four Y/N flags follow, always in the order O2, hep lock, dialysis shunt, other.
			if (o2Check.isChecked()) { returnString = returnString + "^Y";  }
			else {returnString = returnString + "^N"; }			
			
			if (hepCheck.isChecked()) { returnString = returnString + "^Y";  }
			else {returnString = returnString + "^N"; }	
					
			if (dialCheck.isChecked()) { returnString = returnString + "^Y";  }
			else {returnString = returnString + "^N"; }	
			
			if (otherCheck.isChecked()) { returnString = returnString + "^Y";  }
			else {returnString = returnString + "^N"; }	

			// The ^ is replaced before trimming, so a trailing one disappears: "left arm^" becomes
			// "left arm " and then "left%20arm".
			returnString = returnString +"^"+editCheckOther.getText().toString().replace("^", " ").trim().replaceAll(" ","%20");
				
			
			// Positions from the medical reason spinner, with the free-text reason placed between
			// the reason and the ortho position; 0 means the blank first entry.
			returnString = returnString + "^"+MCReason.getSelectedItemPosition(); 
			returnString = returnString +"^"+MCOther.getText().toString().replace("^", " ").trim().replaceAll(" ","%20");
			returnString = returnString + "^"+MCOrtho.getSelectedItemPosition();
			returnString = returnString + "^"+MCAngle.getSelectedItemPosition();
			
			returnString = returnString + "^"+MHowLong.getSelectedItemPosition();
			
			// A ^ typed into a text field would shift every later field, so it goes out as a space.
			returnString = returnString +"^"+paymentRef.getText().toString().replace("^", " ").trim().replaceAll(" ","%20");
			
			// Trailing placeholder fields
			returnString = returnString +"^"+"0";
			returnString = returnString +"^"+"0";
			returnString = returnString +"^"+"0";
			returnString = returnString +"^"+"0";
			returnString = returnString +"^"+"0";

			
			// Stored in the field because SendCloseTripTask reads dataString from here.
			dataString = returnString;
			
			// Sending is deferred to the dialog's Yes button, so a cancelled dialog leaves nothing
			// sent.
			AskCloseMessage("Ok To Close This Trip", returnString);
			
		};
		});	
		//////////// End of Closing the Trip//////////////////////////////////////////////////////
		
		
		

	}

	/**
	 * The labels are swapped relative to the button roles: "No" sits on the positive button and
	 * only dismisses, while "Yes" sits on the negative button and starts the send. The return
	 * value is always 0.
	 */
	private int AskCloseMessage(String whatMessage, String dataString) {
		final String dString =  dataString;
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Trip Message");
		messageDialog.setMessage(whatMessage);

		messageDialog.setPositiveButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Leave dialogue and do nothing
						return;
					}
				});
		messageDialog.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Program Trace","String of Data: " + dString);
						// A fresh task is created for each tap because an AsyncTask instance can
						// be executed only once.
						new SendCloseTripTask().execute();
						return;
					}
				});
		messageDialog.show();
		return 0;

	}	
	
	
	
	/**
	 * Shows a single OK button that finishes the screen with RESULT_OK and token "Good", the same
	 * result as a successful send.
	 */
	private int TripCloseMessage(String whatMessage, String dataString) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Message");
		messageDialog.setMessage(whatMessage);

		messageDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent resultData = new Intent();
					     String token= "Good";
					     String verifier = "Ver";
					     resultData.putExtra("token", token);
					     resultData.putExtra("verifier", verifier);
					     setResult(RESULT_OK,resultData);
					     finish();
					}
				});

		messageDialog.show();
		return 0;
	}
	
	
	
	/**
	 * An inner class, so it reads the activity's tripKey and dataString and can call finish and
	 * ErrorMessage directly.
	 */
	public class SendCloseTripTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... arg0) {
			Log.d("Program Trace","Trip Key IS: " + tripKey + "  DataString: " + dataString);
			// Runs on a worker thread, so the network exchange does not block the UI.
			String retData = communication.SendCloseTrip(tripKey,dataString);
			return retData;
		}	
		@Override
		protected void onPostExecute(String result) {
			Log.d("Program Trace","Back From Com: "  + result );
			// Only the prefix of the reply is checked, so any reply not starting with "Fail" or
			// "Error", for example "OK", counts as success.
			if (result.startsWith("Fail")) 
			{
				Toast.makeText(getBaseContext(), "Trip Close Failed",Toast.LENGTH_LONG).show();		
				ErrorMessage(result);			
			}
			else if (result.startsWith("Error")) 
			{
				Toast.makeText(getBaseContext(), "Trip Close Failed",Toast.LENGTH_LONG).show();		
				ErrorMessage(result);			
			}
			else {

				// Matches the result TripCloseMessage's OK button produces, so the caller sees
				// RESULT_OK with token "Good" and verifier "Ver".
				Intent resultData = new Intent();
			     String token= "Good";
			     String verifier = "Ver";
			     resultData.putExtra("token", token);
			     resultData.putExtra("verifier", verifier);
			     setResult(RESULT_OK,resultData);
			     finish();
			}
		}	
	}
	
	/**
	 * The OK button only dismisses the dialog, leaving the screen open so the user can correct
	 * input and retry. The return value is always 1.
	 */
	private int ErrorMessage( String whatMessage) 
	{
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Data Error Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){  	}
		});
		messageDialog.show();
		return 1;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close, menu);
		return true;
	}

}
