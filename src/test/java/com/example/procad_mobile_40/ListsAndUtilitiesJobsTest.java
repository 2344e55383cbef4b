/*
 * Tests for the device utilities, future and past trip lists, zone counts, zone selection and the
 * open board, each reached from a fresh main screen by menu index or button through Drive. The
 * server's trip rows and tables start from the data file. Several tests change a row, then refresh
 * and check that the screen follows the changed data. Assertions read list adapters, view text,
 * toasts and dialogs on the screens, and read back server tables or communication calls.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Device utilities, future and past trips, zone activity, zone selection and the open board. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndUtilitiesJobsTest {

	@Rule public Drive drive = new Drive();

	@Test
	public void tabletUtilitiesRegisterTheDeviceAndShowItsStatus() {
		// Menu item 5 opens the utilities screen; both of its buttons start child screens that are
		// followed with drive.next.
		TabletUtilities utilities = drive.fromMenu(5, TabletUtilities.class);
		click(utilities, R.id.buttonTUGetDeviceID);
		GetDeviceID register = drive.next(utilities, GetDeviceID.class);
		// The register screen shows the same device id that the rule computed at login.
		assertEquals(GlobalVars.DeviceID, text(register, R.id.textViewDeviceIDFound));
		type(register, R.id.editTextDeviceIDName, "Van 306");
		click(register, R.id.buttonDeviceIDSend);
		assertEquals("ID Request Sent, Please View Mobile Mgr", ShadowToast.getTextOfLatestToast());
		// Each device-name key starts with the typed name and a caret, and its value is the device
		// id. Only the prefix is matched, and the map is printed if the match fails.
		assertTrue(drive.server.deviceNames.toString(), drive.server.deviceNames.entrySet().stream()
				.anyMatch(e -> e.getKey().startsWith("Van 306^") && e.getValue().equals(GlobalVars.DeviceID)));

		click(utilities, R.id.buttonTUGetDeviceStatus);
		Get_Device_Status status = drive.next(utilities, Get_Device_Status.class);
		// The text itself is the failure message, so a mismatch shows what the status screen
		// displayed.
		assertTrue(text(status, R.id.textViewDeviceStatus), text(status, R.id.textViewDeviceStatus)
				.contains("Vehicle ID: 101\r\nDriver ID: 7\r\nDevice Status: Out of Service"));
	}

	@Test
	public void deviceScreensShowAReplyThatIsNotXmlAsAnError() {
		TabletUtilities utilities = drive.fromMenu(5, TabletUtilities.class);
		click(utilities, R.id.buttonTUGetDeviceID);
		GetDeviceID register = drive.next(utilities, GetDeviceID.class);
		click(utilities, R.id.buttonTUGetDeviceStatus);
		Get_Device_Status status = drive.next(utilities, Get_Device_Status.class);
		// Both screens were opened before this point, so only the requests below receive the reply
		// that is not XML.
		drive.server.fixedReply = "Server Busy";
		click(status, R.id.buttonGetDeviceStatus);
		assertEquals("No Status Data Returned", text(status, R.id.textViewDeviceStatus));
		type(register, R.id.editTextDeviceIDName, "Van 306");
		click(register, R.id.buttonDeviceIDSend);
		// The register screen reports the failed request in a toast rather than a dialog.
		assertEquals("Requst Did Not Send Error: BAD", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void futureTripsAreListedAndAcceptedTogether() {
		TripListND future = drive.fromMenu(11, TripListND.class);
		assertTrue(rows(future, R.id.listViewTrips).contains("Client Name- Jay Lin"));
		// One "Accept" answer accepts every listed future trip; the list then shows its
		// placeholder row, and trip 1125's future flag is emptied on the server.
		click(future, R.id.buttonTripLstAccept);
		press("Accept");
		assertEquals("Your trips have been Accepted", said());
		assertTrue(rows(future, R.id.listViewTrips).contains("No Future Trips To Approve"));
		assertEquals("", drive.server.trip("1125").get("future"));
	}

	@Test
	public void pastTripsOfThePickedDayAreListedAndOneIsViewed() {
		PastTrips pick = drive.fromMenu(12, PastTrips.class);
		pick.findViewById(R.id.textView3).performClick();
		DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 11 is shown as 12 in the label below.
		calendar.updateDate(2026, 11, 1);
		calendar.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// This click bypasses Drive.click, so the test waits explicitly for the label to update.
		Drive.settle();
		assertEquals("12-1-2026", text(pick, R.id.textView3));
		click(pick, R.id.button_PastSelect);

		PastTripList list = drive.next(pick, PastTripList.class);
		assertTrue(rows(list, R.id.listViewTrips).contains("Client Name- Ned Pratt"));
		// Row 0 must be selected before Select opens the past trip.
		tap(list, R.id.listViewTrips, 0);
		click(list, R.id.buttonPTTripLstSelect);
		PastTripView view = drive.next(list, PastTripView.class);
		assertTrue(text(view, R.id.textViewPTVTripInfo).contains("Ned Pratt"));
		assertTrue(text(view, R.id.textViewPTVInstructions).contains("Past trip"));
	}

	@Test
	public void zoneActivityShowsCountsFromTheTripsAndRefreshes() {
		ZoneActivity zones = drive.fromMenu(13, ZoneActivity.class);
		ListView list = zones.findViewById(R.id.ZoneActivityListView);
		// Item 0 is the header, so the first zone is at index 1.
		assertEquals(4, list.getAdapter().getCount()); // header and three zones
		ZoneActivityCS downtown = (ZoneActivityCS) list.getAdapter().getItem(1);
		assertEquals("Downtown", downtown.getZoneName());
		assertEquals("1", downtown.getWaiting());
		// Assigning trip 1126 to driver 7 takes it out of Downtown's waiting count once the screen
		// refreshes, showing that the counts come from the trip rows.
		drive.server.trip("1126").put("driver", "7");
		click(zones, R.id.buttonZoneActivityRefresh);
		assertEquals("0", ((ZoneActivityCS) list.getAdapter().getItem(1)).getWaiting());
	}

	@Test
	public void zonesAreTickedSelectedAllAndSaved() {
		SetZones zones = drive.fromMenu(14, SetZones.class);
		ListView list = zones.findViewById(R.id.setZonesListView);
		assertEquals(3, list.getAdapter().getCount());
		// The first zone starts ticked and the third unticked, as the server data gives them.
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.zone_list_view_item_checkbox)).isChecked());
		assertFalse(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.zone_list_view_item_checkbox)).isChecked());
		tap(zones, R.id.setZonesListView, 2);
		// The tapped row is read with getChildAt because tap lays out the list's rows; the tick
		// must persist in the displayed view.
		assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.zone_list_view_item_checkbox)).isChecked());
		click(zones, R.id.buttonSetZonesSave);
		assertEquals("Zones Updated", said());
		// After saving, the third zone's selected column on the server reads "true".
		assertEquals("true", communication.GetDriverZoneList()[2][2]);

		SetZones again = drive.fromMenu(14, SetZones.class);
		// On a fresh visit, Select All followed by Save also ticks the second zone.
		click(again, R.id.buttonSetZonesSelectAll);
		click(again, R.id.buttonSetZonesSave);
		assertEquals("true", communication.GetDriverZoneList()[1][2]);
	}

	@Test
	public void openBoardListsTripsInRangeAndTakesOne() {
		// The position is set before the board opens, because the board lists trips in range of
		// it.
		GlobalVars.nLatitude = 27.9506;
		GlobalVars.nLongitude = -82.4572;
		openboard board = drive.fromButton(R.id.buttonOpenBoard, openboard.class);
		assertEquals("1", text(board, R.id.textViewOpenBoardListCount));
		assertTrue(rows(board, R.id.listViewOpenBoard).contains("88 Tampa St"));
		click(board, R.id.buttonOpenBoardRefresh);
		assertEquals("1", text(board, R.id.textViewOpenBoardListCount));

		tap(board, R.id.listViewOpenBoard, 0);
		click(board, R.id.buttonOpenBoardSelect);
		TripView trip = drive.next(board, TripView.class);
		assertTrue(text(trip, R.id.textViewTVTripInfo).contains("Lou Nash"));
		// Selecting a row assigns the trip to this driver on the server and opens its trip screen.
		assertEquals("7", drive.server.trip("1126").get("driver"));

		openboard empty = drive.fromMenu(15, openboard.class);
		// Opening the board again through menu item 15 lists nothing, because its only trip is now
		// taken.
		assertEquals("0", text(empty, R.id.textViewOpenBoardListCount));
	}

	@Test
	public void openBoardShowsALoneTripWhateverItsKeyAndOpensItsScreenUntapped() {
		Drive.install("com.example.procad_meter");
		GlobalVars.nLatitude = 27.9506;
		GlobalVars.nLongitude = -82.4572;
		// The changed key and screen column require the board to open tripview2 with whatever key
		// the row holds. No row is tapped, so Select must pick the lone trip by itself.
		drive.server.trip("1126").putAll(Map.of("key", "1026", "screen", "2"));
		openboard board = drive.fromButton(R.id.buttonOpenBoard, openboard.class);
		assertEquals("1", text(board, R.id.textViewOpenBoardListCount));
		click(board, R.id.buttonOpenBoardSelect);
		assertEquals("1026", drive.next(board, tripview2.class).tripKey);
	}
}
