/*
 * Lets the user pick a date, starting from today, and shows it as month-day-year in a text view.
 * The select button sends that displayed text to the past-trip list screen, and the home button
 * closes this screen. The year, month and day fields hold the current pick and give the date
 * picker dialog its starting date.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class PastTrips extends Activity {
	private DatePicker datePicker;
	private Calendar calendar;
	private TextView dateView;
	private int year, month, day;
	final int RETURNED_FROM_TRIP = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_trips);			
		dateView = (TextView) findViewById(R.id.textView3);
		// Today's date fills both the label and the fields the dialog starts from.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		showDate(year, month, day);	
		
        Button buttonHome = (Button)findViewById(R.id.buttonPTHome);
        buttonHome.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
        	{PastTrips.this.finish();}
	    	});			

        Button buttonPastSelect = (Button)findViewById(R.id.button_PastSelect);
        buttonPastSelect.setVisibility(View.VISIBLE);
        buttonPastSelect.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
           	{
        	Log.d("PastTrips", "In Click");
        		
        	
			Log.d("PastTrips", "Sending Data To Screen: " +  dateView.getText().toString());
           	
        	Intent tripSelect=new Intent(getApplicationContext(),PastTripList.class);
			// The label text itself is sent, so the list screen receives whatever showDate or the
			// date listener last wrote there.
			tripSelect.putExtra("SentData", dateView.getText().toString()); 
			startActivityForResult(tripSelect,RETURNED_FROM_TRIP);			

        	
        	}
           	});			
            	
        
			
		}
	
	@SuppressWarnings("deprecation")
	public void setDate(View view) {
		// Id 999 is the only id onCreateDialog answers; any other id gets null and no dialog.
		showDialog(999);
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month,	day);
		}
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener myDateListener = 
			new DatePickerDialog.OnDateSetListener() {
		
			@Override		
		public void onDateSet(DatePicker view,
			int selectedYear, int selectedMonth, int selectedDay) {
		showDate(selectedYear,selectedMonth,selectedDay);
		// Stores the pick so the fields match the label; onCreateDialog reads these fields as the
		// dialog's starting date.
		year = selectedYear; month = selectedMonth; day = selectedDay;
		
		dateView.setText(new StringBuilder().append(month + 1)
				   .append("-").append(day).append("-").append(year));
		
		}
	};
	
	private void showDate(int year, int month, int day) {
		// Calendar months run from zero, so one is added before display: month 11 and day 3 give a
		// label that starts with 12-3-.
		dateView.setText(new StringBuilder().append(month + 1)
		.append("-").append(day).append("-").append(year));
	}		
	
}
