/*
 * Shows a client's name as a large banner, sized to fit the screen width. The text arrives from
 * the trip screen as a string extra, and only the part before its first comma is kept. getFontSize
 * then picks a text size that gets smaller as the name gets longer.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.TextView;

public class ClientBanner extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_banner);
		
		// receive the client data sent from the trip screen
        String dataFromTrip = getIntent().getStringExtra("SentData");
		
        //get text and set size
        String clientName = "";
        int index = 0;
        // With "Smith,12 Main St" the comma is at index 5, so clientName becomes "Smith". Text
        // with no comma is only trimmed.
        if (dataFromTrip.toString().contains(","))
        {
        	index = dataFromTrip.indexOf(",");
        	clientName = dataFromTrip.substring(0,index);
        }
        else clientName = dataFromTrip.toString().trim();
        TextView tv = (TextView)findViewById(R.id.textViewBanner);
        tv.setTextSize(getFontSize(this,clientName.length()));
        if (index > 0) tv.setText(clientName.substring(0, index));
        else tv.setText(clientName.toString());
        
		
	}

	public static int getFontSize(Activity a, int nLen){
        
	    // Get the screen's density scale
	    DisplayMetrics metrics = new DisplayMetrics();
	    a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float WIDE = a.getResources().getDisplayMetrics().widthPixels;
	    int valueWide = (int) (WIDE/5/ metrics.scaledDensity);
	    // adjust the font size
	    if (nLen < 5) valueWide = (int) (WIDE/3/ metrics.scaledDensity);
	    if (nLen > 4 & nLen < 9) valueWide = (int) (WIDE/5/ metrics.scaledDensity);
	    if (nLen > 8 & nLen < 10) valueWide = (int) (WIDE/6/ metrics.scaledDensity);
	    if (nLen > 9 & nLen < 15) valueWide = (int) (WIDE/8/ metrics.scaledDensity);
	    if (nLen > 14) valueWide = (int) (WIDE/10/ metrics.scaledDensity);

	    
	    return valueWide;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.client_banner, menu);
		return true;
	}

}
