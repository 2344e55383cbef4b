/*
 * Records a login against vehicle mileage. As the screen opens it runs a background status
 * request, and the reply at index 6 must be "Good" or an error dialog appears. The login button
 * checks that some mileage was typed, then a background task sends it via
 * communication.SendLoginOutUpdate and reads the reply back on the UI thread. A reply starting
 * with "Fail" is shown in a dialog that leaves the screen open; any other reply shows a success
 * dialog whose Ok returns RESULT_OK and finishes the activity.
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

                LogIn


###########################################################
*/

public class LogIn extends Activity {
	/**
	 * Starts as "No" and is set to "Yes" by SendStatusUpdateTask.onPostExecute once the status
	 * reply comes back.
	 */
	String canLogin = "No";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		//see if button clicked
        Button homeButton = (Button) findViewById(R.id.buttonLoginBack);
        homeButton.setOnClickListener(homeButtonAction);
        Button loginButton = (Button) findViewById(R.id.buttonLoginLogin);
        loginButton.setOnClickListener(loginButtonAction);
		
        // The status check runs while the user is still typing mileage; doInBackground ignores its
        // arguments, so an empty array is passed.
        SendStatusUpdateTask statUpdTask = new SendStatusUpdateTask() ;
        statUpdTask.execute(new String[][] {}); 
	}
	
	private View.OnClickListener homeButtonAction = new View.OnClickListener() {
		public void onClick(View v) {
			// Ends the whole process instead of finishing this activity, so no result is set.
			System.exit(0);	
		};
	};
	
	
	private View.OnClickListener loginButtonAction = new View.OnClickListener() {
		public void onClick(View v) {
			// need to see if this is validated correctly
	        //need to get value of on button click
	        EditText vehMiles = (EditText) findViewById(R.id.editTextLoginMiles);
	        String logMiles = vehMiles.getText().toString(); 
	        
	        // Only an empty field is rejected; any other text is passed on unchanged.
	        if (logMiles.length() == 0) {
	        	MessageBox("Please Enter Mileage", 0);
	        	return;
	        }

	        // The network call runs off the UI thread, and each tap starts a new task, so repeated
	        // taps send repeated logins.
	        SendLoginTask sendTask = new SendLoginTask();
	        sendTask.execute(logMiles);
		};
	};
	
	
	/**
	 * Shows a one-button dialog and returns 0 at once without waiting for the user. With exitMode
	 * 1, Ok returns RESULT_OK with token "Good" and verifier "Ver" and closes the screen; with any
	 * other value Ok only dismisses the dialog.
	 */
	private int MessageBox(String whatMessage, final int exitMode){
		final int exitTMode = exitMode;
		 AlertDialog.Builder messageDialog = new AlertDialog.Builder(LogIn.this);		 
		 messageDialog.setTitle("Login Message");
		 messageDialog.setMessage(whatMessage);
		 messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	            	if (exitTMode == 1) {
	            		Intent resultData = new Intent();
           			
	            		String token = "Good";
	            		String verifier = "Ver";
           			
	            		resultData.putExtra("token", token);
	            		resultData.putExtra("verifier", verifier);
	            		// setResult has to come before finish for the caller to receive these
	            		// extras.
	            		setResult(Activity.RESULT_OK, resultData);
	            		finish();
	            	}
	            }
	        });
	        messageDialog.show();
	        return 0;
	}
	
	/**
	 * A confirm dialog whose labels run opposite to the button roles: "No" is the positive button
	 * and does nothing, and "Yes" is the negative button and sends the login.
	 */
	private int AskLoginMessage(String whatMessage){
		 AlertDialog.Builder messageDialog = new AlertDialog.Builder(LogIn.this);		 
		 messageDialog.setTitle("Login Message");
		 messageDialog.setMessage(whatMessage);
		 messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	       
	            }
	        });  
		 
		 messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	            	 SendLoginTask sendTask = new SendLoginTask();
	 	        	// The mileage field is read again when Yes is pressed, not when the dialog was
	 	        	// built.
	 	        	sendTask.execute(((EditText) findViewById(R.id.editTextLoginMiles)).getText().toString());
	            	
	            }
	        });
	        messageDialog.show();
	        return 0;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_in, menu);
		return true;
	}
	
	public class SendLoginTask extends AsyncTask<String, Void, String> {
	   
		@Override
	   	protected String doInBackground(String... params) {
			// the mileage read on the UI thread when the button was pressed
	        String logMiles = params[0];
	        String loginAnswer = "";
	        // Blocks this worker thread until the reply arrives; that string is handed to
	        // onPostExecute.
	        loginAnswer = communication.SendLoginOutUpdate("Login", logMiles);
			return loginAnswer;
		}
			 
		@Override
		protected void onPostExecute(String result) {
			//since you cant go straight to the screen that is being called from you have to pass back up to a parent
			Log.d("Program Trace", "Back From Com: " + result);
			// Only the first four characters are compared, so "Fail" followed by any detail counts
			// as a failure; for example "Fail: no route" appears in a dialog that keeps the screen
			// open.
			if (result.substring(0,4).equals("Fail")){
				Toast.makeText(getBaseContext(), "Status Update Failed", Toast.LENGTH_LONG).show();
				MessageBox(result, 0);

			} else {
				//display login messagebox which closes this screen and leads back to startactivity
				MessageBox("Login Successfull", 1);
			}
			return;
		}
	}

	  

public class SendStatusUpdateTask extends AsyncTask<String[], Void, String[]> {
	   
	   @Override
       protected String[] doInBackground(String[] ... params) {
	   		// The returned array is read by position: index 0 is logged and index 6 holds the
	   		// overall status.
	   		String[] smallUpdate = communication.SendSmallStatusUpdate_2301();
	   		return smallUpdate;	
	   	}
	   
	   @Override
       protected void onPostExecute(String[] result) {
		   Log.d("Program Trace", "Main Status Update Returned: " + result[0]);
		   Calendar cal = Calendar.getInstance();
		   cal.getTime().toString();
		   canLogin = "Yes";
		  // Anything other than "Good" at index 6 shows an error dialog in exit mode 1, so its Ok
		  // closes this screen with RESULT_OK.
		  if (result[6].equals("Good")) {
			   canLogin = "Yes";
		  		
		   } else {
			   //could not get status - get out of here
			 	MessageBox("There Was A System Error, Please Try Again", 1);
		   }
		   Log.d("Program Trace", "Bottom Of Status Update Returned: " + result[0]);
		}
	}
}
