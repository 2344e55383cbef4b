package com.example.procad_mobile_40;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The app's network layer. Every method asks the dispatch server at GlobalVars.IPAddress for
 * GlobalVars.DeviceID with GET http://IPAddress/GW/Method/DeviceID[/arg...] and hands back the
 * shape its callers index: the first line of the reply for a String, a JSON array of strings for
 * a String[], a JSON array of arrays for a String[][]. When the server cannot be reached, each
 * method returns the error form its callers test for, never null.
 */
public class communication {

	/**
	 * Callers compare against this exact text, so changing it changes every error test.
	 */
	static final String NOT_REACHED = "Failed - Dispatch Server Not Reachable";

	// ---- text replies: "Good" or a reason starting with "Failed" ----

	public static String SendLoginOutUpdate(String type, String miles) { return text("SendLoginOutUpdate", type, miles); }
	public static String SendDelayedUpdate(String delayedID) { return text("SendDelayedUpdate", delayedID); }
	public static String SendMessage(String toID, String message) { return text("SendMessage", toID, message); }
	public static String RejectPendingTrip(String tripKey) { return text("RejectPendingTrip", tripKey); }
	public static String AcceptPendingTrip(String tripKey) { return text("AcceptPendingTrip", tripKey); }
	public static String AcceptAssignedTrip(String tripKey) { return text("AcceptAssignedTrip", tripKey); }
	public static String SendAcceptAssignedTripsND() { return text("SendAcceptAssignedTripsND"); }
	public static String SendStatusUpdate(String tripKey, String status) { return text("SendStatusUpdate", tripKey, status); }
	public static String SendOpenBoardSelect(String tripKey, String status) { return text("SendOpenBoardSelect", tripKey, status); }
	public static String SendNoShowCancelTripUpdate(String tripKey, String type, String dispoID) { return text("SendNoShowCancelTripUpdate", tripKey, type, dispoID); }
	public static String SendCloseTrip(String tripKey, String data) { return text("SendCloseTrip", tripKey, data); }
	public static String SendCloseTrip6(String tripKey, String data) { return text("SendCloseTrip6", tripKey, data); }
	public static String SendCloseTripMeter(String tripKey, String data) { return text("SendCloseTripMeter", tripKey, data); }
	public static String SendCloseFlagTrip(String tripKey, String data) { return text("SendCloseFlagTrip", tripKey, data); }
	public static String CheckForCCPayment(String tripKey) { return text("CheckForCCPayment", tripKey); }
	public static String DeleteMessage(String messageID) { return text("DeleteMessage", messageID); }
	public static String DeleteAllMessages(String otherID) { return text("DeleteAllMessages", otherID); }

	/** "Error", "Mileage" or "WrongStatus"; anything else is success. */
	public static String SendAvailableUpdate() {
		String reply = text("SendAvailableUpdate");
		// text() reports failure only as NOT_REACHED, and the callers of this method test for
		// "Error".
		return reply.equals(NOT_REACHED) ? "Error" : reply;
	}

	/** Posts a trip's client or escort signature (a PNG in Base64); the server marks it taken. */
	public static String SendTripSignature(String tripKey, String type, String name, String pngBase64) {
		JSONObject body = new JSONObject();
		try {
			body.put("DeviceID", GlobalVars.DeviceID).put("TripKey", tripKey).put("Type", type)
					.put("Name", name).put("Signature", pngBase64);
		} catch (JSONException ex) {
			return "Failed - " + ex.getMessage();
		}
		// post puts the device id in the body, not in the URL.
		return post("POSTTripSignature", body);
	}

	/** Posts the driver's signature on today's manifest (a PNG in Base64). */
	public static String SendDriverSignature(String pngBase64) {
		JSONObject body = new JSONObject();
		try {
			body.put("DeviceID", GlobalVars.DeviceID).put("Signature", pngBase64);
		} catch (JSONException ex) {
			return "Failed - " + ex.getMessage();
		}
		return post("POSTDriverSignature", body);
	}

	// ---- arrays ----

	/** 15 entries; on error 6 is not "Good" and 1 holds the message. */
	public static String[] SendSmallStatusUpdate_2301() {
		// On error this is 15 empty strings with 1 set to the message and 6 set to "Error".
		return array(15, row(15, 1, NOT_REACHED, 6, "Error"), "SendSmallStatusUpdate_2301");
	}

	/** Background report with the GPS fix; 4 is "Error" or the status. */
	public static String[] SendStatusUpdate2312(String gps) {
		return array(13, row(13, 1, NOT_REACHED, 4, "Error"), "SendStatusUpdate2312", gps);
	}

	public static String[] SendStatusUpdateBG(String gps) {
		return array(13, row(13, 1, NOT_REACHED, 4, "Error"), "SendStatusUpdateBG", gps);
	}

