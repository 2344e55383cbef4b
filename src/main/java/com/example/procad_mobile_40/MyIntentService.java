/*
 * Runs a long loop on the IntentService worker thread that, every 20 seconds, builds a
 * caret-separated status string from the latest GPS values in GlobalVars. It sends that string
 * with communication.SendStatusUpdate2312 and turns the reply into spoken alerts through
 * TTSManager. onCreate sets up speech and registers MyLocationListener, which writes each fix into
 * GlobalVars and resets LOCLMissedCount; the loop raises that count on every pass. The listener
 * also sends its own status strings through SendErrorStatusUpdateTask. checkAlerts tracks
 * out-of-range state and repeated new-message alerts across passes in GlobalVars, and onDestroy
 * unregisters the listener and shuts down speech.
 */
package com.example.procad_mobile_40;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class MyIntentService extends IntentService {

	private static final String TAG = "MyIntentService";
	final Handler mHandler = new Handler();
	int nTimerCount = 0;
	private Timer myTimer;
	PendingIntent pendingIntent;
    private static final int JOB_ID = 2;
	/**
	 * Set by MyLocationListener to the text of the last provider event, for example "gps_OOS".
	 */
	private String taskError = "";
    /**
     * Created in onCreate and shut down in onDestroy; checkAlerts queues every spoken alert
     * through it.
     */
    TTSManager ttsManager = null;
    LocationManager locationManager;
    LocationListener locationListener;

	/**
	 * The name given to super is the name of the IntentService worker thread that runs
	 * onHandleIntent.
	 */
	public MyIntentService() {
		super("MyIntentService");
	}

	public void onCreate()
	{
		super.onCreate();
		Log.d("BackGround", "Service Started");
		
		 ttsManager = new TTSManager();
         ttsManager.init(this);
		
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();		
        // Requests GPS fixes every 3000 ms with no minimum distance. Because this is called from
        // onCreate, the callbacks arrive on the main thread while the loop runs on the worker
        // thread. Without location permission this call throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,3000 , 0, locationListener);  
        
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) {

		// Stays 1 while the loop runs; it is cleared when the loop ends and also in onDestroy.
		GlobalVars.isServiceRunning = 1;
		
		// With a 20-second sleep per pass, 1,000,000 passes would take about 20,000,000 seconds,
		// roughly 231 days.
		int maxCount = 1000000;

		Log.d("BackGround", "Intent Service Max Count: " + maxCount);	
		
		for (int i = 0; i < maxCount; i++) {
			Log.d("BackGround", "onHandleWork: The number is: " + i);
			try {
			    
				//get Current GPS Data
				Date now = new Date();
				// diff is only logged here; refreshTime is reset to now after each send.
				long diff = now.getTime()
						- GlobalVars.refreshTime.getTime();
				Log.d("SVSTrace",
						"In Activity Refresh Time Exceeded, "
								+ Long.toString(diff));
				// The lock pairs with the reset in onLocationChanged on the main thread. After
				// three passes with no new fix, the third report carries a missed count of 3.
				synchronized (GlobalVars.class) {
					GlobalVars.LOCLMissedCount++;
				}

				String cLatitude = String.valueOf(GlobalVars.nLatitude);
				String cLongitude = String.valueOf(GlobalVars.nLongitude);
				String cSpeed = String.valueOf(GlobalVars.nSpeed);
				String cDirection = String.valueOf(GlobalVars.nDirection);
				String cMissedCount = String
						.valueOf(GlobalVars.LOCLMissedCount);

				// With latitude 40.5, longitude -74.1, speed 0.0, direction 90.0, missed count 1
				// and last result "Good", this builds "/40.5^-74.1^0.0^90.0^STAT^1^Good^Good".
				String GPSString = "/" + cLatitude + "^" + cLongitude + "^"
						+ cSpeed + "^" + cDirection + "^STAT^"
						+ cMissedCount + "^"
						+ GlobalVars.LastUpdateResult + "^" + "Good";
				
				// When range was lost, the position and time recorded at that point are appended.
				// Otherwise two empty fields are added, so the field count stays the same.
				if (GlobalVars.OutOfRangeFlag == 1) {
					GPSString = GPSString + "^" + GlobalVars.OutOfRangeGPS
							+ "^" + GlobalVars.OutOfRangeTime;
				} else {
					GPSString = GPSString + "^" + "^";
				}

				Log.d("SVSTrace", "Sending GPS String: " + GPSString
						+ " L Count: " + cMissedCount + " Speed: " + cSpeed);
				
				// wait timer
				if (GlobalVars.rWaitTimeMode == 1){
					
					Log.d("SVSTrace", "-----> Wait Time Loaded Speed Is: " + cSpeed);
					// Idle is detected by the exact text "0.0", so any other rendering of a zero
					// speed counts as moving.
					if (cSpeed.equals("0.0")){
						
						Log.d("SVSTrace", "------>  Checking Speed for wait Time IDLE");
						
						// A value of 1 means no idle period is open. A value of 2 means an idle
						// period started at rWaitLastWaitLastTime.
						if (GlobalVars.rWaitFirstRun == 1){
							//Update Speed IDLE Time Start
						    Date waitStart = new Date();
							GlobalVars.rWaitLastWaitLastTime = waitStart;
							GlobalVars.rWaitFirstRun = 2;
						       Log.d("SVSTrace", "------>  Updating Speed for wait Time IDLE");
						} else {
							Date waitNow = new Date();
							long diffWait = waitNow.getTime() - GlobalVars.rWaitLastWaitLastTime.getTime();
							Log.d("SVSTrace", "------>  Already In Speed Idle Since: "
									+ GlobalVars.rWaitLastWaitLastTime.getTime() + " Seconds: " + diffWait);
						}
					}
					
					//If Speed > 0 And FirstRun = 2 Compute Running Time And Reset Last Time
					if (!(cSpeed.equals("0.0"))){
						// Moving after an idle period adds its length in ms to rWaitRunningTime
						// and closes the period. For example, moving seen 80 seconds after idle
						// began adds 80,000.
						if (GlobalVars.rWaitFirstRun == 2){							
							//Already In Speed IDLE
							
							Date waitNow = new Date();
							diff = waitNow.getTime()- GlobalVars.rWaitLastWaitLastTime.getTime();
							//Add to Running time (Variable For Write to DB)							
							GlobalVars.rWaitRunningTime += diff;
							
						    //Reset FirstRun Time
							GlobalVars.rWaitFirstRun = 1;
						}						
					}
										
				}
				
				
				// checkAlerts reads entries 3, 4, 5 and 10 to 12 of this reply, so a good reply
				// must be at least 13 entries long.
				String[] returnValue = communication
						.SendStatusUpdate2312(GPSString);

				Log.d("SVSTrace", "Sending GPS String Done Return String: "
						+ returnValue[4]);
				// Updated after every send, whether or not it succeeded.
				GlobalVars.refreshTime = now;

				//Set Log Time
				if (!returnValue[4].toString().equals("Error")) {
					GlobalVars.lastIntentUpdate = now;
				} else {
					// Report Was In Error Set Out Of Range Flag To Zero (0)
					GlobalVars.OutOfRangeFlag = 0;
					GlobalVars.OutOfRangeTime = "";
					GlobalVars.OutOfRangeGPS = "";
				}
				// Only the alerts for this pass are skipped; the loop still sleeps and sends the
				// next report.
				try {
					checkAlerts(returnValue);
				} catch (NumberFormatException e) {
					// a count that is not a number skips this report's alerts, not the reporting
					Log.d("SVSTrace", "Status reply count is not a number: " + e.getMessage());
				}
			    // An interrupt ends only this sleep, and the loop goes on to its next pass.
			    Thread.sleep(20000); // wait for 20 seconds
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		GlobalVars.isServiceRunning = 0;
		
	}

    /**
     * Builds the same layout as the loop's report, but with "LOCLE" and "Error" in place of "STAT"
     * and "Good". It sends the string with communication.SendStatusUpdateBG. Callers pass an empty
     * array, and the arguments are not read.
     */
    public class SendErrorStatusUpdateTask extends AsyncTask<String[], Void, String[]>{
        

        protected String[] doInBackground(String[]... args) {
        	String GPSString = "";
        	       
            Log.d("LOCL","In Send Good Status Update Task " );	            

            String cLatitude = String.valueOf(GlobalVars.nLatitude);
            String cLongitude = String.valueOf(GlobalVars.nLongitude);
            String cSpeed = String.valueOf(GlobalVars.nSpeed);
            String cDirection =  String.valueOf(GlobalVars.nDirection);
            String cMissedCount = String.valueOf(GlobalVars.LOCLMissedCount);
            
            GPSString = "/" + cLatitude + "^" + cLongitude + "^" + cSpeed + "^" + cDirection + "^LOCLE^" + cMissedCount + "^" + GlobalVars.LastUpdateResult + "^" + "Error";
            
            if (GlobalVars.OutOfRangeFlag == 1){
            	GPSString = GPSString + "^" + GlobalVars.OutOfRangeGPS + "^" + GlobalVars.OutOfRangeTime;
            } else {
            	GPSString = GPSString + "^" + "^";
            }
            	
            String[] returnValue = null;
            
          Log.d("LOCL","In LOCL Location Sending Good String: " + GPSString + " L Count: " + cMissedCount );
            returnValue = communication.SendStatusUpdateBG(GPSString);
           
            return returnValue;
        }

        protected void onPostExecute(String[] result){
        	
        	Log.d("LOCL","Main Status Good Update Returned: " );

        	// An "Error" reply stores "LOC-GoodError", which the next report carries as its
        	// seventh field. Any other reply clears the out-of-range data, so later reports send
        	// two empty fields.
        	if  (result[4].equals("Error")){
        		GlobalVars.LastUpdateResult = "LOC-GoodError";
        	} else {
        		GlobalVars.OutOfRangeGPS = "";
        		GlobalVars.OutOfRangeTime = "";
        		GlobalVars.OutOfRangeFlag = 0;		            			
        	}
            
        }
    }	
	
	/**
	 * IntentService queues each start intent for the single worker thread, so a second start waits
	 * until the current loop in onHandleIntent ends.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("BackGround", "Background on start");
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		GlobalVars.isServiceRunning = 0;		
		locationManager.removeUpdates(locationListener);
		ttsManager.shutDown();
		Log.d("BackGround", "Background Destroyed");
		super.onDestroy();
	}

	public static final String CHANNEL_ID = "ServiceChannel";
	
	 /**
	  * Copies each GPS fix into GlobalVars for the reporting loop to read. It also sends a status
	  * string, at most once a minute, for position and status changes, and sends one right away
	  * for provider enable and disable events.
	  */
	 class MyLocationListener implements LocationListener { 

		   public void onLocationChanged(final Location loc) 
		   {    
		      Log.d("LOCL","Location Listener- location Changed, Last Global Vars: Lat: " + GlobalVars.nLatitude);
		      
		      GlobalVars.nLongitude = loc.getLongitude();
		      GlobalVars.nLatitude = loc.getLatitude();
		      GlobalVars.nSpeed = loc.getSpeed();
		      GlobalVars.nDirection = loc.getBearing();
		      synchronized (GlobalVars.class) {
		    	  GlobalVars.LOCLMissedCount = 0;
		      }
		      
		      Log.d("LOCL","Location Listener- location Received, Last Location Lat Is: " + String.valueOf(loc.getLatitude()));
		      
		      //Report Location
		      if (loc.getLatitude() > 0 ){
		    	  
			      //Check Timers  
			      Date now = new Date();
			      long diff = now.getTime() - GlobalVars.refreshLOCLTime.getTime();
			      // The seconds are whole, so the report needs at least 61 full seconds: 60,999 ms
			      // gives 60 and no send, while 61,000 ms sends. This timer is separate from
			      // refreshTime2, which onStatusChanged uses.
			      if ((diff / 1000) > 60) {
			    	  Log.d("LOCL","In Activity Refresh Good Report, " + Long.toString(diff));
			    	  new SendErrorStatusUpdateTask().execute(new String[][] {});
			    	  GlobalVars.refreshLOCLTime = now; 
			      }	      	    
		      }
		       
         }    
		   
		   /**
		    * Provider disable and enable events are sent at once, with no one-minute limit.
		    */
		   public void onProviderDisabled(String provider)  {		      
		     Log.d("LOCL","Location Listener- Provider Disabled ");
		     taskError = provider + "_" + "Disabled";
		     new SendErrorStatusUpdateTask().execute(new String[][] {});		      
		   }    
		   
		   public void onProviderEnabled(String provider)	{		      
		     Log.d("LOCL","Location Listener- Provider Enabled");
		     taskError = provider + "_" + "Enabled";
		     new SendErrorStatusUpdateTask().execute(new String[][] {});		      
		   }    

		   /**
		    * OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE set sendUpdate, while AVAILABLE or any
		    * other status takes the second branch. Both branches send the same task under the
		    * shared refreshTime2 limit, so any status change within a minute of the last send is
		    * dropped.
		    */
		   public void onStatusChanged(String provider, int status, Bundle extras) 
		   {		      
			 taskError  = "Nothing";
			 boolean sendUpdate = false;
		     switch (status) {
		     case LocationProvider.OUT_OF_SERVICE:		      
		    	// Spaces become underscores, so "gps" gives "gps_OOS".
		    	taskError = provider.replace(' ', '_') + "_OOS";
		    	sendUpdate = true;
		        Log.d("LOCL","Location Listener- OnStatus Changed Provider-" + provider);		      
		        break;
		     case LocationProvider.TEMPORARILY_UNAVAILABLE:
		        taskError = provider.replace(' ', '_') + "_TempUnAvail";
		        sendUpdate = true;
		        Log.d("LOCL","Location Listener- OnStatus Changed Provider-" + provider);		      
		        break;
		     case LocationProvider.AVAILABLE:		      
		        taskError = provider.replace(' ', '_') + "_Available";
		        Log.d("LOCL","Location Listener- OnStatus Changed Provider-" + provider);		      
		        break;
		     }	     
		     if (sendUpdate == true){
		    	 //report it
			      Date now = new Date();
			      long diff = now.getTime() - GlobalVars.refreshTime2.getTime();  	    
			      if ((diff / 1000) > 60) {
			    	  Log.d("SVS Trace","In Activity Refresh Error Report, " + Long.toString(diff));
			    	  new SendErrorStatusUpdateTask().execute(new String[][] {});
			    	  GlobalVars.refreshTime2 = now; 
			      }		    	 
		     }		   
		 //Report Location Good 
		 if (sendUpdate == false){
			 
		      Date now = new Date();
		      long diff = now.getTime() - GlobalVars.refreshTime2.getTime();  	    
		      if ((diff / 1000) > 60) {
		    	  Log.d("SVS Trace","In Activity Refresh Good Report, " + Long.toString(diff));
		    	  new SendErrorStatusUpdateTask().execute(new String[][] {});
		    	  GlobalVars.refreshTime2 = now; 
		      }		      	    
		    }		     		     
		   } 	
	   }


	/**
	 * Reads the status reply by position: 4 status, 3 dispatched, 5 new messages, 10
	 * auto-dispatch, 11 assigned, 12 emergency. Any non-numeric field on a good reply throws
	 * NumberFormatException, which the reporting loop catches.
	 */
	private void checkAlerts(String[] returnValue) {	    	
     	
		Log.d("SVSTrace","Main Status Update Returned: " + returnValue[4].toString());		            	

    	if  (returnValue[4].equals("Error")){
    		
    		// The status here is always "Error", so this stores "StatError-Error", which the next
    		// report carries as its seventh field.
    		GlobalVars.LastUpdateResult = "StatError" + "-" + returnValue[4].replace(' ' , '_');	
    		Log.d("SVSTrace","Main Status Update Returned error: " + returnValue[1]);	
    		
			//Check If Flag Is On Then do nothing
			//If Off then Set Flag And Record Time
    		
			try{
	             
               String text = "You are out of network range, please reposition";
               // Spoken on every error reply, so it repeats every 20 seconds while out of range.
               ttsManager.initQueue(text);

    		  // The loop clears the flag just before each call, so every error reply records the
    		  // current position and time, for example "40.5,-74.1".
    		  if (GlobalVars.OutOfRangeFlag == 0) {
    			  //Set Out of Range Count information
    			  GlobalVars.OutOfRangeGPS = Double.toString(GlobalVars.nLatitude);
    			  GlobalVars.OutOfRangeGPS = GlobalVars.OutOfRangeGPS + "," + Double.toString(GlobalVars.nLongitude);  
                // Month-day-year with a 24-hour time, formatted in the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
                Date date = new Date();
                String currentDateTime = dateFormat.format(date); // Find today's date
                  GlobalVars.OutOfRangeTime = currentDateTime;
                      GlobalVars.OutOfRangeFlag = 1;
    		  }    		
    			Log.d("SVSTrace", "In Network Range Error: " + GlobalVars.OutOfRangeFlag + " " + GlobalVars.OutOfRangeTime + " " + GlobalVars.OutOfRangeGPS);
    		
		 } catch (Exception aE){
		       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
		}			
    		
    	} else {
    		// All five counts are parsed before any speech, so one non-numeric field skips every
    		// alert on this pass.
    		GlobalVars.LastUpdateResult = "Good";	
    		    			
			//check new message flag. If not = to 0
			int newMessages = Integer.parseInt(returnValue[5]);
			//check dispatched flag. if not = to 0
			int dispatchPending = Integer.parseInt(returnValue[3]);
			//check auto-dispatch flag. if not = to 0
			int autoPending = Integer.parseInt(returnValue[10]);
			//check assigned flag. if not = to 0
			int assignedPending = Integer.parseInt(returnValue[11]);
			//check emergency alerts flag. if not = to 0
			int emergencyAlert = Integer.parseInt(returnValue[12]);
			
            
	      Log.d("SVSTrace","Not The First Run Of Messages, Count Is: " + returnValue[2] + " New Message Flag IS: " + returnValue[5]);
        	  Log.d("SVSTrace", "Emergency Alert Count: " + returnValue[12]); 
        	  
    	  // The emergency count is only logged.
    	  if (emergencyAlert > 0) {
    		  try {
				Log.d("SVSTrace", "In New Emergency Alert");
   	       } catch (Exception aE){
   		       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
   		    }
    	  }
          
    	  // autoPending of -9999 signals an auto logoff
    	  if (autoPending == -9999 ) {
    		  Log.d("SVSTrace", "Auto Logoff Sent, Will set CloseApp to 1");      		  
    		  GlobalVars.CloseApp = 1;
    	  }
      
          
			// Each pending kind is spoken on every pass while its count is above 0, with no limit
			// on repeats.
			if (autoPending > 0 ) {
				Log.d("SVSTrace", "In Top of New Auto Dispatch");					  
					try {
						Log.d("SVSTrace", "In New Auto Dispatch");						 
		                String text6 = "You have a Auto Dispatch Trip Pending";
		                ttsManager.initQueue(text6);
			       } catch (Exception aE){
			       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
			   }
		}			
			if (dispatchPending > 0) {
		    			try {
				Log.d("SVSTrace", "In New Dispatch Pending");
		                String text5 = "You have a Dispatched Trip Pending";
		                ttsManager.initQueue(text5);
	       } catch (Exception aE){
	       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
	   }  }
			if (assignedPending > 0 ) {
				try {
					Log.d("SVSTrace", "In New Assigned Pending");
	                String text5 = "You have a Assigned Trip Pending";
	                ttsManager.initQueue(text5);
       } catch (Exception aE){
       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
   }}
				  
	// Assigned trips do not block the message alert, but auto-dispatch or dispatch counts do. For
	// example, 2 new messages with 1 dispatch pending takes the else branch and resets the
	// counters.
	boolean	  gotNewMessages = ((newMessages > 0) & (autoPending == 0) & (dispatchPending == 0));
		

	if (gotNewMessages) {

		// 0 marks the start of a new run of passes with messages, so the alert count restarts at
		// 0.
		if (GlobalVars.newMessageAlertReset == 0) {
			GlobalVars.newMessageAlertReset = 1;
			GlobalVars.newMessageAlertCount = 0;
			Log.d("SVS Trace", "In Alert Settings");
			
		}
	Log.d("SVSTrace", "Alert Count: " + String.valueOf(GlobalVars.newMessageAlertCount));
		
		// The message alert is spoken on at most three passes in a run, and later passes stay
		// silent until a pass without messages resets the count.
		if (GlobalVars.newMessageAlertCount < 3) {
			
			try {
				Log.d("SVSTrace", "In New Message");
				
				
				Log.d("SVSTrace", "We Have New Messages");
				
	            // Counts 1 to 5 are spoken as words, and anything above 5 gets one sentence; 0
	            // cannot reach this point.
	            if (newMessages == 1) {
	              String text1 = "You have one new message pending";
	              ttsManager.initQueue(text1);
	              
	            }
	            if (newMessages == 2) {
	              String text2 = "You have two new messages pending";
	              ttsManager.initQueue(text2);
	            }
	            if (newMessages == 3) {
	              String text3 = "You have three new messages pending";
	              ttsManager.initQueue(text3);
	            }
	            if (newMessages == 4) {
	                String text4 = "You have four new messages pending";
	                ttsManager.initQueue(text4);
	            }
	            if (newMessages == 5) {
	                String text5 = "You have five new messages pending";
	                ttsManager.initQueue(text5);
	            }
	            if (newMessages > 5) {
	                String text6 = "You have more than five new messages pending";
	                ttsManager.initQueue(text6);
	            }	   
	            
	           // These results are discarded. A non-number in entries 6 to 9 lands in the catch
	           // below after the speech is queued.
	           Integer.parseInt(returnValue[6]);
	           Integer.parseInt(returnValue[7]);
	           Integer.parseInt(returnValue[8]);
	           Integer.parseInt(returnValue[9]);
	                
			} catch (Exception aE){
			       Log.d("SVSTrace", "Error With Sound: " + aE.getMessage());
			}
			
			// The count rises even if the speech step threw.
			GlobalVars.newMessageAlertCount++;
			
		}

	 // flag that new messages are pending
    GlobalVars.newMessageNotification = 1;
	} else {
		// Clearing all three ends the run, so the next messages are announced again up to three
		// times.
		GlobalVars.newMessageNotification = 0; 
		GlobalVars.newMessageAlertCount = 0;
		GlobalVars.newMessageAlertReset = 0;
	}
		
    	}
}	//End CheckAlerts


}
