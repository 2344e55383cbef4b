/*
 * Confirms a trip payment and hands it to a separate card-payment app. The trip key, total, base
 * and tip arrive as a string array, and the screen checks for a network and for the payment
 * package before going on. The Yes button has two phases, chosen by ccProcessingInProgress. The
 * first tap launches the payment app with the trip details. A later tap runs
 * CreditCardProcessCheck, which posts the trip number to the gateway and asks whether the payment
 * went through. Every exit path calls setResult with token "Home" and verifier "None", then
 * finishes.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CreditCard extends Activity {

	final int CLOSE_TRIP_STATUS = 1;
        /**
         * Holds the array as received, with index 0 as the key, 1 as the total, 2 as the base and
         * 3 as the tip.
         */
        public String[] cardData;
        
        private String tripTotal = "";
        private String tipAmount = "";
        private String baseAmount = "";
        private double tripTotalAmount = 0;
        private String tripKey = "";
    
	private int creditCardProcessed = 0;
	private static final int REQUEST_VERSION = 2;
	private int whatResponse = 0;		// after processing due to possibe error, what is the source
	/**
	 * MessageBox's exit path returns RESULT_OK only when this is nonzero, and RESULT_CANCELED
	 * otherwise.
	 */
	private int goodClose = 0;
	private String approvalCodeDisplay = "";
	/**
	 * Set to "0" when the payment package is found and to "1" when it is not. Because it is
	 * static, the value outlives this activity instance.
	 */
	public static String XCMInstalled = "";
	private String creditResponse;
        private int paymentProcess = 0;
        private int ccProcessingInProgress = 0;   // set once the payment app has been launched
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card);
                
		// check to see if network is connected
		if (!isNetworkAvailable()) MessageBox("No Network Connected\r\n\r\nCannot Continue With Credit Card Processing ",1);
		
		// MessageBox only shows a dialog and returns, so setup goes on below even without a
		// network. The screen closes only when the user taps Ok.
		Log.d("CreditCard1","In Credit Card 1");
		
		boolean xcmInstalled = appInstalledOrNot("com.test.procadsq_cc");
		if (xcmInstalled)
		{
			XCMInstalled = "0";
                        
		}
		else
		{
			XCMInstalled = "1";
			MessageBox("Credit Card Processing Not Installed\r\n\r\nCannot Process Credit Cards",1);
		}
		
		// Get Values passed from trip screen
		// the following are passed from trip:
		// key,triptotal,tripbase,tip
        String[] dataFromTrip = getIntent().getStringArrayExtra("SentData");
		// The extra must hold at least four entries. A shorter array throws
		// ArrayIndexOutOfBoundsException, and a missing extra throws NullPointerException at the
		// next line.
		cardData = dataFromTrip;
		tripKey = cardData[0];
		tripTotal = cardData[1];
		baseAmount = cardData[2];
		tipAmount = cardData[3];
		Log.d("CreditCard1","Values: Key: " + tripKey + " Tota: " + tripTotal + " Base Amt: " + baseAmount + " Tip: " + tipAmount);
		
		
		// set screen values
		TextView tv = (TextView)findViewById(R.id.textViewCCConfirmTripAmount);
		tv.setText(String.valueOf(tripTotal));
		// hide the processed status field until a payment is attempted
		tv = (TextView)findViewById(R.id.textViewCCConfirmCCProcessed);
		tv.setVisibility(View.INVISIBLE);
		
		// convert trip to total amount
		
		try
		{
			// A parse failure leaves tripTotalAmount at 0, so the zero check below also fires.
			// That shows a second dialog, which also closes the screen.
			tripTotalAmount = Double.parseDouble(tripTotal.toString());
		}
		catch (java.lang.NumberFormatException nfe)
		{
                    MessageBox("Could Not Convert Trip Amount: " + nfe.getMessage(),1);
		}
                // Uses exit mode 1, so with goodClose still 0, tapping Ok returns RESULT_CANCELED.
                if (tripTotalAmount == 0 ) MessageBox("No Trip Total, Please Select A Trip Total: " + String.valueOf(tripTotalAmount), 1);
    
                // no was pressed
                Button nb = (Button)findViewById(R.id.buttonCCConfirmNo);
                // Declining cancels straight away, with no payment attempted.
                nb.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) 
			{
                            Log.d("CreditCard1","In Credit User clicked no");
                            // this is returned whatever the ending
                            Intent resultData = new Intent();

                            resultData.putExtra("token", "Home");
                            resultData.putExtra("verifier", "None");
                            setResult(RESULT_CANCELED, resultData);
                            Log.d("CreditCard1","In Credit Card  User clicked no and finished");
                            finish();
			}
		});
		// yes was pressed
		Button yb = (Button)findViewById(R.id.buttonCCConfirmYes);
		yb.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) 
			{
				// process the credit card
				Intent resultData = new Intent();
				// make sure network is still good
				if (!isNetworkAvailable()) {
					MessageBox("No Network Connected, Cannot Continue",1);
					return;
				}
                                // The 1 check must come before the 0 check. ProcessPayment sets
                                // the flag to 1, and with the checks the other way round, the same
                                // tap would also start the server check right after launching the
                                // payment app.
                                if (ccProcessingInProgress == 1) {
                                    Log.d("CreditCard1","Selected Yes 1");
                                    // ask the server whether the payment went through
                                    new CreditCardProcessCheck().execute();
                                }
                                if (ccProcessingInProgress == 0) {
				  // process the payment
                                  Log.d("CreditCard1","Selected Process Payment 0");
                                  ProcessPayment();
                                }
			}
		});

	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, so the result is true
	 * only when the lookup succeeds.
	 */
	private boolean appInstalledOrNot(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    catch (java.lang.NullPointerException ex)
		{
			Log.d("CreditCard1","Error with app install check: ex is: " + ex.getMessage());
	    	app_installed = false;
		}
	    return app_installed;
	}
	

	/**
	 * Shows a single Ok dialog and always returns 0 right away. With exitMode 1, tapping Ok sets
	 * the result from goodClose and finishes. Any other mode only dismisses the dialog.
	 */
	private int MessageBox(String whatMessage, int exitMode )
	{
                final  int exitTMode = exitMode;
		// show message with or box
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);			
		messageDialog.setTitle("Credit Card Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Ok",new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){

                            //if exit mode go to home 
                            if (exitTMode == 1) {
                                if (goodClose == 0)
                                {
                                    //this is failed
                                    Intent resultData = new Intent();
                                    resultData.putExtra("token", "Home");
                                    resultData.putExtra("verifier", "None");
                                    setResult(RESULT_CANCELED, resultData);
                                    finish();
                                }
				else 
				{
                                    // this is passed successfully
                                    Intent resultData = new Intent();
                                    resultData.putExtra("token", "Home");
                                    resultData.putExtra("verifier", "None");
                                    setResult(RESULT_OK, resultData);
                                    finish();
				}
                            }
			}
		});
		messageDialog.show();
		return 0;                        
	
	}
        
        /**
         * Asks whether to close the trip after a failed payment. Yes returns RESULT_OK and No
         * returns RESULT_CANCELED, and both finish the screen whatever exitMode is.
         */
        private int MessageBoxCCProcess(String whatMessage, int exitMode )
	{
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);			

		messageDialog.setTitle("Credit Processing Card Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Yes",new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){

                            Log.d("CreditCard1","User click yes in message box");
                            Intent resultData = new Intent();
                            resultData.putExtra("token", "Home");
                            resultData.putExtra("verifier", "None");
                            setResult(RESULT_OK, resultData);
                            finish();
				
			}
		});
                messageDialog.setNegativeButton("No", new  DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog,  int which){
                            Log.d("CreditCard1","User clicked NO in message box");
                            Intent resultData = new Intent();
                            resultData.putExtra("token", "Home");
                            resultData.putExtra("verifier", "None");
                            setResult(RESULT_CANCELED, resultData);
                            finish();
			} 
                });
                    
		messageDialog.show();
		return 0;                        
	
	}
        
        
        /**
         * Launches the payment app with the trip, driver and device details, and sets
         * ccProcessingInProgress to 1 only if the launch succeeds.
         */
        private void ProcessPayment() {
            
            // get driver name up to the first comma
		String Dname;
		// "Smith,John" gives "Smith". Because the test is greater than 0, a name that starts with
		// a comma is used whole.
		if (GlobalVars.DriverName.indexOf(",") > 0)
		{
			String[] sSplit = GlobalVars.DriverName.split(",");
			Dname = sSplit[0];
		}
		else
			Dname = GlobalVars.DriverName;
                
                Log.d("CreditCard1","In Process Payment");
                
		// get the trip total as a whole number into a string
                Log.d("CreditCard1","Process CC Payment TripTotalAmount: " + tripTotalAmount);
		// String.valueOf of 25.5 is "25.5", so this gives "255", while 25.0 gives "250".
		String sendTotal = String.valueOf(tripTotalAmount).replace(".", "");
                Log.d("CreditCard1","Process CC Payment Send Total: " + sendTotal);
                TextView tv = (TextView)findViewById(R.id.textViewCCConfirmTripAmount);
                
                // launch the payment app with the trip details
                try
		{
                    // getLaunchIntentForPackage returns null when the package is absent. putExtras
                    // then throws, and the catch below handles it with the flag left at 0.
                    Intent creditCard=getPackageManager().getLaunchIntentForPackage("com.test.procadsq_cc");
                    Bundle b = new Bundle();
		    // The amount sent is the on-screen text, which was set from tripTotal in onCreate.
		    b.putString("TripAmount",tv.getText().toString());
		    b.putString("TipAmount",tipAmount);
		    b.putString("BaseAmount",baseAmount);
		    b.putString("DriverID",GlobalVars.DriverNumber);
		    b.putString("TripID",tripKey);
                    b.putString("DriverName",Dname); 
                    b.putString("DeviceID",GlobalVars.DeviceID);
                    creditCard.putExtras(b);
                    startActivity(creditCard);
                    // the payment app was started
                    ccProcessingInProgress = 1;
		}
		catch(Exception e)
		{
                    // Keeping 0 means the next Yes tap tries the launch again instead of querying
                    // the server.
                    ccProcessingInProgress = 0;
		TextView tv3 = (TextView)findViewById(R.id.textViewCCConfirmCCProcessed);
                tv3.setVisibility(View.VISIBLE);
                tv3.setText("Error Processing Credit Card");
		}
               // After a launch, the status line prompts the user to confirm, and the next Yes tap
               // runs the server check.
               if (ccProcessingInProgress == 1) {
		TextView tv3 = (TextView)findViewById(R.id.textViewCCConfirmCCProcessed);
                tv3.setVisibility(View.VISIBLE);
                tv3.setText("Did Credit Card Process");
                }
		
		
                  
        }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	Intent data) {
	Log.d("CreditCard1","CC Result");
	
	getApplicationContext();

	data.getStringExtra("response");
		
			try
			{
				Log.d("CreditCard1","In Client Response");
				Log.d("CreditCard1","Botton Of Client Response");
				
				
				
				
			}
			catch (Exception ex) 
			{
				// error in client response, try the gateway response next
				Log.d("CreditCard1","Error In client response: " + ex.getMessage());
				whatResponse = 1;
			}
			
			// whatResponse is a field, so a value set here carries over to later results on this
			// instance.
			if (whatResponse == 1)
			{
				try
				{
                                    Log.d("CreditCard1","Top of GateWayResponse");
                                    Log.d("CreditCard1","Bottom of gateway response");
				}
				catch (Exception ex)
				{
					Log.d("CreditCard1","Error In whatResponse = 1: " + ex.getMessage());
					whatResponse = 2;
				}
				
			}
		
			if (whatResponse == 2)
			{
				Log.d("CreditCard1","Response = 2");
			}
		
		Log.d("CreditCard1","After Read Return Value:" + String.valueOf(creditCardProcessed));

	}
	
	//method that determines whether or not a network connection is available to send data over
	private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so both the null
        // check and isConnected are needed.
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.credit_card, menu);
		return true;
	}
	
	
        
        
        /**
         * An inner, non-static class, so it reads tripKey and calls setResult and finish on the
         * enclosing activity. doInBackground runs off the UI thread, and onPostExecute runs back
         * on it.
         */
        public class CreditCardProcessCheck extends AsyncTask<String, Void, String>
		{
                        protected String doInBackground(String... arg0)
			{
                            
                                // Returned unchanged unless the server answers 200. This covers
                                // connection errors, timeouts and non-200 codes.
                                String returnResponse = "Failed-Card Did Not Process, Unknown Reason";
                // Plain HTTP to the host stored in GlobalVars.IPAddress.
                final String gateWReturn = "http://" + GlobalVars.IPAddress + "/GW/CheckForCCPayment";
                URL urli = null;
                // make string for sending
                JSONObject postData = new JSONObject();
                HttpURLConnection urlConnection = null;
                try
                {
                   // The body is a JSON object with TripNumber and DeviceID.
                   postData.put("TripNumber", tripKey);
                   postData.put("DeviceID",GlobalVars.DeviceID);
                    }
                    catch (Exception ex)
                    {
                        Log.d("CreditCard1","CC Back Ground, Error " + ex.getMessage());
                    }
                   
                    Log.d("CreditCard1", "CC Back Ground datastring: " + postData.toString());

                try {
                    Log.d("CreditCard1","In send background Params1: " + postData);
                    urli = new URL(gateWReturn);
                    urlConnection = (HttpURLConnection) urli.openConnection();
                  
                   // Each timeout is 20 seconds, so a silent server can hold the task for up to
                   // about 40 seconds before the default failure comes back.
                   urlConnection.setReadTimeout(20000);
                   urlConnection.setConnectTimeout(20000);
                   urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("charset", "utf-8");
                    DataOutputStream oput = new DataOutputStream(urlConnection.getOutputStream());
                    oput.write(postData.toString().getBytes("UTF-8"));
                    oput.flush();
                    oput.close();
                    Log.d("CreditCard1", "In send background 2 os " + oput.toString());
                    // Sends the request and blocks until the status line arrives.
                    int response = urlConnection.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK)
                    {
                        // read data returned
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        StringBuffer sb = new StringBuffer("");

                        // Only the first line of the body is read. Anything after the first line
                        // break is dropped.
                        if ((inputLine = in.readLine()) != null) {
                        	sb.append(inputLine);
                        }

                        in.close();
                        urlConnection.disconnect();
                        Log.d("CreditCard1", "In send background return: " + sb.toString());
                        // Needs an exact match. A JSON-quoted reply such as "\"Good\"" takes the
                        // else branch and is returned as is, and onPostExecute then strips the
                        // quotes.
                        if (sb.toString().equals("Good")) returnResponse = "Good";
                        else
                        {
                            // Any other text, including an empty body, becomes the failure reason
                            // shown to the user.
                            returnResponse = sb.toString();
                            
                            
                            
                        }    
                    }
                    else 
                    {
                        Log.d("CreditCard1", "In send Did not get good response: " + String.valueOf(response));
                    }
                } 
                   
                catch (Exception e) {
                        e.printStackTrace();
                        Log.d("CreditCard1", "In send background Error: " + e.toString() );
                } 
                finally
                {
                    // The finally block runs on every path, including exceptions, so the
                    // connection is released even when the read fails.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        Log.d("CreditCard1","In send background Disconnect");
                    }
                }
	
                return returnResponse;
			}
			
			@Override
            protected void onPostExecute(String result)
            {
			
                    Log.d("CreditCard1","Back From Post Execute In CC Type: " + result);
                    // strip any quotes around the response
                    result = result.replace("\"", "");
                    if (result.equals("Good" ))
                    {
                        // good payment processed so return with good result
                        Intent resultData = new Intent();
                        resultData.putExtra("token", "Home");
                        resultData.putExtra("verifier", "None");
                        setResult(RESULT_OK, resultData);
                        finish();
		     }
                     else
                     {
                         // payment did not succeed, ask whether to close the trip anyway
                        Log.d("CreditCard1","Card did not process want to close trip?");
                        // Both buttons of this dialog finish the screen, with the user's choice
                        // deciding RESULT_OK or RESULT_CANCELED.
                        MessageBoxCCProcess("Card Did Not Process, Reason " + result + "\n\nDo you want to close your trip",1);
                         
                     }
                
            
	    }
        }
}
