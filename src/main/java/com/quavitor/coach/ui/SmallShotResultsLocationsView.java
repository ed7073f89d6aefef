package com.quavitor.coach.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.quavitor.coach.R;

/**
 * The small court map of the dialogs and lists: the same markers as ShotResultsLocationsView in
 * their smaller "_s" sizes.
 */
public class SmallShotResultsLocationsView extends ShotResultsLocationsView
{
	private static final int[][] MARKERS = {
			{R.drawable.blue_small_s, R.drawable.blue_normal_s, R.drawable.blue_large_s},
			{R.drawable.orange_small_s, R.drawable.orange_normal_s, R.drawable.orange_large_s},
			{R.drawable.red_small_s, R.drawable.red_normal_s, R.drawable.red_large_s}};

	public SmallShotResultsLocationsView(Context context, AttributeSet attrs)
	{
		super(context, attrs, MARKERS);
	}
}
