/*
 * Shows the device's messages, downloaded by DownLoadMessagesTask into GlobalVars.currentMessages,
 * which every handler then indexes by row position. A placeholder row with "No Messages" in column
 * 0 stands for an empty list or a failed download, and hasMessages guards each handler against it.
 * A tap highlights a row, selects it and opens MessageDetail with column 6. Reply sends columns 3,
 * 5 and 6 of the selected message to MsgReplyScreen.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The message list: every message of this device, newest as the server keeps them. A tap opens
 * the thread with that party; Reply answers the selected message; Dispatch starts a thread with
 * the dispatcher.
 */
public class Msg extends Activity {

	/**
	 * -1 means nothing is selected yet; Reply does nothing until a row is selected.
	 */
	int whatMessageSelected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);

		ListView msgView = (ListView) findViewById(R.id.listViewMsg);
		msgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				if (!hasMessages()) return;
				// getChildCount covers only the rows currently on screen, so only those lose their
				// highlight.
				for (int j = 0; j < parent.getChildCount(); j++) parent.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
				row.setBackgroundColor(Color.LTGRAY);
				select(position);
				Intent thread = new Intent(getApplicationContext(), MessageDetail.class);
				// Column 6 is passed as MessageDetail's "SendData", the same extra the Dispatch
				// button fills with "Dispatcher".
				thread.putExtra("SendData", GlobalVars.currentMessages[position][6]);
				startActivity(thread);
			}
		});

		findViewById(R.id.buttonMsgReply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!hasMessages() || whatMessageSelected < 0) return;
				String[] message = GlobalVars.currentMessages[whatMessageSelected];
				Intent reply = new Intent(getApplicationContext(), MsgReplyScreen.class);
				// Passed as a String[] extra in this order: column 3, column 5, column 6.
				reply.putExtra("SentData", new String[] {message[3], message[5], message[6]});
				startActivity(reply);
			}
		});
		findViewById(R.id.buttonMsgRefresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DownLoadMessagesTask().execute();
			}
		});
		findViewById(R.id.buttonMsgNewDispatch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent thread = new Intent(getApplicationContext(), MessageDetail.class);
				thread.putExtra("SendData", "Dispatcher");
				startActivity(thread);
			}
		});

		new DownLoadMessagesTask().execute();
	}

	private boolean hasMessages() {
		String[][] messages = GlobalVars.currentMessages;
		// The placeholder row from a failed GetMessageList has "No Messages" in column 0 and the
		// reason in column 1, so it counts as no messages.
		return messages != null && messages.length > 0 && !messages[0][0].contains("No Messages");
	}

	private void select(int position) {
		whatMessageSelected = position;
		// Also published globally as GlobalVars.currentMsgID, taken from column 4 of the row.
		GlobalVars.currentMsgID = GlobalVars.currentMessages[position][4];
	}

	public void DisplayMessages(String[][] messageList) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (!hasMessages()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("line1", "   No Messages");
			// Column 1 of the placeholder row carries the reason, such as the unreachable-server
			// text.
			item.put("line2", messageList[0][1]);
			list.add(item);
		} else {
			for (String[] message : messageList) {
				// Reads characters 5–9 and 11–15 of column 9. A "yyyy-MM-dd HH:mm:ss" stamp
				// becomes "MM-dd@HH:mm".
				String on = message[9].substring(5, 10) + "@" + message[9].substring(11, 16);
				HashMap<String, String> item = new HashMap<String, String>();
				// Column 8 "S" marks a message this device sent, shown as "To-"; every other value
				// shows as "From-".
				item.put("line1", (message[8].equals("S") ? "To- " : "From-") + message[6] + "-" + message[5] + "  On: " + on);
				item.put("line2", "  " + message[3]);
				list.add(item);
			}
			// Preselects the first row so Reply works without a tap. The highlight is not drawn
			// for it.
			select(0);
		}
		ListView msgView = (ListView) findViewById(R.id.listViewMsg);
		msgView.setAdapter(new SimpleAdapter(this, list, R.layout.msglistviewtext,
				new String[] {"line1", "line2"}, new int[] {R.id.msgLine_a, R.id.msgLine_b}));
	}

	public class DownLoadMessagesTask extends AsyncTask<Void, Void, String[][]> {
		@Override
		protected String[][] doInBackground(Void... params) {
			return communication.GetMessageList();
		}

		@Override
		protected void onPostExecute(String[][] result) {
			Log.d("Message Trace", "Messages: " + result.length);
			GlobalVars.currentMessages = result;
			// The placeholder row counts as zero messages, not one.
			GlobalVars.currentMessageCount = hasMessages() ? result.length : 0;
			DisplayMessages(result);
		}
	}
}
