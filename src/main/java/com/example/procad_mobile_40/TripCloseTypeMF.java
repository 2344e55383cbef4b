/*
 * Builds a trip-close record of 16 '^'-separated fields. It holds the miles, payment type and
 * amount, seven Y/N checkbox flags, free-text "other" entries, spinner positions for the reason,
 * ortho type and chair angle, and a check number. Miles must be entered and non-zero before
 * anything is built. The string is stored in dataString, confirmed by dialog, then sent with
 * tripKey from the "SentData" extra through communication.SendCloseTrip6 on SendCloseTripTask. A
 * "Fail" or "Error" reply shows an error dialog and keeps the screen open. Any other reply
 * finishes with RESULT_OK and token "Good"; the Home and credit card buttons both finish with
 * RESULT_CANCELED and token "Home".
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

public class TripCloseTypeMF extends Activity {
	/**
	 * Copied from the "SentData" extra in onCreate and sent as the trip key.
	 */
	String tripKey = "";
	/**
	 * Assigned by the Close button before the confirmation dialog; SendCloseTripTask sends this
	 * field.
	 */
	String dataString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type_mf);
		
		String dataFromTrip = getIntent().getStringExtra("SentData");
		tripKey = dataFromTrip;
		
		Spinner CODTypeSpinner = (Spinner) findViewById(R.id.spinnerTCCODType);

	    // Spinner Drop down elements
	    String[] CODitems = new String[] {"Billed", "Cash", "Check", "Credit Card"};
	 
	    // The position is sent, not the label: 0 Billed, 1 Cash, 2 Check, 3 Credit Card.
	    ArrayAdapter<String>codAdapter = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, CODitems);
	    codAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
	    CODTypeSpinner.setAdapter(codAdapter);
	    
	    Spinner MCReason = (Spinner) findViewById(R.id.spinnerCTMcReason);
	    // Spinner Drop down elements
	    final String[] mcReasons = new String[] {"", "Orthopedics", "Obesity", "Recent CVA", "Alzheimer's", "Psychiatric","Special ProceduresPhysician Office Visit","Post Surgery","Other"};
	    ArrayAdapter<String>mcReasonsAdapter = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, mcReasons);
	    mcReasonsAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
	    MCReason.setAdapter(mcReasonsAdapter);
	    
	    Spinner MCOrtho = (Spinner) findViewById(R.id.spinnerCTMcOrtho);
	    // Sent as a position: 0 blank, 2 "Knees".
	    final String[] mcOrthoReasons = new String[] {"", "Hips", "Knees", "Shoulder", "Back"};
	    ArrayAdapter<String>mcOrthoReasonsAdapter = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, mcOrthoReasons);
	    mcOrthoReasonsAdapter.setDropDownViewResource(R.layout.closetripspinnersize);
	    MCOrtho.setAdapter(mcOrthoReasonsAdapter);
	    
	    Spinner MCAngle= (Spinner) findViewById(R.id.spinnerCTMcChairAngle);
	    // The position is sent, not the degrees: position 3 is "45", and 0 is blank.
	    final String[] mcChairAgle = new String[] {"", "30", "40", "45", "50", "60", "70", "80", "90"};
	    ArrayAdapter<String>mcAngleAdapter = new ArrayAdapter<String>(this,R.layout.closetripspinnersize, mcChairAgle);
	    mcAngleAdapter.setDropDownViewResource(R.layout.closetripspinnerdatasize);
	    MCAngle.setAdapter(mcAngleAdapter);
		
		Button buttonHome = (Button) findViewById(R.id.buttonCTHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultData = new Intent();
				String token = "Home";
				String verifier = "None";
				resultData.putExtra("token", token);
				resultData.putExtra("verifier", verifier);
				setResult(RESULT_CANCELED, resultData);
				finish();

			}
		});

		// Gives exactly the same cancel result as Home: RESULT_CANCELED with token "Home" and
		// verifier "None".
		Button buttonCreditCard = (Button) findViewById(R.id.buttonCTCreditCard);
		buttonCreditCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultData = new Intent();
				String token = "Home";
				String verifier = "None";
				resultData.putExtra("token", token);
				resultData.putExtra("verifier", verifier);
				setResult(RESULT_CANCELED, resultData);
				finish();

			}
		});

		Button buttonClose = (Button) findViewById(R.id.buttonCTClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EditText editMiles = (EditText) findViewById(R.id.editTextTCMiles);
				Spinner pmtType = (Spinner) findViewById(R.id.spinnerTCCODType);
				EditText editAmount = (EditText)findViewById(R.id.editTextTCCODAmount);
				EditText checkNumber = (EditText)findViewById(R.id.editTextTCheckNumber);
				
				// The seven checkboxes become fields 4 to 10, in the order o2Check, hepCheck,
				// dialCheck, braceCheck, trechCheck, feedingCheck, otherCheck, each as "Y" or "N".
				CheckBox o2Check = (CheckBox)findViewById(R.id.checkBoxTCO2);
				CheckBox hepCheck = (CheckBox)findViewById(R.id.checkBoxTCHepLock);
				CheckBox dialCheck = (CheckBox)findViewById(R.id.checkBoxTCDialShunt);
				CheckBox braceCheck = (CheckBox)findViewById(R.id.checkBoxTCBraceCAST);
				CheckBox trechCheck = (CheckBox)findViewById(R.id.checkBoxTCTracheotomy);
				CheckBox feedingCheck = (CheckBox)findViewById(R.id.checkBoxTCFeedintTube);
				CheckBox otherCheck = (CheckBox)findViewById(R.id.checkBoxTCOther);
				
				EditText editCheckOther = (EditText)findViewById(R.id.editTextTCOther);
				
				Spinner MCReason = (Spinner) findViewById(R.id.spinnerCTMcReason);
				EditText MCOther = (EditText) findViewById(R.id.editTextMCReasonOther);
				Spinner MCOrtho = (Spinner) findViewById(R.id.spinnerCTMcOrtho);
				Spinner MCAngle = (Spinner) findViewById(R.id.spinnerCTMcChairAngle);
				
				String returnString; 

				 // Any spelling of zero ("0", "00", "0.0", ".00") is rejected.
				 if (editMiles.getText().toString().trim().length() == 0) {
				        // A blank miles entry only shows a dialog; no string is built and nothing
				        // is sent.
				        ErrorMessage("No Miles Entered");
				    } else if (editMiles.getText().toString().trim().matches("0*\\.?0*")){
				        // A value such as "0.5" or "10" does not match the pattern and goes on to
				        // build the string.
				        ErrorMessage("Miles Cannot Be 0");
				    } else {
						Log.d("Program Trace", "Only here because miles was more than 0");

				// Fields are '^'-separated
				if (editMiles.getText().toString().trim().length() == 0)
					returnString =  "0.0";
				else
					returnString = editMiles.getText().toString().replaceAll(" ", "%20");
				
				// Field 1 is the miles text, untrimmed, with each space as %20. Field 2 is the
				// payment position.
				returnString += "^" + pmtType.getSelectedItemPosition();

				// A blank amount sends "0.00"; otherwise it is trimmed and inner spaces become
				// %20.
				if (editAmount.getText().toString().trim().length() == 0)
					returnString +=	"^" + "0.00";
				else
					returnString += "^" + editAmount.getText().toString().trim().replaceAll(" ", "%20");
				if (o2Check.isChecked()){
					returnString += "^" + "Y";
				} else {
					returnString += "^" + "N";
				}
				if (hepCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				if (dialCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				if (braceCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				if (trechCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				if (feedingCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				if (otherCheck.isChecked()){
					returnString += "^" + "Y";						
				} else {
					returnString += "^" + "N";						
				}
				// Field 11 is the "other" text. A '^' becomes a space, then the text is trimmed
				// and spaces become %20, so "left ^arm" goes out as "left%20%20arm".
				returnString += "^" + editCheckOther.getText().toString().replace("^", " ").trim().replaceAll(" ", "%20");;
				// Fields 12 to 15 are the reason position, the escaped reason-other text, the
				// ortho position and the angle position. Field 16, the check number, comes last.
				returnString += "^" + MCReason.getSelectedItemPosition();
				returnString += "^" + MCOther.getText().toString().replace("^", " ").trim().replaceAll(" ", "%20");;
				returnString += "^" + MCOrtho.getSelectedItemPosition();
				returnString += "^" + MCAngle.getSelectedItemPosition();
				// A '^' in the check number would shift the fields, so it goes out as a space.
				returnString += "^" + checkNumber.getText().toString().replace("^", " ").trim().replaceAll(" ", "%20");

				// Must be set before the dialog, because the task reads this field when Yes is
				// pressed.
				dataString = returnString;

				// The send starts only if the user picks Yes here.
				AskCloseMessage("Ok To Close This Trip", returnString);
			}
				
				
			}

		});
	
	}
	/**
	 * "No" is on the positive button and only dismisses the dialog. "Yes" is on the negative
	 * button; it logs the string and starts SendCloseTripTask. The dataString parameter is only
	 * logged. Returns 0.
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
					Log.d("Program Trace", "String of Data: " + dataString);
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
	 * The single OK only dismisses the dialog, so the user can correct the input and press Close
	 * again. Returns 1.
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
	 * Runs the send off the UI thread. execute() passes no arguments, so the key and data come
	 * from the outer fields.
	 */
	public class SendCloseTripTask extends AsyncTask<String,Void,String> {
		@Override  
		protected String doInBackground(String... arg0) {
			
	        
			Log.d("Program Trace", "Trip Key IS: " + tripKey + "  DataString: " + dataString);

			// Uses SendCloseTrip6, not the SendCloseTrip call that TripCloseType4 makes.
			return communication.SendCloseTrip6(tripKey, dataString);
		}


		@Override  
		protected void onPostExecute(String result) {
			Log.d("Program Trace", "Back From Com: " + result);

			// A "Fail" or "Error" prefix is an error; the wait-timer globals are not reset.
			if(result.startsWith("Fail") || result.startsWith("Error")) {
				Toast.makeText(getBaseContext(), "Trip Close Failed", Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			} 
			else {
					// Any reply without a "Fail" or "Error" prefix is a success, and the caller
					// gets token "Good" and verifier "Ver".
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

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close, menu);
		return true;
	}

}
