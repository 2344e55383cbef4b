package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows its layout and options menu only; it holds no logic of its own.
 */
public class Delayed_Available extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delayed__available);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.delayed__available, menu);
		return true;
	}

}
