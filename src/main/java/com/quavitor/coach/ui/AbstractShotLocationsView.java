/*
 * Draws one drawable per shot location on a court map. The map's width is split into 11 equal
 * square columns between two wider side columns, 13 blocks per row, and locations are numbered row
 * by row from 1. onLayout sizes the columns from the view width, and onDraw centres each
 * subclass-supplied drawable on its block. setLocations stores the array and invalidates the view
 * so it redraws.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;

public abstract class AbstractShotLocationsView<T extends PlayerStatisticsDetail.ShotLocationSummary> extends View
{
    protected T[] locations;
    private float squareColumnWidthPx;
    private float sideColumnsWidthPx;

    private static final float BLOCK_WIDTH_FT = 3.5f;
    private static final int SQUARE_COLUMNS_COUNT = 11;
    private static final int COLUMNS_TOTAL = SQUARE_COLUMNS_COUNT + 2;
    private static final float COURT_WIDTH_FT = 50;

    public AbstractShotLocationsView(Context context)
    {
        super(context);
    }

    public AbstractShotLocationsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbstractShotLocationsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth = right - left;
        // Each square column takes 3.5 of 50 width units. For a 500 px view that is 35 px, which
        // leaves (500 - 385) / 2 = 57.5 px per side column. Both fields stay zero until the first
        // layout.
        squareColumnWidthPx = BLOCK_WIDTH_FT * viewWidth / COURT_WIDTH_FT;
        sideColumnsWidthPx = (viewWidth - SQUARE_COLUMNS_COUNT * squareColumnWidthPx) * 1f / 2 ;
    }

    private float[] calculatePosition(PlayerStatisticsDetail.ShotLocationSummary shot)
    {
        float[] position = new float[2];
        // Location n maps to row (n - 1) / 13 and column n - 1 - 13 * row. Location 0 would give
        // column -1, so it is forced to column 0. Integer division of -1 by 13 already gives row
        // 0.
        int row = (shot.location - 1) / COLUMNS_TOTAL;
        int column = shot.location == 0 ? 0 : shot.location - row * COLUMNS_TOTAL - 1;
        boolean isFirstBlockInRow = column == 0;
        boolean isLastBlockInRow = column == COLUMNS_TOTAL - 1;

        if (isFirstBlockInRow)
        {
            position[0] = sideColumnsWidthPx * 1f / 2;
        } else if (isLastBlockInRow)
        {
            position[0] = sideColumnsWidthPx + SQUARE_COLUMNS_COUNT * squareColumnWidthPx + sideColumnsWidthPx * 1f / 2;
        } else
        {
            // Inner columns 1 to 11 map to square columns 0 to 10. With a 500 px view, location 7
            // is column 6 and lands at 57.5 + 5 * 35 + 17.5 = 250 px, the middle.
            position[0] = sideColumnsWidthPx + (column - 1) * squareColumnWidthPx + squareColumnWidthPx * 1f / 2;
        }

        // Rows are as tall as a square column is wide, so y is the centre of the row.
        position[1] = row * squareColumnWidthPx + squareColumnWidthPx * 1f / 2;
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (locations != null)
        {
            for (int i = 0; i < locations.length; i++)
            {
                PlayerStatisticsDetail.ShotLocationSummary shot = locations[i];
                // Entries with a location above 117 are skipped. The index i, not the location,
                // picks the drawable.
                if (shot.location <= 117)
                {
                    Drawable shotLocationDrawable = getShotDrawable(i);
                    float[] coordinatesOnMap = calculatePosition(shot);
                    // Shifting by half the intrinsic size centres the drawable on the computed
                    // point.
                    int x = (int) (coordinatesOnMap[0] - shotLocationDrawable.getIntrinsicWidth() * 1f / 2);
                    int y = (int) (coordinatesOnMap[1] - shotLocationDrawable.getIntrinsicHeight() * 1f / 2);

                    shotLocationDrawable.setBounds(
                            x, y,
                            x + shotLocationDrawable.getIntrinsicWidth(),
                            y + shotLocationDrawable.getIntrinsicHeight());
                    shotLocationDrawable.draw(canvas);
                }
            }
        }
    }

    protected abstract Drawable getShotDrawable(int position);

    public void setLocations(T[] locations, boolean isLargeBall)
    {
        this.locations = locations;
        if (locations != null)
        {
            AppConfig.log(getClass().getName(), "setLocations: " + locations.length);
        } else
        {
            AppConfig.log(getClass().getName(), "setLocations: null");
        }
        invalidate();
    }
}
