package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity that closes a trip: collects miles, return time and late reasons, builds a
 * caret-separated close string and sends it with the trip key.
 */
public class TripCloseLc extends Activity{

	String []	returnedTrip;	//  This Needs To Be Here
	String 		tripKey 		 = "";	   // Trip ID Number and Pass PIN To This Ind Trip
	String 		dataString		="";	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_lc);

		// The trip key comes from the "SentData" extra and is used unchanged for both the fetch
		// and the close send; a missing extra leaves it null.
		tripKey = getIntent().getStringExtra("SentData");
		/*	Need To Set Return Time Spinner To List of Values	*/
		String[] mReturnTime = {"No Return Time","1/2 Hour","1 Hour","1 1/2 Hours","2 Hours","2 1/2 Hours","3 Hours","3 1/2 Hours","4 Hours","4 1/2 Hours","5 Hours","5 1/2 Hours",
				"6 Hours","6 1/2 Hours","7 Hours","7 1/2 Hours","8 Hours"};
		Log.d("Program LC Close", "Top Of Spinner How Long  " + mReturnTime[1].toString() );
		Spinner returnTimeSpinnerLC = (Spinner) findViewById(R.id.spinnerLCHowLong);
		// The spinner position, not the label, is what gets sent, so the order of this list is
		// part of the close string: "1 1/2 Hours" goes out as 3.
		ArrayAdapter<String> returnTimeAA = new ArrayAdapter<String> (this, R.layout.closetripspinnersize , mReturnTime);
		returnTimeSpinnerLC.setAdapter(returnTimeAA);
		Log.d("Program LC Close", "Top2 Of Spinner How Long" );

		/* Add Late Reasons To The Spinner Reasons */

		String[] lateReasons = {"Select A Late Reason","Vehicle Breakdown","Vehicle Accident/Injury","Driver Got Lost","Inclement Weather","Member NoShow","Member Late","Traffic Accident","Traffic Construction","Facility","Other"};
		//  Load Up The Pick up Late Reason
		Spinner pkLateReasonSpinner = (Spinner) findViewById(R.id.spinnerLCPKLateReason);
		// Both late reason spinners share one adapter; their sent positions therefore index the
		// same list, with 0 meaning "Select A Late Reason".
		ArrayAdapter<String> lateReasonsAA = new ArrayAdapter<String> (this, R.layout.closetripspinnersize , lateReasons);
		pkLateReasonSpinner.setAdapter(lateReasonsAA);	

		//  Load Up The Destination Late Reason
		Spinner destLateReasonSpinner = (Spinner) findViewById(R.id.spinnerLCDestLateReason);
		destLateReasonSpinner.setAdapter(lateReasonsAA);

		/*  The Action Buttons  */
		/*	For The Home Button		*/
		Button buttonHome = (Button) findViewById(R.id.buttonCTHome);
		// Home leaves without sending anything and reports RESULT_CANCELED with token "Home" to
		// the caller.
		buttonHome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Home Button Hit
				Intent resultData = new Intent();
				String token = "Home";
				String verifier = "None";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_CANCELED,resultData);
				finish();  // return to home
			}
		});

		/*	For The Close Button		*/
		Button buttonClose = (Button) findViewById(R.id.buttonCTClose); 
		// Validates miles, then builds the close string field by field; the field order is
		// positional and must match what the backend splits on "^".
		buttonClose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				/*	Fields Used To Build The Close String Sent To The Backend	*/
				EditText editMiles 		= (EditText) findViewById(R.id.editTextLCMiles);
				Spinner  MHowLong 		= (Spinner)  findViewById(R.id.spinnerLCHowLong);
				Spinner pkTimeSpinner 	= (Spinner) findViewById(R.id.spinnerLCPKLateReason);
				Spinner destTimeSpinner = (Spinner) findViewById(R.id.spinnerLCDestLateReason);
				EditText pkEditOther 	= (EditText) findViewById(R.id.editTextLCPkReason);
				EditText destEditOther 	= (EditText) findViewById(R.id.editTextLCDestReason);

				/* Check For Values Other Than 0 To Start        */
				if(editMiles.getText().toString().trim().length() == 0){    //  Miles Are Required
					ErrorMessage("No Miles Entered");
					return;
				}
				// Any spelling of zero ("0", "00", "0.0", ".00") is rejected.
				if(  editMiles.getText().toString().trim().matches("0*\\.?0*")	)	{
					ErrorMessage("Miles Cannot Be 0");
					return;
				}
				Log.d("Program Trace","Only here because miles was more than 0");
				/*  Form The Return String */

				String ret ="";
				/*  Miles */
				if(editMiles.getText().toString().trim().length() == 0){    //   In Case Empty Then 0 The Miles
					ret = "0.0";
				}else{
					/* 	Have To Replace Any Space With Funny Characters So Itcan 
					 * Be Posted It When CharA is replaced by a space
					 *  the Original Characters Are %20   
					 */
					ret = editMiles.getText().toString().replaceAll(" ", "%20"); 
				}
				ret = ret + "^" + "0";       // CDSEQ
				ret = ret + "^" + "0.00";    // CDCOST
				ret = ret + "^" +"N";        // CDOREO   Out of Regional Escort Trip  Y is Yes N is No
				ret = ret + "^" +"N";        // CDMROO  Yes Or No 
				ret = ret + "^" +"N";        // CDRNO  Return Is No Show
				ret = ret + "^" +"N";        // CDSANO  Same As NoShow
				ret = ret + "^" + "";        // CDCOSTcc   Cost Change Code
				// Appending "^" + "^" adds two separators, so an empty field follows the cost
				// change code field; removing one shifts every later field by one position.
				ret = ret + "^" + "^";       // CDNOSRE  Return No Show Reason
				ret = ret + "^" + "0";       // CDTCCA1
				ret = ret + "^" + "0";       // CDTCCA2 

				// Sends the return time spinner index, so 0 is "No Return Time" and each step is
				// half an hour (4 means 2 Hours).
				ret = ret + "^" + MHowLong.getSelectedItemPosition(); 			// CDTCCA3  How Long Direction Is Holder
				ret = ret + "^" +"000";     // CDTCCA4   This Is Current Ride Time Hour & Min  -  Ride Time Is Separated
				ret = ret + "^" +pkTimeSpinner.getSelectedItemPosition();		// CDTCCA5  LateReasonPK  
				ret = ret + "^" +destTimeSpinner.getSelectedItemPosition();		// CDTCCA6 LateReasonDest
				// In the free text "Other" reasons a "^" would split into extra fields, so it goes
				// out as a space, and spaces become %20 as in miles.
				ret = ret + "^" + pkEditOther.getText().toString().replace("^", " ").replaceAll(" ", "%20");	        // CDTCCA7  LateReasonPK OTHER
				ret = ret + "^" + destEditOther.getText().toString().replace("^", " ").replaceAll(" ", "%20");	    	// LateReasonDEST OTHER
				// dataString is saved on the activity because SendCloseTripTask reads the field
				// rather than taking a parameter.
				dataString = ret;
				AskCloseMessage("Ok To Close This Trip",ret);
			}
		});	
		// The trip is fetched after the listeners are set; until it returns, both late reason
		// groups keep their layout visibility.
		new DownLoadTripTask().execute();
	}

	/*  Ask The User Is It OK To Close The Trip   */
	private int AskCloseMessage(String whatMessage,String dataString){
		// The confirm dialog only logs its copy; the send itself reads the dataString field set
		// just before this call.
		final String dString = dataString;
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Trip Message");
		messageDialog.setMessage(whatMessage);
		// The labels are swapped relative to the button roles: the positive button is "No" and
		// does nothing, the negative button "Yes" starts the send.
		messageDialog.setPositiveButton("No", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}});
		messageDialog.setNegativeButton("Yes",new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {   // This Is Ready To Send
				Log.d("Program Trace","String of Data: "+ dString);
				/*  Now Send The Trip Close Through To Server   */
				new SendCloseTripTask().execute();    //  For Sending The Trip Closure
			}});
		// The dialog does not block, so a second tap on Close can queue a second send.
		messageDialog.show();
		return(0);
	}


	/*  Show The User Message ! Ok only     */
	private int TripCloseMessage(String whatMessage,String dataString){
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Ok", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent resultData = new Intent();
				String token = "Good";
				String verifier = "Ver";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_OK,resultData);
				finish();  //  Send successful back the main screen
			}});
		messageDialog.show();
		return(0);
	}   	

	/*	Display The Error Message               */
	private int ErrorMessage(String whatMessage){
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Data Error Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setNegativeButton("OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}});
		messageDialog.show();
		return(1);
	}      

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close_lc, menu);
		return true;
	}
	/**
	 * Fetches the full trip record by key so the screen can decide which late reason inputs to
	 * show.
	 */
	public class DownLoadTripTask extends AsyncTask<String[],Void,String[]> {    
		/*  When The Task Is Called  Need to Make URl and Execute It
		 *  This Function Never Gets Called Directly   
		 */
		protected String[] doInBackground(String[]... params){ /*  See Communication for the Url and Routines   */
			/*  Get The Trip In Question   */
			Log.d("Program Trace","Trip Key IS: "+ tripKey);
			return(communication.GetSingleTrip(tripKey));    // Need To Get The Trip Info
		}
		/*   Post Execute Is Return From Url  Retrieving Stuff  This Runs Back On The UI Thread   */
		protected void onPostExecute(String [] result)  {
			// here onPostExecute returns the String[] containing the details for tripkey
			returnedTrip = result;    //  Load For Access To Pd Info
			Log.d("Program LC Close","Back From Com: "+result);
			/* 	Need To Find Out If Late Reasons Are Required	*/
			String requirePKReason 	= returnedTrip[35].toString().trim();   // These Indicate Display "0" Is Nothing
			String requireDestReason= returnedTrip[36].toString();   // These Indicate Display
			Log.d("Program LC Close","Values Are: p-"+requirePKReason+"  d-"+requireDestReason);
			
			Spinner pkTimeSpinner 	= (Spinner) findViewById(R.id.spinnerLCPKLateReason);
			Spinner destTimeSpinner = (Spinner) findViewById(R.id.spinnerLCDestLateReason);
			TextView pkSpinnerText = (TextView) findViewById(R.id.textViewLCLateReasonPickup);
			TextView pkTextOther = (TextView) findViewById(R.id.textViewLCLateReasonPickupText);
			EditText pkEditOther 	= (EditText) findViewById(R.id.editTextLCPkReason);
			TextView destSpinnerText = (TextView) findViewById(R.id.textViewLCLateReasonDest);
			TextView destTextOther = (TextView) findViewById(R.id.textViewLCLateReasonDestText);
			EditText destEditOther 	= (EditText) findViewById(R.id.editTextLCDestReason);
			/*	CHeck Flags To See If Pd And/Or Dest Is Missing */
			/*  Set The Pickup Samples Not Visible If Required  */
			if(requirePKReason.trim().equals("1")){
				Log.d("Program LC Close","In pkup 1: p-"+requirePKReason+"  d-"+requireDestReason);
				pkTimeSpinner.setVisibility(View.VISIBLE);
				pkSpinnerText.setVisibility(View.VISIBLE);
				pkTextOther.setVisibility(View.VISIBLE);
				pkEditOther.setVisibility(View.VISIBLE);
			}else{
				Log.d("Program LC Close","In pkup 0: p-"+requirePKReason+"  d-"+requireDestReason);
				// INVISIBLE keeps the space of hidden views, and the hidden spinner's position is
				// still sent, so it stays 0 unless changed earlier.
				pkTimeSpinner.setVisibility(View.INVISIBLE);/* Make sure some disappear  */
				pkSpinnerText.setVisibility(View.INVISIBLE);
				pkTextOther.setVisibility(View.INVISIBLE);
				pkEditOther.setVisibility(View.INVISIBLE);
			}
			/*  Set The Destination Samples Not Visible If Required  */
			if(requireDestReason.trim().equals("1")){
				destTimeSpinner.setVisibility(View.VISIBLE);
				destSpinnerText.setVisibility(View.VISIBLE);
				destTextOther.setVisibility(View.VISIBLE);
				destEditOther.setVisibility(View.VISIBLE);
			}else{
				destTimeSpinner.setVisibility(View.INVISIBLE);/* Make sure some disappear  */
				destSpinnerText.setVisibility(View.INVISIBLE);
				destTextOther.setVisibility(View.INVISIBLE);
				destEditOther.setVisibility(View.INVISIBLE);
			}
		}

	}  
	/*  To Actually Send The Trip To Be Closed    */
	public class SendCloseTripTask extends AsyncTask<String,Void,String> {    
		protected String doInBackground(String...params){ /*  See Communication for the Url and Routines   */
			/*  Get The Trip In Question   */
			Log.d("Program Trace","Trip Key IS: "+ tripKey+"  DataString: "+dataString);
			// Sends the key with the dataString field as it is when the task runs.
			return(communication.SendCloseTrip(tripKey,dataString));    // Send Trip Closure String
		}
		/*   Post Execute Is Return From Url write to back end   */
		protected void onPostExecute(String result)  {
			Log.d("Program Trace","Back From Com: "+result);
			// A reply beginning with "Fail" or "Error" is shown as an error and the screen stays
			// open; any other reply counts as success.
			if(result.startsWith("Fail") || result.startsWith("Error")){
				Context context = getBaseContext();
				CharSequence text = "Trip Close Failed";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				ErrorMessage(result);
			}else{           
				// Success returns RESULT_OK with token "Good" so the caller can refresh.
				Intent resultData = new Intent();
				String token = "Good";
				String verifier = "Ver";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_OK,resultData);
				finish();  //  Send successful back the main screen to refresh display 
			}
		}
	}
}
