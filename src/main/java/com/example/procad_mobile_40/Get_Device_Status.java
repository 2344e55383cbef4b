/*
 * Fetches a device's status from the server and displays it. One request runs as soon as the
 * screen opens, using the id in GlobalVars, and another runs on each button press, using
 * DeviceID.id. Each request runs GetDeviceStatus in AccessWebServiceTask off the UI thread.
 * GetDeviceStatus opens the connection through OpenHttpConnection, which reports its outcome in
 * the shared cError field, then parses the XML reply and builds a text report. onPostExecute puts
 * that report, or an error text, in the status view.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Get_Device_Status extends Activity {
    /**
     * Set by OpenHttpConnection before GetDeviceStatus reads it; "Good" means a stream is ready.
     */
    String cError = "OK";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_device__status);
		String sendText = GlobalVars.DeviceID;
        Log.d("Program Trace", "Setting Up Device ID: " + sendText);
        // The first request at open uses the stored id, which is "X" if nothing has set it.
        new AccessWebServiceTask().execute(new String[]{sendText});
		Button buttonHome = (Button) findViewById(R.id.buttonHome);
	              buttonHome.setOnClickListener(new OnClickListener() {
		 public void onClick(View v){
			 Log.d("Program Trace", "Finished With Device ID");
	          finish();
		  }
	   });
	     Button buttonSendRequest = (Button) findViewById(R.id.buttonGetDeviceStatus);
           buttonSendRequest.setOnClickListener(new OnClickListener() {
              public void onClick(View v){
                
                // The button asks with the id from DeviceID.id rather than the stored GlobalVars
                // value.
                String deviceID = DeviceID.id(getBaseContext());
                String sendText = deviceID;
                Log.d("Program Trace", "Setting Up Device ID: " + sendText);
                new AccessWebServiceTask().execute(new String[]{sendText});
			}
		 });
	}
	
	private String GetDeviceStatus(String deviceID) {
		String BaseURL = null;
		String strResponse = "";
		// The device id is appended as the last path part of the GET URL.
		BaseURL = "http://" + GlobalVars.IPAddress + "/GW/DeviceStatus/";
		try
		{
			InputStream in = OpenHttpConnection(BaseURL + deviceID);
			// Any state other than "Good" is returned as the display text, for example "No Server
			// Connection" for a non-200 reply.
			if (cError != "Good")
			{
			  return cError;	
			}
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (Exception e) {
				// Parser does not support this feature
			}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} 
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				in.close();
			}
			// A reply that is not XML leaves doc null.
			if (doc == null) return "No Status Data Returned";
			doc.getDocumentElement().normalize();
			
			NodeList rootElements = doc.getElementsByTagName("Root");
			String returnedMessages = String.valueOf(rootElements.getLength());			
			// Any number of Root elements is accepted. The values come from the first VehicleID,
			// DriverID and Status elements anywhere in the document.
			if (rootElements.getLength() >= 1){
				try {
					String StatusStr = "Device Status Results\r\n";
					StatusStr = StatusStr + "\r\n";
					// A missing element, or one without a child node, throws here, and the catch
					// below replaces the whole report. With values 12, 7 and Active the report
					// reads Device Status Results, then a blank line, then Vehicle ID: 12, Driver
					// ID: 7 and Device Status: Active, each line ending in CRLF.
					StatusStr = StatusStr + "Vehicle ID: " +
							doc.getElementsByTagName("VehicleID").item(0).getFirstChild().getNodeValue() + "\r\n";
 		            StatusStr = StatusStr + "Driver ID: " + 
 			            doc.getElementsByTagName("DriverID").item(0).getFirstChild().getNodeValue() + "\r\n";
 		            StatusStr = StatusStr + "Device Status: " + 
 			            doc.getElementsByTagName("Status").item(0).getFirstChild().getNodeValue() + "\r\n";
 		               strResponse = StatusStr;	
				} catch (Exception ex) {
					Log.d("Program Trace", "Error In side: " + ex.getLocalizedMessage());
 		            strResponse = "Error No Status Returned";				
				}
			} else {
				strResponse = "No Status Data Returned";
			}
		}
		catch (IOException io)
		{
			// Connection exceptions end here, so the view shows "Error Connecting" or "Not an HTTP
			// connection".
			strResponse = io.getLocalizedMessage();	
		}
		return strResponse;
	}
	
	private class AccessWebServiceTask extends AsyncTask<String, Void, String> {
		
		
		protected String doInBackground(String... urls) {
			return GetDeviceStatus(urls[0]);
		}
	
		protected void onPostExecute(String result) {
			TextView textView = (TextView) findViewById(R.id.textViewDeviceStatus);
			// Each reply replaces the previous text, so when several requests are in flight the
			// last to finish is what shows.
			textView.setText(result);
		}	
	}
	
		
	    private InputStream OpenHttpConnection(String urlString) throws IOException {
	    Log.d("Program Trace", "In Open HTTP For: " + urlString + " " + cError);
	    // Reset before each attempt so an earlier "Good" cannot carry over.
	    cError = "N";
		InputStream in = null;
	    int response = -1;
	    URL url = new URL(urlString);
	    URLConnection conn = url.openConnection();
	
	    if (!(conn instanceof HttpURLConnection)) {
	        Log.d("Networking", "Not an HTTP Connectin");
	        throw new IOException("Not an HTTP connection");
	    }
	        try{
	        	Log.d("Program Trace","In Http Try");	            
	            HttpURLConnection httpConn = (HttpURLConnection) conn;
	            httpConn.setAllowUserInteraction(false);
	            httpConn.setInstanceFollowRedirects(true);
	            httpConn.setRequestMethod("GET");
	            httpConn.connect();	          
	            response = httpConn.getResponseCode();
	            // Only HTTP 200 hands back a stream. Other codes return null with cError set, and
	            // GetDeviceStatus checks cError before reading.
	            if (response == HttpURLConnection.HTTP_OK) {
	                in = httpConn.getInputStream();
	                cError = "Good";
	            } 
	            else 
	            {
	            	cError = "No Server Connection";
	            }
	        }
	        catch (Exception ex)
	        {
	        	cError = ex.getLocalizedMessage();
            	Log.d("Networking", ex.getLocalizedMessage());
	            throw new IOException("Error Connecting");            
	        }
	        
	        Log.d("Program Trace", "Returning From HTTP Connection");
	        return in;  
	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.get__device__status, menu);
		return true;
	}

}
