/*
 * Shows the full details of one past trip. The trip key arrives in the intent, and
 * DownLoadTripTask fetches the trip as one flat string array. Its onPostExecute keeps the
 * signature flags and calls DisplayTrip. DisplayTrip builds the trip text and the instructions
 * text. It also sets GlobalVars.rWaitTime and clientName from fixed array positions. When a child
 * screen returns RESULT_OK under request code 1, this screen passes RESULT_OK back and finishes,
 * and every return under that code starts a reload.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PastTripView extends Activity {

	/**
	 * Indexes used include 0 and 24 for the times, 28 for the client name, 30 for the
	 * instructions, 33 and 34 for the signatures, and 37 for the wait time.
	 */
	String[] returnedTrip;
	String tripKey = "";
	int statusChangeResponse = 0;
	String statusChange = "";
	/**
	 * All three constants equal 1; onActivityResult checks only RETURNED_FROM_TRIP.
	 */
	final int CLOSE_TRIP_STATUS = 1;
	final int RETURNED_FROM_TRIP = 1;
	final int SIG_CLOSED = 1;
	String clientName = "";
	/**
	 * Both signature fields stay "N" until the download has finished.
	 */
	String clientSignature = "N";
	String escortSignature = "N";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_trip_view);
		
		String dataFromTrip;
		dataFromTrip = getIntent().getStringExtra("SentData");
		tripKey = dataFromTrip;
		
		Log.d("PastTripScreen", "Result Ok  Data Is: " + dataFromTrip.toString());
		
		 Button buttonHome = (Button)findViewById(R.id.buttonPastTripHome);
	        buttonHome.setOnClickListener(new View.OnClickListener() 
	        {
	           public void onClick(View v) 
	           {
	        	 finish(); 
	           }
	       });
		
		new DownLoadTripTask().execute();
	}
	
	
	/**
	 * Returns RESULT_OK with token "Home" and verifier "None", then finishes, when the child
	 * result is OK; a canceled result is only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	
	
	// Check which request we're responding to
     if (requestCode == RETURNED_FROM_TRIP) {
          // Make sure the request was successful
          if (resultCode == RESULT_OK) {
               Log.d("TripScreen", "Result Ok  Data Is: " + data);
	        	  
	        	  Intent resultData = new Intent();
		           String token = "Home";
		           String verifier = "None";
		           
		 	      // Add the values you're returning to the Intent
		 	      resultData.putExtra("token", token);
		 	      resultData.putExtra("verifier", verifier);
		 	 
		 	      // Set the Activity's result to RESULT_OK and attach
		 	      // the intent with the return values
		 	      setResult(RESULT_OK, resultData);
		 	      
		 	      Log.d("TripScreen", "Result Ok  Data Is: " + data);
		 	 
		 	      // We're done, so finish this Activity and jump back to the previous
		 	      finish();
          }
          // A canceled result occurs when the user taps the Back button.
           if (resultCode == RESULT_CANCELED) {
          Log.d("TripScreen", "Result Canceled  Data Is: " + data);
           }
           
     }
      
     // Reload the trip whenever we come back from the child screen
     if (requestCode == RETURNED_FROM_TRIP) {
	     
   	 new PastTripView.DownLoadTripTask().execute();

     }
	}
		
	 public class DownLoadTripTask extends AsyncTask<String[], Void, String[]> {
			@Override
			protected String[] doInBackground(String[]... params) {
			    Log.d("PastTripScreen", "In DownLoad Task Trip Key IS: " + tripKey);   	
			 	return communication.GetSingleTrip(tripKey);
			}
			@Override
			protected void onPostExecute(String[] result) {
				returnedTrip = result;
				// The signature values are copied out before display, so they stay available after
				// the text is built.
				clientSignature = returnedTrip[33];
				escortSignature = returnedTrip[34];

				
				Log.d("PastTripScreen", "Back From Com Result: " + result.toString()); 
				DisplayTrip(result,  26);
				}
		}
	 
	
	  public void DisplayTrip(String[] tripData, int lnNumber){
		 	
		  Log.d("TripScreen", "Top of Display Trip"); 
		  
		  TextView txtTrip = (TextView) findViewById(R.id.textViewPTVTripInfo);
		  txtTrip.setBackgroundResource(R.layout.textboxborder);
		  TextView txtTripIns = (TextView) findViewById(R.id.textViewPTVInstructions);
		  txtTripIns.setBackgroundResource(R.layout.textboxborder);
		  txtTrip.setMovementMethod(new ScrollingMovementMethod());
		  
		  String dataString;
		  String ApptTime;
		  String PickupTime;
		  String PkUpLot;
		  String DestLot;
		  String HasEscort;
		  PkUpLot = "";
		  DestLot = "";
		  
		  Log.d("TripScreen", "Trip Data "); 
		  
		  Log.d("TripScreen", "Trip Data: " + tripData[28].toString()); 
	      
	      // Update Screen For the Current Trip
	      if(!tripData[12].equals("0")){
	          HasEscort = "Has Escort: " + tripData[12];
	      }
	      else{
	          HasEscort = "";
	      }
	       
	   if(tripData[21].trim().length() !=0){
   	   PkUpLot = "  Lot: " + tripData[21];
   	   }
   	   else{
   		PkUpLot = "";
   	   }
   
   if(tripData[7].trim().length() !=0){
   	   DestLot = "  Lot: " + tripData[7];
   	   }
   	   else{
   		DestLot = "";
   	   }
	      
      // Takes the five characters at indexes 11 through 15; a value shorter than 16 characters
      // throws StringIndexOutOfBoundsException.
      ApptTime = tripData[0].substring(11, 16);
      PickupTime = tripData[24].substring(11, 16);
      dataString = " Trip Info: Trans: " + tripData[27] + "  Rate: " + tripData[29] + "  Status: " + tripData[26] + "\r\n\r\n Client Name: " + tripData[28]  + "\r\n Client Phone: " + tripData[1]  
      + "\r\n\r\n PickupTime: " + PickupTime  + "         ApptTime: " + ApptTime + "\r\n-----------------------------------------------------------" 
	      + "\r\n Pickup- " + tripData[22] +"  " + HasEscort + "\r\n " + tripData[16] + "\r\n " + tripData[17] + PkUpLot + "\r\n " + tripData[18] + "  Zip: " + tripData[25] +"\r\n Phone: " + tripData[23] + "\r\n------------------------------------------------------------\r\n Destination- " + tripData[10] + "\r\n " + tripData[2] + "\r\n " + tripData[3] + DestLot + "\r\n " +tripData[4] + "  Zip: " + tripData[9] +"\r\n Phone: " + tripData[8] +  "\r\n Run Number: " + tripData[31] +  "\r\n ID Number: " + tripData[14] ;
	      txtTrip.setText(dataString);
	      
	      txtTripIns.setMovementMethod(new ScrollingMovementMethod());
	      txtTripIns.setText(" " + tripData[30]);

	      // parseInt throws NumberFormatException when index 37 is not a plain integer, for
	      // example an empty string, and in that case rWaitTime and clientName are left unchanged.
	      GlobalVars.rWaitTime = Integer.parseInt(tripData[37].toString());
	      
	      Log.d("TripScreen", "Require Wait Set At: " + tripData[37]);
	        
	      // clientName is set only after the trip has been displayed successfully.
	      clientName = tripData[28];
	      	     
	 }

	
}
