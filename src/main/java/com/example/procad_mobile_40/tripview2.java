/*
 * Shows one trip fetched from the server and moves it through its status steps on the driver's
 * device. On create it reads the trip key from the launching intent and starts
 * DownLoadTripTaskMeter, whose result fills returnedTrip, sets the meter rate globals and renders
 * the trip through DisplayTrip. The Status button asks for confirmation, sends the next status
 * with SendStatusChangeMeter and reloads the trip; at "At Destination" it instead opens a close
 * screen picked by the trip's close-type field. Menu items start the no-show, cancel, banner and
 * return-to-wait flows, and the meter button launches a separate meter app with rate and driver
 * values from GlobalVars.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

public class tripview2 extends Activity
{
	/**
	 * Trip fields as returned by the server, read by fixed index: 0 appointment time, 24 pickup
	 * time, 26 status, 27 transport type, 28 client name, 32 close type, 33 and 34 signatures, 37
	 * require-wait flag, 38 to 41 meter rates. It stays null until the first download completes.
	 */
	String[] returnedTrip;
	/**
	 * Trip key from the "SentData" extra. It is passed to every server call and to the close
	 * screens, and it is null if the launching intent carried no such extra.
	 */
	String tripKey="";
	int statusChangeResponse = 0;
	/**
	 * Server status code chosen in the confirmation dialog; SendStatusChangeMeter reads it in the
	 * background and again after the reply, so it must be set before that task is executed.
	 */
	String statusChange = "";
	/**
	 * Both request codes are 1, so onActivityResult handles a result from the close, banner and
	 * cancel screens the same way.
	 */
	final int CLOSE_TRIP_STATUS = 1;
	final int RETURNED_FROM_TRIP = 1;
	final int SIG_CLOSED = 1;
	/**
	 * Filled by DisplayTrip from field 28; Banner and the return-to-wait message read it, so
	 * before the first download it is empty.
	 */
	String clientName = "";
	String clientSignature = "N";
	String escortSignature = "N";
	
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripview2);
                
        // Keeps the display awake while this screen is in front, as long as the driver works the
        // trip.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.activity_tripview2);
        String tStr = "";
        
        // The meter is a separate app looked up by package name; when it is missing, the message
        // box is shown with exit mode 1, so tapping Ok closes this screen.
        if(appInstalledOrNot("com.example.procad_meter")) {
        	tStr = "Meter Installed";
        	Log.d("TripScreen2", tStr);
        }
        else{
        	tStr = "Meter Not Installed";
        	Log.d("TripScreen2", tStr);
        	MessageBox("ProCAD Meter Not Installed" + "\r\n\r\n" + "Cannot Run Meter", 1);
        }
                
        Intent tripIntent = getIntent();
        // getStringExtra returns null when the extra is absent, and the null key then goes to the
        // download task unchanged.
        String dataFromTrip = tripIntent.getStringExtra("SentData");
        tripKey = dataFromTrip;

        Button buttonHome = (Button) findViewById(R.id.buttonVTHome2);
        buttonHome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Returns token "Home" with RESULT_OK so the calling screen can tell this exit
            	// apart from other results.
            	Intent resultData = new Intent();
            	String token = "Home";
            	String verifier = "None";
            	resultData.putExtra("token", token);
            	resultData.putExtra("verifier", verifier);
            	setResult(Activity.RESULT_OK,resultData);
            	
            	Log.d("TripScreen2", "Home Button");
            	tripview2.this.finish();
            }
        });
        
        Button buttonMap = (Button) findViewById(R.id.buttonVTMap2);
        buttonMap.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                // Until the download fills returnedTrip, the tap is ignored instead of indexing a
                // null array.
                if (returnedTrip == null) return;
                // Navigation target depends on the status: EnRoute goes to the pickup address
                // (fields 17, 18 and 25, the same ones DisplayTrip shows under Pickup), Loaded
                // goes to the destination (fields 3, 4 and 9). Any other status does nothing.
                if(returnedTrip[26].equals("EnRoute")){
                    Uri gmmIntentUri = Uri.parse("google.navigation:" + "q=" + returnedTrip[17] + "," + returnedTrip[18] + ",Florida," + returnedTrip[25]);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricting the intent to the maps package means startActivity throws
                    // ActivityNotFoundException if that app is not installed.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
                else if(returnedTrip[26].equals("Loaded")){
                    Uri gmmIntentUri = Uri.parse("google.navigation:" + "q=" + returnedTrip[3] + "," + returnedTrip[4] + ",Florida," + returnedTrip[9]);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            }
        });
        
        Button buttonStatus = (Button) findViewById(R.id.buttonVTStatus2);
        buttonStatus.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	                            	
            	Log.d("TripScreen2", "Status Button");
            	if (returnedTrip == null) return;
            	// The status is compared against each value in turn; since these are distinct
            	// strings, at most one dialog opens per tap. The dialog only asks; the status
            	// change itself happens in AskStatusChangeMessageMeter's Yes handler.
            	if(returnedTrip[26].equals("Waiting")){AskStatusChangeMessageMeter("Ok To Place This Trip Enroute", returnedTrip[26]);}
            	if(returnedTrip[26].equals("Accepted")){AskStatusChangeMessageMeter("Ok To Place This Trip Enroute", returnedTrip[26]);}
            	if(returnedTrip[26].equals("Dispatched")){AskStatusChangeMessageMeter("Ok To Place This Trip EnRoute", returnedTrip[26]);}
            	if(returnedTrip[26].equals("EnRoute")){AskStatusChangeMessageMeter("Ok To Place This Trip At Pickup", returnedTrip[26]);}
            	if(returnedTrip[26].equals("At Pickup")){AskStatusChangeMessageMeter("Ok To Place This Trip As Loaded", returnedTrip[26]);}
            	if(returnedTrip[26].equals("Loaded")){AskStatusChangeMessageMeter("Ok To Place This Trip At Destination", returnedTrip[26]);}
            	
            	
            	//! #1 Standard Trip Closing
            	if(returnedTrip[26].equals("At Destination")){
                	
            		// At destination the trip is not advanced by status code; it is handed to a
            		// close screen chosen by the close-type code in field 32. Codes 1, 2, 3, 4, 6,
            		// 16 and 7 each open their own screen, and any other code leaves the tap
            		// without effect.
            		String sendData = tripKey;
                    
                	if(returnedTrip[32].equals("1")){
                    	Log.d("TripScreen2", "In Close Screen 1");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripClose.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			// startActivityForResult returns at once, so the following "Back From
            			// Close" log runs before the close screen is even shown; the real return
            			// is handled in onActivityResult.
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 1");
                	}
                	else if(returnedTrip[32].equals("2")){
                    	Log.d("TripScreen2", "In Close Screen 2");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripCloseType2.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 2");
                	}
                	else if(returnedTrip[32].equals("3")){
                    	Log.d("TripScreen2", "In Close Screen 3");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripCloseType3.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 3");
                	}
                	else if(returnedTrip[32].equals("4")){
                    	Log.d("TripScreen2", "In Close screen 4");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripCloseType4.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 4");
                	}
                	else if(returnedTrip[32].equals("6")){
                    	Log.d("TripScreen2", "In Close screen 6");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripCloseTypeMF.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 6");
                	}
                	else if(returnedTrip[32].equals("16")){
                    	Log.d("TripScreen2", "In Close screen 16");
            			// Close-type code 16 opens trip_close_type6, while code 6 opens
            			// TripCloseTypeMF.
            			Intent tripCloseScreen = new Intent(getApplicationContext(), trip_close_type6.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 6");
                	} 
                	else if(returnedTrip[32].equals("7")){
                    	Log.d("TripScreen2", "In Close screen 7");
            			Intent tripCloseScreen = new Intent(getApplicationContext(), TripCloseLc.class);
            			tripCloseScreen.putExtra("SentData", sendData);
            			startActivityForResult(tripCloseScreen, CLOSE_TRIP_STATUS);
            			Log.d("TripScreen2", "Back From Close 7");
                	}
                	
                }
            }
        });
        
        Button buttonMeterOn = (Button) findViewById(R.id.buttonVTMeterON2);
        buttonMeterOn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Launches the external meter app; StartMeter also hides this button.
            	StartMeter();
            }
        });
        
        //Now lets get the trip from the server and display it.
        DownLoadTripTaskMeter tsk = new DownLoadTripTaskMeter();
        // The empty array only satisfies the AsyncTask signature; doInBackground reads tripKey
        // instead of its arguments.
        tsk.execute(new String[0][]);

       
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	//If the called activity returns, this method is called.
    	//Capture the return value and handle it.
    	if(requestCode == CLOSE_TRIP_STATUS){
    	// A successful close sends the "Home" token back to this screen's caller and finishes, so
    	// the caller returns straight to its home view.
    	if(resultCode == RESULT_OK){
    		Log.d("TripScreen2", "Result Ok  Data Is: " + data);
    		
    		Intent resultData = new Intent();
	    	String token = "Home";
	    	String verifier = "None";
	    	resultData.putExtra("token", token);
	    	resultData.putExtra("verifier", verifier);
	    	setResult(Activity.RESULT_OK,resultData);
    		
    		Log.d("TripScreen2", "Result Ok  Data Is: " + data);
    		finish();
    	}
    	// A cancelled close only logs; the reload below then refreshes the shown status.
    	if(resultCode == RESULT_CANCELED){
    		Log.d("TripScreen2", "Result Canceled  Data Is: " + data);
    	}
    	}
    	
    	//Reload the trip after returning
    	if(requestCode == CLOSE_TRIP_STATUS){
    		// The reload runs for any result with code 1, including right after finish() above, so
    		// its reply may arrive after this screen is closing.
    		DownLoadTripTaskMeter tsk = new DownLoadTripTaskMeter();
            tsk.execute(new String[0][]);
    	}
    	
    }
    
    /**
     * Renders returnedTrip into the two text views and sets the Status button label and the
     * require-wait global. The lnNumber argument is not read.
     */
    private void DisplayTrip(String[] tripData, int lnNumber){
    	Log.d("TripScreen2", "Top of Display Trip");
    	
    	TextView textTripInfo = (TextView)findViewById(R.id.textViewTVTripInfo2);
    	TextView textTripInstructions = (TextView)findViewById(R.id.textViewTVInstructions2);
    	
        textTripInfo.setMovementMethod(new ScrollingMovementMethod());
            	    	
    	// Field 28 is the client name, logged as a quick check that the expected layout of fields
    	// arrived.
    	Log.d("TripScreen2", "Trip Data: " + tripData[28].toString());
    	
    	String HasEscort = "";
    	String PkUpLot = "";
    	String DestLot = "";
    	
    	//0 APT TIME,24 PICK UP TIME
        
    	if(!tripData[12].equals("0")){HasEscort = "Has Escort: "+tripData[12];}
    	if(tripData[21].trim().length() != 0){PkUpLot = "  Lot: "+tripData[21];}
    	if(tripData[7].trim().length() != 0){DestLot = "  Lot: "+tripData[7];}
    	
    	// Characters 11 to 15 of a timestamp shaped like "yyyy-MM-dd HH:mm:ss" are the hour and
    	// minute, so "... 14:30:00" shows as "14:30". Both fields must have at least 16 characters
    	// or substring throws StringIndexOutOfBoundsException.
    	String apttime = tripData[0].substring(11, 16);
    	String pkuptime = tripData[24].substring(11, 16);
    	
    	//!Start Header
    	String tripString = "Info: Trans: "+tripData[27]+"  Rate: "+tripData[29]+"  Status: "+ tripData[26] + "\r\n\r\n Client Name: "+tripData[28] + "\r\n Client Phone: "+ tripData[1]; 
    	tripString = tripString + "\r\n\r\n PickupTime: "+ pkuptime + "         ApptTime: "+apttime;
    	//!           Then Address
    	tripString = tripString +"\r\n-----------------------------------------------------------\r\n Pickup- "+tripData[22]+"  "+HasEscort+"\r\n "+tripData[16]+"\r\n "+tripData[17]+PkUpLot+"\r\n "+tripData[18]+"  Zip: "+tripData[25]+"\r\n Phone: "+tripData[23]+"\r\n";
    	tripString = tripString +"------------------------------------------------------------\r\n Destination- "+tripData[10]+"\r\n "+tripData[2]+"\r\n "+tripData[3]+DestLot+"\r\n "+tripData[4]+"  Zip: "+tripData[9]+"\r\n Phone: "+tripData[8];
    	tripString = tripString + "\r\n Run Number: "+tripData[31];
    	
    	tripString = tripString + "\r\n ID Number: "+tripData[14];
    	textTripInfo.setText(tripString);
    	
    	//!Put Driver Instructions in Instruction view
    	textTripInstructions.setMovementMethod(new ScrollingMovementMethod());
    	textTripInstructions.setText(" " + tripData[30]);
    	

   	 	//Lets set the Require Wait
        GlobalVars.rWaitTime = Integer.parseInt(tripData[37].toString());
        Log.d("TripScreen2","Require Wait Set At: " + tripData[37]);
        
        // Saved so Banner and the return-to-wait message can use the name without reading
        // returnedTrip.
        clientName=tripData[28];
    	  
    	Button buttonStatus = (Button) findViewById(R.id.buttonVTStatus2);
    	
    	// The button label names the next step, matching the dialog text and server code chosen
    	// for the same status; "At Destination" shows "Completed" because that tap opens a close
    	// screen.
    	if(tripData[26].equals("Waiting")){buttonStatus.setText("EnRoute");}
    	if(tripData[26].equals("Accepted")){buttonStatus.setText("EnRoute");}
    	if(tripData[26].equals("Dispatched")){buttonStatus.setText("EnRoute");}    	
    	if(tripData[26].equals("EnRoute")){buttonStatus.setText("At PickUp");}
    	if(tripData[26].equals("At Pickup")){buttonStatus.setText("Loaded");}
    	if(tripData[26].equals("Loaded")){buttonStatus.setText("At Dest");}
    	if(tripData[26].equals("At Destination")){buttonStatus.setText("Completed");}
    }
        
    /**
     * Builds a confirmation dialog and returns 0 at once, since show() does not wait for an
     * answer; the change is sent only from the Yes handler.
     */
    private int AskStatusChangeMessageMeter(String whatMessage,String whatStatus){
    	
    	final String whatTStatus = whatStatus;
    	
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
    	messageDialog.setTitle("Status Change Message");
    	messageDialog.setMessage(whatMessage);
    	
    	messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
    		//We will do nothing			
    		}
    	});
    	
    	// Yes is wired to the negative button and No to the positive one, so only the button
    	// labelled Yes sends anything.
    	messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
		//The user agrees to changing the trip
	    	if(whatTStatus.equals("Waiting")){statusChange="EnRoute"; new SendStatusChangeMeter().execute();;}
	    	// Display statuses map to server codes without spaces: Waiting, Accepted and
	    	// Dispatched become EnRoute, EnRoute becomes AtPickup, At Pickup becomes Loaded,
	    	// Loaded becomes AtDestination. statusChange is set before execute because the task
	    	// reads the field, not an argument.
	    	if(whatTStatus.equals("Accepted")){statusChange="EnRoute"; new SendStatusChangeMeter().execute();;}
	    	if(whatTStatus.equals("Dispatched")){statusChange="EnRoute"; new SendStatusChangeMeter().execute();;}	    	
	    	if(whatTStatus.equals("EnRoute")){statusChange="AtPickup";new SendStatusChangeMeter().execute();;}
	    	if(whatTStatus.equals("At Pickup")){statusChange="Loaded";new SendStatusChangeMeter().execute();;}
	    	if(whatTStatus.equals("Loaded")){statusChange="AtDestination";Log.d("TripScreen2", "Status At Dest");new SendStatusChangeMeter().execute();;}
    		}
    	});
    	
   		//Now we show the messagebox
    	messageDialog.show();
		     	
    	return 0;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
       super.onCreateOptionsMenu(menu);
       CreateMenu(menu);
       return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
       return MenuChoice(item);
    }
    
    private void CreateMenu(Menu menu)
    {
       // The item ids 0 to 3 given here are the cases MenuChoice switches on; changing one
       // requires changing the other.
       MenuItem mnuNoShowCancel = menu.add(0, 0, 0, "No-Show Trip");
       {
    	   mnuNoShowCancel.setIcon(R.drawable.ic_launcher);
       }
       MenuItem mnuCancelTrip = menu.add(0, 1, 1, "Cancel Trip");
       {
    	   mnuCancelTrip.setIcon(R.drawable.ic_launcher);
       }
       MenuItem mnuReturnTripToWait = menu.add(0, 2, 2, "Return Trip To Wait");
       {
    	   mnuCancelTrip.setIcon(R.drawable.ic_launcher);
       }
       // The Banner item is added without an icon.
       MenuItem mnuBanner = menu.add(0, 3, 3, "Banner");
    }
    
    private boolean MenuChoice(MenuItem item)
    {
       // Any id other than 0 to 3 returns false so the framework can handle the item itself.
       switch (item.getItemId())
       {
          case 0:
          No_Show_Trip();
          return true;
          
          case 1:
          Cancel_Trip();
          return true;
          
          case 2:
          Return_Trip_To_Wait();
          return true;
          
          case 3:
          Banner();
          return true;
       }
       return false;
    }
    
    private void Banner()
    {
    	//Lets start the Banner Screen
    	String sendData = clientName;
    	// Sends only the client name, which is empty if the trip has not been displayed yet.
    	Intent tripBanner = new Intent(getApplicationContext(), ClientBanner.class);
    	tripBanner.putExtra("SentData", sendData);
    	startActivityForResult(tripBanner, RETURNED_FROM_TRIP);    	
    }

    private void No_Show_Trip()
    {
    	if (returnedTrip == null) return;
    	// The no-show screen expects the list as trip key, action code "NS", client name, under
    	// the "SendData" extra.
    	ArrayList<String> sendList = new ArrayList<String>();
    	sendList.add(tripKey);
    	sendList.add("NS");
    	sendList.add(returnedTrip[28].toString());
    	    	    	
    	// Both program modes open the same screen; any other WhatProgram value does nothing.
    	if(GlobalVars.WhatProgram == 1)
    	{
    		Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
			tripSelect.putStringArrayListExtra("SendData", sendList);
			startActivityForResult(tripSelect, RETURNED_FROM_TRIP);	
			
			// This screen finishes right after starting the no-show screen, so the no-show result
			// is not handled here.
			this.finish();
    	}
    	if(GlobalVars.WhatProgram == 2)
    	{
   			Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
			tripSelect.putStringArrayListExtra("SendData", sendList);
			startActivityForResult(tripSelect, RETURNED_FROM_TRIP);	
			
			this.finish();
    	}		
    }
    
    private void Cancel_Trip()
    {
    	if (returnedTrip == null) return;
    	ArrayList<String> sendList = new ArrayList<String>();
    	sendList.add(tripKey);
    	// Same list shape as the no-show flow, with action code "CX". This screen stays open, so a
    	// RESULT_OK from the cancel screen reaches onActivityResult and finishes it.
    	sendList.add("CX");
    	sendList.add(returnedTrip[28].toString());
    	    	
    	if(GlobalVars.WhatProgram == 1){
    		
    		// Flag and non-flag trips open the same screen with the same data in program mode 1.
    		if(returnedTrip[27].toString().equals(GlobalVars.FlagTransportType)){
        		Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
    			tripSelect.putStringArrayListExtra("SendData", sendList);
    			startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
    		}
    		else
    		{
        		Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
    			tripSelect.putStringArrayListExtra("SendData", sendList);
    			startActivityForResult(tripSelect, RETURNED_FROM_TRIP);	
    		}
    	}
    	
    	if(GlobalVars.WhatProgram == 2)
    	{
   			Intent tripSelect = new Intent(getApplicationContext(), NoshowCancelTrip.class);
			tripSelect.putStringArrayListExtra("SendData", sendList);
			startActivityForResult(tripSelect, RETURNED_FROM_TRIP);		
    	}		
    }
    
    /**
     * Confirmation for return-to-wait; Yes starts SendReturnToWaitTask. The whatAction argument is
     * not read, and 0 is returned before the user answers.
     */
    private int AskToReturnToWaitMessage(String whatMessage,String whatAction){
		
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
    	messageDialog.setTitle("Reset Your Meter");
    	messageDialog.setMessage(whatMessage);
    	
    	messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
    		//We will do nothing
    		}
    	});
    	
    	messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
		//The user agrees to changing the trip
		//lets send the return to wait request
		new SendReturnToWaitTask().execute();
    		}
    	});
    	
   		//Now we show the messagebox
    	messageDialog.show();
		     	
    	return 0;
    	
	}
    
    /**
     * Confirmation that clears the meter and wait-time globals on Yes.
     */
    private int AskToResetMeter(String whatMessage,String whatAction){
		
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
    	messageDialog.setTitle("Return Trip To Wait");
    	messageDialog.setMessage(whatMessage);
    	
    	messageDialog.setPositiveButton("No", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
    		//We will do nothing
    		}
    	});
    	
    	messageDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
    			//Lets reset the meter variables.
    			
    			GlobalVars.rWaitTime = 0;     	 //Tells if we will check or not
    		    // Mode and first-run flags are the values SendStatusChangeMeter sets (1 when
    		    // loaded, 2 and 3 at destination), so zero returns them to the state before any
    		    // wait tracking.
    		    GlobalVars.rWaitTimeMode = 0;	 //Tells us where in our wait time process
    		    												 //We are.
    		    GlobalVars.rWaitRunningTime = 0;
    		    GlobalVars.rWaitTimeStartStop = 0;
    		    // Stamping now, not zero, makes any later elapsed-wait subtraction start from the
    		    // reset moment.
    		    GlobalVars.rWaitLastWaitLastTime = new Date(); //holds the last current stop time, used
    		    														 //to subtract from
    		    GlobalVars.rWaitFirstRun = 0;
    		    GlobalVars.rWaitCurrentSeconds = 0;
    		    GlobalVars.tv2SvsRunning = 0;
    		    GlobalVars.tv2MeterDistance = 0;
    		    GlobalVars.tv2MeterFirstStart = 0;
    		    GlobalVars.tv2MeterWaitTime = 0;
    		    GlobalVars.tv2MeterFare = 0;
    		    // Clearing the rate fields as well means a meter started before the next download
    		    // receives zero rates.
    		    GlobalVars.tv2MeterEverOn = false;
    		    GlobalVars.tv2RunningMiles = 0;
    		    GlobalVars.tv2SpanCount = 0;
    		    GlobalVars.tv2WaitFee = 0;
    		    GlobalVars.tv2WaitSpan = 0;
    		    GlobalVars.tv2BaseRateFee = 0;
    		    GlobalVars.tv2CostPerPartMileFee = 0;
    		}
    	});
    	
   		//Now we show the messagebox
    	messageDialog.show();
		     	
    	return 0;
    	
	}
    
    private void Return_Trip_To_Wait(){
    	if (returnedTrip == null) return;
    	ArrayList<String> sendList = new ArrayList<String>();
    	sendList.add(tripKey);
    	// The action code is "NS" here too, but the list is not sent anywhere; the request is made
    	// by SendReturnToWaitTask from tripKey and clientName.
    	sendList.add("NS");
    	sendList.add(returnedTrip[28].toString());
    	    	
    	if(GlobalVars.WhatProgram == 1)
    	{
    		
    		// In program mode 1 a trip whose transport type equals the flag type cannot be
    		// returned; the message uses exit mode 0 so the screen stays open.
    		if(returnedTrip[27].toString().equals(GlobalVars.FlagTransportType)){
    			
    			MessageBox("You Have A Flag Trip, Cannot Return To Wait",0);
    			
    		}
    		else
    		{
				AskToReturnToWaitMessage("Ok To Return This Trip To Wait", "NS");
    		}
    	}
    	
    	if(GlobalVars.WhatProgram == 2)
    	{
   			AskToReturnToWaitMessage("Ok To Return This Trip To Wait", "NS");
    	}		
    	
    }
    
    /**
     * Reports whether a package with the given name is installed; getPackageInfo throws
     * NameNotFoundException when it is not, which gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        Log.d("TripScreen2", "Checking if meter is installed: " + uri);
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try 
        {
        	pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) 
        {
            app_installed = false;
        }
        catch(java.lang.NullPointerException ex){
        	Log.d("TripScreen2", "Error Checking app Installed: ex is: " + ex.getMessage());
        	app_installed = false;
        }
        return app_installed;
    }
    
    /**
     * Same behaviour as MessageBox with a different title: exit mode 1 finishes this screen when
     * Ok is tapped, any other value only closes the dialog.
     */
    private int MessageBoxAppInstalled(String whatMessage,final int exitMode){
		
    	final int exitTMode = exitMode;
    	
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
    	messageDialog.setTitle("Credit Card Message");
    	messageDialog.setMessage(whatMessage);
    	
    	messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
		//Check exit mode
    			if(exitTMode == 1){tripview2.this.finish();}
    		}
    	});
   		//Now we show the messagebox
    	messageDialog.show();
		     	
    	return 0;
    	
	}
    
    /**
     * Shows a one-button message and returns 0 at once; with exit mode 1 the Ok tap finishes this
     * screen, so callers use 1 after a terminal outcome and 0 when the driver should stay.
     */
    private int MessageBox(String whatMessage,final int exitMode){
		
    	final int exitTMode = exitMode;
    	
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
    	messageDialog.setTitle("Trip Message");
    	messageDialog.setMessage(whatMessage);
    	
    	messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog,int which)
    		{
		//Check exit mode
    			if(exitTMode == 1){tripview2.this.finish();}
    		}
    	});
   		//Now we show the messagebox
    	messageDialog.show();
		     	
    	return 0;
    	
	}
    
    private void StartService1()
    {
    	Log.d("TripView2Meter", "In Start Meter");
    	
    	// The tv2SvsRunning flag keeps the service from being started twice; StartMeter also sets
    	// it to 1 without starting the service, and then this method does not start it.
    	if(GlobalVars.tv2SvsRunning == 0)
    	{
    		GlobalVars.tv2SvsRunning = 1;
    		startService(new Intent(this, MeterService.class));
    	}

   		((Button)findViewById(R.id.buttonVTMeterON2)).setText("Meter Off");
    	
    }
    
    private void StopService1() 
    {
    	Log.d("TripView2Meter", "-------In Stop Meter");
    	
    	// Stops the service only if the flag says it runs, then clears the flag in both cases.
    	if(GlobalVars.tv2SvsRunning == 1)
    	{
    		stopService(new Intent(this, MeterService.class));
    	}
    	
    	GlobalVars.tv2SvsRunning = 0;
    	((Button)findViewById(R.id.buttonVTMeterON2)).setText("Meter On");
    }
    
    private void StartMeter(){
    	//Disable our start meter button
    	 ((Button)findViewById(R.id.buttonVTMeterON2)).setVisibility(View.INVISIBLE);
	    	
    	Log.d("TripScreen2", "Meter On");
    	// Set before the launch, so the flag reads 1 even if the launch below fails.
    	GlobalVars.tv2SvsRunning = 1;
    	try{
    	
    		Log.d("TripScreen2", "Params To Meter: CPMF: " + GlobalVars.tv2CostPerPartMileFee + " Wait Fee: "+ GlobalVars.tv2WaitFee + " Wait Span: " + GlobalVars.tv2WaitSpan+ " Base Fee: " + GlobalVars.tv2BaseRateFee
    				+ " IP Address: " + GlobalVars.IPAddress + " Device ID: " + GlobalVars.DeviceID + " Driver No: " + GlobalVars.DriverNumber + " Driver Name: " + GlobalVars.DriverName + " Trip ID: " + tripKey);
    	
    	// getLaunchIntentForPackage returns null when the meter app is missing; putExtras then
    	// throws NullPointerException, which the catch below turns into a message that closes this
    	// screen.
    	Intent proCAD_Meter = getPackageManager().getLaunchIntentForPackage("com.example.procad_meter");      //here you pass the name of app you want to launch
    	Bundle b=new Bundle();
        // Every value is passed as a string: a fee of 2.5 becomes "2.5" and a wait span of 15
        // becomes "15". The rates come from the latest download, or from earlier values if none
        // has finished yet.
        b.putString("CostPerMileFee", String.valueOf(GlobalVars.tv2CostPerPartMileFee));
        b.putString("WaitFee", String.valueOf(GlobalVars.tv2WaitFee));
        b.putString("WaitSpan", String.valueOf(GlobalVars.tv2WaitSpan));
        b.putString("BaseFee", String.valueOf(GlobalVars.tv2BaseRateFee));
        b.putString("IPAddress", GlobalVars.IPAddress);
        b.putString("DeviceID", GlobalVars.DeviceID);
        b.putString("DriverNumber", GlobalVars.DriverNumber);
        b.putString("DriverName", GlobalVars.DriverName);
        b.putString("TripID", tripKey);
        
        proCAD_Meter.putExtras(b);
        startActivity(proCAD_Meter);
        
        
    	}
    	catch(Exception ex)
    	{
    		MessageBox("ProCAD Meter Interface Failed" + "\r\n\r\n" + "Reason: " + ex.getMessage(), 1);
    	}
    }
    
    /**
     * Sends a return-to-wait request in the background and reports the result with a message box.
     */
    private class SendReturnToWaitTask extends  AsyncTask<String, Void, String> 
    {
 		protected String doInBackground(String...urls) 
 		{
 			Log.d("TripScreen2", "Trip Return To Wait: " + tripKey + " Return To Wait: ");
 			if(GlobalVars.WhatProgram == 1)
 	    	{
 				// Program mode 1 sends a direct trip update with action code "RW"; mode 2 sends a
 				// text message to the dispatcher instead, and any other mode gives "Failed".
 				return communication.SendNoShowCancelTripUpdate(tripKey, "RW", "x");
 			}
 			else if(GlobalVars.WhatProgram == 2)
 	    	{
 	    		String messageToID = "Dispatcher";
//! Seems we have to replace the spaces before sending
 	    		String messageToSend =  "Please Return To Wait Client: " + clientName;
 	    		// Spaces become %20, so "Please Return To Wait Client: " is sent as
 	    		// "Please%20Return%20To%20Wait%20Client:%20" followed by the encoded name.
 	    		messageToSend = messageToSend.replaceAll(" ", "%20");
 	    		return communication.SendMessage(messageToID, messageToSend);
 	    	}
    		return "Failed";
		}
    	
    	  protected void onPostExecute(String result) 
    	  {
    		Log.d("TripScreen2", "Back From Com: " + result);
    		
			//Ok we will get Good if this works
			
			if(result.toString().equals("Good")){
				// "Good" and any other non-failure reply both close this screen; a reply starting
				// with "Failed" keeps it open. A reply other than "Good" must have at least six
				// characters, or substring throws.
				MessageBox("Trip Return To Wait Request Successfully Shipped", 1);
			}
			
			else if(result.substring(0,6).equals("Failed")){
				MessageBox("Could Not Send Return To Wait Request, " + result,0);
		    	
			}
			else{
				MessageBox("Return To Wait Request Successfully Shipped",1);
			}    
			}
    }
    
    /**
     * Sends statusChange for tripKey; on success it reloads the trip and, at the Loaded and
     * AtDestination steps, updates the wait-time globals and the meter.
     */
    public class SendStatusChangeMeter extends  AsyncTask<String, Void, String>{
    protected String doInBackground(String...urls) 
	{     	
	Log.d("TripScreen2", "Trip Key IS: " + tripKey + "  Status: " + statusChange);
	Log.d("TripScreen2", "Status Change");
	return communication.SendStatusUpdate(tripKey, statusChange);
	}
	  protected void onPostExecute(String result) 
	  {
		Log.d("TripScreen2", "Back From Com: " + result); 
		// A reply starting with "Fail" is shown and leaves the trip unchanged; the reply must have
		// at least four characters, or substring throws.
		if(result.substring(0, 4).equals("Fail"))
        {
			Toast.makeText(getBaseContext(), "Status Update " + result, Toast.LENGTH_LONG).show();
        	MessageBox(result,0);
        }
		else
		{
			// The reload runs in the background, so the meter and wait logic below runs before the
			// refreshed trip is displayed.
			DownLoadTripTaskMeter tsk = new DownLoadTripTaskMeter();
	        tsk.execute(new String[0][]);
	        
	        Toast.makeText(getBaseContext(), "Status Updated", Toast.LENGTH_LONG).show();	
	        
	        Log.d("TripScreen2", "Use Loaded Wait Time IS " + GlobalVars.rWaitTime);
	        if(statusChange.equals("Loaded")){
		        Log.d("TripScreen2","In Loaded Status Change Checking for Loaded Wait Time");
		        //Lets start a new wait time
		        	if(GlobalVars.rWaitTime == 1){
		        		Log.d("TripScreen2","Require WaitTime and Is Set for loaded status");
		        		GlobalVars.rWaitTimeMode = 1;
		        		GlobalVars.rWaitFirstRun = 1;
		        	}     
		        	
				StartMeter();
		        	
	        }
	        //Waiting Time Check at Destination
	        if(statusChange.equals("AtDestination")){
	        	
	        	Log.d("TripScreen2","In At Dest Status Change Return");
	        	  if(GlobalVars.rWaitTime == 1){
	        			Log.d("SVSTrace","------>  Updating wait Time At Dest");
	        			long diffWait;
	        			// First-run value 2 means a wait span is still open: its elapsed
	        			// milliseconds since rWaitLastWaitLastTime are added to the running total,
	        			// so a span begun 90 seconds ago adds 90000.
	        			if(GlobalVars.rWaitFirstRun == 2)
	        			{
	        			Date tW2 = new Date();
	        			diffWait=(tW2.getTime() - GlobalVars.rWaitLastWaitLastTime.getTime());
	        			GlobalVars.rWaitRunningTime+=diffWait;
	        			Log.d("SVSTrace","------>  Updating wait Time At Dest Final Check, Time Is: " + GlobalVars.rWaitRunningTime);
	        			}
	        			else
	        			{
	        				Log.d("SVSTrace","------>  Updating wait Time At Dest Final Check, Time Is: " + GlobalVars.rWaitRunningTime);
	        			}
	        		Log.d("TripScreen2", "Require WaitTime and Complete");
	        		// Mode 2 and first-run 3 mark wait tracking as finished for this trip.
	        		GlobalVars.rWaitTimeMode = 2;
	    	    	GlobalVars.rWaitFirstRun = 3;
	    	    	}
			}
		}
	 }
      }
    
    /**
     * Fetches the trip by tripKey and applies it to the screen and the meter globals.
     */
    public class DownLoadTripTaskMeter extends  AsyncTask<String[], Void, String[]> 
    {	
    	
     		protected String[] doInBackground(String[]...urls) 
     		{
     			Log.d("TripScreen2", "Trip Key IS: " + tripKey);
     			return communication.GetSingleTrip_22_02a(tripKey);
			}
        	
        	  protected void onPostExecute(String[] result) 
        	  {
        		  // Every handler that reads returnedTrip relies on this assignment; until the
        		  // first download finishes, Map, Status, No-Show, Cancel and Return To Wait do
        		  // nothing.
        		  returnedTrip = result;
        		  
        		  //Keep the signatures captured
        		  clientSignature = returnedTrip[33];
        		  // Fields 33 and 34 are the client and escort signature values kept from the
        		  // server.
        		  escortSignature = returnedTrip[34];
        		    
        		  //Lets set our rates when we get back from the server
        		  try{
            		// Rates are parsed in order inside one try; if one fails, those before it stay
            		// updated and the rest keep their previous values.
            		GlobalVars.tv2BaseRateFee = Double.parseDouble(returnedTrip[38]);
            		GlobalVars.tv2CostPerPartMileFee = Double.parseDouble(returnedTrip[39]);
            		GlobalVars.tv2WaitFee = Double.parseDouble(returnedTrip[40]);
            		GlobalVars.tv2WaitSpan = Integer.parseInt(returnedTrip[41]);
        		  }
        		  catch(Exception ex){
        			  Log.d("TripScreen2", "Global Var Update Error: " + ex.getLocalizedMessage() + "  " + ex.getMessage());
        		  }
        		  Log.d("TripScreen2", "Back From Com Result: " + result.toString());
        		  //Now we can display the trip
        		  DisplayTrip(result, 26);
        		  
        		  // A flag trip starts the meter once on the first successful load; clearing the
        		  // flag first keeps later reloads from launching it again.
        		  if(GlobalVars.IsFlagTrip == 1)
        		  {
        			  //Lets start the meter
        			  GlobalVars.IsFlagTrip = 0;
        			  StartMeter();
        		  }
        		  
        		}
        
         }
		
    }
