/*
 * Opening the screen sends the emergency at once, with no confirmation step. The text stays
 * "Sending…" until SendEmergencyTask replaces it with the result. Cancel only closes the screen
 * and does not stop a send already under way.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Sends an emergency message to the dispatcher on open and shows the server's reply. */
public class EmergencyScreen extends Activity {

	TextView reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_screen);

		reply = new TextView(this);
		reply.setTextColor(Color.RED);
		reply.setTextSize(24);
		reply.setText("Sending Emergency To Dispatch");
		((LinearLayout) findViewById(R.id.LLEmergency)).addView(reply);

		findViewById(R.id.buttonEmergencyCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Runs after the reply view is in place, because onPostExecute writes into it.
		new SendEmergencyTask().execute();
	}

	public class SendEmergencyTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String message = "EMERGENCY From Vehicle " + GlobalVars.VehicleID + " Driver " + GlobalVars.DriverName;
			// Spaces become %20 here because communication.encode passes '%' through unchanged.
			// "Driver Ann" therefore reaches the URL as Driver%20Ann and is not encoded twice.
			return communication.SendMessage("Dispatcher", message.replaceAll(" ", "%20"));
		}

		@Override
		protected void onPostExecute(String result) {
			// Any reply but "Good", including the unreachable-server text, is shown after "Not
			// Sent:".
			reply.setText(result.equals("Good") ? "Emergency Sent To Dispatch" : "Emergency Not Sent: " + result);
		}
	}
}
