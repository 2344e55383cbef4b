/*
 * Home screen of a dispatch client for drivers. On start it reads the server address from a text
 * file on external storage and asks the server for the device setup. Depending on the reply it
 * either sends the user to a master login or copies the returned settings into GlobalVars. Once
 * logged in, it starts a background service and refreshes a dashboard of trip, message and
 * vehicle-status figures through SendStatusUpdateTask. That refresh runs on each resume and from a
 * Handler timer that reposts itself until onPause removes it. Server calls go through the
 * communication class on AsyncTask worker threads, their results are applied on the UI thread in
 * onPostExecute, and state shared with other screens lives in static GlobalVars fields that this
 * activity both reads and overwrites.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stays on the back stack under the screens it opens with startActivity, so onResume runs again
 * each time one of them closes; that is when the service check and the dashboard refresh repeat.
 */
public class MainActivity extends Activity {

    /**
     * Request code passed with the MasterLogin launch; onActivityResult decides only on resultCode
     * and GlobalVars.Loggedin, not on this value.
     */
    private static final int LOGIN_RESULT_CODE = 0;
    
    String cError = "x";
	String PassedDeviceID = "";
	String vehicleStatus = "";
	
    int counter = 0;
    
    double nlatitude = 0, nlongitude = 0;
    float nSpeed = 0, nDirection = 0;
    int test = 0;
    
    int nTimerCount = 0;
    
    /**
     * Time of the last timer-driven status update. It starts at construction, so the first timer
     * tick, 20 seconds after onCreate, finds about 20 seconds elapsed and sends nothing.
     */
    Date refreshTime = new Date();
    
    /**
     * Created with the activity on the UI thread, so m_Runnable runs on the main looper and may
     * start AsyncTasks and touch views.
     */
    Handler handler = new Handler();
    
    /**
     * Set up in onCreate and released in onDestroy; onDestroy calls shutDown without a null check,
     * so it relies on onCreate having assigned it.
     */
    TTSManager ttsManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        ttsManager = new TTSManager();
        ttsManager.init(this);
        
        // Keeps the display on only while this window is shown, so the dashboard stays readable
        // without touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.d("MainProgram", "Here");
        
        if (Build.VERSION.SDK_INT >= 11)
        {
        	Log.d("MainProgram", "In Build Versions");
        }
        
        // First timer run 20 seconds after creation; onResume posts the same runnable once logged
        // in, and onPause removes every pending post of it.
        handler.postDelayed(m_Runnable, 20000);

