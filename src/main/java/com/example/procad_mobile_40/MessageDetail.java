/*
 * Shows the message thread with one contact and lets the user reply, insert a canned reply, or
 * delete one or all messages. The contact id arrives in the "SendData" intent extra and is kept in
 * otherID for every server call. Each server call runs in an AsyncTask whose onPostExecute starts
 * DownLoadMessagesTask. That task stores the rows in returnedMessages and redraws them through
 * DisplayMessages. The row selected by tap or by redisplay sets messageID, which DeleteMessageTask
 * reads.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageDetail extends Activity  {

	/**
	 * Rows from the last download, one String array per message: column 3 is the text, 5 and 6
	 * name the other party, 8 is the direction flag and 9 the timestamp. It stays null until the
	 * first download finishes.
	 */
	String[][] returnedMessages;
	String otherID = "";
	/**
	 * Server id of the selected message. It is set by a row tap or reset to row 0 on each
	 * redisplay, and read by DeleteMessageTask.
	 */
	String messageID = "0";
	/**
	 * Selected row position, or -1 after an empty redisplay.
	 */
	int whatMessageSelected = 0;
	/**
	 * Request code for the canned-message picker; onActivityResult accepts results only for this
	 * code.
	 */
	protected static final int PICK_MSG_REQUEST = 0;
	String messageTo="" , messageToSend="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final	ListView msgView = (ListView) findViewById(R.id.listViewMsgDetailA);
		final	EditText editText = (EditText) findViewById(R.id.editTextMsgDetail);
		String dataFromMsg = getIntent().getStringExtra("SendData");
		
		otherID = dataFromMsg;
		Button buttonSend = ( Button )findViewById( R.id.buttonMsgDetailSend );
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty reply box does nothing, so no confirmation dialog appears for a blank
				// reply.
				if (editText.length() != 0 ) {
					SendMessage();
				}
			}
		});
		Log.d("Program Trace", "In Message Details ID = "+dataFromMsg);
		// The argument is not read by the task; rows are fetched by otherID and stored when the
		// task finishes.
		new DownLoadMessagesTask().execute(returnedMessages);
		msgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View msgView, 
					int position, long id) {
				int nCount, j;
				String nSelected = String.valueOf(position);
				Log.d("Message Trace", "Selected: " + nSelected);
				// getChildCount covers only the rows currently on screen, so this loop clears the
				// highlight from visible rows only.
				nCount = parent.getChildCount();
				for (j=0 ; j < nCount ; j++) {
					View v = parent.getChildAt(j);
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				msgView.setBackgroundColor(Color.LTGRAY);
				whatMessageSelected = position;
				// column 4 holds the message id
				messageID = returnedMessages[position][4];		
			}
		});
		Button buttonCanned = ( Button )findViewById( R.id.buttonMsgDetailCanned );
		buttonCanned.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("Message Trace", "In Canned");
				Intent cannedMsgScreen = new Intent(getApplicationContext(), MsgGetCannedMsg.class);
				startActivityForResult(cannedMsgScreen,PICK_MSG_REQUEST);
			}
		});
	}
	/**
	 * Puts the picked canned text into the reply box, replacing what was typed, but only if the
	 * picker returns RESULT_OK with a "CannedMessage" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_MSG_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("CannedMessage")) {
					EditText textMessage = (EditText) findViewById( R.id.editTextMsgDetail );
					textMessage.setText(data.getExtras().getString("CannedMessage"));
				}
			}
		}			
	}
	/**
	 * Turns each downloaded row into a two-line list entry and rebinds the list. A single row
	 * whose first column contains "No Messages" is shown as a placeholder, with column 1 as its
	 * second line.
	 */
	public void DisplayMessages(String[][] messageList, int lnNumber) {
		Log.d("Program Trace", "In Display Selected Messages");
		int aLen, i;
		@SuppressWarnings("unused")
		String Line1, Line2, cDate;
		ListView msgListView = (ListView) findViewById(R.id.listViewMsgDetailA);
		aLen = messageList.length;
		Line1 =""; Line2 ="";
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Log.d("Program Trace", "In Display All msg task");
		if (aLen == 1 && messageList[0][0].contains("No Messages")) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put( "line1", "   No Messages");
			item.put( "line2", messageList[0][1]);
			list.add( item );
		} else {
			for (i = 0;i < aLen;i++) {
				// Takes characters 5-9 and 11-15 of the timestamp. A value shaped like yyyy-MM-dd
				// HH:mm:ss becomes MM-dd@HH:mm.
				cDate = messageList[i][9].substring(5, 10) + "@" + messageList[i][9].substring(11, 16);
				// "S" rows read "To-", "R" rows read "From-". A row with any other flag reuses the
				// previous row's lines, or empty strings if it is the first row.
				if (messageList[i][8].equals("S")) {
					Line1 = "To- " + messageList[i][6] +"-"+messageList[i][5] +"  On: "+cDate;
					Line2 = "  "+ messageList[i][3];
				}
				else if (messageList[i][8].equals("R")) {
					Line1 = "From-" + messageList[i][6] +"-"+messageList[i][5] +"  On: "+cDate;
					Line2 = "  " + messageList[i][3];
				}

				HashMap<String, String> item = new HashMap<String, String>();
				item.put( "line1", Line1);
				// Each entry's second line ends with a line break.
				item.put( "line2", Line2+"\r\n");
				list.add( item );
			}
		}
		SimpleAdapter sa = new SimpleAdapter(this, list, 
				R.layout.msgdetailviewtext, 
				new String[] { "line1","line2" }, 
				new int[] {R.id.msgLine_a, R.id.msgLine_b});
		msgListView.setAdapter(sa);
		// Each redisplay moves the selection back to the first row and its message, or to -1 when
		// the list is empty.
		if (aLen > 0) {
			whatMessageSelected = 0;
			messageID = messageList[0][4];
		} else 
			whatMessageSelected = -1;
		msgListView.setSelected(true);
		Log.d("Program Trace", "At Bottom Of Display All Messages");
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		CreateMenu(menu);
		return true;
	}
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int ne;
		menu.setHeaderTitle("Menu Options");
		ne=0;
		// Both items use group 0, order 0 and the pressed view's id as their item id.
		menu.add(ne, v.getId(), ne, "Delete Message");
		menu.add(ne, v.getId(), ne, "Delete All Messages");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}
	private void CreateMenu(Menu menu) {

		// Item ids 0 and 1 are the values MenuChoice switches on.
		MenuItem mnu1 = menu.add(0, 0, 0, "Delete Message");
		{
			mnu1.setIcon(R.drawable.ic_launcher);
		}
		MenuItem mnu2 = menu.add(0, 1, 1, "Delete ALL Message");
		{
			mnu2.setIcon(R.drawable.ic_launcher);
		}
	}
	private boolean MenuChoice(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
		{
			// DeleteSelectedMessage only shows the confirmation dialog. The refresh on the next
			// line starts at once, whatever the user answers.
			DeleteSelectedMessage();
			new DownLoadMessagesTask().execute(returnedMessages);
			return true;
		}
		case 1:
		{
			DeleteAllMessages();
			return true;
		}
		}
		return false;
	}
	/**
	 * Returns 1 as soon as the dialog is shown; the send happens only in the dialog callback.
	 */
	private int SendMessage() {
		String hasMessage = String.valueOf(whatMessageSelected);
		AlertDialog.Builder sendDialog = new AlertDialog.Builder(MessageDetail.this);
		sendDialog.setTitle("Send Reply Message");
		sendDialog.setMessage("Ok To Send Reply Message");
		sendDialog.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		// The negative button, labelled Ok, is the one that sends; the positive button, labelled
		// Cancel, only closes the dialog.
		sendDialog.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String returnResult;
				returnResult = "";
				EditText editText = (EditText)findViewById(R.id.editTextMsgDetail);
			    // The text is read and trimmed here on the UI thread and handed to the task
			    // through the messageToSend field.
			    String sendMessage = editText.getText().toString().trim();
			    // Only spaces are turned into %20 here; communication.SendMessage encodes the rest.
			    messageToSend = sendMessage.replaceAll(" ","%20");
				hideSoftKeyboard();
				new SendMessageTask().execute(returnResult);
			}
		});
		
		sendDialog.show();
		return 1;		
	}
	private void hideSoftKeyboard() {   
		final EditText editText = (EditText) findViewById(R.id.editTextMsgDetail);
		// The keyboard is hidden only when the focused view is an EditText. The reply box's window
		// token is used for the call.
		if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {

		    InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		}
	}
	private int DeleteAllMessages() {
		String hasMessage = String.valueOf(whatMessageSelected);
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(MessageDetail.this);
		deleteDialog.setTitle("Delete All Messages");
		deleteDialog.setMessage("Ok To Delete All Message");
		deleteDialog.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		// As in SendMessage, the button labelled Ok is the negative one and it runs the delete.
		deleteDialog.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String returnResult;
				returnResult = "";
				new DeleteAllMessagesTask().execute(returnResult);
				// The activity closes right after the delete task starts; the task's own refresh
				// still runs when the call returns.
				finish();
			}
		});
		
		deleteDialog.show();
		return 1;		
	}
	private int DeleteSelectedMessage() {
		String hasMessage = String.valueOf(whatMessageSelected);
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(MessageDetail.this);
		deleteDialog.setTitle("Delete Selected Message");
		deleteDialog.setMessage("Ok To Delete Selected Message");
		deleteDialog.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		deleteDialog.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String returnResult;
				returnResult = "";
				// The delete task reads messageID when it runs, so it deletes whichever row is
				// selected at that moment.
				new DeleteMessageTask().execute(returnResult);
				Context context = getBaseContext();
				int toastDuration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context,
						"Message Deleted", toastDuration);
				toast.show();
				// This refresh runs alongside the delete task, which starts its own refresh once
				// the delete returns.
				new DownLoadMessagesTask().execute(returnedMessages);
			}
		});
		
		deleteDialog.show();
		return 1;		
	}
	public class DeleteAllMessagesTask extends AsyncTask<String, Void, 
	String> {

		@Override
		protected String doInBackground(String... params) {
			String resultDeleteMsg;
			// Deletes the whole thread with this contact by otherID; the result string is not
			// checked afterwards.
			resultDeleteMsg = communication.DeleteAllMessages(otherID );
			return resultDeleteMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast message = Toast.makeText(getApplication(),
					"Refreshing Message List", Toast.LENGTH_LONG);
			message.show();
			new DownLoadMessagesTask().execute(returnedMessages);
		}
	}
	public class DeleteMessageTask extends AsyncTask<String, Void, 
	String> {

		@Override
		protected String doInBackground(String... params) {
			String resultDeleteMsg;
			Log.d("Program Trace", "In Delete Message Task Id: " + messageID );
			// Deletes by the id saved from the selected row.
			resultDeleteMsg = communication.DeleteMessage(messageID );
			return resultDeleteMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast message = Toast.makeText(getApplication(),
					"Refreshing Message List", Toast.LENGTH_LONG);
			message.show();
			new DownLoadMessagesTask().execute(returnedMessages);
		}
	}
	public class SendMessageTask extends AsyncTask<String, Void, 
	String> {

		@Override
		protected String doInBackground(String... params) {
			String resultSendMsg;
			// messageToSend was read from the reply box on the UI thread when Ok was pressed.
			Log.d("Program Trace", "In Send Message Task Id: " + messageID + " ID: " + otherID);
			// Sends to the contact in otherID, using the space-encoded text stored when Ok was
			// pressed.
			resultSendMsg = communication.SendMessage(otherID , messageToSend );
			return resultSendMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast message = Toast.makeText(getApplication(),
					"Refreshing Message List", Toast.LENGTH_LONG);
			message.show();
			EditText editText = (EditText)findViewById(R.id.editTextMsgDetail);
			// The reply box is cleared only after the send call returns, not when Ok is pressed.
			editText.setText("");
			new DownLoadMessagesTask().execute(returnedMessages);
		}
	}
	public class DownLoadMessagesTask extends AsyncTask<String[][], Void, 
	String[][]> {

		@Override
		protected String[][] doInBackground(String[][]... params) {
			String[][] detailedMessages;
			Log.d("Program Trace", "In Download Selected msg task");
			detailedMessages = communication.GetSelectedMessages(otherID);
			return detailedMessages;
		}

		@Override
		protected void onPostExecute(String[][] result) {
			Log.d("Program Trace", "In Selected Messages Post Execute");
			int aLen;
			aLen=result.length;
			// Replaces the stored rows before redrawing, so later row taps index into the new
			// data.
			returnedMessages = result;
			DisplayMessages(result, 22);
		}
	}
}
