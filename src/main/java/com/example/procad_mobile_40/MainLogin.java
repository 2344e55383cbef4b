/*
 * Shows the main login screen. Its button sets RESULT_OK with ReturnValue 1 but does not finish
 * the activity, so the caller receives that result only once the screen is closed some other way.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/*
###########################################################

                MainLogin


###########################################################
*/

public class MainLogin extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);
		
		Log.d("MainProgram", "In Login");
		
		Button loginButton = (Button) findViewById(R.id.mainLoginButtonLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
				//return 1
				int rReturn = 1;
				Intent mIntent = new Intent();
				mIntent.putExtra("ReturnValue", rReturn);
				// Tapping again just replaces the pending result; nothing else changes.
				setResult(Activity.RESULT_OK, mIntent);
			}
		});
	}
	
	
}
