/*
 * A RelativeLayout that inflates a drill item layout into itself and exposes setters for the
 * drill's name, description, extra text, owner and shot map. The constructor looks up the views
 * once and applies the font, so every setter relies on the layout containing those ids.
 */
package com.quavitor.coach.ui.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavitor.coach.R;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;

public class DrillsContainer extends RelativeLayout {

    private SmallShotResultsLocationsView shotsMap;

    private STTextView drillName;
    private STTextView drillDescription;
    private STTextView drillExtra;
    private STTextView drillOwner;

    public void setDrillName(String name) { this.drillName.setText(name); }

    public void setDrillDescription(String descr) { this.drillDescription.setText(descr); }

    public void setDrillExtra(String extra) { this.drillExtra.setText(extra); }

    public void setDrillOwner(String owner) { this.drillOwner.setText(owner); }

    /**
     * Passes true to setLocations, as the dialogs do, then invalidates so the map redraws.
     */
    public void setShotsMap(PlayerStatisticsDetail.ShotLocationSummary[] locations) {
        this.shotsMap.setLocations(locations, true);
        this.shotsMap.invalidate();
    }

    public DrillsContainer(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout's views as children, so findViewById
        // below finds them.
        inflater.inflate(R.layout.dialog_workout_drill_item, this);

        drillName = (STTextView) findViewById(R.id.drill_name);
        drillDescription = (STTextView) findViewById(R.id.drill_description);
        drillExtra = (STTextView) findViewById(R.id.drill_extra);
        drillOwner = (STTextView) findViewById(R.id.drill_owner);

        drillName.setEdmondSansRegular();
        drillDescription.setEdmondSansRegular();
        drillExtra.setEdmondSansRegular();
        drillOwner.setEdmondSansRegular();

        shotsMap = (SmallShotResultsLocationsView) findViewById(R.id.shots_court_map);
    }

}
