package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Screen that only loads its layout and menu; it has no behaviour of its own.
 */
public class MsgToDispatch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_to_dispatch);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg_to_dispatch, menu);
		return true;
	}

}
