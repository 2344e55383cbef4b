/*
 * Shows a list of trips and opens the chosen one. onCreate wires the buttons and row clicks, then
 * starts DownLoadTripsTask, which fetches rows off the UI thread and in onPostExecute stores them
 * in returnedTrips before DisplayTrips renders them. tripKey, whatTripSelected and returnedTrips
 * are shared by the click handlers, the task and DisplayTrips: tripKey is "x" when nothing is
 * selected, "E" for an error row, or else column 7 of the selected row. Select opens one of two
 * trip screens for a result, and a RESULT_OK return reloads the list.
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

public class TripList extends Activity {
	
	/**
	 * Request code used by both startActivityForResult calls and checked in onActivityResult, so
	 * only returns carrying it trigger a reload.
	 */
	final int RETURNED_FROM_TRIP = 1;
	/**
	 * "x" means no trip is chosen; the Select handler tests it before it indexes returnedTrips.
	 */
	String tripKey = "x";
	/**
	 * Row index into returnedTrips, -1 until DisplayTrips or a row click sets it; only the
	 * normal-trip branch of Select reads it.
	 */
	int whatTripSelected = -1;
	/**
	 * Null until the first download's onPostExecute assigns it; in each row column 20 carries the
	 * "Error" or "No Trips" flag, column 7 the trip key and column 19 the choice of trip screen.
	 */
	String returnedTrips[][];

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_list);

		Log.d("TripListScreen", "In Trip Screen");
		
		
		final ListView tripListView = (ListView) findViewById(R.id.listViewTrips);
		
		Button buttonHome = (Button) findViewById(R.id.buttonTripListHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button buttonStatus = (Button) findViewById(R.id.buttonTripLstStatus);
		// Hidden, and its handler is empty, so this button does nothing.
		buttonStatus.setVisibility(View.INVISIBLE);
		buttonStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Button buttonSelect = (Button) findViewById(R.id.buttonTripLstSelect);
		buttonSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// if a trip is not selected
				if (tripKey.equals("x")) {
					MessageBox("Please Select A Trip", 0);
					return;

				} else if (tripKey.equals("E")) {
					// The error text is taken from column 1 of the first row; mode 0 means the
					// dialog only closes and the screen stays open.
					MessageBox("Your System Has An Error: " + returnedTrips[0][1], 0);

				} else if (returnedTrips[whatTripSelected][19].equals("2")) {
					Intent tripSelect = new Intent(getApplicationContext(), tripview2.class);
					tripSelect.putExtra("SentData", tripKey);
					startActivityForResult(tripSelect, RETURNED_FROM_TRIP);

				} else {
					Intent tripSelect = new Intent(getApplicationContext(), TripView.class);
					tripSelect.putExtra("SentData", tripKey);
					startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
				}
			}
		});

		// get trips and display them
		Toast.makeText(getApplication(), "Refreshing Trip List", Toast.LENGTH_SHORT).show();

		Log.d("TripListScreen", "Top Of DownLoadTripTask");
		// doInBackground ignores its arguments, so an empty array is passed only to match the
		// generic type.
		new DownLoadTripsTask().execute(new String[0][][]);

		// which list item was selected
		tripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				final String nSelected = String.valueOf(position);
				Log.d("TripListScreen", "Selected: " + nSelected);

				int i = 0;
				// getChildCount covers only the row views now on screen, so the loop clears the
				// highlight from visible rows before the tapped one is shaded gray.
				int cnt = adapterView.getChildCount();

				for (i = 0; i < cnt; i++) {
					adapterView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
				v.setBackgroundColor(Color.GRAY);

				// An "Error" row marks the reply as failed, a "No Trips" row clears the selection,
				// and any other row stores its position and column-7 key for the Select button.
				if (returnedTrips[position][20].equals("Error") == true) {
					tripKey = "E";

				} else if (returnedTrips[position][20].contains("No Trips")) {
					tripKey = "x";

				} else {
					whatTripSelected = position;
					tripKey = returnedTrips[position][7];
				}
			}
		});
	}

	/**
	 * Shows a one-button dialog; with exitTMode 1 the Ok button returns RESULT_OK with "token" and
	 * "verifier" extras and closes the screen, with any other value it only dismisses. Both calls
	 * in this class pass 0, and the method always returns 0.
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
	 * doInBackground calls communication.GetTripList_22_02a on a worker thread; onPostExecute runs
	 * on the UI thread and must set returnedTrips before DisplayTrips, which reads the first key
	 * from that field rather than from its argument.
	 */
	public class DownLoadTripsTask extends AsyncTask<String[][], Void, String[][]> {


		protected String[][] doInBackground(String[][]... tknn) {
			Log.d("TripListScreen", "In DownLoad Trip Task BG");
			return communication.GetTripList_22_02a();  
		}

		@Override
		protected void onPostExecute(String[][] tknn) {
			Log.d("TripListScreen", "In post execute");
			final int aLen = tknn.length;
			returnedTrips = tknn;
			DisplayTrips(tknn);
		}
	}

	/**
	 * Builds one two-line map per row for a SimpleAdapter bound to tripLine_a and tripLine_b; a
	 * lone row flagged "No Trips" becomes one entry whose second line is its column-0 text.
	 */
	public void DisplayTrips(String[][] tknn) {
		final ListView tripsListView = (ListView) findViewById(R.id.listViewTrips);
		Log.d("TripListScreen", "Top Of Display");
		final int aLen = tknn.length;
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if ((aLen == 1) && (tknn[0][20].contains("No Trips") == true)) {

			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("line1", "");
			temp.put("line2", tknn[0][0]);
			list.add(temp);
		} else {
			Log.d("Program Trace", "In Display");
			for (int i = 0; i < aLen; i++) {

				// substring(11) drops the first 11 characters, so a 16-character date-time value
				// keeps its last five, the time; a value shorter than 11 characters throws
				// StringIndexOutOfBoundsException.
				String ApptTime = tknn[i][0].substring(11);
				String PickupTime = tknn[i][12].substring(11);

				String PkUpLot = "";
				String DestLot = "";
				// Unit suffixes are added only for non-blank columns 10 (pickup) and 3
				// (destination); for example " 4B " becomes "  Unit: 4B".
				if (tknn[i][10].trim().length() != 0) {
					PkUpLot = "  Unit: " + tknn[i][10].trim();

				}
				if (tknn[i][3].trim().length() != 0) {
					DestLot = "  Unit: " + tknn[i][3].trim();

				}

				HashMap<String, String> temp = new HashMap<String, String>();
				// "\r\n" splits each text into several display lines inside one TextView.
				temp.put("line1", "Trip Info:  Trans: " + tknn[i][16] + "  Rate: " + tknn[i][18] + "   Status: " + tknn[i][15] + "\r\nClient Name- " + tknn[i][17] + "\r\nPickup Time: " + PickupTime + "    Appointment Time: " + ApptTime + "\r\nManifest: " + tknn[i][13] + "   Stop Number: " + tknn[i][14]);
				temp.put("line2", "Pickup- " + tknn[i][11] + "\r\n" + tknn[i][8] + PkUpLot + "\r\n" + tknn[i][9] + "\r\n\r\nDestination- " + tknn[i][4] + "\r\n" + tknn[i][1] + DestLot + "\r\n" + tknn[i][2] + "\r\n");
				list.add(temp);
			}
		}

		/* Create the adapter to convert the array to views */
		SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.triplistviewtext_sp_1, new String[] { "line1", "line2" }, new int[] { R.id.tripLine_a, R.id.tripLine_b });
		/* Assign adapter to ListView */
		tripsListView.setAdapter(sa);

		// The "No Trips" row holds no trip, so nothing is selected then.
		if (aLen > 0 && !((aLen == 1) && (tknn[0][20].contains("No Trips")))) {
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
		// Any other result, such as a cancel, leaves the shown list unchanged.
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
