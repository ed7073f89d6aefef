package com.quavitor.coach.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.quavitor.coach.R;

/**
 * Wraps a spinner adapter and puts a hint row at position 0, so a spinner starts with nothing
 * picked. Position p > 0 is the wrapped adapter's position p - 1; the hint row has no item and
 * does not appear in the drop-down list.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter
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
		// The hint row is never handed back, so no view is recycled across the two kinds.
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
		return position == 0 ? -1 : adapter.getItemId(position - 1);
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
	}

	@Override
	public int getViewTypeCount()
	{
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds()
	{
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty()
	{
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return position != 0;
	}
}
