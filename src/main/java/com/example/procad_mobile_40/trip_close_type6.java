/*
 * Screen for closing a trip. The driver settles it either by a voucher (payment reference) or by a
 * COD amount. On creation it takes the trip key from the launching intent. It then fetches meter
 * data from the server in the background, which refreshes the shared fare and mileage globals.
 * Pressing Close checks the inputs and builds a caret-separated record from the meter globals and
 * the form, then asks for confirmation. A background send follows: success clears the trip's meter
 * and wait-time globals and finishes with RESULT_OK, while Home finishes with RESULT_CANCELED.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class trip_close_type6 extends Activity {

	/**
	 * pDialog is created in the meter-data task's onPreExecute and dismissed in its onPostExecute,
	 * so it blocks the screen while meter data loads.
	 */
	ProgressDialog pDialog, pDialog2,pd;
	ExecutorService executorService = Executors.newFixedThreadPool(4);
	/**
	 * Taken from the "SentData" extra in onCreate; used both in the meter-data URL and as the key
	 * of the close request.
	 */
	String tripKey = "";
	/**
	 * Filled when Close passes validation; SendCloseTripTask reads this field, not the string
	 * handed to the confirmation dialog.
	 */
	String dataString = "";
	final int CLOSE_TRIP_STATUS=1;
	final int RETURNED_FROM_TRIP = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type6);
		Log.d("TripScreen","In Trip Close Screen 6");
		
        Intent appLaunchedIn = getIntent(); 
        String dataFromTrip = appLaunchedIn.getStringExtra("SentData");
     	tripKey = dataFromTrip;

		Button buttonHome = (Button) findViewById(R.id.buttonCT6Home);
		// Leaving through Home returns RESULT_CANCELED with token "Home" and verifier "None", so
		// the caller can tell the trip was not closed.
		buttonHome.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				Intent resultData = new Intent();
				String token = "Home";
				String verifier = "None";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_CANCELED,resultData);
				finish();
			}
		});  
				
		
		 Button buttonClose = (Button) findViewById(R.id.buttonCT6Close);
		 // The three checks below allow exactly one payment form: COD only, or a voucher of at
		 // least four characters with COD blank.
		 buttonClose.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				EditText mPaymentReference= (EditText)findViewById(R.id.editTextPaymentReference6);
				EditText mCODAmount = (EditText)findViewById(R.id.editTextTCCODAmount6);

				// The joined trimmed text is empty only when both fields are blank; for example ""
				// plus "" gives length 0, and the close is rejected.
				String mFilledIn = mPaymentReference.getText().toString().trim() + mCODAmount.getText().toString().trim();
				Log.d("TripScreen", "Close 6 string mFilledIn is: " + mFilledIn + "  Len Is: " + mFilledIn.trim().length());
				
				if (mFilledIn.toString().trim().length() == 0){
					ErrorMessage("Your must have either COD or a Voucher Number");	//blank COD, blank PR 
					return;
				}

				// With COD blank the voucher is the payment, so it needs at least four characters
				// after trimming: "123" is rejected, "1234" passes.
				if (mCODAmount.getText().toString().trim().length() == 0){
					if (mPaymentReference.getText().toString().trim().length() < 4 ){
						ErrorMessage("Your Voucher Number is not correct Need More Numbers");	//blank COD, short PR 
						return;
					}
				}
				
				// Any COD text together with any voucher text is rejected, even a voucher that
				// would pass the length check.
				if (mCODAmount.getText().toString().trim().length() > 0){
					if (mPaymentReference.getText().toString().trim().length() > 0 ){
						ErrorMessage("You cannot have both COD and a Voucher Number");	//COD and a VCO
						return;
					}
				}
				
				
				Log.d("TripScreen", "Only here because miles was more than 0");
				// These meter values come from the shared globals; the fare is the one written by
				// the meter-data task if its response has already arrived.
				String mWaitTime = String.valueOf(GlobalVars.tv2MeterWaitTime);
				String mDistanceMeters = String.valueOf(GlobalVars.tv2MeterDistance);
				String mFare = String.valueOf(GlobalVars.tv2MeterFare);
				
				// Record layout is distance^wait^fare^reference^COD. In the reference, carets
				// become spaces so it cannot add fields, then inner spaces become %20. For
				// example, "AB ^12" becomes "AB%20%2012". The COD text is appended as typed.
				String returnString = mDistanceMeters;
				returnString = returnString + "^" + mWaitTime;
				returnString = returnString + "^" + mFare;
				returnString = returnString + "^" + mPaymentReference.getText().toString().replace("^", " ").trim().replaceAll(" ", "%20");
				returnString = returnString + "^" + mCODAmount.getText().toString();
				// Must be stored before the dialog, because the send task started from the
				// dialog's Yes button reads the field.
				dataString = returnString;
				AskCloseMessage("Ok To Close This Trip",returnString);		
			}	
		 });

		new JSONTaskGetMeterData().execute("http://" + GlobalVars.IPAddress + "/GW/GetMeterData/" + GlobalVars.DeviceID + "/" + tripKey);
		
	}
	
	/**
	 * "No" sits on the positive button and only dismisses; "Yes" sits on the negative button and
	 * starts SendCloseTripTask. The dataString parameter is only logged, and the method always
	 * returns 0.
	 */
	private int AskCloseMessage(String whatMessage, final String dataString){
		final String dString = dataString;
			AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
			messageDialog.setTitle("Close Trip Message");   

			messageDialog.setMessage(whatMessage);
			messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which	) {
				}   
			});
			messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which	) {
					Log.d("TripScreen","String of Data: " + dString);
	        		new SendCloseTripTask().execute();
				}   
			});
			messageDialog.show(); 	
		
		return(0);
	}	
	
	private int TripCloseMessage(String whatMessage,String dataString){
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Close Message");   

		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which	) {
				Intent resultData = new Intent();
				String token = "Good";
				String verifier = "Ver";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_OK,resultData);
				finish();
			}   
		});
		messageDialog.show(); 
		
		return(0);
	}	

	/**
	 * Shows a dialog whose OK button only dismisses it and always returns 1. Callers return right
	 * after, so the screen stays open for the user to correct or retry.
	 */
	private int ErrorMessage(String whatMessage){
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle("Data Error Message");   
		messageDialog.setMessage(whatMessage);
		messageDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which	) {
			}   
		});

		messageDialog.show(); 
		return(1);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close, menu);
		return true;
	}
	
	 /**
	  * Downloads the meter data as text on a background thread. It then parses it on the UI thread
	  * and, on a "Good" result, copies the fare and miles into the globals.
	  */
	 private class JSONTaskGetMeterData extends AsyncTask<String, String, String>
	 {

	     @Override
	     protected void onPreExecute() {
	         super.onPreExecute();
	         // Not cancelable, so the user cannot press Close until the meter response has been
	         // handled.
	         pDialog = new ProgressDialog(trip_close_type6.this);
	         pDialog.setMessage("Reading Meter Data");
	         pDialog.setCancelable(false);
	         pDialog.show();
	         Log.d("TripCloseScreen2","JSON Task Get Meter Data");
	     }

	     @Override
	     protected String doInBackground(String... params) {
	         HttpURLConnection connection = null;
	         BufferedReader reader = null;
	         Log.d("TripCloseScreen2","JSON Task Back GMD Ground Params: " + params[0]);
	         try 
	         {
	             URL url = new URL(params[0]);
	             Log.d("TripCloseScreen2", "JSON GMD URL: " + url);
	             connection = (HttpURLConnection) url.openConnection();
	             connection.connect();

	             InputStream stream = connection.getInputStream();
	             // The body is decoded as ISO-8859-1 and each line gets "\r" appended, so line
	             // breaks reach the JSON parser as whitespace.
	             reader = new BufferedReader(new InputStreamReader(stream,"ISO-8859-1"));

	             StringBuffer buffer = new StringBuffer();
	             String line = "";

	             while ((line = reader.readLine()) != null)
	             {

	                 buffer.append(line+"\r");
	                 Log.d("TripCloseScreen2", "GMD > " + line);
	             }
	             return buffer.toString();


	         } catch (MalformedURLException e) 
	         {
		             Log.d("TripCloseScreen2", "JSON GMD MalformedURL " + e.getMessage());
	        	 e.printStackTrace();
	         } catch (IOException e) {
	        	 Log.d("TripCloseScreen2", "JSON GMD IOException " + e.getMessage());
	        	 e.printStackTrace();
	         } finally 
	         {
	             if (connection != null) {
	                 connection.disconnect();
	             }
	             try {
	                 if (reader != null) {
	                     reader.close();
	                 }
	             } catch (IOException e) 
	             {
		             Log.d("TripCloseScreen2", "JSON GMD Reader " + e.getMessage());
	            	 e.printStackTrace();

	             }
	         }
	         // Reached only after an exception; the null result makes the parse in onPostExecute
	         // fail into its catch block, leaving the meter globals unchanged.
	         return null;
	     }

	     @Override
	     protected void onPostExecute(String result) 
	     {
	         super.onPostExecute(result);
	         
	         if(pDialog.isShowing())
	             pDialog.dismiss();		        
            pDialog.dismiss();

	         Log.d("TripCloseScreen2","JSON GMD PostExecute Result: " + result);
	         
	         // Marks how far parsing got for the error log: 0 means the body did not parse, 11
	         // means "Result" was missing, and 1 means a numeric field inside the "Good" branch
	         // failed.
	         int errorPlace = 0;
	         
	     	try {
		         JSONObject obj = new JSONObject(result);
		         errorPlace = 11;
		         String jResult = obj.getString("Result");
		         Log.d("TripCloseScreen2","GMD Result: " + jResult);
		         
		         // Only a "Good" result updates the globals; any other value returns quietly. Both
		         // "FareAmount" and "CurrentMiles" must be present and numeric, or the exception
		         // path logs place 1.
		         if (jResult.equals("Good")){
		        	 errorPlace = 1;
		        	 Double fAmount = obj.getDouble("FareAmount");
			         Double fMiles = obj.getDouble("CurrentMiles");
		        	 Log.d("TripCloseScreen2","Fare Amount: " + fAmount);
		        	 // This fare becomes the third field of the close record built when Close is
		        	 // pressed.
		        	 GlobalVars.tv2MeterFare = Double.valueOf(fAmount.toString());
		        	GlobalVars.tv2RunningMiles = Double.valueOf(fMiles);
		        	 return;
		         }
		     	 return;
			} catch (Exception ex) {
				
				ex.printStackTrace();
		         Log.d("TripCloseScreen2","GMD Meter Read Error Place: " + errorPlace + "   Error: " + ex.getMessage());
			}
	     	
	     }
	 }		
	
	 private class JSONTask extends AsyncTask<String, String, String>
	 {

	     @Override
	     protected void onPreExecute() {
	         super.onPreExecute();
	         pd = new ProgressDialog(trip_close_type6.this);
	         pd.setMessage("Reading FareData");
	         pd.setCancelable(false);
	         pd.show();
	     }

	     @Override
	     protected String doInBackground(String... params) {
	         HttpURLConnection connection = null;
	         BufferedReader reader = null;

	         try {
	             URL url = new URL(params[0]);
	             connection = (HttpURLConnection) url.openConnection();
	             connection.connect();

	             InputStream stream = connection.getInputStream();
	             reader = new BufferedReader(new InputStreamReader(stream));

	             StringBuffer buffer = new StringBuffer();
	             String line = "";

	             while ((line = reader.readLine()) != null) {

	                 buffer.append(line+"\r");
	                 Log.d("TripCloseScreen6", "> " + line);
	             }
	             return buffer.toString();
	         } catch (MalformedURLException e) {
	             e.printStackTrace();
	         } catch (IOException e) {
	             e.printStackTrace();
	         } finally {
	             if (connection != null) {
	                 connection.disconnect();
	             }
	             try {
	                 if (reader != null) {
	                     reader.close();
	                 }
	             } catch (IOException e) {
	                 e.printStackTrace();
	             }
	         }
	         return null;
	     }

	     @Override
	     protected void onPostExecute(String result) {
	         super.onPostExecute(result);
	         
	         if(pd.isShowing())
	         {
	             pd.dismiss();
	         }
	     	try {
		         JSONObject obj = new JSONObject(result);
		         JSONObject jResult = obj.getJSONObject("Result");
		         Log.d("TripCloseScreen6","Result: " + jResult);
		         if (jResult.toString() == "Good"){
		        	 JSONObject fAmount = obj.getJSONObject("FareAmount");
		        	 Log.d("TripCloseScreen6","Fare Amount: " + fAmount);
		        	 return;
		         }
			} catch (Exception ex) {
				
				ex.printStackTrace();
			}
	     }
	 }		
	 
	 
		/**
		 * Sends tripKey and dataString through communication.SendCloseTripMeter off the UI thread.
		 * A reply starting with "Fail" or "Error" is treated as failure; anything else counts as a
		 * successful close.
		 */
		public class SendCloseTripTask extends
		AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			Log.d("TripScreen","Trip Key IS: " + tripKey + "  DataString: " + dataString);
			Log.d("TripScreen", "Sending To Com");
		return communication.SendCloseTripMeter(tripKey,dataString);
		}


		@Override
		protected void onPostExecute(String result) {
			// result = CommResult String
			Log.d("TripScreen", "Back From Com: " + result);
			// On either failure prefix the screen stays open with the server text shown, so the
			// user can confirm again and resend.
			if(result.startsWith("Fail"))
			{
				Toast.makeText(getBaseContext(), "Trip Close Failed", Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			}//Fail
			else if (result.startsWith("Error"))
			{
				Toast.makeText(getBaseContext(), "Trip Close Failed", Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			}
			else
			{
				Log.d("TripScreen", "Close Yes, Clearing Vars Close Result: " + result);
				
				// Clears the shared wait-time and meter state so the next trip starts from zero
				// distance, wait and fare.
				GlobalVars.rWaitTime = 0;
				GlobalVars.rWaitTimeMode = 0;
				GlobalVars.rWaitRunningTime = 0;
				GlobalVars.rWaitTimeStartStop = 0;
				// The last wait time is reset to the current moment instead of a zero value.
				GlobalVars.rWaitLastWaitLastTime = new Date();
				GlobalVars.rWaitFirstRun = 0;
				GlobalVars.rWaitCurrentSeconds = 0;
				GlobalVars.tv2SvsRunning = 0;
				GlobalVars.tv2MeterDistance = 0;
				GlobalVars.tv2MeterFirstStart = 0;
				GlobalVars.tv2MeterWaitTime = 0;
				GlobalVars.tv2MeterFare = 0.00;
				GlobalVars.tv2MeterEverOn = false;
				GlobalVars.tv2RunningMiles = 0.00;
				GlobalVars.tv2SpanCount = 0;
				GlobalVars.tv2WaitFee = 0.00;
				GlobalVars.tv2WaitSpan = 0;
				GlobalVars.tv2BaseRateFee = 0.00;
				GlobalVars.tv2CostPerPartMileFee = 0.00;


				// The caller receives RESULT_OK with token "Good" and verifier "Ver" to mark the
				// trip as closed.
				Intent resultData = new Intent();
				String token = "Good";
				String verifier = "Ver";
				resultData.putExtra("token",token);
				resultData.putExtra("verifier",verifier);
				setResult(RESULT_OK,resultData);
				finish();
			};

		}

	}
}
