/*
 * Runs the screen that closes a metered trip. It loads the current fare and miles, plus a list of
 * fare add-ons, from the server. The driver can then pick an add-on, adjust the fare and choose a
 * tip before the close is posted. The shared field tripTotal and the amount, tip and total fields
 * carry the fare through two steps: Calc_Tip_Buttons derives the adjusted fare and four percentage
 * tips, and Calculate_Tip adds the chosen tip. A cash close goes through CloseTrip(0) and a
 * confirmation dialog. The card button starts the CreditCard activity, and a RESULT_OK from it
 * runs CloseTrip(2), which posts without asking. An accepted close clears the meter globals in
 * GlobalVars and finishes with RESULT_OK; the Home button finishes with RESULT_CANCELED.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripCloseType2 extends Activity {
	/**
	 * pDialog covers the meter read. pDialog2 is reassigned by both the add-on read and the close
	 * post, and each task's onPostExecute dismisses whatever dialog the field holds when that task
	 * finishes.
	 */
	ProgressDialog pDialog, pDialog2, pd;
	ExecutorService executorService = Executors.newFixedThreadPool(4);
	/**
	 * tripKey comes from the caller's SentData extra and keys every request; the close post parses
	 * it as an integer TripID. dataString is the caret-separated summary that CloseTrip builds.
	 */
	String tripKey = "", dataString ="";
	/**
	 * Unrounded 10, 15, 20 and 25 percent tips on the current amount, set by Calc_Tip_Buttons and
	 * formatted only when a tip button copies one into the tip field.
	 */
	double buttonTip1 = 0.0, buttonTip2 = 0.0, buttonTip3 = 0.0, buttonTip4 = 0.0;
	/**
	 * tripTotal holds a number as text. It is the meter fare, then the add-on-adjusted fare, and
	 * after Calculate_Tip the fare plus tip. ClientID, AccountID and RateID are copied from the
	 * selected add-on and posted with the close.
	 */
	String tripTotal = "0.00", ClientID = "", AccountID = "", RateID = "", WhatAddOn="";
	/**
	 * Snapshot of the values posted by JSONSendCloseTripData. sendType is 1 after the card button
	 * and 2 after the cash button. sendAddOnType is the selected add-on's ItemID parsed as a
	 * double. sendAmount and sendTipAmount are set in CloseTrip.
	 */
	double sendAmount = 0.0, sendType = 0.0, sendAddOnType = 0.0, sendTipAmount = 0.0;
	String sendVoucher = "";
	/**
	 * Filled once by JSONTaskGetPmtAddon and searched by description, so when two items share a
	 * description the first one wins.
	 */
	ArrayList<AddOnItem> addOnArray = new ArrayList<AddOnItem>();	
	/**
	 * Request code that ties the CreditCard activity's answer back to onActivityResult.
	 */
	final int CLOSE_TRIP_STATUS = 1;

	/**
	 * Seeds the fare from the locally held meter fare, wires every control, then starts the server
	 * reads that replace the fare and fill the add-on spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type2);
		Log.d("TripCloseScreen2", "Top Trip Close 2");
		//Passed Values
	
				
		String tv2MeterWaitTime = String.valueOf(GlobalVars.tv2MeterWaitTime);
		String tv2MeterDistance = String.valueOf(GlobalVars.tv2MeterDistance);
		String tv2MeterFare = String.valueOf(GlobalVars.tv2MeterFare);				
		// Shown only until JSONTaskGetMeterData returns the server's fare and overwrites tripTotal
		// and the amount field.
		tripTotal = tv2MeterFare;		
		
		Intent myIntent = getIntent();
		// The caller passes the trip key as the SentData string extra.
		tripKey = myIntent.getStringExtra("SentData");
			
		// Button Presses
		Button buttonT1 = (Button) findViewById(R.id.buttonTCT1);
		// Tip buttons start blank; Calc_Tip_Buttons labels them once there is an amount.
		buttonT1.setText("");
		
		Button buttonT2 = (Button) findViewById(R.id.buttonTCT2);
		buttonT2.setText("");
		
		Button buttonT3 = (Button) findViewById(R.id.buttonTCT3);
		buttonT3.setText("");
		
		Button buttonT4 = (Button) findViewById(R.id.buttonTCT4);
		buttonT4.setText("");
		
		Button buttonTCalc = (Button) findViewById(R.id.buttonTCTCalc);
		
		
	    Spinner FareAdjustSpinner = (Spinner) findViewById(R.id.spinnerFareAdjust);
	    // Runs on every add-on choice, including the first item the spinner reports after
	    // JSONTaskGetPmtAddon sets its adapter. It recomputes the fare from the meter fare and the
	    // chosen add-on, then refreshes the tips and total.
	    FareAdjustSpinner.setOnItemSelectedListener(
	    		new AdapterView.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	    		Spinner s = (Spinner)findViewById(R.id.spinnerFareAdjust);
	    		EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
				String data = s.getSelectedItem().toString();
				double zeroOutRest = 0, additionalAmount= 0;
				int x=0;
				// Finds the add-on whose description matches the spinner text. If none matches,
				// both factors stay 0 and the plain meter fare is used.
				while (x < addOnArray.size()) {
				    AddOnItem	sItem = addOnArray.get(x);
				    if (sItem.itemDescription.equals(data)) {
				    	zeroOutRest = Double.parseDouble(sItem.zeroOutRest);
				    	additionalAmount = Double.parseDouble(sItem.additonalAmount);
				    	ClientID = sItem.clientID;
				    	AccountID = sItem.accountID;
				    	RateID = sItem.rateID;
				    	sendAddOnType = Double.parseDouble(sItem.itemID.toString());
				    	break;
				    }
		            x = x + 1;
				}
				int spINdex = s.getSelectedItemPosition();
				/*
				 * no zero out, no additional = amount is meter fare
				 * no zero out, additional = meter fare + additional
				 * zero out and additional = additional only
				 */
				
				if ((zeroOutRest == 0) & (additionalAmount ==0)) {
					String tv2MeterFare = String.valueOf(GlobalVars.tv2MeterFare);				
					tripTotal = tv2MeterFare;
				}
				if ((zeroOutRest == 0) & (additionalAmount >0)) {
					// Example: a meter fare of 12.5 plus an add-on of 3 gives 15.5, which is shown
					// as 15.50.
					Double nTotal = GlobalVars.tv2MeterFare + additionalAmount;
					tripTotal = String.valueOf(nTotal);
				}
				if ((zeroOutRest ==1) & (additionalAmount >0)) {					
					// Example: a zero-out add-on of 20 replaces the meter fare entirely, and the
					// amount field shows 20.00.
					tripTotal = String.valueOf(additionalAmount);
				}
		
				double tripTotalD = Double.valueOf(tripTotal);
				// The "#.00" pattern with US symbols always writes two decimals with a dot, and
				// drops the leading zero below one. For example, 0.5 is shown as .50.
				DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));      	
				String tTotal = dF.format(tripTotalD);
				amountExt.setText(tTotal);
				
				/* Redo the tip values
				 * 
				 */
				Calc_Tip_Buttons();
				// Calc_Tip_Buttons repeats the same add-on lookup and rewrites the amount field
				// before deriving tips. Calculate_Tip then adds the tip to get the total.
				Calculate_Tip();
	    	}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

	    	
	    });
		
		// Home Button
		Button buttonHome = (Button) findViewById(R.id.buttonCT2Home);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The Home token lets the caller tell this exit from a completed close, which
				// sends Good with RESULT_OK.
				String token = "Home";
				String verifier = "None";
				Intent resultData = new Intent();
				resultData.putExtra("token", token);
				resultData.putExtra("verifier", verifier);
				setResult(RESULT_CANCELED, resultData);	
				finish();				
			}
		});

		// Credit Card Button
		Button buttonCreditCard = (Button) findViewById(R.id.buttonCT2CC);
		buttonCreditCard.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Log.d("TripCloseScreen2", "Top of cc button");
				// Calc Tip
				Calculate_Tip();
				// sendType stays 1 so that the post made after the card activity returns marks
				// this as a card payment.
				sendType = 1;
				EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
				EditText totalFare = (EditText) findViewById(R.id.editTextTCTotalAmount);
				EditText tipPaid = (EditText) findViewById(R.id.editTextTCTipAmount);
				String baseAmount = amountExt.getText().toString();
				String tipAmount = tipPaid.getText().toString();
				String tripFare = totalFare.getText().toString();
				Intent mIntent = new Intent(getApplicationContext(), CreditCard.class);				
				// The order the card screen receives is trip key, total fare, base amount, tip.
				String [] cardData = new String[]{tripKey, tripFare, baseAmount, tipAmount};
				Log.d("TripCloseScreen2","At the start activity for results in cc");
				mIntent.putExtra("SentData", cardData);
				// The result closes the trip in onActivityResult
				startActivityForResult(mIntent, CLOSE_TRIP_STATUS); 							
			}
		});		
		// Tip One Button
		buttonT1.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				// Copies the first stored tip into the tip field and updates the total; the other
				// three buttons do the same with their own tip.
				Calc_Button_Tip(1);
				
				
			}
		});
		
		// Tip Two Button
		buttonT2.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Calc_Button_Tip(2);					
				
			}
		});						
		
		// Tip Three Button
		buttonT3.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Calc_Button_Tip(3);	
				
				
				
			}
		});									
		
		// Tip Four Button
		buttonT4.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Calc_Button_Tip(4);				
				
			}
		});												
		
		// Calculate Tip Button
		buttonTCalc.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before recalculating, so focus-change listeners on the
				// edit fields may run first and recompute as well.
				hideSoftKeyboard();
				Calc_Tip_Buttons();
				Calculate_Tip();
				
			}
		});														
		
		// Close Trip Button
		Button buttonClose = (Button) findViewById(R.id.buttonCT2Cash);
		buttonClose.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				// A cash close always goes through the confirmation dialog, because CloseTrip(0)
				// does not post directly.
				sendType = 2;
				CloseTrip(0);
			}
		});	
		
		//EditText Stuff
		// tripTotal
		// number format
		DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));	
		
		
		EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
		// The first fill of the amount field, before any server reply; tripTotal here is the local
		// meter fare.
		double tripTotalD = Double.valueOf(tripTotal);
		String tTotal = dF.format(tripTotalD);
		amountExt.setText(tTotal);
		// When the amount field loses focus, Calc_Tip_Buttons rewrites it from the selected add-on
		// and the meter fare before deriving tips, so typed changes are replaced by the computed
		// fare.
		amountExt.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus)
				{
		            // Lost focus
					Calc_Tip_Buttons();
					Calculate_Tip();
				}
				
			}
		});
		
		EditText tipAmount = (EditText) findViewById(R.id.editTextTCTipAmount);
		// When the tip field loses focus, only the total is recomputed; the tip buttons keep their
		// labels.
		tipAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus)
				{
		            // Lost focus
					Log.d("TripCloseScreen2", "Leaving Tip Amount");
					Calculate_Tip();
				}
				
			}
		});	
		
		//call our json adons list
		new JSONTaskGetMeterData().execute("http://" + GlobalVars.IPAddress + "/GW/GetMeterData/" + GlobalVars.DeviceID + "/" + tripKey);	
		new JSONTaskGetPmtAddon().execute("http://" + GlobalVars.IPAddress + "/GW/GetMobileAddOnRates2/" + GlobalVars.DeviceID);
	}
	
	/**
	 * Checks the amount, builds dataString, snapshots the fare, tip and voucher into the send
	 * fields, and then either posts at once or asks first. whatProcess 2 comes from
	 * onActivityResult after a card payment succeeds; 0 comes from the cash button.
	 */
	private void CloseTrip(int whatProcess){
		//Send Data With A Sync Task, Get Back FActor Like Status And Error Message
		EditText text = (EditText) findViewById(R.id.editTextTCMiles);
		EditText editAmount = (EditText) findViewById(R.id.editTextTCCODAmount);
		EditText editTip = (EditText) findViewById(R.id.editTextTCTipAmount);
		Calculate_Tip();
		// An empty amount stops the close with a message, and nothing is sent.
		if (editAmount.getText().toString().trim().length() == 0) {
			ErrorMessage("No Trip Fare, Please Enter A Trip Fare");
		} else {
			// The pattern matches any run of zeros with at most one dot, for example 0, 0.0, .00
			// or an empty string. That catches the .00 that the "#.00" format produces for a zero
			// fare.
			if (editAmount.getText().toString().trim().matches("0*\\.?0*")) {
				ErrorMessage("Trip Fare Cannot Be 0, Please Enter Correct Fare");
			} else {
				Log.d("TripCloseScreen2", "Only here because miles was more than 0");
				// Running miles are written with two decimals in the US locale, for example 3.456
				// becomes 3.46.
				String sMiles = String.format(Locale.US, "%.2f", GlobalVars.tv2RunningMiles);
				if (sMiles.trim().length() == 0) {
					sMiles = "0.0";
				} else {
					sMiles = sMiles.replaceAll(" ", "%20");
				}
				// The pieces are joined with carets, for example 3.46^1^15.50^2.00^lat^lon. The
				// close post itself is built from the send fields, not from this string.
				sMiles = sMiles + "^1";					
				sMiles = sMiles
						+ "^"
						+ editAmount.getText().toString().trim()
								.replaceAll(" ", "%20");

				// A blank tip is written as 0.00, so the string always keeps the same number of
				// fields.
				if (editTip.getText().toString().trim().length() == 0) {
					sMiles = sMiles + "^0.00";
				} else {
					sMiles = sMiles
						+ "^"
						+ editTip.getText().toString().trim()
								.replaceAll(" ", "%20");
				}
				String cLatitude = String.valueOf(GlobalVars.nLatitude);
				String cLongitude = String.valueOf(GlobalVars.nLongitude);
				// A location is added only when both coordinates are nonzero; otherwise 0.0^0.0
				// keeps the same shape.
				if ((GlobalVars.nLatitude != 0) & (GlobalVars.nLongitude != 0)) {
					 sMiles = sMiles
							+ "^"
							+ cLatitude
							+ "^"
							+ cLongitude;
				} else {
					sMiles = sMiles + "^0.0^0.0";
				}
				// The amount text must parse as a double; the checks above only rule out empty and
				// zero values.
				sendAmount = Double.parseDouble(editAmount.getText().toString());
				dataString = sMiles;	
				// Both the card path and the confirmed close send the voucher and tip on the form.
				EditText voucherNumber = (EditText) findViewById(R.id.editTextTC2Voucher);
				sendVoucher = voucherNumber.getText().toString();
				try {
					// Blank or non-numeric tip text falls back to a tip of 0.0 instead of stopping
					// the close.
					sendTipAmount = Double.parseDouble(editTip.getText().toString());
				}
				catch (Exception e) {
					sendTipAmount = 0.0;
				}
				// We Have The Data String Now Send It To The Server
				if (whatProcess == 2) {
					new JSONSendCloseTripData().execute("");
				} else {
					AskCloseMessage("Ok To Close This Trip", sMiles);
				}
			}
		}		
		
	}
    
    private boolean CheckForPayment() {
        boolean retval = true;
        

                    
        
    	return retval;
    } 
	
    /**
     * Shows a non-blocking dialog and returns 0 at once; the post happens later, from the button
     * handler. The positive button is labeled No and only dismisses, while the negative button
     * labeled Yes starts JSONSendCloseTripData. The dataString argument is only logged.
     */
    private int AskCloseMessage(String whatMessage, String dataString) {        
    	final String dString = dataString;
        AlertDialog.Builder messageDialog =  new AlertDialog.Builder(this);

        // Set Dialog Title
        messageDialog.setTitle("Close Trip Message");
        
        // Set Dialog Message
        messageDialog.setMessage(whatMessage);
        messageDialog.setPositiveButton("No",new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog,int which) {
                             
                             }
       });

       messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                   			Log.d("TripCloseScreen2", "String of Data: " + dString);
                   			new JSONSendCloseTripData().execute("");
                             }
       });
    
       messageDialog.show();
       
       return 0;
    }	
	
	/**
	 * Its OK button finishes the screen with RESULT_OK and the Good and Ver tokens, the same
	 * result an accepted close produces.
	 */
	private int TripCloseMessage(String whatMessage, String dataString) {        
    	    	
        AlertDialog.Builder messageDialog =  new AlertDialog.Builder(this);

        // Set Dialog Title
        messageDialog.setTitle("Close Message");
        
        // Set Dialog Message
        messageDialog.setMessage(whatMessage);
        messageDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog,int which) {
            	 String token = "Good";
            	 String verifier = "Ver";
            	 Intent resultData = new Intent();
 				 resultData.putExtra("token", token);
 				 resultData.putExtra("verifier", verifier);
 				 setResult(RESULT_OK, resultData);	
 				 finish();				 
             }
        });
    
        messageDialog.show();
       
       return 0;
    }	
	
	/**
	 * Shows a dialog whose OK button only dismisses it, so the screen stays open for corrections.
	 * It always returns 1.
	 */
	private int ErrorMessage(String whatMessage) {
        AlertDialog.Builder messageDialog =  new AlertDialog.Builder(this);

        // Set Dialog Title
        messageDialog.setTitle("Data Error Message");

        // Set Dialog Message
        messageDialog.setMessage(whatMessage);
        messageDialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                             }
        });
    
        messageDialog.show();
       
        return 1;
    }	
	
	/**
	 * Recomputes the fare from the selected add-on and the meter fare, writes it to the amount
	 * field, then derives the four tip values and button labels from that amount.
	 */
	private void Calc_Tip_Buttons() {
		EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
		Spinner s = (Spinner)findViewById(R.id.spinnerFareAdjust);			
    	Log.d("TripCloseScreen2", "Calc Trip Buttons");
		// The spinner has no item until the add-on list loads. The empty description matches
		// nothing, so the fare falls back to the meter fare.
		String data = s.getSelectedItem() == null ? "" : s.getSelectedItem().toString();
		double zeroOutRest = 0, additionalAmount= 0;
		int x=0;
	    
		//=============================================================
		// Do The Meter Amount Check
		//=============================================================
		/* 
		 * no zero out, no additional = amount is meter fare
		 * no zero out, additional = meter fare + additional
		 * zero out and additional = additional only
		 */
		while (x < addOnArray.size()) {
		    AddOnItem	sItem = addOnArray.get(x);
		    if (sItem.itemDescription.equals(data)) {
		    	zeroOutRest = Double.parseDouble(sItem.zeroOutRest);
		    	additionalAmount = Double.parseDouble(sItem.additonalAmount);
		    	ClientID = sItem.clientID;
		    	AccountID = sItem.accountID;
		    	RateID = sItem.rateID;
		    	sendAddOnType = Double.parseDouble(sItem.itemID.toString());
		    	break;
		    }
            x = x + 1;
		}
		int spINdex = s.getSelectedItemPosition();
		if ((zeroOutRest == 0) & (additionalAmount ==0)) {
			String tv2MeterFare = String.valueOf(GlobalVars.tv2MeterFare);				
			tripTotal = tv2MeterFare;
		}
		if ((zeroOutRest == 0) & (additionalAmount >0)) {
			Double nTotal = GlobalVars.tv2MeterFare + additionalAmount;
			tripTotal = String.valueOf(nTotal);
		}
		if ((zeroOutRest ==1) & (additionalAmount >0)) {					
			tripTotal = String.valueOf(additionalAmount);
		}
        	

		double tripTotalD = Double.valueOf(tripTotal);  		
		// number format
		DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));      	
		String tTotal = dF.format(tripTotalD);
		amountExt.setText(tTotal);
		
					
	  	if (amountExt.getText().length() == 0) {
	  		return;
	      }					
    	// The tips are 10, 15, 20 and 25 percent of the amount. For example, 20.00 gives 2.00,
    	// 3.00, 4.00 and 5.00, and 4.00 gives .40, .60, .80 and 1.00.
    	double lnAmount = Double.parseDouble(amountExt.getText().toString());
    	double lnInt1 = lnAmount * .10;
    	double lnInt2 = lnAmount * .15;
    	double lnInt3 = lnAmount * .20;
    	double lnInt4 = lnAmount * .25;

    	// String And Format Numbers
    	String lcInt1 = dF.format(lnInt1);
    	String lcInt2 = dF.format(lnInt2);
    	String lcInt3 = dF.format(lnInt3);
    	String lcInt4 = dF.format(lnInt4);
    	// These are kept unrounded. For example, 15 percent of 12.35 is stored as 1.8525 and shown
    	// rounded to two places.
    	buttonTip1 = lnInt1;
    	buttonTip2 = lnInt2;
    	buttonTip3 = lnInt3;
    	buttonTip4 = lnInt4;
    	
    	//Button Set Text
    	Button buttonT1 = (Button) findViewById(R.id.buttonTCT1);
    	buttonT1.setText(lcInt1);

		Button buttonT2 = (Button) findViewById(R.id.buttonTCT2);
		buttonT2.setText(lcInt2);

		Button buttonT3 = (Button) findViewById(R.id.buttonTCT3);
		buttonT3.setText(lcInt3);

		Button buttonT4 = (Button) findViewById(R.id.buttonTCT4);
		buttonT4.setText(lcInt4);		
		Log.d("TripCloseScreen2", "Bottom of Calc_Tip_Buttons");
	}
	
	/**
	 * Copies one stored tip, selected by whatButton from 1 to 4, into the tip field, then updates
	 * the total. Nothing is set while the amount field is empty.
	 */
	private void Calc_Button_Tip(int whatButton) {
		Log.d("TripCloseScreen2", "Calc Button Tip");
    	DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));    	
    	EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);    	
    	EditText tipAmount = (EditText) findViewById(R.id.editTextTCTipAmount);
    	// Text Box Values
    	String lcInt1 = dF.format(buttonTip1);
    	String lcInt2 = dF.format(buttonTip2);
    	String lcInt3 = dF.format(buttonTip3);
    	String lcInt4 = dF.format(buttonTip4);
        if (amountExt.getText().length() == 0) {
        	return;
        }		

    	if (whatButton == 1) {
    		tipAmount.setText(lcInt1);
    	}
    	if (whatButton == 2) {
    		tipAmount.setText(lcInt2);
    	}    	
    	if (whatButton == 3) {
    		tipAmount.setText(lcInt3);
    	}
    	if (whatButton == 4) {
    		tipAmount.setText(lcInt4);
    	}    	
    	Calculate_Tip();
		

	}
	
	/**
	 * Adds the amount and the tip, writes the sum to the total field and makes it the new
	 * tripTotal. A blank field counts as 0, and any other text must parse as a double.
	 */
	private void Calculate_Tip() {
		//Declare Formatting
		DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));    
		Spinner spinner = (Spinner) findViewById(R.id.spinnerFareAdjust);
		EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
		EditText totalFair = (EditText) findViewById(R.id.editTextTCTotalAmount);
		EditText tipAmount = (EditText) findViewById(R.id.editTextTCTipAmount);
		double lnAmount = 0.0, lnTipAmount = 0.0;
		Log.d("TripCloseScreen2", "In Calc Tip");
        if (amountExt.getText().length() != 0) {
        	 lnAmount = Double.parseDouble(amountExt.getText().toString());
        }
		if (tipAmount.getText().length() != 0) {
			lnTipAmount = Double.parseDouble(tipAmount.getText().toString());			
		}
		// Example: an amount of 15.50 and a tip of 2.00 give a total of 17.50.
		double lnTotalFair = lnAmount + lnTipAmount;
		String lcTotalFair = dF.format(lnTotalFair);
		totalFair.setText(lcTotalFair);	
		tripTotal = lcTotalFair; 
	}
	
	/**
	 * The keyboard is hidden only when an edit field has focus. The amount field's window token is
	 * used because every field here shares one window.
	 */
	private void hideSoftKeyboard() {
		EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
	    if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(amountExt.getWindowToken(), 0);
	    }
	}
	
	/* 
	 * This is used to catch the credit card results
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // See which child activity is calling us back.
        if (requestCode == CLOSE_TRIP_STATUS) { //Attempt to Authorize CreditCard
        	
            // A card payment that returns OK runs CloseTrip(2), which checks the form again and
            // posts without a confirmation dialog, keeping the sendType of 1 set by the card
            // button.
            if (resultCode == RESULT_OK) {               	
            	Log.d("TripCloseScreen2", "Credit Card Result Ok- Should Close Trip  Data Is: " + data);
            	// We Have The Data String Now Send It To The Server
				CloseTrip(2);
            } 
            // A cancelled card payment leaves the trip open and this screen showing.
            if (resultCode == RESULT_CANCELED) {            	
            	Log.d("TripCloseScreen2", "Credit Card Result Canceled - Will Not Close Trip Data Is: " + data);	                	
            }
        }
    } 	
	
	/**
	 * Sends tripKey and the caret-separated dataString through communication.SendCloseFlagTrip on
	 * a worker thread. The reply text decides the outcome.
	 */
	public class SendCloseTripTask extends AsyncTask<String, Void, String> {
		// doInBackground method will work in background thread. It takes
		// String parameters value and returns a String object
		protected String doInBackground(String... arg0) {
			// communication will process the passed parameters and return a
			// String object
			// that is a response of web query
			Log.d("TripCloseScreen2","Trip Key IS: " + tripKey + "  DataString: " + dataString);
			String result = communication.SendCloseFlagTrip(tripKey, dataString);
			return result;
		}

		// postExecute method of an AsyncTask is a UI thread and it uses result
		// of doInBackgoundMethod() method.
		// Result is represented by input parameter(here it String result)
		@Override
		protected void onPostExecute(String result) {
			Log.d("TripCloseScreen2", "Back From Com: " + result);
			
			// Any reply starting with Fail shows a toast and a dialog with the reply text. Any
			// other reply counts as success.
			if (result.startsWith("Fail")) {
				Toast.makeText(getBaseContext(), "Trip Close Failed",
						Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			} else {
				Log.d("TripCloseScreen2", "Close Yes, Clearing Vars Close Result: " + result);
				// Clears the wait-time and meter state in GlobalVars so the next trip starts from
				// zero, then returns RESULT_OK to the caller.
				GlobalVars.rWaitTime = 0;
				GlobalVars.rWaitTimeMode = 0;
				GlobalVars.rWaitRunningTime = 0;
				GlobalVars.rWaitTimeStartStop = 0;
				GlobalVars.rWaitLastWaitLastTime = new Date();
				GlobalVars.rWaitFirstRun = 0;
				GlobalVars.rWaitCurrentSeconds = 0;		
				GlobalVars.tv2SvsRunning = 0;
				GlobalVars.tv2MeterDistance = 0.0;
				GlobalVars.tv2MeterFirstStart = 0;
				GlobalVars.tv2MeterWaitTime = 0;
				GlobalVars.tv2MeterFare = 0.0;
				GlobalVars.tv2MeterEverOn = false;
				GlobalVars.tv2RunningMiles = 0.0;
				GlobalVars.tv2SpanCount = 0;
				GlobalVars.tv2WaitFee = 0.0;
				GlobalVars.tv2WaitSpan = 0;
				GlobalVars.tv2BaseRateFee = 0.0;
				GlobalVars.tv2CostPerPartMileFee = 0.0;
					
				String token = "Good";
				String verifier = "Ver";
				Intent resultData = new Intent();
				resultData.putExtra("token", token);
				resultData.putExtra("verifier", verifier);
				setResult(RESULT_OK, resultData);	
				finish();
				
			}
		}
	}	

	/**
	 * Asks communication.CheckForCCPayment about tripKey in the background. A reply starting with
	 * Fail raises a toast and a dialog; any other reply is only logged and changes nothing.
	 */
	public class SendCheckForPaymentTask extends AsyncTask<String, Void, String> {
		// doInBackground method will work in background thread. It takes
		// String parameters value and returns a String object
		protected String doInBackground(String... arg0) {
			// communication will process the passed parameters and return a
			// String object
			// that is a response of web query
			Log.d("TripCloseScreen2","Trip Key IS: " + tripKey + "  DataString: " + dataString);
			String result = communication.CheckForCCPayment(tripKey);
			return result;
		}

		// postExecute method of an AsyncTask is a UI thread and it uses result
		// of doInBackgoundMethod() method.
		// Result is represented by input parameter(here it String result)
		@Override
		protected void onPostExecute(String result) {
			Log.d("TripCloseScreen2", "Back From Com: " + result);
			
			if (result.startsWith("Fail")) {
				Toast.makeText(getBaseContext(), "Trip Close Failed",
						Toast.LENGTH_LONG).show();
				ErrorMessage(result);
			} else {
				Log.d("TripCloseScreen2", "Close Yes, Clearing Vars Close Result: " + result);
			}
		}
	}	
	
	private class JSONTaskGetMeterData extends AsyncTask<String, String, String> {
		@Override 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The dialog cannot be cancelled, so the screen is blocked until the meter read
	        // finishes.
	        pDialog = new ProgressDialog(TripCloseType2.this);
	        pDialog.setMessage("Reading Meter Data");
	        pDialog.setCancelable(false);
	        pDialog.show();
		    Log.d("TripCloseScreen2", "JSON Task Get Meter Data");	        
		}

		@Override
		protected String doInBackground(String... params) {
			// Performs a GET request, decodes the reply as ISO-8859-1 and joins its lines with a
			// carriage return. A malformed URL or an I/O error is logged, and the method returns
			// null after cleanup.
			HttpURLConnection connection = null;
			  BufferedReader reader = null;
			  Log.d("TripCloseScreen2", "JSON Task Back GMD Ground Params: " + params[0]);
			  
			  try {
			    URL url = new URL(params[0]);
			    Log.d("TripCloseScreen2", "JSON GMD URL: " + url);
			    // Connect To The Server
			    connection = (HttpURLConnection) url.openConnection();
			    connection.connect();

			    // Read the Response
			    InputStream stream = connection.getInputStream();
			    reader = new BufferedReader(new InputStreamReader(stream,
			        "ISO-8859-1"));
			    StringBuffer buffer = new StringBuffer();
			    String line = "";
			    while ((line = reader.readLine()) != null) {
			      buffer.append(line + "\r");
			      Log.d("TripCloseScreen2", "GMD > " + line);
			    }

			    // Return The Data From The Server
			    return buffer.toString();

			  } catch (MalformedURLException e) {
				  Log.d("TripCloseScreen2", "JSON GMD MalformedURL " + e.getMessage());
			    e.printStackTrace();
			  } catch (IOException e) {
				  Log.d("TripCloseScreen2", "JSON GMD IOException " + e.getMessage());
			    e.printStackTrace();
			  } finally { // Disconnect And Close

			    // Runs on success and on failure, disconnecting and closing the reader when each
			    // exists.
			    if (connection != null) {
			    	// CLose the connection
			      connection.disconnect();
			    }
			    try {
			      if (reader != null) {
			    	  // CLose Stream Reader
			        reader.close();
			      }
			    } catch (IOException ex) {
			    	Log.d("TripCloseScreen2", "JSON GMD Reader " + ex.getMessage());
			      ex.printStackTrace();
			    }
			  }			
			return null;
		}
		
		// Handle The Resutls On Completion
		@Override 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			pDialog.dismiss();
	        int errorPlace = 0;
	        Log.d("TripCloseScreen2", "JSON GMD PostExecute Result: " + result);
			// Convert To JSON And Break It Down
			try {
				// A null or non-JSON result throws here and is caught below with errorPlace 0.
				// Then 11 marks a failure reading Result, and 1 marks a failure reading the fare
				// or the miles.
				JSONObject obj = new JSONObject(result);	
				errorPlace = 11;
				// Get The Result
				String jResult = obj.getString("Result");
				Log.d("TripCloseScreen2", "GMD Result: " + jResult);
				// Check If The Result Was 'Good'
				if (jResult.equals("Good")) {
					errorPlace = 1;
					// Read The Data If It Was Good
					Double fAmount = obj.getDouble("FareAmount");
					Double fMiles = obj.getDouble("CurrentMiles");
					Log.d("TripCloseScreen2", "Fare Amount: " + fAmount);	
					
					// The server figures replace the local meter fare and running miles, which the
					// add-on math and CloseTrip then use. The tip buttons and the total are not
					// recalculated here.
					GlobalVars.tv2MeterFare = Double.valueOf(fAmount.toString());
					GlobalVars.tv2RunningMiles = Double.valueOf(fMiles);
					tripTotal = String.valueOf(GlobalVars.tv2MeterFare);			
					
					// number format
					DecimalFormat dF = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));     
					
					
					
					// Set Amount Value
					
					EditText amountExt = (EditText) findViewById(R.id.editTextTCCODAmount);
					double tripTotalD = Double.valueOf(tripTotal);
					String tTotal = dF.format(tripTotalD);
					amountExt.setText(tTotal);							
								
				} // End Making Sure Result was Good
			} catch (Exception ex) { // Highlight And Report Any Error Messages
				ex.printStackTrace();
				Log.d("TripCloseScreen2", "GMD Meter Read Error Place: " + errorPlace + "   Error: " + ex.getMessage());
				
			}			
		}
		
	}	
	
	private class JSONTaskGetPmtAddon extends AsyncTask<String, String, String> {

		@Override 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The add-on read and the close post both use pDialog2, so whichever task started last
	        // owns the field.
	        pDialog2 = new ProgressDialog(TripCloseType2.this);
	        pDialog2.setMessage("Reading Add-On Data");
	        pDialog2.setCancelable(false);
	        pDialog2.show();
		    Log.d("TripCloseScreen2", "JSON Task Get AddOn Data");	        
		}

		@Override
		protected String doInBackground(String... params) {
			// Same GET-and-join reading as the meter request; a null is returned on failure.
			HttpURLConnection connection = null;
			  BufferedReader reader = null;
			  Log.d("TripCloseScreen2", "JSON Task Back GADDOn Ground Params: " + params[0]);
			  
			  try {
			    URL url = new URL(params[0]);
			    Log.d("TripCloseScreen2", "JSON GADDOn URL: " + url);
			    // Connect To The Server
			    connection = (HttpURLConnection) url.openConnection();
			    connection.connect();

			    // Read the Response
			    InputStream stream = connection.getInputStream();
			    reader = new BufferedReader(new InputStreamReader(stream,
			        "ISO-8859-1"));
			    StringBuffer buffer = new StringBuffer();
			    String line = "";
			    while ((line = reader.readLine()) != null) {
			      buffer.append(line + "\r");
			      Log.d("TripCloseScreen2", "GADDOn > " + line);
			    }

			    // Return The Data From The Server
			    return buffer.toString();

			  } catch (MalformedURLException e) {
				  Log.d("TripCloseScreen2", "JSON GADDOn MalformedURL " + e.getMessage());
			    e.printStackTrace();
			  } catch (IOException e) {
				  Log.d("TripCloseScreen2", "JSON GADDOn IOException " + e.getMessage());
			    e.printStackTrace();
			  } finally { // Disconnect And Close

			    if (connection != null) {
			    	// CLose the connection
			      connection.disconnect();
			    }
			    try {
			      if (reader != null) {
			    	  // CLose Stream Reader
			        reader.close();
			      }
			    } catch (IOException ex) {
			    	Log.d("TripCloseScreen2", "JSON GADDOn Reader " + ex.getMessage());
			      ex.printStackTrace();
			    }
			  }			
			return null;
		}
		// Handle The Resutls On Completion
		@Override 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog2.isShowing()) {
				pDialog2.dismiss();
			}
			pDialog2.dismiss();
	        ArrayList<String> aList  = new ArrayList<String>();
	        int errorPlace = 0;
	        Log.d("TripCloseScreen2", "JSON GADDOn PostExecute Result: " + result);
			// Convert To JSON And Break It Down
			try {
				// A null or unparseable result, or a missing Result key, is only logged. The
				// spinner then stays empty and the plain meter fare is used.
				JSONObject obj = new JSONObject(result);	
				errorPlace = 11;
				// Get The Result
				String jResult = obj.getString("Result");
				Log.d("TripCloseScreen2", "GADDOn Result: " + jResult);
				// Check If The Result Was 'Good'
				if (jResult.equals("Good")) {
					errorPlace = 1;
					JSONArray jArray = obj.getJSONArray("ItemsList");
					
					// Each item goes into addOnArray and its description into aList, in the
					// server's order. If a key is missing partway through, the items read so far
					// stay in addOnArray but the spinner is never filled.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject itemDetail = jArray.getJSONObject(i);
						// Every value is read as a string and parsed to a double only when its
						// item is selected; ZeroOutRest is compared with 0 and 1.
						addOnArray.add(new AddOnItem(itemDetail.getString("ItemID"), itemDetail.getString("ItemDescription"),
								itemDetail.getString("AdditionalAmount"), itemDetail.getString("ZeroOutRest"),
								itemDetail.getString("ClientID"), itemDetail.getString("AccountID"), itemDetail.getString("RateID")));
						aList.add(itemDetail.getString("ItemDescription"));
						Log.d("TripCloseScreen2", "GADDOn Adding Item: " + itemDetail.getString("ItemID"));
						
					}
					Spinner aoSpinner = (Spinner) findViewById(R.id.spinnerFareAdjust);
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(TripCloseType2.this, R.layout.closetripspinnersize, aList);
					arrayAdapter.setDropDownViewResource(R.layout.closetripspinnersize);
					// Setting the adapter makes the spinner report its first item, which runs the
					// selection listener and recomputes the fare.
					aoSpinner.setAdapter(arrayAdapter);
				}
				
			} catch (Exception ex) { // Highlight And Report Any Error Messages
				ex.printStackTrace();
				Log.d("TripCloseScreen2", "GADDOn Addon List Error Place: " + errorPlace + "   Error: " + ex.getMessage());
				
			}			
		}
		
	}	
	
	/**
	 * Posts the close as JSON and maps the outcome to a result string: the reply's first line,
	 * Good, or one of the Failed strings.
	 */
	private class JSONSendCloseTripData extends AsyncTask<String, String, String> {
		@Override 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog2 = new ProgressDialog(TripCloseType2.this);
	        pDialog2.setMessage("Closing Trip");
	        pDialog2.setCancelable(false);
	        pDialog2.show();
		    Log.d("TripCloseScreen2", "JSON POST Close Trip");	        
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d("TripCloseScreen2", "PostCD To Server Back Ground ");
		   	 JSONObject postData = new JSONObject();
		   	 try {
		   	 // If any put throws, for example when tripKey is not an integer, the keys after it
		   	 // are skipped and the partial object is still posted.
		   	 postData.put("TripID", Integer.parseInt(tripKey));
		   	 postData.put("DeviceID", GlobalVars.DeviceID);
		   	 // The coordinates are rounded to eight decimals by formatting them in the US locale
		   	 // and parsing the text back.
		   	 postData.put("Latitude", Double.parseDouble(String.format(Locale.US, "%.8f", GlobalVars.nLatitude)));
		   	 postData.put("Longitude", Double.parseDouble(String.format(Locale.US, "%.8f", GlobalVars.nLongitude)));
		   	 postData.put("FareAmount", sendAmount);
		   	 postData.put("SendType", sendType);
		   	 postData.put("SendAddonType", sendAddOnType);
		   	 postData.put("ClientID", ClientID);
		   	 postData.put("AccountID", AccountID);
		   	 postData.put("RateID", RateID);
		   	 postData.put("DeviceVersion", GlobalVars.Version);
		   	 postData.put("VoucherNumber", sendVoucher);
		   	 postData.put("RunningMiles", GlobalVars.tv2RunningMiles);
		   	 postData.put("TipAmount", sendTipAmount);
		   	 } catch(Exception ex) {
		   		 Log.d("TripCloseScreen2", "PostCD Back Ground, Error " + ex.getMessage());
		   	 }
		   
		   	Log.d("TripCloseScreen2", "PostCD Back Ground datastring: " + postData.toString());
			HttpURLConnection urlConnection = null;
			try {
				Log.d("TripCloseScreen2", "PostCD In send background Params1: " + postData);
				// Connect To Web Server
				
				URL url = new URL("http://" + GlobalVars.IPAddress + "/GW/PostCloseMeterTrip");
				urlConnection = (HttpURLConnection) url.openConnection();
				// Both the connect and the read give up after 20 seconds, and the failure lands in
				// the catch below.
				urlConnection.setReadTimeout(20000 /* milliseconds */);
				urlConnection.setConnectTimeout(20000 /* milliseconds */);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("charset", "utf-8");
	
				DataOutputStream oput = new DataOutputStream(urlConnection.getOutputStream());
				// The body is sent as UTF-8 bytes to match the charset header.
				byte[] outputBytes = postData.toString().getBytes("UTF-8");
				oput.write(outputBytes);
				oput.flush();
				oput.close();
				Log.d("TripCloseScreen2", "PostCD In send background 2 os " + oput.toString());
	
				// On any status other than 200, the request is logged and the method falls through
				// to the final return.
				int responseCode = urlConnection.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK){

					// Only the first line of the response is read
	                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	                String line = null;
	                StringBuffer sb = new StringBuffer("");
	                // Only the first line of the reply is read.
	                if ((line = in.readLine()) != null) {
	                    sb.append(line);
	                }

	                in.close();
	                
	                urlConnection.disconnect();
	                Log.d("TripCloseScreen2", "PostCD In send background return: " + sb.toString());

	                // Send It
	                if (sb.toString().equals("Good")) {
	                	Log.d("TripCloseScreen2", "PostCD In send Did Exit. With Good ");	 
	                	GlobalVars.tv2SvsRunning = 0;
	                	return "Good";
	                } else {
	                	String data = sb.toString();
	                	Log.d("TripCloseScreen2", "In send background Disconnect return Data: " + data);	 
	                	return data;
	                }                
					
				} else {
					Log.d("TripCloseScreen2", "Post CD In send Did not get good response: " + responseCode);	 
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("TripCloseScreen2", "In send background Error: " + e.toString());					
				return "Failed- Network Error";
			} finally {
			   // A return inside finally replaces the return from try or catch. So when
			   // urlConnection is still null, for example because the URL could not be opened, the
			   // result is Failed- Ex Error.
			   if(urlConnection != null) {
			      urlConnection.disconnect();
			      Log.d("TripCloseScreen2", "In send background Disconnect");					 
			   } else {
				   return "Failed- Ex Error";
			   }
			}		   
			return "Failed- Network Error";
		}
		
		// Handle The Resutls On Completion
		@Override 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog2.isShowing()) {
				pDialog2.dismiss();
			}
			pDialog2.dismiss();
			
			Log.d("TripCloseScreen2", "In BackGround: " + result);
			// Only results longer than six characters are examined, and the characters at index 1
			// to 4 must read Good. For example, Failed- Network Error yields aile and is shown as
			// -Failed- Network Error.
			if (result != null && result.length() > 6) {
				String rResult = TextUtils.substring(result, 1, 5);			
				Log.d("TripCloseScreen2", "In BackGround Result Is: " + rResult);
				if (rResult.equals("Good")) {
					Log.d("TripCloseScreen2", "In BackGround Result Is Good: " + result);
					// Same reset of the wait and meter globals as in SendCloseTripTask, followed
					// by the same RESULT_OK exit.
					GlobalVars.rWaitTime = 0;
					GlobalVars.rWaitTimeMode = 0;
					GlobalVars.rWaitRunningTime = 0;
					GlobalVars.rWaitTimeStartStop = 0;
					GlobalVars.rWaitLastWaitLastTime = new Date();
					GlobalVars.rWaitFirstRun = 0;
					GlobalVars.rWaitCurrentSeconds = 0;		
					GlobalVars.tv2SvsRunning = 0;
					GlobalVars.tv2MeterDistance = 0;
					GlobalVars.tv2MeterFirstStart = 0;
					GlobalVars.tv2MeterWaitTime = 0;
					GlobalVars.tv2MeterFare = 0;
					GlobalVars.tv2MeterEverOn = false;
					GlobalVars.tv2RunningMiles = 0;
					GlobalVars.tv2SpanCount = 0;
					GlobalVars.tv2WaitFee = 0;
					GlobalVars.tv2WaitSpan = 0;
					GlobalVars.tv2BaseRateFee = 0;
					GlobalVars.tv2CostPerPartMileFee = 0;					
					String token = "Good";
					String verifier = "Ver";
					Intent resultData = new Intent();
					resultData.putExtra("token", token);
					resultData.putExtra("verifier", verifier);
					setResult(RESULT_OK, resultData);	
					finish();
				} else {
					ErrorMessage(("-" + result));
				}
						
			}
			
		}
	}
	
	/**
	 * One fare add-on exactly as received from the server, with every value kept as text. The
	 * selection code matches on itemDescription and parses itemID, additonalAmount and zeroOutRest
	 * as doubles.
	 */
	private class AddOnItem {
		String itemID, itemDescription,additonalAmount, zeroOutRest, clientID, accountID, rateID;
        public AddOnItem(String itemID, String itemDescription, String additonalAmount, String zeroOutRest, String clientID, String accountID, String rateID) {
            this.itemID = itemID;
            this.itemDescription = itemDescription;
            this.additonalAmount = additonalAmount;
            this.zeroOutRest = zeroOutRest;
            this.clientID = clientID;
            this.accountID = accountID;
            this.rateID = rateID;
        }
    }	

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close_type2, menu);
		return true;
	}

}
