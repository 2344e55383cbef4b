/*
 * Shows a table of zone counts fetched in the background and lets the user refresh it. onCreate
 * wires a Home button that closes the screen and a Refresh button, then starts a
 * DownLoadZoneActivityTask. The task calls communication.GetZoneActivity() on a worker thread,
 * then on the UI thread stores the array in returnedZones and hands it to DisplayZones.
 * DisplayZones turns each row into a ZoneActivityCS, puts a header row first, and binds the list
 * through MyCustomAdapterZA. Every inner row is read at indexes 0 to 4, so each row needs at least
 * five entries.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ZoneActivity extends Activity {
    MyCustomAdapterZA dataAdapter = null;
    /**
     * Holds the latest array delivered by onPostExecute; it is replaced on every refresh.
     */
    String [][]returnedZones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoneactivity);
        ListView ZoneListView = (ListView)findViewById(R.id.ZoneActivityListView);       //Displayed Zones

        final Button buttonHome = (Button) findViewById(R.id.buttonZoneActivityHome);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });

        final Button buttonRefresh = (Button) findViewById(R.id.buttonZoneActivityRefresh);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new task object is built on each click because an AsyncTask instance can be
                // executed only once; executing the same instance again throws
                // IllegalStateException.
                DownLoadZoneActivityTask downloadZoneActivityTask = new DownLoadZoneActivityTask();
                downloadZoneActivityTask.execute();
            }
        });
        DownLoadZoneActivityTask downloadZoneActivityTask = new DownLoadZoneActivityTask();
        downloadZoneActivityTask.execute();
    }
    public void DisplayZones(String [][]zoneList){
        // Find ListView to populate
        ListView ZoneListView = (ListView)findViewById(R.id.ZoneActivityListView);
        // With an empty array the loop never runs, so the list has no header row either and the
        // screen shows nothing.
        int aLen = zoneList.length;
        Log.d("ZoneListScreen", "Count Returned: "+aLen);
        ArrayList<ZoneActivityCS> zoneActivityCS = new ArrayList<ZoneActivityCS>();
        for (int x=0;x<aLen;x++){
            // The header labels go in only before the first data row, so three zones give four
            // list entries, with the header at position 0.
            if (x==0){
                ZoneActivityCS zList = new ZoneActivityCS("Zone Name","Description","Waiting","Will Call","Vehicles");
                zoneActivityCS.add(zList);
            }
            // Columns are mapped out of array order: index 0 is the name, 4 the description, 1
            // waiting, 2 will call and 3 vehicles.
            ZoneActivityCS zList = new ZoneActivityCS(zoneList[x][0].toString(),zoneList[x][4].toString(),zoneList[x][1].toString(),zoneList[x][2].toString(),zoneList[x][3].toString());
            zoneActivityCS.add(zList);
            Log.d("ZoneListScreen", "Item: " + x+" 0- "+zoneList[x][0]+" 1- "+zoneList[x][1]+ " 2- "+zoneList[x][2]+"  3- "+zoneList[x][3]) ;
        }
        Log.d("ZoneListScreen", "Count zoneActivityCS: "+zoneActivityCS.size());
        //create an ArrayAdaptar from the list
        dataAdapter = new MyCustomAdapterZA(ZoneActivity.this,R.layout.zoneactivityview, zoneActivityCS);
        // Each call installs a new adapter, so a refresh replaces every row rather than merging
        // with the old ones.
        ListView listView = (ListView) findViewById(R.id.ZoneActivityListView);
        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position 0 returns the header object, not a zone.
                ZoneActivityCS selectedZone = (ZoneActivityCS) parent.getItemAtPosition(position);
            }
        });
    }
    private void   checkButtonClick() {
        StringBuffer responseText = new StringBuffer();

    }
    /**
     * getView reads rows from its own copy of the list, not from the base ArrayAdapter, so the two
     * must hold the same items; add or remove on the adapter would change the row count without
     * changing the copy.
     */
    private class MyCustomAdapterZA extends ArrayAdapter<ZoneActivityCS> {
        private ArrayList<ZoneActivityCS> zoneActivityCS;
        public MyCustomAdapterZA(Context context, int textViewResourceID,
                                     ArrayList<ZoneActivityCS> zoneActivityCS) {
            super(context, textViewResourceID, zoneActivityCS);
            this.zoneActivityCS = new ArrayList<ZoneActivityCS>();
            this.zoneActivityCS.addAll(zoneActivityCS);
            Log.d("ZoneListScreen", "In MyCustomZA: ");
        }
        /**
         * Caches the five TextViews of a row and is stored as the row view's tag, so a recycled
         * row skips the findViewById lookups.
         */
        private class ViewHolder {
            TextView ZoneName;
            TextView ZoneDescription;
            TextView Waiting;
            TextView WillCall;
            TextView Vehicles;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means there is no recycled row to reuse, so one is inflated and
            // given a new holder; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                // getSystemService resolves to the enclosing activity's method, since this is an
                // inner class.
                LayoutInflater vi = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.zoneactivityview, null);
                holder = new ViewHolder();
                holder.ZoneName = (TextView) convertView.findViewById(R.id.zoneactivityzone_text);
                holder.ZoneDescription = (TextView) convertView.findViewById(R.id.zoneactivityzonedescription_text);
                holder.Waiting = (TextView) convertView.findViewById(R.id.zoneactivitywaiting_text);
                holder.WillCall = (TextView) convertView.findViewById(R.id.zoneactivitywillcall_text);
                holder.Vehicles = (TextView) convertView.findViewById(R.id.zoneactivityvehicle_text);
                convertView.setTag(holder);
                Log.d("ZoneListScreen", "In Get Active View Zones: "+holder.ZoneName);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position indexes the copied list, so position 0 fills the row with the header
            // labels.
            ZoneActivityCS zoneList = zoneActivityCS.get(position);
            holder.ZoneName.setText(zoneList.getZoneName());
            holder.ZoneDescription.setText(zoneList.getZoneDescription());
            holder.Waiting.setText(zoneList.getWaiting());
            holder.WillCall.setText(zoneList.getWillCall());
            holder.Vehicles.setText(zoneList.getVehicles());
            // The row object is kept on the name view as its tag.
            holder.ZoneName.setTag(zoneList);
            return convertView;

        }

    }
    /**
     * Parameters are typed String[][] but doInBackground ignores them; onPostExecute runs on the
     * UI thread, which is why the view work in DisplayZones is done there.
     */
    public class DownLoadZoneActivityTask extends AsyncTask<String[][], Void, String[][]> {
        @Override
        protected String [][] doInBackground(String[][]... arg0) {
            Log.d("ZoneListScreen", "In DownLoad Zone Task BG");
            return communication.GetZoneActivity();
        }
        @Override
        protected void onPostExecute(String [][]result) {
            int returnedLen=0;
            Log.d("ZoneListScreen", "In post execute");
            // A null result from GetZoneActivity throws a NullPointerException here, before
            // anything is displayed.
            returnedLen = result.length ;
            returnedZones = result;
            Log.d("ZoneListScreen", "Count Returned: "+result);
            DisplayZones(result);
        }

    }


}