        if(!isNetworkAvailable())
        {
        	// With exitMode 1, pressing Ok finishes this screen with RESULT_OK. The dialog does
        	// not block, so the setup steps below still run while it is showing.
        	MessageBox("No Network Connected, Cannot Continue", 1);
        }
        
        
        String versionName = "Na";
        // Falls back to the text Na when the package lookup fails or versionName is null, since
        // toString on null throws into the empty catch.
        try 
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	   versionName = packageInfo.versionName.toString();
        } catch (Exception e) 	{ /**/	}
        
        TextView versionText = (TextView)findViewById(R.id.textViewVersion);
        versionText.setText("Version: " + versionName);
        
        // Kept in GlobalVars so code outside this activity can read the same version string.
        GlobalVars.Version = versionName;
        
        Log.d("MainProgram", "Device Started, Retrieving Device Info");
        
        GlobalVars.DeviceID = DeviceID.id(getBaseContext());
        
        // Returns 1 only when the file exists and was read. On 0 the device setup request below is
        // skipped and a toast has already shown why.
        int readIPSuccess = readIPAddress();
        
        Log.d("MainProgram", "GlobalIP is: " + GlobalVars.IPAddress);
        
        GlobalVars.newDevice = 0;

        if(readIPSuccess == 1)
        {
	        if(GlobalVars.newDevice == 0)
	        {
	        	Log.d("MainProgram", "Not New Device --- Running Login");
	        	
	        	// Only starts an asynchronous download, so the log line after it runs before any
	        	// reply arrives; the outcome is handled in DownLoadDeviceSetupTask.onPostExecute.
	        	GetDeviceSetup();
	        	
	        	Log.d("MainProgram", "Back From Login Result is: x ");
	        }
	        else
	        {
	        	Log.d("MainProgram", "New Device Waiting For Device ID Setup");
	        }
        }
        else
        {
        	Log.d("MainProgram", "ip success = 0");
        }
        
        Log.d("MainProgram", "In Create ");
        Log.d("MainProgram", "Ip Address: " + GlobalVars.IPAddress);
        Log.d("MainProgram", "Device Started Device ID Is: " + GlobalVars.DeviceID + " IPAddress Is: " + GlobalVars.IPAddress);
		
		// Each home button opens another screen with startActivity and leaves this one underneath,
		// so closing that screen brings back onResume and a fresh status refresh.
		Button msgButton = (Button)findViewById(R.id.buttonHomeMessages);
		msgButton.setOnClickListener(messageScreen);
		
		Button tripButton = (Button)findViewById(R.id.buttonHomeTrips);
		tripButton.setOnClickListener(tripScreen);
		
		Button pendingButton = (Button)findViewById(R.id.buttonPending);
		pendingButton.setOnClickListener(pendingScreen);
		
		TextView eMessage = (TextView)findViewById(R.id.textViewMainErrorMsg);
		eMessage.setVisibility(View.INVISIBLE);
		
		
		Button openBoardButton = (Button)findViewById(R.id.buttonOpenBoard);
		openBoardButton.setOnClickListener(openBoardScreen);
		
		Button flagButton = (Button)findViewById(R.id.buttonFlag);
		flagButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				Intent flagScreen = new Intent(getApplicationContext(), FlagFare.class);
				startActivity(flagScreen);
			}
		});
		
		Log.d("MainProgram", "WhatAPP IS: " + Integer.toString(GlobalVars.WhatApp));
    }
    
    
    private View.OnClickListener messageScreen = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			
			Intent msgScreen = new Intent(getApplicationContext(), Msg.class);
			startActivity(msgScreen);
			
		}
	};
	
	private View.OnClickListener tripScreen = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			
			Intent tripsScreen = new Intent(getApplicationContext(), TripList.class);
			startActivity(tripsScreen);
			
		}
	};

	private View.OnClickListener pendingScreen = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			
			Intent pendingScreen = new Intent(getApplicationContext(), PendingTrip.class);
			startActivity(pendingScreen);
			
		}
	};
	
	private View.OnClickListener openBoardScreen = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			
			Intent openBoardScreen = new Intent(getApplicationContext(), openboard.class);
			startActivity(openBoardScreen);
			
		}
	};
	
	// Every 30 seconds, sends a status update if the last refresh is older than 30 seconds
	private final Runnable m_Runnable = new Runnable() {
		
		@Override
		public void run() {
			
			Date t2 = new Date();
			// Elapsed milliseconds since the last timer-driven update, measured against
			// refreshTime, which only this runnable moves forward.
			long diff = t2.getTime() - refreshTime.getTime();
			
			// Integer division truncates, so an update needs at least 31000 ms: 30999 ms gives 30,
			// which is not greater than 30.
			if((diff / 1000) > 30)
			{
				Log.d("MainProgram", "In Activity Refresh Time Exceeded.................  " + Long.toString(diff));
				// Reset before the task starts, so the next window counts from this tick even when
				// the request is slow or fails.
				refreshTime = t2;
				new SendStatusUpdateTask().execute(new String[][]{});
			}
			
			Log.d("MainProgram", "In Runnable Refresh");
			// Reposts unconditionally, so the cycle runs until onPause removes it. With 30 second
			// ticks and the strict test above, a tick just after an update sees about 30000 ms and
			// skips, and the next one sees about 60000 ms and sends. Updates therefore go out
			// roughly once a minute.
			handler.postDelayed(m_Runnable, 30000);
		}
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	Log.d("MainProgram", "Back From Login In Activty Results Will Continue");

    	// Any result other than RESULT_OK, for example backing out of the login screen, closes
    	// this screen in the else branch.
    	if(resultCode == RESULT_OK)
    	{
    	    if(GlobalVars.Loggedin == 0)
    	    {
    	    	Log.d("MainProgram", "Back From Login, GlobalVar Result 0,  Will Quit");
    	    	// finish only schedules the close; execution continues into the disclaimer check
    	    	// below in the same call.
    	    	finish();
    	    } 
    
	    	// The disclaimer is shown only for one exact server address string and only when
	    	// acceptBanner is already 1; Decline in that dialog finishes the activity.
	    	if(GlobalVars.IPAddress.equals("203.0.113.10:8333") && GlobalVars.acceptBanner == 1)
	    	{
	    		MessageBoxAcceptLogin("You are about to sign into a dispatch system that may offer or provide you dispatched trips. If you are not posted in, you are not required to accept dispatches offered nor will you be provided trips by the dispatch system.  Your decision to accept a dispatched offered by the system is a business decision that you make at your own risk.  However, if you accept a trip offered to you or are provided a trip by the dispatch system, you become contractually obligated to complete the trip and transport the passenger(s) in a timely and professional manor.", 0);
	    	}
    	}
    	else
    	{
    		Log.d("MainProgram", "User Canceled Should Exit");
    		finish();
    	}
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	// Until GlobalVars.Loggedin is non-zero, resuming only updates the headset warning and
    	// starts no service, refresh or timer.
    	if(GlobalVars.Loggedin != 0)
    	{
    	
    		// The isServiceRunning flag is only read here, so startService is skipped whenever it
    		// is non-zero.
    		if(GlobalVars.isServiceRunning == 0)
    		{
	    		try
		        {
		        	Log.d("MainProgram", "Starting Service");
		        	Intent myIntentService = new Intent(this, MyIntentService.class);
			        startService(myIntentService);
		        }
		        catch(Exception ex)
		        {
		        	Log.d("MainProgram", "Could not start service: " +  ex.getMessage());
		        }
    		
    		}
    		else
    		{
    			Log.d("MainProgram", "Service Already Running");
    		}
    		
    		Log.d("MainProgram", "Bottom of resume send status update");
    		// Refreshes on every resume, so returning from any child screen updates the counts at
    		// once instead of waiting up to a minute for the timer.
    		new SendStatusUpdateTask().execute(new String[][]{});
    		handler.postDelayed(m_Runnable, 20000);
    	}
    	else
    	{
    		Log.d("MainProgram", "In On Resume, no login yet");
    	}
    	
    	
    	IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    	// A null receiver returns the last sticky headset-plug broadcast without registering
    	// anything, so nothing needs unregistering. The result is null when no such broadcast
    	// exists, which leaves isHeadSetOn false.
    	Intent iStatus = getApplicationContext().registerReceiver(null, iFilter);
    	
    	boolean isHeadSetOn = false;
    	if (iStatus != null) {
    	    int state = iStatus.getIntExtra("state", 0);
    	    isHeadSetOn = (state == 1);
    	}
        
        TextView soundWarning = (TextView)findViewById(R.id.textViewSpeakerWarning);
        
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	
        // Either check reporting a wired headset makes the warning visible; otherwise it is
        // hidden, so the warning is recomputed on every resume.
        if(audioManager.isWiredHeadsetOn() || isHeadSetOn)
        {
        	Log.d("MainProgram", "Audio Manager Headset Plugged In");
        	soundWarning.setVisibility(View.VISIBLE);
        }
        else
        {
        	Log.d("MainProgram", "Audio Manager Headset Not Plugged In");
        	soundWarning.setVisibility(View.INVISIBLE);
        }
        
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    	Log.d("MainProgram", "In Pause ");
    	// Removes all pending posts of the timer, including the one it queued for itself, so no
    	// timer-driven status updates run while the screen is not in front.
    	handler.removeCallbacks(m_Runnable);
    }
    
    @Override 
    public void onDestroy()
    {
       super.onDestroy();
       ttsManager.shutDown();
    }
	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	// Builds the items once per menu creation; MenuChoice matches them by the IDs given here.
    	CreateMenu(menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	return MenuChoice(item);
    }
    
    /**
     * Adds items with IDs 0 to 5 and 8 to 15, each with its order equal to its ID, so the menu
     * lists them in ID order; 6 and 7 are not added.
     */
    private void CreateMenu(Menu menu)
    {
    	MenuItem menu1 = menu.add(0, 0, 0, "LogIn/In Service");
    	{
    		menu1.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu2 = menu.add(0, 1, 1, "Logout/Out of Service");
    	{
    		menu2.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu3 = menu.add(0, 2, 2, "Delayed");
    	{
    		menu3.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu4 = menu.add(0, 3, 3, "Available");
    	{
    		menu4.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu5 = menu.add(0, 4, 4, "RefreshUpdate");
    	{
    		menu5.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu6 = menu.add(0, 5, 5, "Tablet Utilities");
    	{
    		menu6.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu9 = menu.add(0, 8, 8, "");
    	{
    		menu9.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu10 = menu.add(0, 9, 9, "Daily Manifest Signature");
    	{
    		menu10.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu11 = menu.add(0, 10, 10, "Vehicle Inspections");
    	{
    		menu11.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu12 = menu.add(0, 11, 11, "Approve Future Trips");
    	{
    		menu12.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu13 = menu.add(0, 12, 12, "Past Trips");
    	{
    		menu13.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu14 = menu.add(0, 13, 13, "Show Zone Activity");
    	{
    		menu14.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu15 = menu.add(0, 14, 14, "Select Zones");
    	{
    		menu15.setIcon(R.drawable.ic_launcher);
    	}
    	
    	MenuItem menu16 = menu.add(0, 15, 15, "Open Board");
    	{
    		menu16.setIcon(R.drawable.ic_launcher);
    	}
    }
    
    /**
     * Maps each ID built in CreateMenu to its action and returns true for all of them. Any other
     * ID returns false, so the selection falls through to the framework's default handling.
     */
    private boolean MenuChoice(MenuItem item)
    {
    	switch(item.getItemId()) 
    	{
	    	case 0:
	    		Intent getLogin = new Intent(getApplicationContext(), LogIn.class);
		    	startActivity(getLogin);
	    		return true;
	    		
	    	case 1:
	    		Intent getLogOut = new Intent(getApplicationContext(), LogOut.class);
		    	startActivity(getLogOut);
	    		return true;
	    	
	    	case 2:
	    		Intent getDelayed = new Intent(getApplicationContext(), Delayed.class);
		    	startActivity(getDelayed);
	    		return true;
	    	
	    	case 3:
	    		// The server reply to GetAvailableTask decides between an error dialog and a fresh
	    		// status update.
	    		Get_AvailableStatus();
	    		return true;
	    	    
	    	case 4:
	    		new SendStatusUpdateTask().execute(new String[][]{});
	    		
	    		// The toast appears as soon as the task is queued, before the server answers, so
	    		// it shows whatever the outcome of the request.
	    		Toast toast2 = Toast.makeText(getApplicationContext(), "Status Update Sent", Toast.LENGTH_SHORT);
	    	    toast2.setGravity(Gravity.CENTER, 0, 0);
	    	    toast2.show();
	    	    
	    		return true;
	    		
	    	case 5:
	    		Intent getTabletUtilities = new Intent(getApplicationContext(), TabletUtilities.class);
		    	startActivity(getTabletUtilities);
	    		return true;
	    		
	    	case 8:
	    		return true;
	    		
	    	case 9:
	    		Intent getDriverManifestSignature = new Intent(getApplicationContext(), DriverSignature.class);
	    		startActivity(getDriverManifestSignature);
	    		return true;
	    	
	    	case 10:
	    		return true;
	    		
	    	case 11:
	    		Intent getFutureTrips = new Intent(getApplicationContext(), TripListND.class);
	    		startActivity(getFutureTrips);
	    		return true;
	    		
	    	case 12:
	    		Intent getPastTrips = new Intent(getApplicationContext(), PastTrips.class);
	    		startActivity(getPastTrips);
	    		return true;
	    		
	    	case 13:
	    		Intent zoneActivity = new Intent(getApplicationContext(), ZoneActivity.class);
	    		startActivity(zoneActivity);
	    		return true;
	    		
	    	case 14:
	    		Intent setZones = new Intent(getApplicationContext(), SetZones.class);
	    		startActivity(setZones);
	    		return true;
	    		
	    	case 15:
	    		Intent openBoardScreen = new Intent(getApplicationContext(), openboard.class);
				startActivity(openBoardScreen);
				return true;
				
	    	default:
	    		return false;
    	}
    }
    
    /**
     * True only when an active network exists and reports connected; a missing network, a null
     * service or any exception yields false.
     */
    private boolean isNetworkAvailable() 
    {
    	Log.d("MainProgram", "In network available");
    	
    	try
    	{
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    	}
    	catch(Exception ex)
    	{
    		Log.d("MainProgram", "Error reading network: " + ex.getMessage());
    		return false;
    	}
    }
    
    /**
     * Shows a one-button dialog and returns 0 at once, because AlertDialog does not block; the
     * return value never reflects the user's choice.
     */
    private int MessageBox(String whatMessage, int exitMode)
    {
    	// Copied into a final local so the anonymous listener below can read it after this method
    	// returns.
    	final int exitTMode = exitMode;
    	
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(MainActivity.this);
        
        messageDialog.setTitle("Trip Message");  
        messageDialog.setMessage(whatMessage);
        messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // exitMode 1 makes Ok close this screen with RESULT_OK plus token and verifier
                // extras for whatever started it; any other value only dismisses the dialog.
                if(exitTMode == 1)
        		{
        			Intent resultData = new Intent();
        			String token="Good";
        			String verifier="Ver";
        			resultData.putExtra("token",  token);
        			resultData.putExtra("verifier", verifier);
        			setResult(Activity.RESULT_OK, resultData);
        			finish();
        		}
            }
         }); 
        
        // Showing Alert Message
        messageDialog.show();
    	
    	return 0;
    }
    
    private int MessageBoxAccept(String whatMessage, int exitMode)
    {
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(MainActivity.this);
        
        messageDialog.setTitle("Accept Message");  
        messageDialog.setMessage(whatMessage);
        messageDialog.setNegativeButton("No", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                		finish();
            }
        });
        messageDialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Accepting only closes the dialog
            }
        }); 
        
        // Showing Alert Message
        messageDialog.show();
    	
    	return 0;
    }
    
    /**
     * Shows the login disclaimer. Decline finishes the activity and Accept sets
     * GlobalVars.acceptBanner to 1; cancelling the dialog, for example with back, changes neither.
     */
    private int MessageBoxAcceptLogin(String whatMessage, int exitMode)
    {
    	AlertDialog.Builder messageDialog = new AlertDialog.Builder(MainActivity.this);
        
        messageDialog.setTitle("Login Message");  
        messageDialog.setMessage(whatMessage);
        messageDialog.setInverseBackgroundForced(true);
        messageDialog.setNegativeButton("Decline", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                		finish();
            }
        });
        messageDialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                		GlobalVars.acceptBanner = 1;
            }
        }); 
        
        // Showing Alert Message
        messageDialog.show();
    	
    	return 0;
    }
    
    /**
     * Loads the server address into GlobalVars.IPAddress from a fixed text file under the external
     * storage root. It returns 1 on success and 0 when the file is missing or cannot be read,
     * showing a toast for each failure.
     */
    private int readIPAddress() 
	{
		String filePath = "";
		
		int returnValue = 1;
		
		Log.d("MainProgram", "GetIPAddress Retrieving Ip");
		
   	    File sdCard = Environment.getExternalStorageDirectory();
   	    filePath = sdCard.getAbsolutePath() + "/Android/Data/ProCADIP.txt";
   	    
   	    try
		{

   	    	// Uses the same location as filePath, built from the storage root and the fixed
   	    	// relative name.
   	    	File myFile = new File(sdCard,"/Android/Data/ProCADIP.txt");
		   	if(!myFile.exists())
			{
		   		Log.d("MainProgram", "File Not Found");
		   		
		   		Toast toast = Toast.makeText(getApplicationContext(), "Error Reading IP File, No File Found", Toast.LENGTH_SHORT);
	    	      toast.setGravity(Gravity.CENTER, 0, 0);
	    	      toast.show();
	    	      
		   		return 0;
			}
		   	else
		   	{
		   		Log.d("MainProgram", "File Found");
		   	}
		}
		catch(Exception IPEx1)
		{
			// An exception during the existence check is only logged; the read below is still
			// attempted and reports its own failure.
			Log.d("MainProgram", "File Not Found In try fail");
		}
   	    
		
	    StringBuilder ipText = new StringBuilder();
	    
	    try 
	    {
	    	Log.d("MainProgram", "Top Of Try: File Path Is: " + filePath);
	        BufferedReader br = new BufferedReader(new FileReader(filePath));
	        String line;
	
	        // Lines are joined with no separator, so a file holding the address on one line plus a
	        // trailing newline yields just that line, while a two-line file with a and b yields
	        // ab.
	        while ((line = br.readLine()) != null)
	        {
	            ipText.append(line);
	        }
    
	        // Assigned only after the whole file is read, so a read error leaves the previous
	        // GlobalVars.IPAddress unchanged.
	        GlobalVars.IPAddress = ipText.toString();
    	
	        Log.d("MainProgram", "Returned from ip ip is: " + ipText.toString());
	        Log.d("MainProgram", "Retrieving Ip: " + ipText.toString());
	    }
	    catch (Exception ex) 
	    {
	    	Log.d("MainProgram", "Error: " + ex.getMessage());
	        Toast toast = Toast.makeText(getApplicationContext(), "Error Reading IP Address File", Toast.LENGTH_SHORT);
  	      	toast.setGravity(Gravity.CENTER, 0, 0);
  	      	toast.show();
  	      	return 0;
	    }
	    
	    return returnValue;
	}
    
    private void GetDeviceSetup()
    {
    	Toast toast = Toast.makeText(getApplicationContext(), "Updating Device Types", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
    	
    	Log.d("MainProgram", "In Get Device Setup ...... ");
    	
    	// The task takes no inputs; the empty array only satisfies the varargs signature.
    	new DownLoadDeviceSetupTask().execute(new String[][][]{});
    }
    
    private void Get_AvailableStatus()
    {
    	new GetAvailableTask().execute(new String[]{});	
    }
    
    /**
     * doInBackground calls communication.SendAvailableUpdate off the UI thread. onPostExecute runs
     * on the UI thread, maps three known reply words to dialogs and treats any other reply as
     * success.
     */
    public class GetAvailableTask extends AsyncTask<String , Void, String> 
    {
    	@Override
    	protected String doInBackground(String ... params) 
    	{
    		Log.d("MainProgram", "In Get Device Type");
    			return communication.SendAvailableUpdate();
    	}
    	
    	protected void onPostExecute(String result) 
    	{
    		// All three dialogs use exitMode 0, so the screen stays open after Ok.
    		if(result.equals("Error"))
        	{
        		Log.d("MainProgram", "Available Task Returned An Error: " + result.toString());
        		MessageBox("Available Status Had An Error", 0);
        	}
    		else if(result.equals("Mileage"))
        	{
        		MessageBox("You need to use Login to record mileage", 0);
        	}
    		else if(result.equals("WrongStatus"))
        	{
        		MessageBox("You Are In The Wrong Status To Go Available", 0);
        	}
    		else
    		{
    			// On success the dashboard is refreshed so the new status shows at once.
    			new SendStatusUpdateTask().execute(new String[][]{});
    		}
    	}
    }
    
    /**
     * Fetches the dashboard figures as a positional String array and paints them on the home
     * screen. The indices used below are: 1 trip count or error text, 2 message count, 3 pending,
     * 4 driver, 6 the word Good on success, 7 status text, 8 status ID, 9 assigned, 10 personnel
     * ID, 11 vehicle ID, 12 minutes since last GPS, 13 manifest flag and 14 mileage flag.
     */
    public class SendStatusUpdateTask extends AsyncTask<String[] , Void, String[]> 
    {
    	@Override
    	protected String[] doInBackground(String[] ... params) 
    	{
    		String cLatitude = String.valueOf(nlatitude);
    		String cLongitude = String.valueOf(nlongitude);
    		String cSpeed = String.valueOf(nSpeed);
    		String cDirection = String.valueOf(nDirection);

    		String statusData = "/" + cLatitude + "^" + cLongitude + "^" + cSpeed + "^" + cDirection + "^" + GlobalVars.GPSType;
    		
    		
    		Log.d("MainProgram", "---> In Status Update Task");
    			// Only this call reaches the server; its array is passed unchanged to
    			// onPostExecute.
    			return communication.SendSmallStatusUpdate_2301();
    	}
    	
    	/**
    	 * Runs on the UI thread, so it can update views. Index 6 is read before the branch, so
    	 * every reply needs at least seven entries, and the success branch reads up to index 14,
    	 * which needs fifteen.
    	 */
    	protected void onPostExecute(String result[]) 
        {         
        	 Log.d("MainProgram", "Main Status Update Returned: " + result[0]);
        	 
        	 TextView driverInfo = (TextView)findViewById(R.id.textViewDriverInfo);
        	 TextView tripCount = (TextView)findViewById(R.id.textViewTripCount);
        	 TextView messageCount = (TextView)findViewById(R.id.textViewMsgCount);
        	 TextView pendingTrips = (TextView)findViewById(R.id.textViewPendingTrips);
        	 TextView assignedTrips = (TextView)findViewById(R.id.textViewAssignedTrips);
        	 TextView vehicleStatus = (TextView)findViewById(R.id.textViewVehicleStatus);
        	 TextView errorMessage = (TextView)findViewById(R.id.textViewMainErrorMsg);
        	 TextView lastGPS = (TextView)findViewById(R.id.textViewLastGPS);
        	 TextView lastUpdate = (TextView)findViewById(R.id.textViewLastUpdate);
        	 TextView lastRefresh = (TextView)findViewById(R.id.textViewLastRefresh);
        	 
        	 Calendar calendar = Calendar.getInstance();
       		
       		 // The pattern yields text such as 03-7 at 2:05 PM: a two-digit month, an unpadded day
       		 // and 12-hour time with AM or PM.
       		 SimpleDateFormat sdf = new SimpleDateFormat("MM-d 'at' h:mm a");
       		 String lastDate = sdf.format(calendar.getTime());
       		 
       		 String lastData = sdf.format(GlobalVars.lastIntentUpdate);
       		 
       		 Log.d("MainProgram", "Last Intent Update Returned: " + GlobalVars.lastIntentUpdate.toString());
       		 
       		 Date nowDate = new Date();
       		 
       		 // Age of GlobalVars.lastIntentUpdate, which this method only reads and never sets.
       		 long diff = nowDate.getTime() - GlobalVars.lastIntentUpdate.getTime();
       		 
       		 Log.d("MainProgram", "Last Intent Update diff Is: " + diff);
        	 
        	 // Truncated to whole seconds, 31 or more turns the Last Data line red, while 30999 ms
        	 // still gives 30 and stays black.
        	 if((diff / 1000) > 30)
       		 {
       			 lastRefresh.setTextColor(Color.RED);
       		 }
       		 else
       		 {
       			lastRefresh.setTextColor(Color.BLACK);
       			 
       		 }
        	 
        	 lastRefresh.setText("Last Data: " + lastData);
        	 
        	 // Only the exact string Good counts as success; any other text, including a different
        	 // case, takes the error branch.
        	 if(result[6].equals("Good"))
        	 {
        		 lastUpdate.setText("Last Refresh: " + lastDate);
        		 tripCount.setTextColor(Color.BLACK);
        	 	messageCount.setTextColor(Color.BLACK);
        		 pendingTrips.setTextColor(Color.BLACK);
        		 pendingTrips.setTextColor(Color.BLACK);
        		 
        		 driverInfo.setText("Driver: " + result[4]);
        		 
        		 // A 0 at index 13 means no manifest was signed today. It is shown next to the
        		 // trip count and acted on again further down.
        		 if(result[13].equals("0"))
        		 {
        			 tripCount.setText("Trip Count.....: " + result[1] + "   No Manifest Signed For ToDay");
        		 }
        		 else
        		 {
        			 tripCount.setText("Trip Count.....: " + result[1]);
        		 }
	        	 messageCount.setText("Message Count..: " + result[2]);
	        	 pendingTrips.setText("Pending Trips..: " + result[3]);
	        	 assignedTrips.setText("Assigned Trips.: " + result[9]);
	        	 vehicleStatus.setText("Vehicle Status.: " + result[7]);
	        	 lastGPS.setText("Last GPS Read..: " + result[12] + " Minute(s) Ago");
	        	 
	        	 // Index 12 must parse as an integer. More than 3 minutes turns the line red, so 4
	        	 // is red and 3 is black.
	        	 if(Integer.parseInt(result[12].toString()) > 3)
	        	 {
	        		 lastGPS.setTextColor(Color.RED);
	        	 }
	        	 else
	        	 {
	        		 lastGPS.setTextColor(Color.BLACK);
	        	 }

	        	 // These IDs are overwritten after each successful refresh, replacing what the
	        	 // previous refresh stored.
	        	 GlobalVars.VehicleStatusID = result[8];
	        	 GlobalVars.VehicleID = result[11];
	        	 GlobalVars.PersonnalID = result[10];
	        	 
	        	 errorMessage.setVisibility(View.INVISIBLE);
	        	 
	        	 // Raises newMessageNotification only when the server count is higher than the
	        	 // stored count, for example stored 2 and server 3. This method never lowers the
	        	 // flag or updates the stored count.
	        	 int msgCount = Integer.parseInt(result[2]);
	        	 int msgCurrentCount = Integer.valueOf(GlobalVars.currentMessageCount);
	        
	        	 if(msgCurrentCount < msgCount)
	        	 {
	        		 GlobalVars.newMessageNotification = 1;
	        	 }
	        	 
	    		 if(result[13].equals("0"))
	    		 {
	    			 Log.d("MainProgram", "No Manifest Signed Will Run");
	    			 Intent getDriverManifestSignature = new Intent(getApplicationContext(), DriverSignature.class);
	    			 startActivity(getDriverManifestSignature);
	    			 int logCode = GlobalVars.Loggedin;
	    			 Log.d("MainProgram", "Back From Manifest Sign");
	    			 // startActivity returns at once, so the log lines above run before the
	    			 // signature screen is used. This extra status update runs on AsyncTask's
	    			 // shared serial executor, and its result is discarded.
	    			 AsyncTask.execute(() -> communication.SendSmallStatusUpdate_2301());

	    		 }
	    		 
	    		 // A -1 at index 14 opens the login screen the same way. When indices 13 and 14
	    		 // both trigger, both screens start in this order and the login screen ends up on
	    		 // top.
	    		 if(result[14].equals("-1"))
	    		 {
	    			 Log.d("MainProgram", "No Mileage So Run Login Will Run");
	    			 Intent getLogin = new Intent(getApplicationContext(), LogIn.class);
	    			 startActivity(getLogin);
	    			 int logCode = GlobalVars.Loggedin;
	    			 Log.d("MainProgram", "Back From Manifest Sign");
	    			 AsyncTask.execute(() -> communication.SendSmallStatusUpdate_2301());

	    		 }
	    		 
	    		 Log.d("MainProgram", "Status: " + result[7].toString());
	    		 
	    		 // A trimmed exact match, so only Out of Service turns the status red; every other
	    		 // status text is blue.
	    		 if(result[7].toString().trim().equals("Out of Service"))
	    		 {
	    			 vehicleStatus.setTextColor(Color.RED);
	    		 }
	    		 else
	    		 {
	    			 vehicleStatus.setTextColor(Color.BLUE);
	    		 }
        	 }
        	 else
        	 {
        		 tripCount.setTextColor(Color.RED);
        		 messageCount.setTextColor(Color.RED);
        		 pendingTrips.setTextColor(Color.RED);
        		 errorMessage.setTextColor(Color.RED);
        		 
        		 // The error branch still reads index 4 for the driver line and shows index 1 as
        		 // the error text.
        		 driverInfo.setText("Driver: " + result[4]);
	        	 tripCount.setText("Trip Count....: " + "Error");
	        	 messageCount.setText("Message Count.: " + "Error");
	        	 pendingTrips.setText("Pending Trips.: " + "Error");
	        	 assignedTrips.setText("Assigned Trips: " + "Error");
	        	 vehicleStatus.setText("Vehicle Status: " + "Error");
	        	 lastGPS.setText("Last GPS Read: " + "Error");
	        	 
	        	 errorMessage.setVisibility(View.VISIBLE);
	        	 
	        	 errorMessage.setText("Error With Refresh: " + result[1]);
	        	 
	        	 // Replaces the vehicle status ID with X instead of keeping the last good value.
	        	 GlobalVars.VehicleStatusID = "X";
        	 }
        	 
        	 try 
        	 {
	        	 String tPTrips = result[3].toString();
	        	 String tATrips = result[9].toString();
	        	
				 int tPTripsInt = Integer.parseInt(tPTrips);
				 int tATripsInt = Integer.parseInt(tATrips);
			} catch (Exception ez) { }
        	 
        	 Log.d("MainProgram", "Close App Process flag is: " + GlobalVars.CloseApp);
        	 
        	 // Checked at the end of every refresh, after the views are updated, so the flag takes
        	 // effect at the next status update after it is set.
        	 if(GlobalVars.CloseApp == 1)
        	 {
        		 Log.d("MainProgram", "Close App Process flag is: " + GlobalVars.CloseApp + "   --- Fired");
        		 finish();
        		 
        		 // finish alone would leave the process alive; System.exit(0) ends the process
        		 // itself right after.
        		 System.exit(0);
        	 }
        	 
        	 Log.d("MainProgram", "Bottom Of Status Update Returned: " + result[0]);
        }
    }
    
    private void SendTTS()
    {
    }
    
    private void SendCCUpdate()
    {
    	Log.d("MainProgram", "In Send Update");
    	
    	JSONObject postData = new JSONObject();
    	
    	try
    	{
    		postData.put("TripNumber", "12345");
	        postData.put("DriverNumber", "9999999");
	        postData.put("CheckOutResult", "Results");
	        postData.put("ProcessAmount", "1.50");
	        postData.put("BaseAmount", "1.20");
	        postData.put("TipAmount", ".30");
	        postData.put("ReturnCode", "S");
	        postData.put("DeviceID", "Device ID");
    		
    		String dataString = "12345^999999^Results^1.50^1.20^.30^S^deviceID";

	        Log.d("MainProgram", "Sending Update To URL: " + dataString);
	        
	        String[] ccParams = new String[1];
	        ccParams[0] = dataString;
	        
	        new SendCreditCardData().execute(new String[]{});

    	}
    	catch(JSONException jsonEx)
    	{
    		
    	}
        catch(Exception ex)
        {
        	
        }
    }
    
    /**
     * Posts a JSON body and returns the first line of the reply. It returns an empty string when
     * the response code is not 200 or when any step throws.
     */
    public class SendCreditCardData extends AsyncTask<String, Void, String> 
    {
		@Override
		protected String doInBackground(String...params) {
			
    		JSONObject postData = new JSONObject();
    		
    		try
        	{
        		postData.put("TripNumber", "123456");
    	        postData.put("DriverNumber", "9999999");
    	        postData.put("CheckOutResult", "Results");
    	        postData.put("ProcessAmount", "1.50");
    	        postData.put("BaseAmount", "1.20");
    	        postData.put("TipAmount", ".30");
    	        postData.put("ReturnCode", "S");
    	        postData.put("DeviceID", GlobalVars.DeviceID);
    		}
    		catch(Exception jsonEx)
        	{
        		Log.d("MainProgram", "CC Back Ground, Error " + jsonEx.getMessage());
        	}
    		
    		Log.d("MainProgram", "CC Back Ground datastring: " + postData.toString());
    		
    		String urlString = "http://203.0.113.10:8333/GW/POSTCreditCard"; // URL to call
    		 
			String data = "";
 
			HttpURLConnection urlConnection = null;
    		
			try 
			{
                Log.d("MainProgram", "In send background Params1: " + postData);

				URL url = new URL(urlString);
 
				urlConnection = (HttpURLConnection) url.openConnection();
         
				// 20 second limits on connecting and on each read; a timeout throws into the catch
				// below, which leads to the empty result.
				urlConnection.setReadTimeout(20000 );
				urlConnection.setConnectTimeout(20000 );
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/json");
			    urlConnection.setRequestProperty( "charset", "utf-8");	
             
				DataOutputStream wr = new DataOutputStream( urlConnection.getOutputStream());
				// The JSON text is sent as UTF-8 bytes. Writing the output stream sends the POST
				// body before getResponseCode reads the status.
				wr.write( postData.toString().getBytes("UTF-8") );
				wr.flush();
				wr.close();
        Log.d("MainProgram", "In send background 2 os "+  wr.toString() );

        int responseCode = urlConnection.getResponseCode();
        
        if(responseCode != HttpURLConnection.HTTP_OK)
        {
            Log.d("MainProgram", "In send Did not get good response: " + responseCode );

        	return data;
        }
     
		// Only the first line of the response is read, and no separator is added.
		BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
 
		StringBuffer sb = new StringBuffer("");
		String line = "";
 
		// Only the first line of the response is used
		if ((line = in.readLine()) != null) {
			sb.append(line);
		}
		
    	in.close();
    	urlConnection.disconnect();
    	Log.d("MainProgram", "In send background return: "+  sb.toString() );
    	
    	return sb.toString();
 
			} catch (Exception e) 
			{
				e.printStackTrace();
	    		Log.d("MainProgram", "In send background Error: "+  e.toString());	
			}
			finally
			{
				// Runs on every path, so the connection is released after errors and early returns
				// as well as after the explicit disconnect on success.
				if (urlConnection != null)
				{
	    			urlConnection.disconnect();
		    		Log.d("MainProgram", "In send background Disconnect");	

		    	}
			}
     
			return data;			
		}
		
		protected void onPostExecute(String result)
		{
			Log.d("MainProgram", "Back From Post Execute In CC Type");
			
			int test = result.length();
			
			// The empty result that doInBackground returns on failure does not start with Error,
			// so it is not logged here.
			if(result.startsWith("Error"))
			{
				Log.d("MainProgram", "Device Setup Task Returned: " + result);
			}
		}
		
    }
    
    public class runBackGroundProcess extends AsyncTask<String[], Void, String[]>
    {
    	@Override
    	protected String[] doInBackground(String[] ...params)
    	{
    		Log.d("MainProgram", "Global Svs running is: " + GlobalVars.isServiceRunning);
    		
    		Toast toast = Toast.makeText(getApplicationContext(), "Status Update Sent", Toast.LENGTH_SHORT);
    	    toast.setGravity(Gravity.CENTER, 0, 0);
    	    toast.show();
    	    
    		return null;
    	}
    }
    
    /**
     * Downloads the device setup as a two-dimensional array and routes on row 0. Error in column 0
     * is only logged, and 0 in column 14 sends a user who is not logged in to MasterLogin. Any
     * other value copies the row into GlobalVars and refreshes the dashboard.
     */
    public class DownLoadDeviceSetupTask extends AsyncTask<String [][], Void, String[][]> 
    {
    	@Override
    	protected String[][] doInBackground(String [][] ...params) 
    	{
    		Log.d("MainProgram", ">>>> In Get Device setup task Type");
    		
    		return communication.GetDeviceSetup2a();
    	}
    	
    	protected void onPostExecute(String result[][]) 
    	{
    		Log.d("MainProgram", "Back From Post Execute In Get Device Type");

    		int test = result.length;
    		
    		// The outer array must hold at least one row, because this read sits outside the try
    		// below.
    		if(result[0][0].equals("Error"))
    		{
    			Log.d("MainProgram", "Device Setup Task Returned: " + result[0]);
    		}
    		else
    		{
    			try{
        			Log.d("MainProgram", "Login Type is: " + result[0][14].toString());
        			
        			if(result[0][14].toString().equals("0"))
        			{
        				Log.d("MainProgram", "..... Should Run Main Login");
        				
        				// Launched for a result, so onActivityResult receives the outcome and may
        				// finish this screen or show the disclaimer. No status update is sent on
        				// this path; the first refresh comes from onResume once Loggedin is
        				// non-zero.
        				if(GlobalVars.Loggedin == 0)
        				{
	        				Intent mainLogin = new Intent(getApplicationContext(), MasterLogin.class);
			            	startActivityForResult(mainLogin, LOGIN_RESULT_CODE);
        				}
        			}
        			else
        			{
	    				// Columns 1 and 3 must be integer strings. If column 3 fails, WhatApp and
	    				// FlagTransportType are already set, the outer catch logs the error, and
	    				// the remaining fields and the status update are skipped.
	    				GlobalVars.WhatApp = Integer.valueOf(result[0][1]);
	    				GlobalVars.FlagTransportType = result[0][2].toString();
	    				GlobalVars.WhatProgram = Integer.valueOf(result[0][3]);
	    				
	    				GlobalVars.CCActive 	= result[0][4].toString();
	    				// Columns 5 to 13 fill CCData slots 0 to 8 in order, so GlobalVars.CCData
	    				// needs at least nine slots.
	    				GlobalVars.CCData[0] 	= result[0][5].toString();
	    				GlobalVars.CCData[1] 	= result[0][6].toString();
	    				
	    				GlobalVars.CCData[2] 	= result[0][7].toString();
	    				GlobalVars.CCData[3] 	= result[0][8].toString();
	    				GlobalVars.CCData[4] 	= result[0][9].toString();
	    				GlobalVars.CCData[5] 	= result[0][10].toString();
	    				GlobalVars.CCData[6] 	= result[0][11].toString();
	    				GlobalVars.CCData[7] 	= result[0][12].toString();
	    				GlobalVars.CCData[8] 	= result[0][13].toString();
	    				
	    				// A non-numeric column 14 leaves acceptBanner at its previous value, while
	    				// 1 sets it to 1, which onActivityResult checks before showing the
	    				// disclaimer.
	    				try{
	    					GlobalVars.acceptBanner = Integer.parseInt(result[0][14]);
	    				}
	    				catch(Exception ex2){}
	    				
	    				// Stores the raw column 14 text whether or not it parsed as a number
	    				// above.
	    				GlobalVars.OutSideContractLogin = result[0][14].toString();
	    				
	    				// Refreshes only after the settings are in place, so the first dashboard
	    				// update already runs with them.
	    				new SendStatusUpdateTask().execute(new String[][]{});
	    				
        			}
        			
    			}
    			catch(Exception ex)
    			{
    				Log.d("MainProgram", "Device Setup Task Had An Error: " + ex.getMessage());
    			}
    		}
    		
    	}
    }
}
