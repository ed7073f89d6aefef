package com.quavitor.coach.ui;

import android.content.Context;

import com.quavitor.coach.R;

/**
 * The left-aligned variant of SpinnerDropDownAdapter (layout spinner_left_row_dropdown).
 */
public class SpinnerLeftDropDownAdapter extends SpinnerDropDownAdapter
{
	public SpinnerLeftDropDownAdapter(Context context, String[] items)
	{
		super(context, items, R.layout.spinner_left_row_dropdown);
	}
}
