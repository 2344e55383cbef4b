package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Close screen that only shows its layout and menu; it sends nothing and sets no result.
 */
public class TripCloseType5 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_close_type5);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_close_type5, menu);
		return true;
	}

}
