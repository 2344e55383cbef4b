/*
 * Shows the past trips for one date and lets the user open one of them in PastTripView. onCreate
 * takes the date from the intent and starts DownLoadTripsTask. That task stores the rows in
 * returnedTrips and calls DisplayTrips, which fills the list and selects the first real trip by
 * default. Row taps and the Select button share tripKey, which holds either a trip key or a marker
 * for no selection or an error. When PastTripView returns RESULT_OK, the list is downloaded again.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class PastTripList extends Activity {
	
	/**
	 * In each row, column 20 is a status marker ("Error", or text containing "No Trips"), column 7
	 * is the trip key, and the other columns feed the display text.
	 */
	String[][] returnedTrips;
	/**
	 * "x" means no trip is selected and "E" means the error row was tapped; any other value is a
	 * real key passed on to PastTripView.
	 */
	String tripKey = "x";
	final int RETURNED_FROM_TRIP = 1;
	int whatTripSelected = -1;
	String tripDate = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_trip_list);
		
		String dataFromTrip;
		// The date string from "SentData" goes to the download unchanged; if the extra is absent,
		// the log line below throws NullPointerException.
		dataFromTrip = getIntent().getStringExtra("SentData");
		tripDate = dataFromTrip;
		
		Log.d("TripListScreen", "In Past Trips List Screen: " + dataFromTrip.toString());
		
		final ListView TripListView=(ListView)findViewById(R.id.listViewTrips);
		 
		 Button buttonHome = (Button)findViewById(R.id.buttonPTListHome);
	        buttonHome.setOnClickListener(new View.OnClickListener() 
	        {
	           public void onClick(View v) 
	           {
	        	 finish();  
	           }
	       });
	        
	        Button buttonSelect = (Button)findViewById(R.id.buttonPTTripLstSelect);
	        buttonSelect.setOnClickListener(new View.OnClickListener() 
	        {
	           public void onClick(View v) 
	           {
		           if(tripKey.equals("x")){
		        	   MessageBox("Please Select A Trip",0);
		           }
		           else if(tripKey.equals("E")){
		        	   // The error text is always read from column 1 of row 0, whichever row was
		        	   // tapped.
		        	   MessageBox("Your System Has An Error: " + returnedTrips[0][1], 0);
		           }
		           else{
		        	   Log.d("TripListScreen", "Top Of Select Trip: " + tripKey.toString());   
		           Intent tripSelect = new Intent(getApplicationContext(), PastTripView.class);
		           tripSelect.putExtra("SentData", tripKey);
		           // The screen is started for a result so that onActivityResult can reload the
		           // list when it comes back with RESULT_OK.
		           startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
		           }
	           }
	       });
		 
		 Toast.makeText(getApplication(), "Refreshing Trip List", Toast.LENGTH_SHORT).show();
		 
		 Log.d("TripListScreen", "Top Of DownLoadTripTask");   
		 new PastTripList.DownLoadTripsTask().execute();
		 
		 TripListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int nSelect,
						long id) {
					String nSelected = String.valueOf(nSelect);
					Log.d("TripListScreen", "Selected: " + nSelected);
					for (int j = 0; j < adapterView.getChildCount(); j++)
					{
				        adapterView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
					}
				    itemView.setBackgroundColor(Color.LTGRAY);
				    
				    // The row's marker decides the selection; only a real trip row records
				    // whatTripSelected and its key from column 7.
				    if(returnedTrips[nSelect][20].equals("Error")){
				    	tripKey = "E";
				    }
				    else if(returnedTrips[nSelect][20].contains("No Trips")){
				    	tripKey = "x";
				    }
				    else{
				        whatTripSelected = nSelect; 
				        tripKey = returnedTrips[nSelect][7];
				    }
					    
				}
			});
		
	}

	/**
	 * Mode 1 returns RESULT_OK with token "Good" and verifier "Ver" and closes the list; the
	 * callers in this class pass 0, so the dialog only closes.
	 */
	private int MessageBox(String whatMessage, int exitMode){
        
		final int exitTMode = exitMode;
       
		
		 AlertDialog.Builder messageDialog=new AlertDialog.Builder(PastTripList.this);
	        messageDialog.setTitle("Trip Message");
	        messageDialog.setMessage(whatMessage);           
	           messageDialog.setPositiveButton("Ok",
	    		   new DialogInterface.OnClickListener() 
	    		   {
			           public void onClick(DialogInterface dialog,int which){
			        	  
			        	  if (exitTMode == 1){
			        	 
				           Intent resultData = new Intent();
				           String token = "Good";
				           String verifier = "Ver";
				           
				 	      // Add the values you're returning to the Intent
				 	      resultData.putExtra("token", token);
				 	      resultData.putExtra("verifier", verifier);
				 	 
				 	      // Set the Activity's result to RESULT_OK and attach
				 	      // the intent with the return values
				 	      setResult(RESULT_OK, resultData);
				 	 
				 	      // We're done, so finish this Activity and jump back to the previous
				 	      finish();
			           
			        	  }
			        	  
			          } 
	    		   });
	    
	           messageDialog.show();

	            return 0;
	   }
		
	/**
	 * Turns each trip row into a two-line list item. It reads returnedTrips for the default
	 * selection, so that field must already hold the same rows as tripList.
	 */
	public void DisplayTrips(String[][] tripList){
		
		ListView tripsListView = (ListView)findViewById(R.id.listViewTrips);
		
		Log.d("TripListScreen", "Top Of Display");
		
		int aLen = tripList.length;
		 
		String ApptTime;
		String PickupTime;
		String PkUpLot;
		String DestLot;
		
		ArrayList <HashMap <String,String>> list = new ArrayList <HashMap<String,String>>();
		
		// A single "No Trips" row is shown as its column 0 text alone, with no trip details.
		if(aLen == 1 && (tripList[0][20].contains("No Trips"))){
	    	   
	    	   HashMap<String,String>item=new HashMap<String,String>();
	    	   
	    	   item.put("line1", "");
	           item.put("line2", tripList[0][0]);
	           
	    	   list.add(item);
	       }
		else
		{
			Log.d("Program Trace", "In Display");
	    for (int i=0;i<aLen;i++){
	      
	    	// substring(11) keeps everything from index 11 on; a value of exactly 11 characters
	    	// gives "", and a shorter one throws StringIndexOutOfBoundsException.
	    	ApptTime = tripList[i][0].substring(11);
	    	PickupTime = tripList[i][12].substring(11);
	    	
	    	// A lot value that is blank after trimming is left out; otherwise it is trimmed and
	    	// labelled, for example " 4B " becomes "  Unit: 4B".
	    	if(tripList[i][10].trim().length() !=0){
	     	   PkUpLot = "  Unit: " + tripList[i][10].trim();
	     	}
	     	else{
	     		PkUpLot = "";
	     	}
	      
	      if (tripList[i][3].trim().length() != 0){
	     	   DestLot = "  Unit: " + tripList[i][3].trim();
	     	}
	      else{
	     		DestLot = "";
	     	}
		   	      
	      HashMap<String,String>item=new HashMap<String,String>();
	      // line1 holds the trip summary: transport, rate, status, client, the two shortened
	      // times, manifest and stop. line2 holds the pickup and destination address blocks.
	      item.put("line1","Trip Info:  Trans: " + tripList[i][16] + "  Rate: " + tripList[i][18] + "   Status: " + tripList[i][15] + "\r\nClient Name- " + tripList[i][17] + "\r\nPickup Time: " + PickupTime + "    Appointment Time: " + ApptTime + "\r\nManifest: " + tripList[i][13] + "   Stop Number: " + tripList[i][14]);
	      
	      item.put("line2", "Pickup- " + tripList[i][11] + "\r\n" + tripList[i][8] + PkUpLot + "\r\n" + tripList[i][9] + "\r\n" + "\r\nDestination- " + tripList[i][4] + "\r\n" + tripList[i][1] + DestLot + "\r\n" + tripList[i][2] + "\r\n"  );
	      
	      list.add(item);

	    }
	    
		}
	    SimpleAdapter sa=new SimpleAdapter(this, list, R.layout.triplistviewtext_sp_1,
	    		new String[]{"line1","line2"},
	    		          new int[]{R.id.tripLine_a,R.id.tripLine_b});    
	     tripsListView.setAdapter(sa);
	     
	     // Selects the first row by default, so Select works without a tap. The "No Trips" row
	     // holds no trip, so nothing is selected then.
	     if(aLen > 0 && !(aLen == 1 && returnedTrips[0][20].contains("No Trips"))){
	     whatTripSelected = 0; 
	     tripKey = returnedTrips[0][7];
	     }
	     else
	     {
	       whatTripSelected = -1; 
		   tripKey = "x";
	     }
	     
		}
	
	/**
	 * Only a RESULT_OK return for this request reloads the list; backing out of PastTripView keeps
	 * the current list and selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

		
		// Check which request we're responding to
	     if (requestCode == RETURNED_FROM_TRIP) {
	          // Make sure the request was successful
	          if (resultCode == RESULT_OK) {
	               Log.d("Program Trace", "Result Ok ");

	               new DownLoadTripsTask().execute();
	          }
	     }
	 }
	
	 public class DownLoadTripsTask extends AsyncTask<String[][], Void, String[][]> {
			@Override
			protected String[][] doInBackground(String[][]... params) {
			    Log.d("TripListScreen", "In DownLoad Trip Task PT"); 
				// Passes tripDate exactly as it came from the intent.
				return communication.GetPastTripList(tripDate.toString());
			}
			@Override
			protected void onPostExecute(String[][] result) {
				Log.d("TripListScreen", "In post execute");
				int aLen;
				aLen = result.length;
				// returnedTrips is assigned before DisplayTrips because both DisplayTrips and the
				// item listener read the field, not the parameter.
				returnedTrips = result;
				DisplayTrips(result);
				
				}
			
		}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_list, menu);
		return true;
	}

}
