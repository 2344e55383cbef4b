/*
 * Shows pending trips and lets one be accepted or rejected. On creation a background task
 * downloads auto-dispatch trips. If row 0 carries the "No Trips" marker, the task downloads
 * dispatch trips next, and then assigned trips, so the first category that has trips is displayed.
 * Each Display method fills the list and sets whatTypeOfTrip, tripKey and whatTripSelected, which
 * list taps also update. Accept and reject read whatTypeOfTrip to choose a communication call that
 * sends tripKey. On success they open a trip screen chosen by a column of the selected row, then
 * close this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingTrip extends Activity {
	/**
	 * Rows from the assigned-trip download. Column 0 is the key sent to the communication calls,
	 * and column 8 chooses the trip screen after acceptance.
	 */
	String[][] AssignedReturnedTrips;
	/**
	 * Rows from the auto-dispatch download. Column 10 is checked for "No Trips", column 0 is the
	 * key, and column 6 chooses the trip screen after acceptance.
	 */
	String[][] AutoReturnedTrips;
	/**
	 * Rows from the dispatch download. Column 0 is the key and column 8 chooses the trip screen.
	 */
	String[][] DispatchReturnedTrips;
	int whatTypeOfTrip = 0; // 0=None, 1=Auto, 2=Dispatch, 3=Assigned
	/**
	 * Key of the selected trip, copied from column 0 of the displayed array; every accept, reject
	 * and status task sends it.
	 */
	String tripKey = "x";
	/**
	 * Row index into the array of the current type; the accept tasks read the screen column at
	 * this index.
	 */
	int whatTripSelected=0;
	final int RETURNED_FROM_TRIP=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_trip);
		
		Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);
		rejectButton.setText("Reject");
		rejectButton.setOnClickListener(rejectButtonAction);
		Button acceptButton = (Button) findViewById(R.id.buttonPendingAccept);
		acceptButton.setOnClickListener(acceptButtonAction);
		Button pendingBack = (Button) findViewById(R.id.buttonPendingBack);
		pendingBack.setOnClickListener(backButtonAction);
		// this is for a listview entry selected
		ListView tripListView = (ListView) findViewById(R.id.listViewPendingTrips);
		tripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 	@Override
			public void onItemClick(AdapterView<?> adapterView, View selectedView,
					int position, long id) {
					  String nSelected = String.valueOf(position);
					  Log.d("PendingTrace", "Selected: " + nSelected);
					  // Clears the highlight on every row view currently attached to the list
					  // before shading the tapped one.
					  for (int j = 0; j < adapterView.getChildCount(); j++)
					    adapterView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
					  selectedView.setBackgroundColor(Color.LTGRAY);
					  whatTripSelected = position;
					  Log.d("PendingTrace", "Trip Type: " + whatTypeOfTrip);
					  // Takes the key from the array that matches the displayed type. With type 0
					  // none of these branches runs, so the key is left as it was.
					  if (whatTypeOfTrip ==1)
						  tripKey = AutoReturnedTrips[position][0];
					  if (whatTypeOfTrip ==2)
						  tripKey = DispatchReturnedTrips[position][0];
					  if (whatTypeOfTrip ==3)
						  tripKey = AssignedReturnedTrips[position][0];
					  
					  	}
					  });				

		
		DownLoadAutoTripsTask task = new DownLoadAutoTripsTask();
			// The download finishes on the UI thread only after onCreate returns, so the check
			// below always sees whatTypeOfTrip as 0. The no-trips caption and hidden buttons come
			// first, and a Display method shows the buttons again once rows arrive.
			task.execute(new String[0][][]);

			Log.d("PendingTrace", "Pending Type: " + whatTypeOfTrip);
			Button acceptButtonHide = (Button) findViewById(R.id.buttonPendingAccept);

			if (whatTypeOfTrip == 0){
				TextView caption = (TextView)findViewById(R.id.textViewPendingCaption);
				caption.setText("No Pending Trips");
			rejectButton.setText("Back");
			rejectButton.setVisibility(View.INVISIBLE);
			acceptButtonHide.setVisibility(View.INVISIBLE);
			
			}		
	}

	///
	/// Take list of Auto pending Trips
	///
	public void DisplayAutoTrips(String[][] tripList)
	 { 	
	 	// Builds two-line list entries from the auto rows and binds them to the list through a
	 	// SimpleAdapter keyed by "line1" and "line2". The rows become entries, and the caption,
	 	// type and buttons switch to auto mode.
	 	ListView tripsListView = (ListView) findViewById(R.id.listViewPendingTrips);
	 	int i, aLen;
		Log.d("PendingTrace", "Top Of Display");
		aLen = tripList.length;
		
			// Create Separate Line Trips List and Load Array
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();		
		HashMap<String, String> item;
		
		// Only a one-row result is tested for the marker. Such a row, with "No Trips" in column
		// 10, becomes a single entry showing its column 0 text, and the type is not changed.
		if ((aLen ==1)&&(tripList[0][10].contains("No Trips"))){
			// this is an error trip
			 item = new HashMap<String, String>();
			 item.put("line1", "");
			 item.put("line2", tripList[0][0]);
			   list.add( item );}
		else {
			Log.d("PendingTrace", "In Display");
			 for(i=0;i<aLen;i++) {
		 	     item = new HashMap<String, String>();
		 	     // Column 1 is shown as miles out. Column 12 is the pickup city, 10 the
		 	     // destination, 9 the estimated miles and 13 the pickup time.
		 	     item.put("line1","Auto Dispatched Trip"+  ", " + tripList[i][1] +  " Miles Out");
		 	     item.put("line2","Pickup City: "+ tripList[i][12] + " To: " + tripList[i][10] + "\r\nEstimated Trip Miles: "
		 	    		 + tripList[i][9] + "\r\nPickup Time:" + tripList[i][13]); 
				   list.add( item );

		 	     TextView caption = (TextView)findViewById(R.id.textViewPendingCaption);
		 	     caption.setText("AutoDispatch Trip Pending");
		 	     
		 	     // Set inside the loop, so the type is 1 whenever at least one row is listed.
		 	     whatTypeOfTrip = 1;
		 		Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);				
			    rejectButton.setText("Reject Trip");
			    rejectButton.setVisibility(View.VISIBLE);
		 	     
		 	     
		 		}
			 // load key and set selected
			 tripKey = AutoReturnedTrips[0][0];
			 whatTripSelected = 0;
			 if (whatTypeOfTrip == 1){
				 Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);
				 Button acceptButton = (Button) findViewById(R.id.buttonPendingAccept);
				  rejectButton.setText("Reject Trip");
				  acceptButton.setVisibility(View.VISIBLE);}				
		}
		 SimpleAdapter sa = new SimpleAdapter( this, list, R.layout.pendingtrip_listviewtext_1,
		 new String[] {"line1","line2",  },
		 new int[] {R.id.pendingtripLine_a,R.id.pendingtripLine_b, });
		 tripsListView.setAdapter(sa);
	 }
	 public void DisplayDispatchTrips(String[][] tripList)
	 { 	
		 // Follows the same pattern as the auto view. A lone row whose column 8 contains "No
		 // Trips" sets whatTypeOfTrip to 0, so accept then does nothing and reject just closes the
		 // screen.
		 ListView tripsListView = (ListView) findViewById(R.id.listViewPendingTrips);
	 	int i, aLen=0;
			Log.d("Program Trace", "Top Of Display");
			aLen = tripList.length;
			
	 		// Create Separate Line Trips List and Load Array
	 		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();    
	 		  // this will be the individual map
	 		HashMap<String, String> item;
	 		if ((aLen ==1)&&(tripList[0][8].contains("No Trips"))){
	 			// this is an error trip
	 			 item = new HashMap<String, String>();
	 			 item.put("line1", "");
	 			 item.put("line2", tripList[0][0]);
	 			   list.add( item );
	 			whatTypeOfTrip =0;}
	 		else {
	 			Log.d("PendingTrace", "In Display tripLIst: " + tripList[0][7]);
	 			for(i=0;i<aLen;i++) {
	 	 	     item = new HashMap<String, String>();
	 	 	     // Column 5 is the appointment time, 6 the pickup time, 7 the name, 2 the pickup
	 	 	     // and 1 the destination.
	 	 	     item.put("line1","Dispatch Pending Trip,  ApptTime: " + tripList[i][5] + "  Pickup Time: "+  tripList[i][6] + "\r\n");
	 	 	     item.put("line2","Name.......: " + tripList[i][7] + "\r\n\r\nPickup.....: "+ tripList[i][2] + "\r\n\r\nDestination: "+ tripList[i][1] +"\r\n");
	 			   list.add( item );
	 		 }

	 			TextView caption = (TextView)findViewById(R.id.textViewPendingCaption);
	 	 	     caption.setText("Dispatched Trip Pending");
	 	 	     Button acceptButtonHide = (Button) findViewById(R.id.buttonPendingAccept);
	 	 	     acceptButtonHide.setVisibility(View.VISIBLE);	
	 	 	     // Type 2 makes accept send a status update instead of an accept call.
	 	 	     whatTypeOfTrip =2;
	 	 	    whatTripSelected = 0;
	 		     
	 		    // The first row is preselected, as in the auto view.
	 		    tripKey = DispatchReturnedTrips[0][0];
	 		    Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);
				 Button acceptButton = (Button) findViewById(R.id.buttonPendingAccept);
				  rejectButton.setText("Reject Trip");
				  acceptButtonHide.setVisibility(View.VISIBLE);
				  rejectButton.setVisibility(View.VISIBLE);				
	 		}
	 	 SimpleAdapter sa = new SimpleAdapter( this, list, R.layout.pendingtrip_listviewtext_1,
	 			 new String[] {"line1","line2",  },
	 			 new int[] {R.id.pendingtripLine_a,R.id.pendingtripLine_b, });
					tripsListView.setAdapter(sa);			
	 }
	 
	 public void DisplayAssignedTrips(String[][] tripList)
	 { 	
		 // Mirrors DisplayDispatchTrips for assigned rows. It uses type 3, so accept sends the
		 // assigned acceptance, and a lone row with "No Trips" in column 8 sets type 0. The
		 // download chain ends here, so this is where an empty result finally shows.
		 ListView tripsListView = (ListView) findViewById(R.id.listViewPendingTrips);
		 
	 	int i, aLen=0;
			aLen = tripList.length;
	 		// Create Separate Line Trips List and Load Array
	 		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();    
	 		  // this will be the individual map
	 		HashMap<String, String> item;
	 		if ((aLen ==1)&&(tripList[0][8].contains("No Trips"))){
	 			// this is an error trip
	 			 item = new HashMap<String, String>();
	 			 item.put("line1", "");
	 			 item.put("line2", tripList[0][0]);
	 			   list.add( item );
	 			
	 			whatTypeOfTrip = 0;
	 			
	 			}
	 		else {
	 			for(i=0;i<aLen;i++) {
	 	 	     item = new HashMap<String, String>();
	 	 	     item.put("line1","Assigned Trip,  ApptTime: " + tripList[i][5] + "  Pickup Time: "+  tripList[i][6] + "\r\n");
	 	 	     item.put("line2","Name.......: " + tripList[i][7] + "\r\n\r\nPickup.....: "+ tripList[i][2] + "\r\n\r\nDestination: "+ tripList[i][1] +"\r\n");
	 			   list.add( item );
	 		 }

	 			TextView caption = (TextView)findViewById(R.id.textViewPendingCaption);
	 	 	     caption.setText("Assigned Trip Pending");
	 	 		
	 	 	    Button acceptButtonHide = (Button) findViewById(R.id.buttonPendingAccept);
 	 	 	   acceptButtonHide.setVisibility(View.VISIBLE);	
 	 	 	   
 	 	 	  whatTypeOfTrip =3;
 	 	 	whatTripSelected = 0;
	 		     
	 		    tripKey = AssignedReturnedTrips[0][0];
	 		    Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);
				  Button acceptButton = (Button) findViewById(R.id.buttonPendingAccept);
				  rejectButton.setText("Reject Trip");
				  acceptButtonHide.setVisibility(View.VISIBLE);
				  rejectButton.setVisibility(View.VISIBLE);	
	 		}
	 	 	 

	 	 SimpleAdapter sa = new SimpleAdapter( this, list, R.layout.pendingtrip_listviewtext_1,
	 			 new String[] {"line1","line2",  },
	 			 new int[] {R.id.pendingtripLine_a,R.id.pendingtripLine_b, });
		tripsListView.setAdapter(sa);			
	 }
	 
	 private int AskToAcceptMessage(String whatMessage) {
		    // The "No" label sits on the positive button with an empty handler, so it only
		    // dismisses the dialog. "Yes" sits on the negative button and starts
		    // SendAcceptTripTask. The returned 0 carries no choice; the choice is handled only in
		    // the listeners.
		    AlertDialog.Builder messageDialog  = new AlertDialog.Builder(this);
		    messageDialog.setTitle("Accept Auto Pending Trip");
		    messageDialog.setMessage(whatMessage);
		    messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {               
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		          }
		        });
		    messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {               
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		  		 SendAcceptTripTask task = new SendAcceptTripTask();
					task.execute(new String[] {});
		      }
		      });
		    messageDialog.show();
		    return 0;
		   }	 
	 
	 private int AskToRejectMessage(String whatMessage) {
		    // Uses the same button layout as AskToAcceptMessage, but "Yes" starts
		    // SendRejectTripTask.
		    AlertDialog.Builder messageDialog  = new AlertDialog.Builder(this);
		    messageDialog.setTitle("Reject Auto Pending Trip");
		    messageDialog.setMessage(whatMessage);
		    messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {               
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		          }
		        });
		    messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {               
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  SendRejectTripTask task = new SendRejectTripTask();
					task.execute(new String[] {});
		      }
		      });
		    messageDialog.show();
		    return 0;
		   }
	 
	private int MessageBox(String whatMessage, int exitMode) {
		// Copied into a final local so the anonymous listener can read it. With exitMode 1, Ok
		// returns RESULT_OK with "token" and "verifier" extras to the caller and closes the
		// screen. Any other mode only dismisses the dialog.
		final int exitTMode = exitMode;
	    AlertDialog.Builder messageDialog  = new AlertDialog.Builder(this);
	    messageDialog.setTitle("Accept Pending Message");
	    messageDialog.setMessage(whatMessage);
	    messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {               
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
    	         	
		         	if (exitTMode == 1) {
			        	  Intent resultData = new Intent();
			              String token = "Good", verifier = "Ver";
			              resultData.putExtra("token",token);
			              resultData.putExtra("verifier",verifier);
			              setResult(Activity.RESULT_OK, resultData);
			              finish();}
	          }
	        });
        messageDialog.show();
	    return 0;
	   }	
	 
	private View.OnClickListener acceptButtonAction = new View.OnClickListener() { public void onClick(View v)
	{
		// The type decides the path. Type 1 asks for confirmation first, type 2 sends an
		// "Accepted" status update at once, and type 3 sends the assigned acceptance at once. Type
		// 0 does nothing.
		if (whatTypeOfTrip ==1) {
			// this is auto dispatch
			AskToAcceptMessage("Ok To Accept Auto Dispatch Trip");
		}	
		if (whatTypeOfTrip ==2) {
			// this is accept for dispatch
			SendStatusChangeTask taskDisp = new SendStatusChangeTask();
			taskDisp.execute(new String[] {});
		}	
		if (whatTypeOfTrip ==3) {
			// accept for assigned
			SendAcceptAssignedTripTask task = new SendAcceptAssignedTripTask();
			task.execute(new String[] {});			
		}
		
		
		
		}
};		
		
