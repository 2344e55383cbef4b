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
import android.widget.Toast;

/**
 * Simpler close screen: only miles and return time are collected, and the late reason fields are
 * sent as fixed "0" values.
 */
public class TripCloseType3 extends Activity{

	String tripKey = "";	   // Trip ID Number and Pass PIN To This Ind Trip
	String dataString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type3);

		// The trip key comes from the "SentData" extra and is sent unchanged with the close
		// string; no trip data is fetched on this screen.
		tripKey = getIntent().getStringExtra("SentData");  // Get PIN For Trip = Could Be Used   
		/*	Need To Set Return Time Spinner To List of Values	*/
		String[] mReturnTime = {"No Return Time","1/2 Hour","1 Hour","1 1/2 Hours","2 Hours","2 1/2 Hours","3 Hours","3 1/2 Hours","4 Hours","4 1/2 Hours","5 Hours","5 1/2 Hours",
				"6 Hours","6 1/2 Hours","7 Hours","7 1/2 Hours","8 Hours"};
		Spinner returnTimeSpinner = (Spinner) findViewById(R.id.spinner3HowLong);
		ArrayAdapter<String> returnTimeAA = new ArrayAdapter<String> (this, R.layout.closetripspinnersize , mReturnTime);
		returnTimeSpinner.setAdapter(returnTimeAA);

		/*  The Action Buttons  */
		/*	For The Home Button		*/
		Button buttonHome = (Button) findViewById(R.id.buttonCTHome);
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
		// Builds the same positional "^" string as the other close screen, so field order must
		// match what the backend expects.
		buttonClose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				/*	Fields Used To Build The Close String Sent To The Backend	*/
				EditText editMiles 		= (EditText) findViewById(R.id.editTextTC3Miles);
				Spinner  MHowLong 		= (Spinner)  findViewById(R.id.spinner3HowLong);
				/* Check For Values Other Than 0 To Start        */
				if(  editMiles.getText().toString().trim().matches("0*\\.?0*")	)	{
					ErrorMessage("Miles Cannot Be 0");
					return;
				}
				Log.d("Program Trace","Only here because miles was more than 0");
				/*  Form The Return String */

				String ret ="";
				/*  Miles */
				if(editMiles.getText().toString().trim().length() == 0){    //   In Case Empty Then 0 The Miles
					// Reached when the miles field is empty or only spaces, so the first field is
					// never blank.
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
				// This adds two separators, leaving an empty field after the cost change code; the
				// layout depends on it.
				ret = ret + "^" + "^";       // CDNOSRE  Return No Show Reason
				ret = ret + "^" + "0";       // CDTCCA1
				ret = ret + "^" + "0";       // CDTCCA2 

				// Sends the spinner index: 0 is "No Return Time" and each step adds half an hour.
				ret = ret + "^" + MHowLong.getSelectedItemPosition(); 			// CDTCCA3  How Long Direction Is Holder
				// The ride time field is sent empty here, where the other close screen sends
				// "000".
				ret = ret + "^" ;     // CDTCCA4  No Value This To
				ret = ret + "^" + "0";      // CDTCCA5 
				ret = ret + "^" +"0";		// CDTCCA6 
				ret = ret + "^" + "0";	        // CDTCCA7  
				ret = ret + "^" + "0";
				// Stored on the activity because SendCloseTripTask reads this field.
				dataString = ret;
				AskCloseMessage("Ok To Close This Trip",ret);
			}
		});	
	}
	/*  Ask The User Is It OK To Close The Trip   */
	private int AskCloseMessage(String whatMessage,String dataString){
		final String dString = dataString;
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Trip Message");
		messageDialog.setMessage(whatMessage);
		// The positive button is labelled "No" and does nothing; the negative button "Yes" starts
		// the send.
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
		getMenuInflater().inflate(R.menu.trip_close, menu);
		return true;
	}

	/*  To Actually Send The Trip To Be Closed    */
	public class SendCloseTripTask extends AsyncTask<String,Void,String> {    
		protected String doInBackground(String...params){ /*  See Communication for the Url and Routines   */
			/*  Get The Trip In Question   */
			Log.d("Program Trace","Trip Key IS: "+ tripKey+"  DataString: "+dataString);
			return(communication.SendCloseTrip(tripKey,dataString));    // Send Trip Closure String
		}
		/*   Post Execute Is Return From Url write to back end   */
		protected void onPostExecute(String result)  {

			Log.d("Program Trace","Back From Com: "+result);
			// A reply starting with "Fail" keeps the screen open with an error.
			if(result.startsWith("Fail")){
				Context context = getBaseContext();
				CharSequence text = "Trip Close Failed";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				ErrorMessage(result);
			}else{           
				// Any other reply counts as success and returns RESULT_OK, token "Good".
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
