/*
 * Takes a trip signature from the client or an escort. The SentData extra is split into the trip
 * key and the signer, and the escort name box is shown only when the signer is ESCORT. A Pad is
 * attached to the layout. Save renders the pad to a Base64 PNG on the main thread, then
 * SendSignatureTask posts it through communication.SendTripSignature on a background thread. The
 * screen closes only when the reply is "Good". Pad and its attach method are shared with
 * DriverSignature.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Takes the client's or the escort's signature for a trip. "SentData" is key^client name, or
 * key^ESCORT for the escort, who also gives a name. Save sends the drawing to the server, which
 * marks that signature taken; the trip screen reloads the trip when this screen closes.
 */
public class CaptureSignature extends Activity {

	String tripKey = "";
	String signer = "";
	Pad pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_signature);

		// The split limit of 2 keeps everything after the first '^' as the signer. "123^ESCORT"
		// gives key "123" and signer "ESCORT". A name holding '^' stays whole. With no '^', the
		// signer becomes the empty string.
		String[] sentData = getIntent().getStringExtra("SentData").split("\\^", 2);
		tripKey = sentData[0];
		signer = sentData.length > 1 ? sentData[1] : "";

		EditText escortName = (EditText) findViewById(R.id.editTextSigEscortsName);
		escortName.setVisibility(signer.equals("ESCORT") ? View.VISIBLE : View.GONE);

		// attach also wires Clear and Cancel, so only Save needs a listener here.
		pad = Pad.attach(this, R.id.siglinearLayout, R.id.sigclear, R.id.sigcancel);
		findViewById(R.id.siggetsign).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An escort's name comes from the box and is trimmed. A client's name is the one
				// already sent in SentData.
				String name = signer.equals("ESCORT")
						? ((EditText) findViewById(R.id.editTextSigEscortsName)).getText().toString().trim() : signer;
				// The PNG is rendered before the task starts, while the pad is still on screen.
				// The task reads params[0] as the name and params[1] as the image.
				new SendSignatureTask().execute(name, pad.toBase64Png());
			}
		});
	}

	public class SendSignatureTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the exact signer "ESCORT" is posted as type Escort; every other signer, the
			// empty one included, goes as Client.
			String type = signer.equals("ESCORT") ? "Escort" : "Client";
			return communication.SendTripSignature(tripKey, type, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("CaptureSignature", "Back From Com: " + result);
			// communication returns text on every failure rather than null. Any reply other than
			// "Good" keeps the screen open so the signer can try again.
			if (result.equals("Good")) {
				Toast.makeText(getBaseContext(), "Signature Saved", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getBaseContext(), "Signature Not Saved: " + result, Toast.LENGTH_LONG).show();
			}
		}
	}

	/** A pad the signer draws on with a finger; the drawing is sent as a PNG in Base64. */
	public static class Pad extends View {
		/**
		 * Holds every stroke drawn since the last clear, and is drawn both on screen and into the
		 * PNG.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		/** Puts a pad into the screen's layout and wires the screen's Clear and Cancel buttons. */
		static Pad attach(final Activity screen, int layout, int clear, int cancel) {
			final Pad pad = new Pad(screen);
			((LinearLayout) screen.findViewById(layout)).addView(pad,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			screen.findViewById(clear).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pad.clear();
				}
			});
			screen.findViewById(cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					screen.finish();
				}
			});
			return pad;
		}

		public Pad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each finger-down starts a new subpath, so separate strokes are not joined. Every
			// other action, including the lift, extends the current stroke to the touch point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the view keeps receiving the move and up
			// events that follow the down.
			return true;
		}

		void clear() {
			path.reset();
			invalidate();
		}

		String toBase64Png() {
			// The sizes are raised to at least 1 because Bitmap.createBitmap throws for a zero
			// width or height, as for a pad that has not been laid out.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// An ARGB_8888 bitmap starts transparent and the view's white background is not part
			// of it, so white is painted explicitly.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			// NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
			// string.
			return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		}
	}
}
