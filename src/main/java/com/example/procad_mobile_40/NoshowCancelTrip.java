/*
 * Lets the user pick a reason to mark a trip as a no-show or a cancel, then sends that choice and
 * reports the outcome. onCreate reads the trip key, type code and client name from the launching
 * intent and starts DownLoadDispoListTask. That task fills messageListing and shows the reasons
 * through DisplayList. A tap on a row copies that row's id and text into dispoID and dispoReason.
 * Process then checks that a reason was picked, asks for confirmation, and runs SendNoShowTask or
 * SendCancelTask, whose result MessageBox shows and may close the screen with RESULT_OK.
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

import java.util.ArrayList;
import java.util.HashMap;

public class NoshowCancelTrip extends Activity {
	
	/**
	 * tripKey, whatType and clientName are set once in onCreate from the intent; whatType "NS"
	 * means no-show and "CX" means cancel.
	 */
	String tripKey = "";
	String whatType = "";
	/**
	 * Rows from the reason download: column 0 is the reason text shown in the list and column 1
	 * its id. It stays null until DownLoadDispoListTask finishes, and the list taps then index
	 * into it.
	 */
	String[][] messageListing;
	/**
	 * "x" is the no-selection marker; Process_NoShowCancel refuses to continue while dispoID still
	 * holds it.
	 */
	String dispoID = "x";
	String dispoReason = "x";
	String clientName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noshow_cancel_trip);
		
		ArrayList<String> aList = new ArrayList<String>();
		// The "SendData" list must hold at least three entries in this order: trip key, type code,
		// client name; a shorter list makes get throw IndexOutOfBoundsException.
		aList = getIntent().getStringArrayListExtra("SendData");
		tripKey = aList.get(0);
		whatType = aList.get(1);
		clientName = aList.get(2).trim();
		
		TextView textCaption = (TextView) findViewById(R.id.textViewNSCXCaption);
		
        // Any type other than "NS" gets the cancel caption, but Process_NoShowCancel accepts only
        // "NS" or "CX".
        if(whatType.equals("NS")){
        	textCaption.setText("No-Show Reason Selection");
        }
        else{
        	textCaption.setText("Cancel Reason Selection");
        }
			
			Button buttonHome = (Button)findViewById(R.id.buttonNSCXBack);
			buttonHome.setOnClickListener(new View.OnClickListener() 
		    {
		       public void onClick(View v) 
		       {
		          finish();
		       }
			});
			
			Button buttonProcess = (Button)findViewById(R.id.buttonNSCXProcess);
			buttonProcess.setOnClickListener(new View.OnClickListener() 
		    {
		       public void onClick(View v) 
		       {
		    	   Process_NoShowCancel();
		       }
			});
			
			// messageListing is still null at this point; doInBackground ignores its argument, and
			// the field is filled in onPostExecute instead.
			new DownLoadDispoListTask().execute(messageListing);
			
			ListView msgView=(ListView)findViewById(R.id.listViewNSCXList);
			
			msgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int nSelect,
						long id) {
					String nSelected = String.valueOf(nSelect);
					Log.d("Program Trace", "Selected: " + nSelected);
					// Clears the highlight on every row currently on screen and then greys the
					// tapped one, so only one row looks selected.
					for (int j = 0; j < adapterView.getChildCount(); j++)
					{
				        adapterView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
					}
				    itemView.setBackgroundColor(Color.LTGRAY);
				    // The list position maps straight to a messageListing row because DisplayList
				    // adds one item per row in order; tapping the third row copies
				    // messageListing[2][1] into dispoID and messageListing[2][0] into dispoReason.
				    dispoID = messageListing[nSelect][1];
				    dispoReason = messageListing[nSelect][0];
				    
				}

			});
	}
	

	/**
	 * Sends nothing itself: it checks the selection and type, and only the confirmation dialog's
	 * "Yes" button starts a send task.
	 */
	public void Process_NoShowCancel(){
		
		if(dispoID.equals("x")){
			MessageBox("Please Select A Reason", 0);
			return;
		}
		
		if(whatType.equals("NS")){
			AskNoShowCancelMessage("Ok To NoShow This Trip", "NS");
		}
		else if(whatType.equals("CX")){	
			AskNoShowCancelMessage("Ok To Cancel This Trip", "CX");
		}
		else
		MessageBox("Error No Type ", 0);
		
	}
    
	/**
	 * Fetches the reason rows for the current type off the UI thread and hands them to
	 * onPostExecute, which stores and displays them.
	 */
	public class DownLoadDispoListTask extends AsyncTask<String[][], Void, String[][]> { 
		@Override
		protected String[][] doInBackground(String[][]... params) {
			// Uses the same rule as the caption: "NS" asks for no-show reasons, and every other
			// type asks for cancel reasons.
			if(whatType.equals("NS")){
			    return communication.GetTripDispoList("NS");
			}
			else
			{
			    return communication.GetTripDispoList("CX");
			}
		}
		@Override
		protected void onPostExecute(String[][] result) {
			int aMax;
			
			Log.d("Program Trace", "Back With Results");
			aMax = result.length;
			
			// The rows are stored before they are displayed, so that tap positions always index
			// the rows now shown.
			messageListing = result;  
			
			DisplayList(result, 22);	
			
			}
		
	}
	
	
	/**
	 * Builds one list item per reason row and binds it to the two text views of the row layout;
	 * lnNumber is not read.
	 */
	public void DisplayList(String[][] messageList, int lnNumber){
		  
		  ListView itemListView=(ListView)findViewById(R.id.listViewNSCXList);
	      int aLen;
	      
	      
		  aLen = messageList.length;
	      
	     ArrayList <HashMap <String,String>> list = new ArrayList <HashMap<String,String>>();
	      for (int i=0;i<aLen;i++){
	    	            
	     	   HashMap<String,String>item=new HashMap<String,String>();
	     	   
	     	   // line1 is left empty, so each row shows only the reason text in its second view.
	     	   item.put("line1","");
	     	   item.put("line2", messageList[i][0]);
	     	   
	     	   list.add(item);
	     	   
	     	   
	     	   
	     	   Log.d("Program Trace", "Items: " + messageList[i][0]);
	   	   }
	      SimpleAdapter sa=new SimpleAdapter(this, list, R.layout.personnellistviewtext,
	     		new String[]{"line1","line2"},
	     		          new int[]{R.id.plistLine_a,R.id.plistLine_b});    
	      itemListView.setAdapter(sa);
	      
	      
	      
	 }
	
	/**
	 * Sends the no-show request on a background thread and turns the returned string into a user
	 * dialog.
	 */
	public class SendNoShowTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			
			String result = "Failed";
			
			// GlobalVars.WhatProgram picks the channel: 1 sends a direct trip update with dispoID,
			// and 2 sends a text message to "Dispatcher". Any other value returns "Failed" without
			// calling communication.
			if(GlobalVars.WhatProgram == 1){
				Log.d("Program Trace", "In sending for whatprogram 1");
				result = communication.SendNoShowCancelTripUpdate(tripKey, "NS", dispoID);
			}
			else if(GlobalVars.WhatProgram == 2){
				Log.d("Program Trace", "Sending for what program 2");
				String MessageToID = "Dispatcher";
				
				String tMessageToSend = "Please No Show Client: " + clientName + " Reason: " + dispoReason;
				// Each space becomes %20 and other characters pass unchanged; for example,
				// "Reason: Late" becomes "Reason:%20Late".
				String MessageToSend = tMessageToSend.replaceAll(" ", "%20");
				
				result = communication.SendMessage(MessageToID, MessageToSend);
			}
			else{
				Log.d("Program Trace", "Did not send else");
				result = "Failed";
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			
			Log.d("Program Trace", "Back From Com: " + result);
		 
			// Three outcomes: "Good" shows success and closes the screen. A result starting with
			// "Fail" shows an error and keeps the screen open. Anything else is reported as sent
			// and also closes the screen.
			if(result.toString().equals("Good")){
			    MessageBox("Trip No-Show Request Successful", 1);
			}
			else{
				
				if(result.substring(0, 4).equals("Fail")){
					MessageBox("Could Not No-Show Trip, " + result, 0);
				}
				else{
					MessageBox("Trip No-Show Request Sent", 1);
				}

			}
		}
	}
	
	/**
	 * Mirrors SendNoShowTask, but uses the "CX" code and cancel wording in both channels.
	 */
	public class SendCancelTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			
			Log.d("Program Trace", "Trip Key IS: " + tripKey + "  NoShow: ");
			
			String result = "Failed";
			
			if(GlobalVars.WhatProgram == 1){
				result = communication.SendNoShowCancelTripUpdate(tripKey, "CX", dispoID);
			}
			else if(GlobalVars.WhatProgram == 2){
				String MessageToID = "Dispatcher";
				String tMessageToSend = "Please Cancel Client: " + clientName + " Reason: " + dispoReason;
				String MessageToSend = tMessageToSend.replaceAll(" ", "%20");
				
				result = communication.SendMessage(MessageToID, MessageToSend);
			}
			else{
				result = "Failed";
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			
			Log.d("Program Trace", "Back From Com: " + result);
		 
			if(result.toString().equals("Good")){
			    
			    MessageBox("Trip Cancel Request Successful", 1);
			}
			else{
				
				// The error branch needs the first six characters to be exactly "Failed"; for
				// example, "Failed" shows "Could Not Cancel Trip, Failed" and the screen stays
				// open.
				if(result.substring(0, 6).equals("Failed")){
					 MessageBox("Could Not Cancel Trip, " + result, 0); 
				}
				else{
				 MessageBox("Trip Canceled Successfully", 1);
				}
			}
		}
	}
	
	/**
	 * Sets the title from whatAction and shows the question; whatAction "NS" or "CX" also picks
	 * which send task runs. The method returns 0 at once, before the user answers.
	 */
	private int AskNoShowCancelMessage(String whatMessage, String whatAction){
		
		String whatTStatus = whatAction;

        AlertDialog.Builder messageDialog=new AlertDialog.Builder(this);
        if(whatAction.equals("NS"))
        messageDialog.setTitle("No-Show Trip Message");
        else
        messageDialog.setTitle("Cancel Trip Message");	
        	
        messageDialog.setMessage(whatMessage);           

        // The positive button slot carries the "No" label and only closes the dialog; the negative
        // slot carries "Yes" and starts the send.
        messageDialog.setPositiveButton("No",
	    		new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which){
		           
                }
	    		});
	    
	    

        messageDialog.setNegativeButton("Yes",
    		new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which){

		           if(whatTStatus.equals("NS")){
		        	   new SendNoShowTask().execute();
		           }
		           if(whatTStatus.equals("CX")){
		        	   new SendCancelTask().execute();
		           }
                  
                }
    		}); 
        messageDialog.show();
	return 0;
	}
	
	
	/**
	 * With exitMode 1, pressing Ok returns RESULT_OK with token "Good" and verifier "Ver" and
	 * finishes the screen; any other mode only closes the dialog. It returns 0 right after show(),
	 * without waiting for the user.
	 */
	private int MessageBox(String whatMessage, int exitMode){
        
	final int exitTMode = exitMode;	

	AlertDialog.Builder messageDialog=new AlertDialog.Builder(this);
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
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.noshow_cancel_trip, menu);
		return true;
	}

}
