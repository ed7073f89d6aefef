package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quavitor.coach.R;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;

/**
 * Court map with one marker per shot location. The colour follows the chart key by the share of
 * makes: blue (baller) from 50 %, orange (semi pro) from 30 %, red (rookie) below. Large balls
 * (planned locations) are all large; otherwise a location with at least half the attempts of the
 * busiest one is normal, the rest small.
 */
public class ShotResultsLocationsView extends AbstractShotLocationsView<PlayerStatisticsDetail.ShotLocationSummary>
{
	private static final int[][] MARKERS = {
			{R.drawable.blue_small, R.drawable.blue_normal, R.drawable.blue_large},
			{R.drawable.orange_small, R.drawable.orange_normal, R.drawable.orange_large},
			{R.drawable.red_small, R.drawable.red_normal, R.drawable.red_large}};

	// [blue, orange, red] rows of [small, normal, large] drawable ids.
	private final int[][] markers;
	private boolean isLargeBall;

	public ShotResultsLocationsView(Context context, AttributeSet attrs)
	{
		this(context, attrs, MARKERS);
	}

	ShotResultsLocationsView(Context context, AttributeSet attrs, int[][] markers)
	{
		super(context, attrs);
		this.markers = markers;
	}

	@Override
	public void setLocations(PlayerStatisticsDetail.ShotLocationSummary[] locations, boolean isLargeBall)
	{
		this.isLargeBall = isLargeBall;
		super.setLocations(locations, isLargeBall);
	}

	@Override
	protected Drawable getShotDrawable(int position)
	{
		PlayerStatisticsDetail.ShotLocationSummary shot = locations[position];
		int colour;
		if (shot.attemptCount > 0 && shot.makeCount * 2 >= shot.attemptCount)
		{
			colour = 0;
		} else if (shot.attemptCount > 0 && shot.makeCount * 10 >= shot.attemptCount * 3)
		{
			colour = 1;
		} else
		{
			colour = 2;
		}

		int size = 2;
		if (!isLargeBall)
		{
			int maxAttempts = 0;
			for (PlayerStatisticsDetail.ShotLocationSummary location : locations)
			{
				maxAttempts = Math.max(maxAttempts, location.attemptCount);
			}
			size = shot.attemptCount * 2 >= maxAttempts ? 1 : 0;
		}
		return getResources().getDrawable(markers[colour][size]);
	}
}
