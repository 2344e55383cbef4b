/*
 * Records a logout against ending vehicle mileage. As the screen opens it fetches a status reply
 * in the background; logout is allowed only when index 6 is "Good" and the counts at indices 1 and
 * 3 are both zero, and otherwise a dialog closes the screen. The logout button checks that mileage
 * was typed, then a background task sends it via communication.SendLoginOutUpdate. A reply
 * starting with "Fail" is shown and leaves the screen open; any other reply shows a success dialog
 * whose Ok returns RESULT_OK and finishes.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.util.Calendar;

/*
###########################################################

                LogOut


###########################################################
*/

public class LogOut extends Activity {
	/**
	 * Set by SendStatusUpdateTask.onPostExecute: "Yes" when no active trips are counted, "No" when
	 * either count is above zero.
	 */
	String canLogOut = "No";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_out);
		//see if button clicked
        Button homeButton = (Button) findViewById(R.id.buttonLogOutBack);
        homeButton.setOnClickListener(homeButtonAction);
        Button logOutButton = (Button) findViewById(R.id.buttonLogOutLogin);
        logOutButton.setOnClickListener(logOutButtonAction);
		
        // The status check starts with the screen; doInBackground ignores its arguments, so an
        // empty array is passed.
        SendStatusUpdateTask statUpdTask = new SendStatusUpdateTask() ;
        statUpdTask.execute(new String[][] {});
	}
	
	private View.OnClickListener homeButtonAction = new View.OnClickListener() {
		public void onClick(View v) {
			// Back closes only this activity and sets no result.
			finish();	
		};
	};
	
	
	private View.OnClickListener logOutButtonAction = new View.OnClickListener() {
		public void onClick(View v) {
			// need to see if this is validated correctly
	        //need to get value of on button click
	        EditText vehMiles = (EditText) findViewById(R.id.editTextLogOutMiles);
	        String logMiles = vehMiles.getText().toString(); 
	        
	        // Only an empty field is rejected; any other text is sent unchanged.
	        if (logMiles.length() == 0) {
	        	MessageBox("Please Enter Ending Mileage", 0);
	        	return;
	        }

	        // Each tap starts a new background send, so repeated taps send repeated logouts.
	        SendLogOutTask sendTask = new SendLogOutTask();
	        sendTask.execute(logMiles);
		};
	};
	
	
	/**
	 * Returns 0 at once; the dialog does not block. Exit mode 1 makes Ok return RESULT_OK with
	 * token "Good" and verifier "Ver" and finish; other values only dismiss the dialog.
	 */
	private int MessageBox(String whatMessage, final int exitMode){
		final int exitTMode = exitMode;
		 AlertDialog.Builder messageDialog = new AlertDialog.Builder(LogOut.this);		 
		 messageDialog.setTitle("LogOut Message");
		 messageDialog.setMessage(whatMessage);
		 messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	            	if (exitTMode == 1) {
	            		Intent resultData = new Intent();
           			
	            		String token = "Good";
	            		String verifier = "Ver";
           			
	            		resultData.putExtra("token", token);
	            		resultData.putExtra("verifier", verifier);
	            		// setResult has to precede finish for the caller to receive the extras.
	            		setResult(Activity.RESULT_OK, resultData);
	            		finish();
	            	}
	            }
	        });
	        messageDialog.show();
	        return 0;
	}
	
	/**
	 * "No" is wired as the positive button and does nothing; "Yes" is the negative button and
	 * re-reads the mileage field before sending the logout.
	 */
	private int AskLogOutMessage(String whatMessage){
		 AlertDialog.Builder messageDialog = new AlertDialog.Builder(LogOut.this);		 
		 messageDialog.setTitle("LogOut Message");
		 messageDialog.setMessage(whatMessage);
		 messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	       
	            }
	        });  
		 
		 messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	            	 SendLogOutTask sendTask = new SendLogOutTask();
	 	        	sendTask.execute(((EditText) findViewById(R.id.editTextLogOutMiles)).getText().toString());
	            	
	            }
	        });
	        messageDialog.show();
	        return 0;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_out, menu);
		return true;
	}
	
	public class SendLogOutTask extends AsyncTask<String, Void, String> {
	   
		@Override
	   	protected String doInBackground(String... params) {
			// the mileage read on the UI thread when the button was pressed
	        String logMiles = params[0];
	        String logOutAnswer = "";
	        // Runs on the worker thread and blocks it until the reply string arrives.
	        logOutAnswer = communication.SendLoginOutUpdate("LogOut", logMiles);
			return logOutAnswer;
		}
			 
		@Override
		protected void onPostExecute(String result) {
			//since you cant go straight to the screen that is being called from you have to pass back up to a parent
			Log.d("Program Trace", "Back From Com: " + result);
			// Matches on the first four characters only; for example "Fail: no route" appears in a
			// dialog with exit mode 0, so the screen stays open.
			if (result.substring(0,4).equals("Fail")){
				Toast.makeText(getBaseContext(), "Status Update Failed", Toast.LENGTH_LONG).show();
				MessageBox(result, 0);

			} else {
				//display logout messagebox which closes this screen and leads back to startactivity
				MessageBox("LogOut Successfull", 1);
			}
			return;
		}
	}

	  

	public class SendStatusUpdateTask extends AsyncTask<String[], Void, String[]> {
	   
	   @Override
       protected String[] doInBackground(String[] ... params) {
	   		// The array is read by position: 0 is logged, 1 and 3 are counts, and 6 is the status.
	   		String[] smallUpdate = communication.SendSmallStatusUpdate_2301();
	   		return smallUpdate;	
	   	}
	   
	   @Override
       protected void onPostExecute(String[] result) {
		   Log.d("Program Trace", "Main Status Update Returned: " + result[0]);
		   Calendar cal = Calendar.getInstance();
		   cal.getTime().toString();
		   
		  if (result[6].equals("Good")) {
			  // Both counts are parsed as integers. With "2" and "0" the first is above zero, so
			  // logout is refused and the dialog closes the screen. Non-numeric text makes
			  // Integer.valueOf throw NumberFormatException. The single | does not short-circuit,
			  // so both values are always parsed.
			  if ((Integer.valueOf(result[1]) > 0) | (Integer.valueOf(result[3]) > 0)) {
				  canLogOut = "No";
				  MessageBox("You Still Have Active Trips, You Cannot Login Or Out", 1);
			  } else {
				  canLogOut = "Yes";
			  }
			   
			   
		  } else {
			   //could not get status - get out of here
			 	MessageBox("There Was A System Error, Please Try Again", 1);
		   }
		   Log.d("Program Trace", "Bottom Of Status Update Returned: " + result[0]);
		}
	}
}
