/*
 * Tests of the inbox, a message thread, canned replies, the reply screen and the emergency screen,
 * checked against the server's message table, whose rows carry the other party in "other" and the
 * text in "body". The first test is one long sequence where each step relies on what the earlier
 * ones sent or deleted. Both tests read shared state from the server table and from
 * GlobalVars.currentMessageCount.
 */
package com.example.procad_mobile_40;

import static com.example.procad_mobile_40.Drive.click;
import static com.example.procad_mobile_40.Drive.press;
import static com.example.procad_mobile_40.Drive.rows;
import static com.example.procad_mobile_40.Drive.said;
import static com.example.procad_mobile_40.Drive.tap;
import static com.example.procad_mobile_40.Drive.text;
import static com.example.procad_mobile_40.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Messages: the list, a thread, replies, canned texts and deletes. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

	@Rule public Drive drive = new Drive();

	private long count(String other) {
		// Counts the server's message rows with the given party, live at the moment of the call.
		return drive.server.table("message").stream().filter(m -> m.get("other").equals(other)).count();
	}

	@Test
	public void messagesAreListedOpenedAnsweredWithCannedTextAndDeleted() {
		Msg inbox = drive.fromButton(R.id.buttonHomeMessages, Msg.class);
		assertEquals(3, GlobalVars.currentMessageCount);
		assertTrue(rows(inbox, R.id.listViewMsg).contains("From-55-Supervisor  On: 12-12@08:05"));

		tap(inbox, R.id.listViewMsg, 0);
		MessageDetail thread = drive.next(inbox, MessageDetail.class);
		assertEquals("Dispatcher", thread.otherID);
		// Row 0 of the inbox is the thread with Dispatcher, which holds two messages.
		assertEquals(2, thread.returnedMessages.length);

		click(thread, R.id.buttonMsgDetailCanned);
		MsgGetCannedMsg canned = drive.next(thread, MsgGetCannedMsg.class);
		tap(canned, R.id.listViewCannedMsgList, 1);
		click(canned, R.id.buttonCannedMsgSelect);
		// The chosen canned text is passed back through the activity result and fills the reply
		// field.
		drive.back(thread, canned);
		assertEquals("Running Ten Minutes Late", text(thread, R.id.editTextMsgDetail));
		click(thread, R.id.buttonMsgDetailSend);
		assertEquals("Ok To Send Reply Message", said());
		press("Ok");
		assertEquals(3, thread.returnedMessages.length);
		// The sent reply is appended as the thread's third message, with its text in column 3.
		assertEquals("Running Ten Minutes Late", thread.returnedMessages[2][3]);

		tap(thread, R.id.listViewMsgDetailA, 0);
		// With row 0 selected, menu item 0 deletes that one message and item 1 deletes the rest of
		// the thread.
		shadowOf(thread).clickMenuItem(0);
		press("Ok");
		assertEquals(2, count("Dispatcher"));
		shadowOf(thread).clickMenuItem(1);
		press("Ok");
		assertEquals(0, count("Dispatcher"));

		click(inbox, R.id.buttonMsgRefresh);
		assertEquals(1, GlobalVars.currentMessageCount);
		click(inbox, R.id.buttonMsgReply);
		MsgReplyScreen reply = drive.next(inbox, MsgReplyScreen.class);
		assertEquals("From: 55 - Supervisor", text(reply, R.id.textViewMsgReplyFromWho));
		// The text mixes &, /, ?, # and an accented letter, and must arrive unchanged in the last
		// server row.
		type(reply, R.id.editTextReplyNewMessage, "Thanks & see you at 5/6? #2 café");
		click(reply, R.id.buttonMsgReplySend);
		assertEquals("Message Sent", said());
		Map<String, String> sent = drive.server.table("message").get(drive.server.table("message").size() - 1);
		assertEquals("55", sent.get("other"));
		assertEquals("Thanks & see you at 5/6? #2 café", sent.get("body"));

		android.app.AlertDialog shown = Drive.dialog();
		click(inbox, R.id.buttonMsgReply);
		MsgReplyScreen cancelled = drive.next(inbox, MsgReplyScreen.class);
		type(cancelled, R.id.editTextReplyNewMessage, "On my way");
		// The send cannot finish while this monitor is held, so Cancel closes the screen first;
		// the message still reaches the server, but no dialog appears for it.
		synchronized (drive.server) { // the send waits for the server while the driver cancels
			cancelled.findViewById(R.id.buttonMsgReplySend).performClick();
			cancelled.findViewById(R.id.buttonMsgReplyCancel).performClick();
		}
		Drive.settle();
		assertEquals(shown, Drive.dialog()); // no result dialog on the closed screen
		assertEquals("On my way", drive.server.table("message").get(drive.server.table("message").size() - 1).get("body"));

		click(inbox, R.id.buttonMsgNewDispatch);
		assertEquals("Dispatcher", drive.next(inbox, MessageDetail.class).otherID);
	}

	@Test
	public void emergencyGoesToTheDispatcher() {
		GlobalVars.DriverName = "Pat Quinn";
		// The member list is opened directly, without the main screen.
		SelectPersonnelID members = drive.open(SelectPersonnelID.class);
		assertTrue(rows(members, R.id.listViewSelectMember).contains("7011 - Jo Ortiz"));
		members.findViewById(R.id.buttonSMEmergency).performLongClick();
		EmergencyScreen emergency = drive.next(members, EmergencyScreen.class);
		// The emergency adds a fourth Dispatcher message at table index 3, after the three already
		// there.
		assertEquals(3, count("Dispatcher"));
		assertTrue(drive.server.table("message").get(3).get("body").startsWith("EMERGENCY From Vehicle"));
		click(emergency, R.id.buttonEmergencyCancel);
		assertTrue(emergency.isFinishing());
	}
}