private View.OnClickListener rejectButtonAction = new View.OnClickListener() { public void onClick(View v)
	{
	// With no trip type this button just closes the screen; otherwise rejection needs
	// confirmation.
	if (whatTypeOfTrip > 0)
		AskToRejectMessage("Ok To Reject This Pending Trip");
	else
		{
			finish();}
	}
};


private View.OnClickListener backButtonAction = new View.OnClickListener() { public void onClick(View v)
	{
	finish();
	}
};
	
		
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  // Inflate the menu; this adds items to the action bar if it is present.
	  getMenuInflater().inflate(R.menu.pending_trip, menu);
	  return true;
	 }

	
	 	public class SendRejectTripTask extends AsyncTask<String, Void, String> {
	 		@Override
	 		protected String doInBackground(String... params) {
	 		   Log.d("PendingTrace", "In Get Dispatch Pending Task");
	 		   // Runs off the UI thread. Only the key is sent, whatever the trip type.
	 		   return communication.RejectPendingTrip(tripKey);
	 		}

	 		@Override
	 		protected void onPostExecute(String result) {
	 		 Log.d("PendingTrace", "In post execute For Dispatch Trips");
	 		// Any result other than exactly "Good" shows the error with exit mode 1, so pressing
	 		// Ok also closes the screen with RESULT_OK.
	 		if (!result.equals("Good"))
				MessageBox("Error Rejecting Trip: " + result.toString(), 1);
			else
				PendingTrip.this.finish();
	 		}
	 	}
	 
	 	public class SendAcceptTripTask extends AsyncTask<String, Void, String> {
	 		@Override
	 		protected String doInBackground(String... params) {
	 		   Log.d("PendingTrace", "In Get Dispatch Pending Task");
	 		   return communication.AcceptPendingTrip(tripKey);
	 		}

	 		@Override
	 		protected void onPostExecute(String result) {
	 		 Log.d("PendingTrace", "In post execute For Dispatch Trips");
	 		// A failure here also closes the screen through MessageBox mode 1.
	 		if (!result.equals("Good"))
				MessageBox("Error2 Accepting: " + result.toString(), 1);
			else
				{
				Log.d("PendingTrace", "Dispatched Trip Send Accept Trip: Selected Trip: " + PendingTrip.this.whatTripSelected 
						+ "  screen: " + AutoReturnedTrips[PendingTrip.this.whatTripSelected][8]);
				
				// Column 6 of the selected auto row chooses the screen: "2" opens tripview2,
				// anything else opens TripView. Both receive the key as "SentData".
				if (AutoReturnedTrips[PendingTrip.this.whatTripSelected][6].equals("2")) {
					Intent tripSelect=new Intent(getApplicationContext(),tripview2.class);
					tripSelect.putExtra("SentData", tripKey); 
					PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
				} else {
					// this is for the trip screen
					Intent tripSelect=new Intent(getApplicationContext(),TripView.class);
					tripSelect.putExtra("SentData", tripKey); 
					PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
				}		
				
				// finish() runs right after the launch, so this screen closes and the trip screen
				// stays on top.
				PendingTrip.this.finish();}
	 		}
	 	}
	 	
	 	public class SendAcceptAssignedTripTask extends AsyncTask<String, Void, String> {
	 		@Override
	 		protected String doInBackground(String... params) {
	 		   Log.d("PendingTrace", "In Get Dispatch Pending Task");
	 		   return communication.AcceptAssignedTrip(tripKey);
	 		}

	 		@Override
	 		protected void onPostExecute(String result) {
	 		 Log.d("PendingTrace", "In post execute For Accept Assigned Trip");
	 		if (!result.equals("Good"))
				MessageBox("Error1 Accepting: " + result.toString(), 1);
			else{
				// For assigned rows, column 8 chooses the trip screen.
				if (AssignedReturnedTrips[PendingTrip.this.whatTripSelected][8].equals("2")) {
					Intent tripSelect=new Intent(getApplicationContext(),tripview2.class);
					tripSelect.putExtra("SentData", tripKey); 
					PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
				} else {
					// this is for the trip screen
					Intent tripSelect=new Intent(getApplicationContext(),TripView.class);
					tripSelect.putExtra("SentData", tripKey); 
					PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
				}
					
					
					PendingTrip.this.finish();}
	 		}
	 	}

	 	 public class SendStatusChangeTask extends AsyncTask<String, Void, String> {
	 	 	    @Override
	 	 	    protected String doInBackground(String... params) {
	 	 	    	Log.d("PendingTrace", "Trip Key IS: " + tripKey+  "  Status: Enroute"); 	
	 	 	 	// Dispatch acceptance is a status update carrying "Accepted" for the selected key.
	 	 	 	return communication.SendStatusUpdate(tripKey, "Accepted");}

	 	 	    @Override
	 	 	    protected void onPostExecute(String result) {
	 	 	    	Log.d("PendingTrace", "Back From Com In Accept Dispatch Trip: " + result);
	 	 	    	 // Any result whose first four characters are not "Fail" counts as success. On
	 	 	    	 // failure a toast appears and MessageBox uses mode 0, so the screen stays
	 	 	    	 // open for another try.
	 	 	    	 if (!(result.substring(0,4).equals("Fail"))){
	 	 	            	Log.d("PendingTrace", "Dispatched Trip Screen Value Is: Selected Trip: " + PendingTrip.this.whatTripSelected 
	 	 							+ "  screen: " + DispatchReturnedTrips[PendingTrip.this.whatTripSelected][8]);
	 	 	            	
	 	 	    			// Column 8 of the selected dispatch row chooses tripview2 when it is
	 	 	    			// "2" and TripView otherwise.
	 	 	    			if (DispatchReturnedTrips[PendingTrip.this.whatTripSelected][8].equals("2")) {
	 	 	    	            	Intent tripSelect=new Intent(getApplicationContext(),tripview2.class);
	 	 	    	            	tripSelect.putExtra("SentData", tripKey); 
	 	 	    	            	PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
	 	 	    	            	} else {
	 	 	    	            		// this is for the trip screen
	 	 	    	        			Intent tripSelect=new Intent(getApplicationContext(),TripView.class);
	 	 	    	        			tripSelect.putExtra("SentData", tripKey); 
	 	 	    	        			PendingTrip.this.startActivityForResult(tripSelect,RETURNED_FROM_TRIP);
	 	 	    	        				}		
	 	 	    			
	 	 	    	        PendingTrip.this.finish();
	 	 	    	        
	 	 	    		} else {// this is the message return
	 	 	    		Toast.makeText(getBaseContext(), "Status Update Failed", Toast.LENGTH_LONG).show();
	 	 	    		MessageBox(result, 0);}
	 	 } }


	public class DownLoadAutoTripsTask extends AsyncTask<String[][], Void, String[][]> {
		@Override
		protected String[][] doInBackground(String[][]... returnString) {
			// First step of the download chain started in onCreate.
			return communication.GetAutoPendingTripList2a();
		}

		@Override
		protected void onPostExecute(String[][] result) {
		Log.d("PendingTrace", "In post execute");
		int i;
		i=result.length;
		
		// Stored before the check so DisplayAutoTrips and SendAcceptTripTask can read it. An exact
		// "No Trips" in row 0, column 10 moves the chain on to dispatch trips, while
		// DisplayAutoTrips only tests that the column contains the marker.
		AutoReturnedTrips = result;
		Log.d("PendingTrace", "Returned From Auto Result Is: " + result[0][10]);
		
		
		if (result[0][10].equals("No Trips")){		
			DownLoadDispatchTripsTask task = new DownLoadDispatchTripsTask();
			task.execute(new String[0][][]);
		
		}
		
		else { 
			 	//ask to accept trip screen
			whatTypeOfTrip = 1; // this is an auto trip
			// Shows both buttons before DisplayAutoTrips fills the list and sets the type and key
			// again.
			Button acceptButtonHide = (Button) findViewById(R.id.buttonPendingAccept);
	 	 	   acceptButtonHide.setVisibility(View.VISIBLE);	
	 	 	Button rejectButton = (Button) findViewById(R.id.buttonPendingReject);
			rejectButton.setVisibility(View.VISIBLE);	
			DisplayAutoTrips(result); 
			}
		
		
		
		}
	}		

	public class DownLoadDispatchTripsTask extends AsyncTask<String[][], Void, String[][]> {
		@Override
		protected String[][] doInBackground(String[][]... returnString) {
			Log.d("PendingTrace", "In Get Dispatch Pending Task");
			return communication.GetDispPendList_22_02a();
		}

		@Override
		protected void onPostExecute(String[][] result) {
		Log.d("PendingTrace", "In post execute For Dispatch Trips");
		int i;
		i=result.length;
			DispatchReturnedTrips = result;
		 // Here the marker is looked for in column 4 of row 0. If it is present, assigned trips
		 // are fetched next; otherwise the dispatch rows are displayed.
		 if (result[0][4].equals("No Trips")){		
			Log.d("PendingTrace", "No dispatched trips looking at assigned");
			DownLoadAssignedTripsTask task = new DownLoadAssignedTripsTask();
			task.execute(new String[0][][]);			 
			 	}
		
		else { 
			Log.d("PendingTrace", "Found Dispated Trips");
			 	//ask to accept trip screen
			 			 	
			DisplayDispatchTrips(result); 
			}
		
		
		
		}
	}		
	
	public class DownLoadAssignedTripsTask extends AsyncTask<String[][], Void, String[][]> {
		@Override
		protected String[][] doInBackground(String[][]... returnString) {
			Log.d("PendingTrace", "In Get Assigned Task");
			return communication.GetAssignedTripList_22_02a();
		}

		@Override
		protected void onPostExecute(String[][] result) {
		Log.d("PendingTrace", "In post execute For Assigned Trips");
		int i;
		i=result.length;
			// Last step of the chain. Assigned rows are always displayed, and DisplayAssignedTrips
			// handles the "No Trips" case.
			AssignedReturnedTrips = result;
		 	//ask to accept trip screen
			 	
		DisplayAssignedTrips(result); 
			
		
		
		
		}
	}				
	 
}
