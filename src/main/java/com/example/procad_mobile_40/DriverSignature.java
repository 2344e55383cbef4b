/*
 * Has the driver sign today's manifest on a CaptureSignature.Pad, wired through Pad.attach. Save
 * sends the Base64 PNG through communication.SendDriverSignature on a background thread. On "Good"
 * the screen reports RESULT_OK to its caller and closes; otherwise it stays open.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/** The driver signs today's manifest on the same kind of pad as CaptureSignature. */
public class DriverSignature extends Activity {

	CaptureSignature.Pad pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_signature);

		pad = CaptureSignature.Pad.attach(this, R.id.dvrSiglinearLayout, R.id.dvrSigclear, R.id.dvrSigcancel);
		findViewById(R.id.dvrSiggetsign).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The image is rendered on the main thread and passed to the task as its only
				// parameter.
				new SendSignatureTask().execute(pad.toBase64Png());
			}
		});
	}

	public class SendSignatureTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return communication.SendDriverSignature(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("Good")) {
				Toast.makeText(getBaseContext(), "Manifest Signed", Toast.LENGTH_LONG).show();
				// RESULT_OK tells the screen that started this one that the manifest is now
				// signed.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(getBaseContext(), "Signature Not Saved: " + result, Toast.LENGTH_LONG).show();
			}
		}
	}
}
