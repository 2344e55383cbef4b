/*
 * Lists open trips near the device for a chosen mile radius and lets the user accept one. Startup,
 * each spinner choice and Refresh each start DownLoadOpenTripsTask, whose result is stored in
 * returnedTrips and drawn by DisplayOpenTrips. Row taps and DisplayOpenTrips both write the shared
 * selection fields tripKey, whatTripSelected and whatTripScreen. Select sends tripKey through
 * SendStatusChangeTask; on success it opens one of two trip screens, chosen by whatTripScreen, and
 * closes this one.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class openboard extends Activity {
    /**
     * "x" means no trip chosen and "E" means an error row was tapped; otherwise this holds column
     * 0 of the chosen row.
     */
    String tripKey = "x";
    String[][] returnedTrips;
    int whatTripSelected = -1;
    /**
     * Copied from column 9 of the chosen row; 2 opens tripview2 and any other value opens
     * TripView.
     */
    int whatTripScreen = 1;
    /**
     * Request code passed with both trip-screen launches.
     */
    final int RETURNED_FROM_TRIP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_openboard);
        Log.d("TripListScreen", "In Trip Screen");
        ListView tripOpenListView = findViewById(R.id.listViewOpenBoard);
        Button buttonHome = findViewById(R.id.buttonOpenBoardHome);
        buttonHome.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openboard.this.finish();
            }
        });
        Button buttonSelect = findViewById(R.id.buttonOpenBoardSelect);
        buttonSelect.setOnClickListener(openBoardSelect );
        Button buttonRefresh = findViewById(R.id.buttonOpenBoardRefresh);
        buttonRefresh.setOnClickListener(openBoardRefresh);

        Spinner mileSelect = findViewById(R.id.spinnerOpenBoardMiles);
        // The selected text becomes the first field of the request string built in doInBackground.
        final String [] spinnerItems = {"2", "3", "5", "6", "7", "10", "12", "15", "20"};


        final ArrayAdapter<String> mileSelectAdapter = new ArrayAdapter<> (this, R.layout.openboard_mile_textview, spinnerItems);

        mileSelectAdapter.setDropDownViewResource(R.layout.openboard_mile_textview);

        mileSelect.setAdapter(mileSelectAdapter);

        // Android also reports the spinner's initial selection here, so startup can trigger a
        // download from this listener besides the one at the end of onCreate.
        mileSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new DownLoadOpenTripsTask().execute();
            }
            public void onNothingSelected(AdapterView<?>  parent) {

            }
        } );



        tripOpenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String nSelected = String.valueOf(position);
                Log.d("TripListScreen", "Selected: " + nSelected);
                // Only rows currently laid out are children, so this clears the highlight on
                // visible rows alone.
                for (int j = 0; j < adapterView.getChildCount(); j++)
                    adapterView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                view.setBackgroundColor(Color.LTGRAY);
                // Column 11 equal to "Error" marks an error row; whatTripSelected and
                // whatTripScreen then keep their earlier values.
                if (returnedTrips[position][11].equals("Error")) {
                    tripKey = "E";
                }
                else {
                    whatTripSelected = position;
                    tripKey = returnedTrips[position][0];
                    // Column 9 must parse as an integer or parseInt throws.
                    whatTripScreen = Integer.parseInt(returnedTrips[position][9]);
                }
            }
        });
         new DownLoadOpenTripsTask().execute();
    }

    public class DownLoadOpenTripsTask extends AsyncTask<String[][], Void, String[][]> {

        @Override
        protected String[][] doInBackground(String[][]...paramas )  {
            Log.d("TripListScreen", "In DownLoad Trip Task BG");

            Spinner mileSelect = findViewById(R.id.spinnerOpenBoardMiles);
            // Builds "miles^latitude^longitude"; for example, spinner "5" with latitude 40.5 and
            // longitude -74.2 gives "5^40.5^-74.2".
            String rMiles = mileSelect.getSelectedItem().toString() + "^" + String.valueOf(GlobalVars.nLatitude) + "^" + String.valueOf(GlobalVars.nLongitude);

            return communication.GetOpenBoardTripsList(rMiles);
        }
        @Override
        protected void onPostExecute(String[][] result) {
            Log.d("TripListScreen", "In post execute");
            int length = result.length;
            // Must be assigned before DisplayOpenTrips, which reads returnedTrips for its length,
            // the no-trips check and the preselected row.
            returnedTrips = result;
            DisplayOpenTrips(result);
        }
    }

    private View.OnClickListener openBoardRefresh = new View.OnClickListener() {
        public void onClick(View v){
            new DownLoadOpenTripsTask().execute();
        }
    };

    private View.OnClickListener openBoardSelect = new View.OnClickListener() {
        public void onClick(View v){
            new SendStatusChangeTask().execute();
        }
    };

    public class SendStatusChangeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String...Params )  {

            Log.d("ProgramTrace", "Trip Key IS: " + tripKey + "  Status: Enroute");
            // Sends whatever tripKey holds, which can still be "x" or "E" if no valid row was
            // chosen.
            return communication.SendOpenBoardSelect(tripKey,"Accepted");
        }
        @Override
        protected void onPostExecute(String result) {

            Log.d("ProgramTrace", "Back From Com In Accept Dispatch Trip: " + result);

            // The reply must have at least four characters; any reply not starting with "Fail" is
            // handled as success.
            if (result.substring(0, 4).equals("Fail")) {
                Toast.makeText(getBaseContext(), "Status Update Failed", Toast.LENGTH_LONG).show();
                // Exit mode 0 makes the dialog only close, so the user stays on this list.
                MessageBox(result, 0);
            }
            else {
                Log.d("ProgramTrace", "Dispatched Trip Screen Value Is: Selected Trip: " + whatTripSelected + "  screen: " + whatTripScreen);
                // Both branches pass the selected key as the "SentData" extra; only the target
                // screen differs.
                if (whatTripScreen == 2) {
                    Intent tripSelect = new Intent(getApplicationContext(), tripview2.class);
                    tripSelect.putExtra("SentData", tripKey);
                    startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
                } else {
                    Intent tripSelect = new Intent(getApplicationContext(), TripView.class);
                    tripSelect.putExtra("SentData", tripKey);
                    startActivityForResult(tripSelect, RETURNED_FROM_TRIP);
                }
                // Closes this list right after launching the trip screen, so Back from that screen
                // does not come back here.
                finish();
            }
        }
    }

    /**
     * Builds two text lines per trip row and binds them to the list. Row columns used: 1
     * appointment time, 2 pickup time, 3 pickup address, 4 city, 5 transport type, 6 rate, 8
     * status, 10 distance.
     */
    public void DisplayOpenTrips(String[][] tripList) {
        ListView openBoardListView = findViewById(R.id.listViewOpenBoard);
        TextView listCount = findViewById(R.id.textViewOpenBoardListCount);
        Log.d("OpenBoard", "Top Of Display");

        // Length comes from returnedTrips while row text comes from tripList, so both must be the
        // same array, as in onPostExecute.
        int aLen = returnedTrips.length;
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // A single row whose key is "0" (or empty) is taken as the no-trips reply.
        if (aLen == 1 && ((returnedTrips[0][0]).matches("0*"))) {
            HashMap<String, String> item = new HashMap<>();
            item.put("line1", "No Trips In Range, Select another Range");
            item.put("line2", "Then Click Refresh");
            list.add(item);
            // The placeholder row is still shown, but the count reads 0.
            listCount.setText("0");
        }
        else {
            Log.d("OpenBoard", "In Display");
            for (int i = 0; i < aLen; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("line1", "Transport Type: " + tripList[i][5] + "  Rate: " + tripList[i][6] + "   Status: " + tripList[i][8] + "\r\n" +
                        "Pickup Time: " + tripList[i][2] + "    Appointment Time: " + tripList[i][1] + "\r\n");
                item.put("line2", "Pickup Address: " + tripList[i][3] + "\r\n" + "City: " + tripList[i][4] + "\r\nEst Miles From You: " + tripList[i][10]+ "\r\n");
                list.add(item);
            }
            // For example, three returned rows give three list items and a count of "3".
            listCount.setText(String.valueOf(aLen));
        }
        // Keys "line1" and "line2" map to tripLine_a and tripLine_b in the row layout.
        SimpleAdapter sa = new SimpleAdapter(this, list,
                R.layout.triplistviewtext_sp_1,
                new String[]{"line1", "line2"},
                new int[]{R.id.tripLine_a, R.id.tripLine_b});
        openBoardListView.setAdapter(sa);

        // Row 0 is preselected, with its trip screen, so Select works without a tap; in the
        // no-trips case this sets tripKey to that placeholder key.
        if (aLen > 0) {
            whatTripSelected = 0;
            tripKey = returnedTrips[0][0];
            whatTripScreen = Integer.parseInt(returnedTrips[0][9]);
        }
        else {
            // Reached only when an empty array is returned; the selection then falls back to the
            // "x" marker.
            whatTripSelected = -1;
            tripKey = "x";
        }
    }

    /**
     * Shows a one-button dialog and returns 0 at once, before the user answers. With exitMode 1,
     * Ok sets RESULT_OK with "token" and "verifier" extras and closes the screen; any other mode
     * only dismisses the dialog.
     */
    private int MessageBox(String whatMessage, final int exitMode) {
        final int exitTMode = exitMode;

        AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
        messageDialog.setTitle("Trip Message");
        messageDialog.setMessage(whatMessage);
        messageDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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

}