	/** The canned texts the dispatcher keeps for replies; none when the server cannot be reached. */
	public static String[] GetCannedMessages() { return array(0, new String[0], "GetCannedMessages"); }

	public static String[] GetSingleTrip(String tripKey) { return array(42, noTrip(), "GetSingleTrip", tripKey); }
	public static String[] GetSingleTrip_22_02a(String tripKey) { return array(42, noTrip(), "GetSingleTrip_22_02a", tripKey); }

	// ---- rows ----

	public static String[][] GetDeviceSetup2a() { return rows(16, row(16, 0, "Error", 1, NOT_REACHED), "GetDeviceSetup2a"); }

	/** Logs in with GlobalVars.VehicleNumber, DriverNumber and DriverPassword. */
	public static String[][] GetDeviceSetupAndLogin4010() {
		// '^' joins the three parts and encode turns it into %5E, so "A^B^C" goes as the single
		// path part "A%5EB%5EC".
		String login = GlobalVars.VehicleNumber + "^" + GlobalVars.DriverNumber + "^" + GlobalVars.DriverPassword;
		return rows(16, row(16, 0, "Error", 1, NOT_REACHED), "GetDeviceSetupAndLogin4010", login);
	}

	public static String[][] GetFlagTrip(String data) { return rows(4, row(4, 0, "Error", 1, NOT_REACHED, 3, "-1"), "GetFlagTrip", data); }
	public static String[][] GetDelayedList() { return rows(2, row(2, 0, "x", 1, NOT_REACHED), "GetDelayedList"); }
	public static String[][] GetTripDispoList(String type) { return rows(2, row(2, 0, NOT_REACHED, 1, "x"), "GetTripDispoList", type); }
	/**
	 * A null error row means an empty array when the server cannot be reached.
	 */
	public static String[][] GetMemberList() { return rows(3, null, "GetMemberList"); }
	public static String[][] GetDriverZoneList() { return rows(4, null, "GetDriverZoneList"); }
	public static String[][] GetZoneActivity() { return rows(5, row(5, 0, NOT_REACHED), "GetZoneActivity"); }
	public static String[][] GetTripList_22_02a() { return rows(21, noTrips(), "GetTripList_22_02a"); }
	public static String[][] GetTripListND() { return rows(21, noTrips(), "GetTripListND"); }
	public static String[][] GetPastTripList(String date) { return rows(21, noTrips(), "GetPastTripList", date); }
	public static String[][] GetAutoPendingTripList2a() { return rows(14, row(14, 0, NOT_REACHED, 10, "No Trips"), "GetAutoPendingTripList2a"); }
	public static String[][] GetDispPendList_22_02a() { return rows(9, row(9, 0, NOT_REACHED, 4, "No Trips", 8, "No Trips"), "GetDispPendList_22_02a"); }
	public static String[][] GetAssignedTripList_22_02a() { return rows(9, row(9, 0, NOT_REACHED, 4, "No Trips", 8, "No Trips"), "GetAssignedTripList_22_02a"); }
	public static String[][] GetOpenBoardTripsList(String milesAndPosition) { return rows(12, row(12, 0, "0", 9, "0", 11, "Error"), "GetOpenBoardTripsList", milesAndPosition); }
	/** All of this device's messages, in GetSelectedMessages' columns. */
	public static String[][] GetMessageList() { return rows(10, row(10, 0, "No Messages", 1, NOT_REACHED), "GetMessageList"); }
	public static String[][] GetSelectedMessages(String otherID) { return rows(10, row(10, 0, "No Messages", 1, NOT_REACHED), "GetSelectedMessages", otherID); }

	// ---- helpers ----

	/** A row of the given width, empty but for the (index, value) pairs given. */
	static String[] row(int width, Object... pairs) {
		String[] row = new String[width];
		Arrays.fill(row, "");
		// The pairs must be (Integer index, String value), each index below width. row(4, 0,
		// "Error", 3, "-1") gives ["Error", "", "", "-1"].
		for (int i = 0; i < pairs.length; i += 2) row[(Integer) pairs[i]] = (String) pairs[i + 1];
		return row;
	}

	/** The trip list's own "none" row, carrying the reason in column 0 and no trip key. */
	private static String[] noTrips() { return row(21, 0, NOT_REACHED, 7, "x", 20, "No Trips"); }

	/** A trip record the trip screens can show: the reason stands as its status. */
	private static String[] noTrip() {
		// The current time fills the two time columns, 0 and 24, so the trip screens get a real
		// timestamp there.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String[] trip = row(42, 0, now, 24, now, 26, NOT_REACHED, 12, "0", 32, "0", 33, "N", 34, "N", 35, "0", 36, "0");
		// Together with the pairs above, this sets columns 35 to 41 to "0".
		for (int i = 37; i < 42; i++) trip[i] = "0";
		return trip;
	}

