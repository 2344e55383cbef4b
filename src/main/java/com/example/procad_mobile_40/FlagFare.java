/*
 * Lets a driver create a flag trip at the current GPS position. The Load button reads the typed
 * name, checks how old the last location refresh is, and asks for confirmation. Confirming runs
 * AddFlagTripTask, which builds a caret-separated name, latitude and longitude string off the UI
 * thread and passes it to communication.GetFlagTrip. The reply picks the result dialog and, when
 * it carries a trip key, opens tripview2 with that key. The name and the send flag live in fields,
 * so the background task reads whatever the dialog step set.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

public class FlagFare extends Activity {
	/**
	 * Read by AddFlagTripTask: 0 sends "0.0" for both coordinates, and any other value sends the
	 * position held in GlobalVars. AskCreateTripMessage sets it to 1 on both of its branches.
	 */
	int sendLatLong = 1;
	/** Set from the name box by AskCreateTripMessage, which the Load button opens. */
	String fareName = "";
	double lastLat = 0.0;
	double lastLong = 0.0;
	/**
	 * Request code passed to startActivityForResult when tripview2 is opened.
	 */
	final  int RETURNED_FROM_TRIP = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flag_fare);
		// Keeps the soft keyboard closed when the screen opens, even though the name box is on it.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		    // GPS warning, hidden until the GPS is found to be stale
		    TextView GPSWarning = (TextView) findViewById(R.id.textViewFlagGPSWarning);
		    // White text here; AskCreateTripMessage switches it to red when it makes the warning
		    // visible.
		    GPSWarning.setTextColor(Color.WHITE);
		    GPSWarning.setVisibility(View.INVISIBLE);
	    
		    // Cancel Button
			Button FareCancel = (Button) findViewById(R.id.buttonFareCancel);
			FareCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					// Closes the screen without sending anything.
					finish();
				}
			});
			
			// Load Fare button
			Button FareLoadButton = (Button) findViewById(R.id.buttonFareLoad);
			FareLoadButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
				    // Reads the name and asks for confirmation; "Yes" starts the upload.
				    AskCreateTripMessage("Create A Flag Trip Here?", "");
				}
			});
	}
	
	
	
	/**
	 * Shows a success dialog whose Ok button finishes this activity. Always returns 0, which
	 * callers ignore.
	 */
	private int TripCreatedMessage(String whatMessage )
	 {
	   // Set Dialog Box       
	    AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this);
	    MessageDialog.setTitle("Trip Created");
	    MessageDialog.setMessage(whatMessage);
	    MessageDialog.setPositiveButton("Ok",  
	      new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	finish();
	        }
	      });
	    MessageDialog.show();
		return 0;     
	 }	
	
	/**
	 * Shows a failure dialog whose Ok button does nothing, so the user stays on this screen with
	 * the name still typed and can press Load again.
	 */
	private int TripNotCreatedMessage(String whatMessage )
	 {
	   // Set Dialog Box       
	    AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this);
	    MessageDialog.setTitle("Trip Not Created");
	    MessageDialog.setMessage(whatMessage);
	    MessageDialog.setPositiveButton("Ok",  
	      new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	
	        }
	      });
	    MessageDialog.show();
		return 0;     
	 }	

	
	/**
	 * Before building the confirmation dialog, captures the trimmed name into fareName and checks
	 * the GPS age; dataString is not used.
	 */
	private int AskCreateTripMessage(String whatMessage, String dataString)
	 {
	   // Set Dialog Box       
	    EditText textName = (EditText) findViewById(R.id.editTextFareName);
	    fareName = textName.getText().toString().trim();
	    java.util.Date t2 = new java.util.Date();
	    // Age of the last location refresh in milliseconds. Integer division below drops the
	    // fraction, so the warning shows only from 61000 ms on: 60999 / 1000 = 60 is not above 60,
	    // while 75000 / 1000 = 75 shows it.
	    long diff = t2.getTime() - GlobalVars.refreshLOCLTime.getTime();
	    if (diff/1000 > 60)
	    {
	       Log.d("LOCL", "In Flag Trip Calculate GPS Time Difference More than 60sec, " + Long.toString(diff));
	       TextView GPSWarning = (TextView) findViewById(R.id.textViewFlagGPSWarning);
		   GPSWarning.setTextColor(Color.RED);
		   GPSWarning.setVisibility(View.VISIBLE);
		   sendLatLong = 1;
	    } else {
	    	sendLatLong = 1;
	    }
	    
	     
	              
	    AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this);
	    MessageDialog.setTitle("Add Flag Fare");
	    MessageDialog.setMessage(whatMessage);
	    // The positive slot is labelled No and finishes the activity, and the negative slot is
	    // labelled Yes and starts the upload, so the labels, not the slot roles, carry the
	    // meaning.
	    MessageDialog.setPositiveButton("No",  
	      new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {	        	
               finish();
			}
	      });
	    
	    MessageDialog.setNegativeButton("Yes",
	    new DialogInterface.OnClickListener()
	    
	    {
	    	 public void onClick(DialogInterface dialog, int which)
	         {
	    	     // Runs with no parameters; doInBackground reads fareName and sendLatLong from the
	    	     // activity instead.
	    	     new AddFlagTripTask().execute(new String[][][]{});
	         }
	      });
	      
	    MessageDialog.show();
		return 0;     
	 }
	
	public class AddFlagTripTask extends AsyncTask<String[][], Void, String[][]> {
		/**
		 * Produces the request string name^latitude^longitude and returns whatever
		 * communication.GetFlagTrip returns for it.
		 */
		protected String[][] doInBackground(String[][]... params) {
		   String cLatitude = "";
		   String cLongitude = "";
		   if (sendLatLong == 0)
		   {
			   cLatitude = "0.0";
		       cLongitude = "0.0";
		   }
		   else 
		   {
		       // Coordinates come from the static values the location listener last wrote, which
		       // are 0.0 before any fix.
		       cLatitude = String.valueOf(GlobalVars.nLatitude);
		       cLongitude = String.valueOf(GlobalVars.nLongitude);
		       
		   }
		   String cName = fareName;
		   if (cName.length() == 0)
		   {
			  // An empty name is sent as -NA-, so the first field is never blank.
			  cName = "-NA-";   
		   } 
		   else 
		   {
			  // Slash, caret and ampersand are removed, and caret is also the field separator
			  // added below. The caret pattern needs the regex escape because a bare ^ is an
			  // anchor. Example: "Bay/5 ^A&B" becomes "Bay5 AB".
			  cName = cName.replaceAll("/", "");
		      cName = cName.replaceAll("\\^", "");
		      cName = cName.replaceAll("&", "");
		   }
		   // Spaces become %20, so the example above with a fix at 41.5, -87.2 gives
		   // "Bay5%20AB^41.5^-87.2".
		   String dataString = cName.replaceAll(" ", "%20");
		   
		   dataString = dataString + "^" + cLatitude.trim() + "^" + cLongitude.trim();		   
		   return communication.GetFlagTrip(dataString);
		}

		/**
		 * Runs on the UI thread with the reply. result[0][0] equal to "Error" selects the failure
		 * dialog, and anything else selects the success dialog.
		 */
		protected void onPostExecute(String[][] result) {
		    
			int length = result.length;
			if(result[0][0].equals("Error")){
				TripNotCreatedMessage("Trip Was Not Created, Please Try Again");
			}
			else
			{
				TripCreatedMessage("Trip Created Successfully");
				// Column 3 of the first row holds the trip key. With "-1" no trip screen opens,
				// and this screen closes only when the user taps Ok.
				if (!result[0][3].equals("-1"))
				{
					// Marks the flag state for other screens before tripview2 starts.
					GlobalVars.IsFlagTrip = 1;
					String tripKey = result[0][3].toString();
                    Intent tripSelect = new Intent(getApplicationContext(), tripview2.class);
                    tripSelect.putExtra("SentData", tripKey);
                    startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
                    // Closes this screen right away, leaving tripview2 in front.
                    finish();
				} 
				
				
				 // Trace the flag trip
	              try {
	            	  Log.d("Program Trace", "Add Flag Trip ");
	
	              }
	              catch (Exception e){
	              } 
			 }
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flag_fare, menu);
		return true;
	}

}
