/*
 * Holds attempt and make counts for field goals, free throws and three-pointers, and converts them
 * to org.json, from Gson, and to and from a Parcel. All six values are ints and use the same key
 * names in both JSON directions. The parcel methods share one fixed order, and
 * PlayerStatisticsDetail parses and parcels one of these as part of its detail.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPerformance implements Parcelable {
    public int fieldGoalAttemptCount;
    public int fieldGoalMakeCount;
    public int freeThrowAttemptCount;
    public int freeThrowMakeCount;
    public int threePointAttemptCount;
    public int threePointMakeCount;

    /**
     * Builds a new JSONObject with all six counts. Any JSONException is swallowed, and the object
     * built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fieldGoalAttemptCount", this.fieldGoalAttemptCount);
            jsonObject.put("fieldGoalMakeCount", this.fieldGoalMakeCount);
            jsonObject.put("freeThrowAttemptCount", this.freeThrowAttemptCount);
            jsonObject.put("freeThrowMakeCount", this.freeThrowMakeCount);
            jsonObject.put("threePointAttemptCount", this.threePointAttemptCount);
            jsonObject.put("threePointMakeCount", this.threePointMakeCount);
        } catch (JSONException e) {

        }

        return jsonObject;
    }

    /**
     * Every key must be present and numeric. A missing key makes get return null and getAsInt
     * throw, and the fields assigned before it stay overwritten.
     */
    public void fromJson(JsonObject jsonObject) {
        this.fieldGoalAttemptCount = jsonObject.get("fieldGoalAttemptCount").getAsInt();
        this.fieldGoalMakeCount = jsonObject.get("fieldGoalMakeCount").getAsInt();
        this.freeThrowAttemptCount = jsonObject.get("freeThrowAttemptCount").getAsInt();
        this.freeThrowMakeCount = jsonObject.get("freeThrowMakeCount").getAsInt();
        this.threePointAttemptCount = jsonObject.get("threePointAttemptCount").getAsInt();
        this.threePointMakeCount = jsonObject.get("threePointMakeCount").getAsInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six counts in declaration order. fromParcel reads them back in that same order,
     * so the two lists must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.fieldGoalAttemptCount);
        parcel.writeInt(this.fieldGoalMakeCount);
        parcel.writeInt(this.freeThrowAttemptCount);
        parcel.writeInt(this.freeThrowMakeCount);
        parcel.writeInt(this.threePointAttemptCount);
        parcel.writeInt(this.threePointMakeCount);
    }

    /**
     * Builds a new instance from the next six ints of the parcel; CREATOR delegates here.
     */
    public static PlayerPerformance fromParcel(Parcel parcel) {
        PlayerPerformance performance = new PlayerPerformance();

        performance.fieldGoalAttemptCount = parcel.readInt();
        performance.fieldGoalMakeCount = parcel.readInt();
        performance.freeThrowAttemptCount = parcel.readInt();
        performance.freeThrowMakeCount = parcel.readInt();
        performance.threePointAttemptCount = parcel.readInt();
        performance.threePointMakeCount = parcel.readInt();

        return performance;
    }

    /**
     * The framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PlayerPerformance> CREATOR = new Parcelable
            .Creator<PlayerPerformance>() {
        public PlayerPerformance createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerPerformance[] newArray(int size) {
            return new PlayerPerformance[size];
        }
    };
}