	private static String text(String method, String... args) {
		try {
			return firstLine(call(method, args));
		} catch (IOException ex) {
			Log.d("Communication", method + " failed: " + ex.getMessage());
			return NOT_REACHED;
		}
	}

	/** The reply as an array of at least width entries, or the error form. */
	private static String[] array(int width, String[] error, String method, String... args) {
		try {
			JSONArray reply = new JSONArray(call(method, args));
			// The array is padded so callers can index fixed columns. A 5-entry reply with width
			// 13 gives 13 entries, the last 8 empty; longer replies are kept whole.
			String[] result = new String[Math.max(width, reply.length())];
			Arrays.fill(result, "");
			for (int i = 0; i < reply.length(); i++) result[i] = reply.getString(i);
			return result;
		} catch (Exception ex) {
			Log.d("Communication", method + " failed: " + ex.getMessage());
			return error;
		}
	}

	/** The reply as rows of at least width columns, or the error row (none when error is null). */
	private static String[][] rows(int width, String[] error, String method, String... args) {
		try {
			JSONArray reply = new JSONArray(call(method, args));
			// An empty JSON array gives zero rows, not the error row.
			String[][] result = new String[reply.length()][];
			for (int r = 0; r < reply.length(); r++) {
				JSONArray cells = reply.getJSONArray(r);
				// Each row is padded to width the same way, with cells the server left out set to
				// "".
				result[r] = row(Math.max(width, cells.length()));
				for (int c = 0; c < cells.length(); c++) result[r][c] = cells.getString(c);
			}
			return result;
		} catch (Exception ex) {
			Log.d("Communication", method + " failed: " + ex.getMessage());
			return error == null ? new String[0][] : new String[][] { error };
		}
	}

	/** POSTs a JSON body, in the way the screens post theirs, and returns the first reply line. */
	private static String post(String method, JSONObject body) {
		try {
			// This URL has no device id and no arguments; both go in the JSON body.
			HttpURLConnection connection = open("http://" + GlobalVars.IPAddress + "/GW/" + method);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			// The body must be fully written before read() asks for the response code.
			out.close();
			return firstLine(read(connection));
		} catch (IOException ex) {
			Log.d("Communication", method + " failed: " + ex.getMessage());
			return NOT_REACHED;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		Log.d("Communication", "Calling: " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 20 s for connect and 20 s for each read wait, so one call can block for about 40 s or
		// more. The callers shown run these calls on AsyncTask threads.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		return connection;
	}

	private static String firstLine(String reply) {
		int end = reply.indexOf('\n');
		// Only the first line counts: "Good\nmore\n" gives "Good".
		return (end < 0 ? reply : reply.substring(0, end)).trim();
	}

	/** The whole reply of an answered request; any other answer than 200 is an IOException. */
	private static String read(HttpURLConnection connection) throws IOException {
		try {
			// Any answer but 200 becomes an IOException, so callers get the error form and not an
			// error page.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server answered " + connection.getResponseCode());
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder reply = new StringBuilder();
			// readLine drops line ends, and each line gets '\n' back so firstLine can find the
			// first break.
			for (String line; (line = in.readLine()) != null; ) reply.append(line).append('\n');
			in.close();
			return reply.toString();
		} finally {
			// The connection is always released, on errors too.
			connection.disconnect();
		}
	}

	private static String call(String method, String... args) throws IOException {
		// DeviceID goes in as it is, not encoded like the arguments.
		StringBuilder url = new StringBuilder("http://" + GlobalVars.IPAddress + "/GW/" + method + "/" + GlobalVars.DeviceID);
		for (String arg : args) {
			// a status string that already starts with "/" is appended as it is
			url.append('/').append(encode(arg.startsWith("/") ? arg.substring(1) : arg));
		}
		return read(open(url.toString()));
	}

	/**
	 * Percent-encodes one path argument. The callers have already turned spaces into %20, so a
	 * '%' is kept as it is; '/', '^' and the other characters a path may not hold are encoded.
	 */
	static String encode(String arg) {
		StringBuilder out = new StringBuilder();
		// Encoding goes byte by byte, so a character of more than one UTF-8 byte becomes several
		// escapes: "é" becomes "%C3%A9".
		for (byte b : arg.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			// '%' passes as it is, so %20 put in by callers stays %20. A lone '%' also passes
			// unchanged.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~%".indexOf(c) >= 0) {
				out.append(c);
			} else {
				// For example, '/' becomes %2F, '^' becomes %5E and ' ' becomes %20.
				out.append(String.format("%%%02X", b & 0xff));
			}
		}
		return out.toString();
	}
}
