/*
 * Lets a driver choose which zones they cover and sends the choice to the server.
 * DownLoadZonesTask fetches the zone rows and DisplayZones turns each into a ZoneSetList shown as
 * a checkbox row by MyCustomAdapter; taps on a row or its checkbox, and the select-all button,
 * change the selected flag on those shared ZoneSetList objects. Save points sendZoneList at the
 * adapter's list and runs SendZoneUpdate, which posts the list as JSON and, in onPostExecute,
 * shows a success or retry dialog. Save and select-all do nothing until the download has created
 * dataAdapter.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetZones extends Activity {

	/**
	 * Raw rows from the last zone download, kept alongside the adapter built from them.
	 */
	String[][] returnedZones;
	/**
	 * Null until DisplayZones runs; the button handlers test it so they do nothing before the
	 * zones arrive.
	 */
	MyCustomAdapter dataAdapter = null;
	/**
	 * Read by SendZoneUpdate on its background thread; Save assigns the adapter's own list here,
	 * so later checkbox changes show up in it too.
	 */
	ArrayList<ZoneSetList> sendZoneList = new ArrayList<ZoneSetList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_zones);
		
        //Create zone list
        ListView view1 = (ListView) findViewById(R.id.setZonesListView); 
		
        //Home button
    	Button buttonHome = (Button) findViewById(R.id.buttonSetZonesHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	Log.d("ZoneListScreen","Select Home");
        	//Return to caller
        	finish();         	
           }
		});	
		
		//Select all Zones button
    	Button buttonSelectAll = (Button) findViewById(R.id.buttonSetZonesSelectAll);
		buttonSelectAll.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	Log.d("ZoneListScreen","Select All Top");
            if (dataAdapter != null) {
	            Log.d("ZoneListScreen","Select all dataadapter not null");
	        	ArrayList<ZoneSetList> zoneSetList = dataAdapter.zoneSetList;
	        	// Marks every zone in the adapter's list, which holds the same objects the list
	        	// view shows.
	        	for (int i=0;i<zoneSetList.size();i++){
	        		ZoneSetList zoneList = zoneSetList.get(i);
	        		zoneList.setSelected(true);
	        	}
	        	// A fresh adapter over the same objects makes each checkbox redraw with its new
	        	// state.
	        	RefreshList(zoneSetList);
            } else {
            	Log.d("ZoneListScreen","DataAdapter IS NULL");
            }        	
         }
		});			
		
        //Save button
    	Button buttonSave = (Button) findViewById(R.id.buttonSetZonesSave);
		buttonSave.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	Log.d("ZoneListScreen","Save");
            if (dataAdapter != null) {
            	Log.d("ZoneListScreen","Select all dataadapter not null");
            	sendZoneList = dataAdapter.zoneSetList;
            	
	            // The post runs off the main thread; the outcome dialog appears from
	            // onPostExecute.
	            new SendZoneUpdate().execute();
	        } else {
	        	Log.d("ZoneListScreen","DataAdapter IS NULL");
	        }        	
         }
		});							

        //List Zones
        DownLoadZonesTask task = new DownLoadZonesTask();
        task.execute();
	}
    /**
     * Replaces the adapter with one over the given list; the item click listener set in
     * DisplayZones stays on the ListView, so row toggling keeps working afterwards.
     */
    private void RefreshList(ArrayList zoneSetList) {
        dataAdapter = new MyCustomAdapter(SetZones.this, R.layout.zone_list_view_driver,
        		zoneSetList);
        ListView listView = (ListView) findViewById(R.id.setZonesListView);
        listView.setAdapter(dataAdapter);
    }   		
	public class DownLoadZonesTask extends AsyncTask<String[][],Void,String[][]> {

		@Override
		protected String[][] doInBackground(String[][]... params) {
			Log.d("ZoneListScreen","In DownLoad Zone Task BG");
			return communication.GetDriverZoneList();
		}

		@Override
		protected void onPostExecute(String[][] result) {
			Log.d("ZoneListScreen","In post execute");
			int iSize = result.length;
		    	returnedZones=result;
		    	Log.d("ZoneListScreen","Count Returned: "+result);
		    	DisplayZones(result);
		}
	}   			
	
	public void DisplayZones(String[][] zoneList){
        //Create Zone list
        ListView view1 = (ListView) findViewById(R.id.setZonesListView);
        
        int aLen = zoneList.length;
        ZoneSetList zList;
        Log.d("ZoneListScreen","Count Returned: "+aLen);
        ArrayList<ZoneSetList> zoneSetLists = new ArrayList<ZoneSetList>();
        for (int x=0;x<aLen;x++) {
        	// Column 2 goes through Boolean.valueOf, so only the text "true" in any letter case
        	// gives a selected zone and anything else, null included, leaves it clear. Columns 0,
        	// 1 and 3 are converted with toString, so a null in any of them throws.
        	zList = new ZoneSetList(zoneList[x][0].toString(),zoneList[x][1].toString(),
        			zoneList[x][3].toString(),Boolean.valueOf(zoneList[x][2]));
        	zoneSetLists.add(zList);
        }
    	
        // The adapter is built before the click listener so the listener can call
        // notifyDataSetChanged on it.
        dataAdapter = new MyCustomAdapter(SetZones.this, R.layout.zone_list_view_driver,
        		zoneSetLists);
        ListView listView = (ListView) findViewById(R.id.setZonesListView);
        listView.setAdapter(dataAdapter);	
        
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        // Toggle the selection of the clicked zone
	        ZoneSetList zoneSetList = (ZoneSetList) parent.getItemAtPosition(position);
	        Log.d("ZoneListScreen","Items: 0- "+zoneSetList.ZoneName + " Selected- "+zoneSetList.Selected);
	        if (Boolean.valueOf(zoneSetList.Selected)) {
	        	zoneSetList.setSelected(false);
	        } else {
	        	zoneSetList.setSelected(true);
	        }
	        // Redraws the rows so the toggled zone's checkbox shows its new state; the object is
	        // shared with the adapter's list, so Save sees the change too.
	        dataAdapter.notifyDataSetChanged();
	        Log.d("ZoneListScreen","Items: 0- "+zoneSetList.ZoneName + " Selected- "+zoneSetList.Selected);
	      }
	    });	        
         	
	}
	  private void checkButtonClick() {
		    {
		    	StringBuffer responseText = new StringBuffer();
		    }
		  }   
	  
	  /**
	   * Keeps its own ArrayList holding the same ZoneSetList objects as the list passed to the
	   * base ArrayAdapter; getView reads this copy while getItemAtPosition reads the base
	   * adapter's list, and both resolve to the same objects.
	   */
	  private class MyCustomAdapter extends ArrayAdapter<ZoneSetList> {
		  	 
		  private ArrayList<ZoneSetList> zoneSetList = new ArrayList<ZoneSetList>();
	 
		  public MyCustomAdapter(Context context, int textViewResourceID,
	              ArrayList<ZoneSetList> zoneSetList) {
	          super(context, textViewResourceID, zoneSetList);
	          this.zoneSetList.addAll(zoneSetList);
	          Log.d("ZoneListScreen","In MyCustom: ");
	      }
	 
	      /**
	       * Holds a row's two views so a recycled row skips the findViewById lookups.
	       */
	      private class ViewHolder {
	    	  TextView ZoneDescription;
	          CheckBox ZoneName;
	      }
	 
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	 
	    	ViewHolder holder = null;
	        // A view is inflated and wired only when no recycled one is offered; otherwise its
	        // holder comes back from the view's tag.
	        if (convertView == null) {
	          LayoutInflater vi = (LayoutInflater)getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);
	          convertView = vi.inflate(R.layout.zone_list_view_driver, null);
	 
	          holder = new ViewHolder();
	          holder.ZoneDescription = (TextView) convertView.findViewById(R.id.zone_list_view_item_text);
	          holder.ZoneName = (CheckBox) convertView.findViewById(R.id.zone_list_view_item_checkbox);
	          convertView.setTag(holder);
	          	        	
	          // The listener is attached once per inflated view, so it reads the zone from the
	          // checkbox tag, which every getView call resets to the zone that row currently
	          // shows.
	          holder.ZoneName.setOnClickListener(new View.OnClickListener() {  
		            public void onClick(View v) {  		            
	                    CheckBox cb = (CheckBox) v ;  
	                    ZoneSetList zoneSetList = (ZoneSetList) cb.getTag(); 
	                    zoneSetList.setSelected(cb.isChecked());
		                Log.d("ZoneListScreen","In Get View Dvr Zones Click: "+zoneSetList.Selected);
		            }  
		        });	              
	          Log.d("ZoneListScreen","In Get View Dvr Zones: "+holder.ZoneName);
	        }
	        else {
	          holder = (ViewHolder) convertView.getTag();
	        }
	 
	        ZoneSetList zoneList = zoneSetList.get(position);
	        holder.ZoneDescription.setText(zoneList.getZoneDescription());
	        holder.ZoneName.setText(zoneList.getZoneName());
	        // setChecked on a recycled checkbox does not fire the click listener, so binding a row
	        // never changes a zone's flag.
	        holder.ZoneName.setChecked(zoneList.isSelected());
	        holder.ZoneName.setTag(zoneList);
        	
	        return convertView;
	 
	      }
	      
		}	  
	  	/**
	  	 * Shows the failure dialog and returns 0 at once, before the user answers. Yes sets an OK
	  	 * result but leaves the screen open so Save can be tried again; No sets a cancelled result
	  	 * and closes the screen. Both put the same "token" and "verifier" extras.
	  	 */
	  	private int MessageBoxSendProcess(String whatMessage, int exitMode){
		   		AlertDialog.Builder messageDialog = new AlertDialog.Builder(SetZones.this);
		   		messageDialog.setTitle("Zone Update Message");
		   		messageDialog.setMessage(whatMessage);
		   		messageDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		   	        public void onClick(DialogInterface dialog, int which) {
		   	        	Intent resultData=new Intent();
		   	        	String token="Home";
		   	        	String verifier="None";
		   	        	resultData.putExtra("token", token);
		   	        	resultData.putExtra("verifier", verifier);
		   	        	setResult(Activity.RESULT_OK, resultData);
		   	        }
		   	    });
		   	    messageDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
		   	        public void onClick(DialogInterface dialog, int which) {
		   	        	Intent resultData=new Intent();
		   	        	String token="Home";
		   	        	String verifier="None";
		   	        	resultData.putExtra("token", token);
		   	        	resultData.putExtra("verifier", verifier);
		   	        	setResult(Activity.RESULT_CANCELED, resultData);
		   	        	finish();
		   	              	    	
		   	        }
		   	    });
		   		messageDialog.show();
		   		return 0; 	   		
		   	   }      	
	  	
	  	/**
	  	 * Shows the success dialog and returns 0 at once; its Close button sets an OK result with
	  	 * the same extras and closes the screen.
	  	 */
	  	private int MessageBoxSendSuccess(String whatMessage, int exitMode){
		   		AlertDialog.Builder messageDialog = new AlertDialog.Builder(SetZones.this);
		   		messageDialog.setTitle("Zone Update Message");
		   		messageDialog.setMessage(whatMessage);
		   		messageDialog.setPositiveButton("Close",new DialogInterface.OnClickListener() {
		   	        public void onClick(DialogInterface dialog, int which) {
		   	        	Intent resultData=new Intent();
		   	        	String token="Home";
		   	        	String verifier="None";
		   	        	resultData.putExtra("token", token);
		   	        	resultData.putExtra("verifier", verifier);
		   	        	setResult(Activity.RESULT_OK, resultData);
	   	        		finish();

		   	        }
		   	    });

		   		messageDialog.show();
		   		return 0; 
	  	}		  	
	  	
	//Start Async Task
	public class SendZoneUpdate extends AsyncTask<String,Void,String> {
		
	    @Override
	    protected String doInBackground(String... oParam) {
		    	Log.d("MainProgram","Send Zone Update ListCount: "+ sendZoneList.size());
		    	JSONArray jListArray=new JSONArray();
		    	for (int x=0;x<sendZoneList.size();x++) {
		    	   ZoneSetList zList = sendZoneList.get(x);
		    	   JSONObject lObject=new JSONObject();
		    	   // An exception while filling one zone's object is logged and the object is
		    	   // still added to the array.
		    	   try {
                				lObject.put("Selected",zList.Selected);
                				lObject.put("ZoneID",zList.ZoneID);
                				lObject.put("ZoneName",zList.ZoneName);
			    	   } catch (Exception ex) {
			    		   Log.d("MainProgram","Build Zonelist array error: "+ex.getMessage());
			    	   }
		           jListArray.put(lObject);
	            }		    	
		    	//
		    	JSONObject postData = new JSONObject();
		    	try {
		    			postData.put("DeviceID", GlobalVars.DeviceID);
		    	    	postData.put("ZoneList", jListArray);
		    	} catch (Exception ex){
		    		Log.d("MainProgram","Zones Back Ground, Error "+ex.getMessage());
		    	}

		    	Log.d("MainProgram","Zones Back Ground datastring: "+ postData.toString());
		    	HttpURLConnection urlConnection = null;
		    	URL url = null;
		    	try {
	                // The target is the POSTDriverZoneUpdate path on the host held in
	                // GlobalVars.IPAddress.
	                String postReceiverUrl = "http://"+GlobalVars.IPAddress +"/GW/POSTDriverZoneUpdate";
	                url = new URL(postReceiverUrl);
	                Log.d("MainProgram","In send background URL: "+ url);
	                urlConnection = (HttpURLConnection) url.openConnection();
			        // Connect and read each wait up to 20 seconds before throwing, which lands in
			        // the catch and yields the failure text.
			        urlConnection.setReadTimeout(20000 /* milliseconds */);
	                urlConnection.setConnectTimeout(20000 /* milliseconds */);
	                urlConnection.setDoOutput(true);
			        urlConnection.setDoInput(true);
	                urlConnection.setRequestMethod("POST");
                	urlConnection.setRequestProperty("Content-Type", "application/json");
                	urlConnection.setRequestProperty("charset", "utf-8");
                	DataOutputStream oput = new DataOutputStream(urlConnection.getOutputStream());
	                // The JSON is written as UTF-8 bytes, matching the declared content type and
	                // charset.
	                oput.write(postData.toString().getBytes("UTF-8"));
	                oput.flush();
	                oput.close();
	                Log.d("MainProgram","In send background 2 os "+ oput.toString());
	   		        int responseCode = urlConnection.getResponseCode();
	                // Only an HTTP 200 reply is read; any other code is logged and falls through
	                // to the failure text at the end.
	                if (responseCode == HttpURLConnection.HTTP_OK) {

	                	 BufferedReader in=new BufferedReader(new
	                	 InputStreamReader(urlConnection.getInputStream()));

	                	        StringBuffer sb = new StringBuffer("");
	                	        String line="";

	                	        // Only the first line of the reply is read, and its text becomes
	                	        // the task result.
	                	        if((line = in.readLine()) != null)
	                	        {
	                	          sb.append(line);
	                	         }

	                	        in.close();
	                	        urlConnection.disconnect();
	                	        Log.d("MainProgram","In send background return: "+ sb.toString());
	                	        if (sb.toString() == "Good") {
	                	        	return "Good";
	                	        }else {
	                	        	return sb.toString();
	                	        }
		   		      } else {
		   		    	  Log.d("MainProgram", "In send Did not get good response: " + responseCode);
		   		      }
	            }catch(Exception e) {
	                e.printStackTrace();
	                Log.d("MainProgram","In send background Error: "+ e.toString());
	            } finally {
	            	if (urlConnection != null) {
		                	urlConnection.disconnect();
		                	Log.d("MainProgram","In send background Disconnect");
		                }
	            }
	    	
	    	// Reached after a non-200 reply or any exception.
	    	return "Failed-Zones Did Not Update Process, Unknown Reason";
	    	
	     }

	     @Override

	     protected void onPostExecute(String result) {
			Log.d("MainProgram","Back From Post Execute In CC Type: " + result);
			// Strip quotes from the server reply
			String newResult=result.replace("\"", "");
			// A reply of Good, with or without surrounding double quotes, counts as success; any
			// other text is shown as the reason in the retry dialog. Example: a JSON string reply
			// "\"Good\"" becomes Good after the replace.
			if (newResult.equals("Good")) {
				//Return to caller
				Intent resultData=new Intent();
	        	String token="Home";
	        	String verifier="None";
	        	resultData.putExtra("token", token);
	        	resultData.putExtra("verifier", verifier);
	        	// The OK result is set before the dialog opens; the dialog's Close button sets it
	        	// again and closes the screen.
	        	setResult(Activity.RESULT_OK, resultData);
        		 MessageBoxSendSuccess("Zones Updated",1);
        	 }else {
				MessageBoxSendProcess("Did Not Update Your Zones, Reason "+ newResult+"\n\nTry Again?",1);
			 }

	  	 }
   	}	
	
	
}//class end the Set Zones Page activity
