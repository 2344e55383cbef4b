/*
 * Lets a driver pick a delayed reason and send it to the server, which is allowed only while
 * GlobalVars.VehicleStatusID is "12". DownLoadDelayedListTask fetches id and reason pairs in the
 * background, stores them in messageListing and shows the reason texts through DisplayList. A row
 * tap highlights that row and copies its id into delayedID. Process_Delayed needs a selection and
 * a confirmation, and then SendDelayedTask sends the id and reports the outcome.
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

import java.util.ArrayList;
import java.util.HashMap;

public class Delayed extends Activity {
	/**
	 * "x" means no reason has been chosen yet, and Process_Delayed refuses to send while it holds.
	 */
	String delayedID="x";
	/**
	 * Each row holds the id at [i][0] and the reason text at [i][1]. It stays null until the
	 * download task finishes.
	 */
	String[][] messageListing;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delayed);
		// check if you are in correct status
		if (!GlobalVars.VehicleStatusID.equals("12"))
		{
			// Exit mode 1 means tapping Ok closes the screen with RESULT_OK. The rest of onCreate
			// still runs in the meantime.
			MessageBox("You Are Not In The Correct Status For Delayed",1);			
		}
		
		// process the back to home
		Button b = (Button)findViewById(R.id.buttonDelayedBack);
		b.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) 
			{                                        	
				finish();
                        }
		});
		
		// process the Process button
		b = (Button)findViewById(R.id.buttonDelayedProcess);
		b.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) 
			{                                        	
                            Process_Delayed();
                        }
		});
		
		// get list of delayed reasons
       
        new DownLoadDelayedListTask().execute(messageListing);
       
	// add clicker after building and populating it
	ListView listView = (ListView) findViewById(R.id.listViewDelayedList);
	    
	// Attached before the data arrives. Rows only exist after DisplayList, so any tapped position
	// already has an entry in messageListing.
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView,final View view, int i, long l) {

			
			
			String Nselected =  String.valueOf(i);
			// for testing
			Log.d("Program Trace","Selected: " + Nselected );
			// clear the background of all the views
			for (int i1 = 0; i1 < listView.getChildCount(); i1++) {
				// getChildCount counts only the row views currently on screen, so only those are
				// cleared.
				listView.getChildAt(i1).setBackgroundColor(Color.TRANSPARENT);    
			}
			// set new color
			view.setBackgroundColor(Color.LTGRAY);
			// Position i maps straight to messageListing because DisplayList adds rows in array
			// order.
			delayedID = messageListing[i][0];
			

		}    
	}); 	                            	
	}
	
	public void Process_Delayed()
	{		
		if (delayedID.equals("x"))
		{
			MessageBox("Please Select A Delayed Reason",0);
			return;
		}
		// confirm before sending the delayed code
		AskDelayedMessage("Ok To Go On Delayed Status");
                
		
	}
        
        
	/**
	 * Each reason text goes into line2, with line1 left empty, in the same order as the array.
	 */
	public void DisplayList(String[][] messageList , int lnNumber)
	{
            
            ListView itemListView = (ListView) findViewById(R.id.listViewDelayedList);
        
	    final int aLen = messageList.length;
        
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        
	for (int i1 = 0; i1 < aLen; i1++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("line1", "");
            item.put("line2", messageList[i1][1]);
            list.add(item);
            // for testing
	    Log.d("Program Trace","Items: " + messageList[i1][0]);
	}

	SimpleAdapter sa = new SimpleAdapter(this, list,R.layout.personnellistviewtext,    
            new String[] { "line1", "line2" },
            new int[] {R.id.plistLine_a, R.id.plistLine_b});
        itemListView.setAdapter(sa);
        

	}
        
        /**
         * The positive button is labelled "No" and only dismisses. The negative button is labelled
         * "Yes" and starts SendDelayedTask.
         */
        private int AskDelayedMessage(String whatMessage)
	{
		// show message with or box
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);			
		messageDialog.setTitle("Vehicle Delayed Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("No",new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){

					// do nothing
							
			}
		});
                 messageDialog.setNegativeButton("Yes",new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){

					// send the delayed status
                                    new SendDelayedTask().execute();
                                
			}
		});
		
		messageDialog.show();
		return 0;                        
	
	}
        
	
	/**
	 * In mode 1, tapping Ok finishes with RESULT_OK, token "Good" and verifier "Ver". Mode 0 only
	 * dismisses the dialog.
	 */
	private int MessageBox(String whatMessage, int exitMode)
	{
		final int exitTMode = exitMode;
		// show message with or box
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);			
		messageDialog.setTitle("Trip Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Ok",new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){
				// in exit mode set the results and close the screen
				if (exitTMode == 1)
				{
	
					Intent resultData = new Intent();
					resultData.putExtra("token", "Good");
					resultData.putExtra("verifier", "Ver");
					setResult(RESULT_OK, resultData);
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
		getMenuInflater().inflate(R.menu.delayed, menu);
		return true;
	}
        
        
        /**
         * Runs communication.SendDelayedUpdate with the selected id off the UI thread, then
         * reports the outcome on the UI thread.
         */
        public class SendDelayedTask extends AsyncTask<String, Void, String>
	{
                protected String doInBackground(String... arg0)
		{
                    
                    String result;
                    // send the selected delayed reason to the server
                    result = communication.SendDelayedUpdate(delayedID);
                    return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
                    Log.d("Program Trace","Back From Com: " + result);
                    // There are three outcomes. "Good" reports success and closes the screen. Text
                    // starting with "Failed", such as "Failed-timeout", shows the error and keeps
                    // the screen open. Any other reply counts as sent and closes the screen.
                    if (result.toString().equals("Good"))
                    {
                        MessageBox("Vehicle Delayed Update Successful",1);
                        
                    }
                    else
                    {
                        if (result.startsWith("Failed") )
                        {
                            MessageBox("Could Not Update Status, " + result,0);
                        }
                        else
                        {
                            MessageBox("Delayed Status Sent",1);
                        }
                    }          
                    
		}
        }
        
	/**
	 * The array passed to execute is not read. The list comes only from
	 * communication.GetDelayedList.
	 */
	public class DownLoadDelayedListTask extends AsyncTask<String[][], Void, String[][]>
    {
        
        // returns a list of id / reason pairs
		protected String[][] doInBackground(String[][]... arg0)
		{
    	
			String[][] result;
			result = communication.GetDelayedList();
			return result;
		}
 
	
		
		@Override
                protected void onPostExecute(String[][] result) {
		  	
	  		Log.d("Program Trace","Back With Results");
	  		//this is a class variable
  			messageListing = result;
	  		int listLen =  result.length;
	  		
	  		DisplayList(result,22);
		
                    }
	}
	
}
