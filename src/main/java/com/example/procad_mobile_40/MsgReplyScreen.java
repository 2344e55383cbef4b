/*
 * Shows a received message read-only with a sender line and lets the user type a reply, which is
 * sent on a background thread through communication.SendMessage. onCreate reads the "SentData"
 * string array from the intent and keeps its third entry as the reply target. Cancel closes the
 * screen. Send stores the trimmed, space-encoded target and text in fields that SendMessageTask
 * reads later, and the task shows the result in a dialog whose Ok button closes the screen.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MsgReplyScreen extends Activity {

	String sendToID = "";
	String messageTo = "";
	String messageToSend = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_reply_screen);
		
		// Entry 0 is the message text, entries 2 and 1 form the "From:" line, and entry 2 is the
		// reply target, so the array needs at least three entries.
		final String[] dataFromMsg = getIntent().getStringArrayExtra("SentData");
		
		
	    final EditText textMessage = (EditText) findViewById(R.id.editTextReplyNewMessage);
	    final EditText textFromMessage = (EditText) findViewById(R.id.editTextMsgReplyMessage);
	    textFromMessage.setText(dataFromMsg[0]);	    
	    textFromMessage.setEnabled(false);

		final TextView textFromWho = (TextView) findViewById(R.id.textViewMsgReplyFromWho);
		textFromWho.setText("From: " + dataFromMsg[2]  + " - " + dataFromMsg[1]);

		
		// The reply target comes only from the incoming data and cannot be edited on screen.
		sendToID = dataFromMsg[2];
		
	    // Locating the button.
	    Button buttonHome = (Button) findViewById(R.id.buttonMsgReplyCancel);
	    buttonHome.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
				finish();
	        }
	    });

	    // Locating the button.
	    Button buttonSend = (Button) findViewById(R.id.buttonMsgReplySend);
	    buttonSend.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Log.d("Message Trace","Selected Send Messages");
	        	
	        	Toast.makeText(getApplication(), "Sending Message", Toast.LENGTH_SHORT).show();

				String sendMessage = textMessage.getText().toString();
			    sendMessage = sendMessage.trim();
			    
				String mTo = sendToID.toString();
				mTo = mTo.trim();				
				// Only spaces are encoded and other characters pass through unchanged, so "Hello
				// there" becomes "Hello%20there".
				messageTo = mTo.replaceAll(" ", "%20");

				messageToSend = sendMessage.replaceAll(" ", "%20");				

				Log.d("Message Trace","Sending: " + messageToSend);
					
		        // The task takes no arguments and reads messageTo and messageToSend when it runs,
		        // so both must be assigned before execute.
		        new SendMessageTask().execute();

	        }
	    });
	    
	    
		Log.d("Com Trace"," We Are ZHere");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg_reply_screen, menu);
		return true;
	}

	public class SendMessageTask extends AsyncTask<String, Void, String>{

	    protected String doInBackground(String... args) {
	    	
	    	Log.d("Message Trace","Send Message In Do BackGround, Values Are: " + messageTo + " msg: " + messageToSend);
	        // This runs on a background thread, and its returned string is handed to onPostExecute
	        // on the UI thread.
	        return communication.SendMessage(messageTo,messageToSend);
	    }

	    protected void onPostExecute(String result){
	    	// Cancel may have closed the screen while the message went out.
	    	if (isFinishing()) return;
	    	// Only the exact reply "Good" counts as success; any other text is shown after
	    	// "Error:".
	    	if (result.equals("Good")){
	    		DisplayMessageOK("Send Message Result", "Message Sent");
	    	} else {
	    		DisplayMessageOK("Send Message Result", "Error:  " + result);
	    	}
	    	
	    }
	}

	
    /**
     * Ok closes the activity whether the send worked or failed, so the user returns to the
     * previous screen either way. The returned 1 is ignored by the callers here.
     */
    private int DisplayMessageOK(String messageSend,String messageSendMessage)
    {
           AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
           deleteDialog.setTitle(messageSend);
           deleteDialog.setMessage(messageSendMessage);       
           deleteDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   finish();
                   
               }
           });
         
           
           deleteDialog.show();

                
       return 1;
    }
	
}
