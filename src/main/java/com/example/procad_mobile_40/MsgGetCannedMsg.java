/*
 * Downloads the server's canned texts, keeps them in GlobalVars.gcAutoReplyMsgs and lists them. A
 * tap remembers one text, and Select returns it to the caller as the "CannedMessage" extra with
 * RESULT_OK. Select before any tap only shows a prompt.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/** Lists the canned texts the server keeps; the chosen one goes back as "CannedMessage". */
public class MsgGetCannedMsg extends Activity {

	/**
	 * Stays null until a row is tapped, so Select can tell that no choice was made.
	 */
	String chosen = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_get_canned_msg);

		ListView cannedList = (ListView) findViewById(R.id.listViewCannedMsgList);
		cannedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				for (int j = 0; j < parent.getChildCount(); j++) parent.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
				row.setBackgroundColor(Color.LTGRAY);
				// The position indexes the same array the task gave the adapter, so a row maps to
				// its own text.
				chosen = GlobalVars.gcAutoReplyMsgs[position];
			}
		});

		findViewById(R.id.buttonCannedMsgSelect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (chosen == null) {
					Toast.makeText(getBaseContext(), "Please Select A Message", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("CannedMessage", chosen));
				finish();
			}
		});

		new DownLoadCannedTask().execute();
	}

	public class DownLoadCannedTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return communication.GetCannedMessages();
		}

		@Override
		protected void onPostExecute(String[] result) {
			// When the server cannot be reached, GetCannedMessages returns an empty array, so the
			// list stays empty and no row can be chosen.
			GlobalVars.gcAutoReplyMsgs = result;
			((ListView) findViewById(R.id.listViewCannedMsgList)).setAdapter(
					new ArrayAdapter<String>(MsgGetCannedMsg.this, R.layout.closetripspinnersize, result));
		}
	}
}
