package com.quavitor.coach.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;

/**
 * Spinner adapter over plain labels. Position i shows items[i], and getItem returns that label, so
 * callers can read the selection with toString().
 */
public class SpinnerDropDownAdapter extends BaseAdapter
{
	private final Context context;
	private final String[] items;
	private final int layoutId;
	// Padding of the row text in dp, in place of the layout's; -1 keeps the layout's own.
	private int paddingHorizontal = -1;
	private int paddingVertical = -1;

	public SpinnerDropDownAdapter(Context context, String[] items)
	{
		this(context, items, R.layout.spinner_row_dropdown);
	}

	/**
	 * The two values pad the row text, horizontally and vertically, in dp.
	 */
	public SpinnerDropDownAdapter(Context context, String[] items, int paddingHorizontal, int paddingVertical)
	{
		this(context, items, R.layout.spinner_row_dropdown);
		this.paddingHorizontal = paddingHorizontal;
		this.paddingVertical = paddingVertical;
	}

	SpinnerDropDownAdapter(Context context, String[] items, int layoutId)
	{
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			row = View.inflate(context, layoutId, null);
		}
		STTextView text = (STTextView) row.findViewById(R.id.spinner_text);
		text.setEdmondSansRegular();
		text.setText(items[position]);
		if (paddingHorizontal >= 0)
		{
			int h = (int) FormatUtils.convertDpToPixel(paddingHorizontal, context);
			int v = (int) FormatUtils.convertDpToPixel(paddingVertical, context);
			text.setPadding(h, v, h, v);
		}
		return row;
	}
}
