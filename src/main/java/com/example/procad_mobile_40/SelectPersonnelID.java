/*
 * Lets the user pick one member from a list fetched from the server and hands the choice back to
 * the calling activity. onCreate starts DownLoadMembersTask, whose onPostExecute stores the rows
 * in memberListing and passes them to DisplayMembers to fill the ListView. A row tap reads the ID
 * and key from the same memberListing row and returns them as an "IdNumber" extra of the form
 * "ID,key", while the close button returns "0,0" instead. A long press on the red button opens
 * EmergencyScreen.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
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

public class SelectPersonnelID extends Activity {
    String memberID = "";
    String memberKey = "";
    /**
     * Rows from the member download, null until DownLoadMembersTask finishes; column 1 is the ID,
     * column 2 the key returned with it, and column 0 is shown after the ID on each row.
     */
    String[][] memberListing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_personnel_id);
		
		Button buttonClose = (Button) findViewById(R.id.buttonSelectPersClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	//Go back to the calling activity
        	 Intent resultData=new Intent();
        	 // Both parts are zero so the caller still gets the same "ID,key" shape as a real
        	 // pick.
        	 resultData.putExtra("IdNumber", "0,0");
        	 setResult(Activity.RESULT_OK, resultData);
        	 finish();
         	}
		});		
		Toast.makeText(getApplicationContext(), "Retreiving Member List", Toast.LENGTH_LONG).show();
        DownLoadMembersTask task = new DownLoadMembersTask();
        // memberListing is still null here; doInBackground ignores its parameters, so the argument
        // only satisfies the task's type.
        task.execute(memberListing);
        
        ListView msgView = (ListView) findViewById(R.id.listViewSelectMember); 
        msgView.setOnItemClickListener(new  
        	    AdapterView.OnItemClickListener() {  
        	        public void onItemClick(AdapterView<?> a,  
        	                View v, int nSelected, long id) {   
        	        	String nSelectedString;
        	        	nSelectedString = String.valueOf(nSelected);
        	            Log.d("Message Trace","Selected: "+nSelectedString);
        	            int i=0;
        	            //Set background to transparent
        	            for (i=0;i<a.getChildCount();i++){
        	               a.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        	            }
        	            //Set background to gray
           	            v.setBackgroundColor(Color.LTGRAY);
           	            // The tapped position indexes memberListing directly because
           	            // DisplayMembers adds one row per memberListing entry in the same order.
           	            // Example: a row {"NAME","42","K9"} shows as "42 - NAME" and returns
           	            // "42,K9".
           	            memberID = memberListing[nSelected][1];
           	            memberKey = memberListing[nSelected][2];
        		        //Go back to the calling activity
        	        	 Intent resultData=new Intent();
        	        	 resultData.putExtra("IdNumber", memberID+","+memberKey);
        	        	 setResult(Activity.RESULT_OK, resultData);
        	        	 finish();
        	        } 
        	    });         
		
	 // This is an emergency screen button.
	   	//*******************************************************************	
	   	Button buttonEmergency = (Button) findViewById(R.id.buttonSMEmergency);
	   	buttonEmergency.setBackgroundColor(Color.RED);
	   	// Only a long press opens the emergency screen; returning true consumes the event so no
	   	// ordinary click follows.
	   	buttonEmergency.setOnLongClickListener(new View.OnLongClickListener() {
	    @Override
	    public boolean onLongClick(View view) {
	       	Intent emergencyScreen = new Intent(getApplicationContext(),EmergencyScreen.class);
	       	startActivity(emergencyScreen);
	       	return true;
	     	} 
	   	});
	//*****************************************************
		
		
		
	}
	public class DownLoadMembersTask extends AsyncTask<String[][],Void,String[][]> {

	@Override
	protected String[][] doInBackground(String[][]... params) {
		return communication.GetMemberList(); 
	}

	@Override
	protected void onPostExecute(String[][] result) {
		int iSize = result.length;
	      // Stored before display so row taps look up the same array that built the rows.
	      memberListing=result;
	      DisplayMembers(result,22);
		}
	}      
	        
	/**
	 * Builds one two-line item per member row, with the second line as "column 1 - column 0", and
	 * replaces the list's adapter with one over those items.
	 */
	public void DisplayMembers(String[][] messageList, int lnNumber){
		ListView memberListView = (ListView) findViewById(R.id.listViewSelectMember);
        int aLen = messageList.length;
        
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for(int i=0;i<aLen;i++){
            HashMap<String, String> item = new HashMap<String, String>();
            //Add Member Information
            item.put( "line1", "");
            item.put( "line2",messageList[i][1]+" - "+messageList[i][0]);
            list.add( item );
        }
        SimpleAdapter sa = new SimpleAdapter(this, list,
        		R.layout.personnellistviewtext,
        		new String[] { "line1","line2" },
        		new int[] { R.id.plistLine_a, R.id.plistLine_b});
        
        memberListView.setAdapter(sa);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_personnel_id, menu);
		return true;
	}

}
