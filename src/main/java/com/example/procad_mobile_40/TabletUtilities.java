/*
 * Utility screen that either returns to the menu or opens the device ID and device status screens.
 * onCreate wires three buttons: Home finishes this activity, and the other two start GetDeviceID
 * and Get_Device_Status as new activities on top of this one, leaving it on the back stack.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TabletUtilities extends Activity {

	String filePath="";
	String urlPath="";
	ArrayList<String> infoList;
	ArrayAdapter<String> infoAdapter;
	private Handler mHandler = new Handler();
	private static final int PROGRESS = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablet_utilities);
		
    	//Home button
    	Button buttonHome = (Button) findViewById(R.id.buttonTUtilHome);
		// Finishing this activity returns to the screen that started it.
		buttonHome.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	//Return to Menu
        	finish();         	
           }
		});			
		
    	//Get Device ID
    	Button buttonGetDeviceID = (Button) findViewById(R.id.buttonTUGetDeviceID);
		buttonGetDeviceID.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
          	// The application context starts the screen; this activity stays underneath and shows
          	// again when it closes.
          	Intent getdeviceIDScreen = new Intent(getApplicationContext(),GetDeviceID.class);
          	startActivity(getdeviceIDScreen);
           }
		});	
		
		//Get Device Status
    	Button buttonGetDeviceStatus = (Button) findViewById(R.id.buttonTUGetDeviceStatus);
		buttonGetDeviceStatus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
          	// Same pattern as the device ID button, opening the status screen instead.
          	Intent getdeviceStatusScreen = new Intent(getApplicationContext(),Get_Device_Status.class);
          	startActivity(getdeviceStatusScreen);
           }
		});			
		
		Log.d("Program Trace","done");
		
	}
	
	@Override  
	    protected void onActivityResult (int requestCode, int resultCode, Intent data) {  
	        // Only an OK result is acted on, and only by logging the current filePath.
	        if (resultCode == Activity.RESULT_OK) {  
	        	Log.d("Program Trace","Results Are "+filePath);
		} 
	}
	
	//Method to download file
    private int downLoadFile(String url, File outputFile,String path) {
    	Log.d("Program Trace","Top Of DownLoad URL: "+url);
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            int contentLength = conn.getContentLength();
            
            Log.d("Program Trace", "Past Open Connection, Content Length= "+Integer.toString(contentLength));

            DataInputStream stream = new DataInputStream(u.openStream());

            byte[] buffer = new byte[contentLength];
            stream.readFully(buffer);
            stream.close();
            int bsize=buffer.length;
            Log.d("Program Trace","Past Stream Input Byte Count Is: " + Integer.toString(bsize));
            
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
            fos.write(buffer);
            fos.flush();
            fos.close();
            Log.d("Program Trace","Past Stream Close File is: " + outputFile);
        } catch(FileNotFoundException e) {
            Log.e("Program Trace", "error "+ e);
            return 1; // swallow a 404
        } catch (IOException e) {
            Log.e("Program Trace", "IOException: " + e);
           return 1;
        }
        Log.d("Program Trace", "Bottom Of DownLoad Now Installing");
        return 0;
    }	
	
	private int MessageBox(String whatMessage, int exitMode){
	   	   int exitTMode=exitMode;
	   		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
	   		messageDialog.setTitle("Update Message");
	   		messageDialog.setMessage(whatMessage);
	   		messageDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	   	        public void onClick(DialogInterface dialog, int which) {
	   	        	if (exitTMode==1){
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
		getMenuInflater().inflate(R.menu.tablet_utilities, menu);
		return true;
	}

}
