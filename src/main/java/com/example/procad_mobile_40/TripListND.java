/*
 * Shows a list of trips and lets the user accept all of them at once. onCreate hides the Accept
 * button and starts DownLoadTripsTask, whose onPostExecute stores the rows in returnedTrips and
 * calls DisplayTrips, which makes Accept visible for any reply other than a lone "No Trips" row.
 * Accept opens a confirmation dialog whose Accept button runs SendAcceptTripsTask; on success that
 * task downloads the list again so the screen shows the server's state after acceptance. Choosing
 * No closes the screen. Row clicks and DisplayTrips share tripKey and whatTripSelected.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class TripListND extends Activity {

	/**
	 * Request code compared in onActivityResult; a RESULT_OK result carrying it reloads the list.
	 */
	final int RETURNED_FROM_TRIP = 1;
	final int messageWhatReturned = 0;
	
	String tripKey = "x";
	int whatTripSelected = -1;
	String returnedTrips[][];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_listnd);

		final ListView tripListView = (ListView) findViewById(R.id.listViewTrips);
		
		Button buttonHome = (Button) findViewById(R.id.buttonTripListHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button buttonAccept = (Button) findViewById(R.id.buttonTripLstAccept);
		// Stays hidden until DisplayTrips receives a reply other than a lone "No Trips" row.
		buttonAccept.setVisibility(View.INVISIBLE);
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Message Trace","In Click");
				// When GlobalVars.IPAddress equals one specific server address a longer
				// contractual notice is shown; for any other address a short prompt is shown.
				if (GlobalVars.IPAddress.equals("203.0.113.10:8333")){
					MessageBoxAccept("Your decision to accept these trips is a business decision that you make at your own risk. However, if you accept these trips you become contractually obligated to complete the trip and transport the passenger(s) in a timely and professional manor.", 0);
				} else {
					MessageBoxAccept("Ok to accept these trips", 0);
				}
			}
		});

		// get trips and display them
		Toast.makeText(getApplication(), "Refreshing Trip List", Toast.LENGTH_SHORT).show();
		// doInBackground ignores its arguments; the empty array only matches the generic type.
		new DownLoadTripsTask().execute(new String[0][][]);

		// which list item was selected
		tripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				final String nSelected = String.valueOf(position);
				Log.d("Message Trace", "Selected: " + nSelected);
				int i = 0;
				// Only visible row views are cleared before the tapped one is shaded light gray.
				int cnt = adapterView.getChildCount();

				for (i = 0; i < cnt; i++) {
					adapterView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
				v.setBackgroundColor(Color.LTGRAY);
				// There is no "No Trips" check here: any row not flagged "Error" in column 20
				// becomes the selection with its column-7 key.
				if (returnedTrips[position][20].equals("Error") == true) {
					tripKey = "E";
				} else {
					whatTripSelected = position;
					tripKey = returnedTrips[position][7];
				}
			}
		});
	}

	/**
	 * Ok only dismisses unless exitTMode is 1, which returns RESULT_OK with "token" and "verifier"
	 * extras and finishes; both calls here pass 0.
	 */
	private int MessageBox(String whatMessage, final int exitTMode) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);

		messageDialog.setTitle("Trip Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (exitTMode == 1) {
					Intent resultData = new Intent();

					String token = "Good";
					String verifier = "Ver";
					resultData.putExtra("token", token);
					resultData.putExtra("verifier", verifier);
					setResult(Activity.RESULT_OK, resultData);
					finish();
				}

			}
		});
		messageDialog.show();
		return 0;
	}
	/**
	 * "No" finishes the whole activity rather than only closing the dialog, while "Accept" starts
	 * SendAcceptTripsTask with an empty argument array.
	 */
	private int MessageBoxAccept(String whatMessage, final int exitTMode) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);

		messageDialog.setTitle("Accept Message");
		messageDialog.setMessage(whatMessage);
		messageDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();				
			}
		});
		messageDialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new SendAcceptTripsTask().execute(new String[0]);
			}
		});
		messageDialog.show();
		return 0;
	}

	
	public class DownLoadTripsTask extends AsyncTask<String[][], Void, String[][]> {

		protected String[][] doInBackground(String[][]... tkn) {
			// Runs on a worker thread; the returned rows reach the UI thread through
			// onPostExecute.
			return communication.GetTripListND();
		}

		@Override
		protected void onPostExecute(String[][] tkn) {
			Log.d("Program Trace", "In post execute");
			final int aLen = tkn.length;
			// Must come before DisplayTrips, which reads the first row's key from returnedTrips.
			returnedTrips = tkn;
			DisplayTrips(tkn);
		}
	}

	/**
	 * Sends the acceptance on a worker thread; onPostExecute treats a reply starting with "Fail"
	 * as failure and any other reply as success.
	 */
	public class SendAcceptTripsTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... tkn) {
			return communication.SendAcceptAssignedTripsND();
		}

		@Override
		protected void onPostExecute(String tkn) {
			Log.d("Program Trace", "Back From Com: " + tkn);
			// substring(0, 4) needs at least four characters, so a shorter reply throws
			// StringIndexOutOfBoundsException; for "Fail: timeout" the prefix is "Fail" and the
			// whole reply is shown.
			if ((tkn.substring(0, 4)).equals("Fail") == true) {
				Toast.makeText(getBaseContext(), "Accept Trips " + tkn, Toast.LENGTH_LONG).show();
				MessageBox(tkn, 0);
			} else {
				// The new download finishes asynchronously, so the success dialog usually appears
				// before the list is redrawn.
				new DownLoadTripsTask().execute(new String[0][][]);
				Toast.makeText(getBaseContext(), "Accept Trips", Toast.LENGTH_LONG).show();
				MessageBox("Your trips have been Accepted", 0);
			}
		}
	}


	/**
	 * Builds the same two-line entries as the other trip list; for any reply other than a lone "No
	 * Trips" row it also shows the Accept button.
	 */
	public void DisplayTrips(String[][] tkn) {
		final ListView tripsListView = (ListView) findViewById(R.id.listViewTrips);
		Log.d("Program Trace", "Top Of Display");
		final int aLen = tkn.length;
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if ((aLen == 1) && (tkn[0][20].contains("No Trips") == true)) {

			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("line1", "");
			temp.put("line2", tkn[0][0]);
			list.add(temp);
		} else {
			Log.d("Program Trace", "In Display");
			
			// make the button visible
			Button buttonAccept = (Button) findViewById(R.id.buttonTripLstAccept);
			buttonAccept.setVisibility(View.VISIBLE);

			for (int i = 0; i < aLen; i++) {
				// Drops the first 11 characters, so a 16-character date-time keeps its last five;
				// shorter values throw StringIndexOutOfBoundsException.
				String ApptTime = tkn[i][0].substring(11);
				String PickupTime = tkn[i][12].substring(11);

				String PkUpLot = "";
				String DestLot = "";
				if (tkn[i][10].trim().length() != 0) {
					PkUpLot = "  Unit: " + tkn[i][10].trim();
				}
				if (tkn[i][3].trim().length() != 0) {
					DestLot = "  Unit: " + tkn[i][3].trim();
				}
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("line1", "Trip Info:  Trans: " + tkn[i][16] + "  Rate: " + tkn[i][18] + "   Status: " + tkn[i][15] + "\r\nClient Name- " + tkn[i][17] + "\r\nPickup Time: " + PickupTime + "    Appointment Time: " + ApptTime + "\r\nManifest: " + tkn[i][13] + "   Stop Number: " + tkn[i][14]);
				temp.put("line2", "Pickup- " + tkn[i][11] + "\r\n" + tkn[i][8] + PkUpLot + "\r\n" + tkn[i][9] + "\r\n\r\nDestination- " + tkn[i][4] + "\r\n" + tkn[i][1] + DestLot + "\r\n" + tkn[i][2] + "\r\n");

				list.add(temp);
			}
		}

		/* Create the adapter to convert the array to views */
		SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.triplistviewtext_sp_1, new String[] { "line1", "line2" }, new int[] { R.id.tripLine_a, R.id.tripLine_b });
		/* Assign adapter to ListView */
		tripsListView.setAdapter(sa);

		// Any non-empty reply selects row 0, including a lone "No Trips" row, whose column 7 then
		// becomes tripKey.
		if (aLen > 0) {
			whatTripSelected = 0;
			tripKey = returnedTrips[0][7];
		} else {
			whatTripSelected = -1;
			tripKey = "x";
		}
	}

	// returning from the trip view activity reloads the trip list
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RETURNED_FROM_TRIP) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d("Program Trace", "Result Ok ");
				new DownLoadTripsTask().execute(new String[0][][]);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_list, menu);
		return true;
	}
}
