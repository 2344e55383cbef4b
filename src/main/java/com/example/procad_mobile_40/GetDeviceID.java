/*
 * Shows the stored device id and lets the user send a device id request to the server. The send
 * button builds name^phone/device-id, and AccessWebServiceTask runs SendDeviceIDRequest on a
 * background thread. That method calls OpenHttpConnection, parses the XML reply and returns the
 * text of its single Response element or an error text. The cError field carries the connection
 * outcome back to SendDeviceIDRequest, so OpenHttpConnection must run first on each request. The
 * returned text decides which toast appears.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetDeviceID extends Activity {
    /**
     * Connection state written by OpenHttpConnection: "Good" after HTTP 200, "No Server
     * Connection" for other codes, or an exception message.
     */
    String cError = "OK";
  
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_device_id);
		TextView whatID = (TextView) findViewById(R.id.textViewDeviceIDFound);
		// Shows the id held in GlobalVars, which is "X" until something else sets it.
		whatID.setText(GlobalVars.DeviceID);
		Button buttonHome = (Button) findViewById(R.id.buttonDeviceIDHome);
	              buttonHome.setOnClickListener(new OnClickListener() {
		 public void onClick(View v){
			 Log.d("Program Trace", "Finished With Device ID");
	          finish();
		  }
	   });
	     Button buttonSendRequest = (Button) findViewById(R.id.buttonDeviceIDSend);
           buttonSendRequest.setOnClickListener(new OnClickListener() {
              public void onClick(View v){
                String cPhoneNumber;
                TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number can return null, and the concatenation below turns that into the
                // text null.
                cPhoneNumber = tManager.getLine1Number();
                EditText editText = (EditText) findViewById(R.id.editTextDeviceIDName);
                String deviceID = DeviceID.id(getBaseContext());
                // Only the name is URI-encoded; the phone number and id go in raw. Example: the
                // name "Cab 7" gives "Cab%207^<phone>/<id>".
                String sendText = Uri.encode(editText.getText().toString()) + "^" + cPhoneNumber + "/" + deviceID;
                Log.d("Program Trace", "Setting Up Device ID: " + sendText);
                new AccessWebServiceTask().execute(new String[]{sendText});
			}
		 });
	}
	
	private String SendDeviceIDRequest(String deviceData) {
		String URL = null;
		String strResponse = "";
		// deviceData becomes the last part of the GET path, so its caret and slash reach the
		// server inside the URL.
		URL = "http://" + GlobalVars.IPAddress + "/GW/SetDeviceID/" + deviceData;
		try
		{
			InputStream in = OpenHttpConnection(URL);
			// Any state other than "Good" is handed back as the result text, so a non-200 reply
			// shows "No Server Connection" in the toast.
			if (cError != "Good")
			{
			  return cError;	
			}
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// With this feature on, a reply containing a DOCTYPE fails to parse and leaves doc
				// null.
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
				// Closes the stream whether or not parsing succeeded.
				in.close();
			}
			// A reply that is not XML leaves doc null.
			if (doc == null) return "BAD";
			doc.getDocumentElement().normalize();
			
			NodeList responseElements = doc.getElementsByTagName("Response");
			String returnedMessages = String.valueOf(responseElements.getLength());			
			// Exactly one Response element is required; zero or several give "BAD". Its text, for
			// example "Ok", is returned as is.
			if (responseElements.getLength() == 1){
				Log.d("Program Trace", "Document Element: " + returnedMessages);
 		        Log.d("Program Trace", "Item Note: " + 
 			              doc.getElementsByTagName("Response").item(0).
 				     getTextContent());
 		        strResponse = 
 			              doc.getElementsByTagName("Response").item(0).
 				     getTextContent();							
			} else {
				strResponse = "BAD";
			}
			
			
		}
		catch (IOException io)
		{
			// Connection failures end here. OpenHttpConnection throws "Error Connecting" on
			// exceptions and "Not an HTTP connection" for other schemes, and that message becomes
			// the toast text.
			strResponse = io.getLocalizedMessage();	
		}
		return strResponse;
	}
	
	private class AccessWebServiceTask extends AsyncTask<String, Void, String> {
		
		
		protected String doInBackground(String... urls) {
			return SendDeviceIDRequest(urls[0]);
		}
	
		protected void onPostExecute(String result) {
			// The match is case-sensitive, so only the exact reply Ok counts as success.
			if(result.toString().equals("Ok"))
	        {
				Toast.makeText(getBaseContext(), "ID Request Sent, Please View Mobile Mgr", Toast.LENGTH_LONG).show();
			} 
			else 
			{
			    Toast.makeText(getBaseContext(), "Requst Did Not Send Error: " + result, Toast.LENGTH_LONG).show();
			}
		}	
	}
	
		
	    private InputStream OpenHttpConnection(String urlString) throws IOException {
	    Log.d("Program Trace", "In Open HTTP For: " + urlString + " " + cError);
	    // Reset on each call so an earlier request's "Good" cannot carry over.
	    cError = "N";
		InputStream in = null;
	    int response = -1;
	    URL url = new URL(urlString);
	    URLConnection conn = url.openConnection();
	
	    if (!(conn instanceof HttpURLConnection)) {
	        Log.d("Networking", "Not an HTTP Connection");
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
	            // Only HTTP 200 yields a stream. Any other code returns null with cError set, and
	            // the caller checks cError before reading.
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
		getMenuInflater().inflate(R.menu.get_device_id, menu);
		return true;
	}

}
