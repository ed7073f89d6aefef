/*
 * Holds a player's four percentages, court time and a PlayerInfo reference. It reads the numeric
 * values from a Gson object and writes them to an org.json object. toJson and fromJson use the
 * same five keys, and neither touches info.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfile implements Parcelable {
    public int fieldGoalPercentage;
    public int freeThrowPercentage;
    public int threePointPercentage;
    public int overallPercentage;
    /**
     * Court time is a long here: fromJson reads it with getAsLong and toJson writes it as a long.
     */
    public long courtTime;
    public PlayerInfo info;

    /**
     * Builds a new JSONObject from the five numeric fields. A JSONException is swallowed and the
     * partly built object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fieldGoalPercentage", this.fieldGoalPercentage);
            jsonObject.put("freeThrowPercentage", this.freeThrowPercentage);
            jsonObject.put("threePointPercentage", this.threePointPercentage);
            jsonObject.put("overallPercentage", this.overallPercentage);
            jsonObject.put("courtTime", this.courtTime);
        } catch (JSONException e) {

        }

        return jsonObject;
    }

    /**
     * Each key must be present and numeric, or the getAs call on the null result throws.
     */
    public void fromJson(JsonObject jsonObject) {
        this.fieldGoalPercentage = jsonObject.get("fieldGoalPercentage").getAsInt();
        this.freeThrowPercentage = jsonObject.get("freeThrowPercentage").getAsInt();
        this.threePointPercentage = jsonObject.get("threePointPercentage").getAsInt();
        this.overallPercentage = jsonObject.get("overallPercentage").getAsInt();
        this.courtTime = jsonObject.get("courtTime").getAsLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
