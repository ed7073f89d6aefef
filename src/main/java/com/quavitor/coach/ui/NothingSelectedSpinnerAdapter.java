package com.quavitor.coach.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.quavitor.coach.R;

/**
 * Wraps a spinner adapter and puts a hint row at position 0, so a spinner starts with nothing
 * picked. Position p > 0 is the wrapped adapter's position p - 1; the hint row has no item and
 * takes no height in the drop-down list.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter
{
	private final SpinnerAdapter adapter;
	private final String hint;
	private final Context context;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, String hint, Context context)
	{
		this.adapter = adapter;
		this.hint = hint;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (position == 0)
		{
			View row = View.inflate(context, R.layout.spinner_row_nothing_selected, null);
			STTextView text = (STTextView) row.findViewById(R.id.spinner_text);
			text.setEdmondSansRegular();
			text.setText(hint);
			return row;
		}
		// convertView may be the hint row, so the wrapped adapter always makes a fresh view.
		return adapter.getView(position - 1, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (position == 0)
		{
			return new View(context);
		}
		return adapter.getDropDownView(position - 1, null, parent);
	}

	@Override
	public int getCount()
	{
		return adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return position == 0 ? null : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
