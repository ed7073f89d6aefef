package com.quavitor.coach.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public abstract class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private Date date = new Date();
	
	private Date maxDate;

	private static final String ARG_MAX_DATE = "ARG_MAX_DATE";

	public DatePickerFragment() {
		super();
	}
	
	public DatePickerFragment(Date maxDate) {
		// Kept in the arguments, so a picker that the framework recreates keeps its limit.
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_MAX_DATE, maxDate);
		setArguments(arguments);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		// The picker opens on the date given to setDate before showing, or today otherwise.
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which is what DatePickerDialog expects.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, this, year, month, day);
		DatePicker datePicker = dpd.getDatePicker();
		if (getArguments() != null) {
			maxDate = (Date) getArguments().getSerializable(ARG_MAX_DATE);
		}
		if (maxDate != null) {
			datePicker.setMaxDate(maxDate.getTime());
		}
		// Reuses the calendar after its fields are read. Month 0 makes the minimum 1 January 1900.
		c.set(1900, 0, 1);
		datePicker.setMinDate(c.getTimeInMillis());
		datePicker.setCalendarViewShown(false);
		return dpd;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
