/*
 * Combines a list of dated shot entries, one PlayerPerformance block and per-location shot counts,
 * read from a Gson object and passed through a Parcel. The two arrays are written with
 * writeTypedArray and rebuilt with createTypedArray using each element type's CREATOR, which
 * stores no class names; the performance block goes through writeParcelable. Both arrays keep the
 * element order of their JSON arrays.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PlayerStatisticsDetail implements Parcelable {
    public PlayerOverviewShots.DailyShotInfo[] shotAttempts;
    public PlayerPerformance playerPerformance;
    public ShotLocationSummary[] shotLocationSummary;

    /**
     * Sizes shotAttempts to match the JSON array, so an empty "shotAttempts" gives a zero-length
     * array. Each element is parsed by DailyShotInfo.fromJson, so each one needs a dateCompleted
     * value and the three counts.
     */
    public void fromJson(JsonObject jsonObject) {
        JsonArray shotAttemptsArray = jsonObject.getAsJsonArray("shotAttempts");
        this.shotAttempts = new PlayerOverviewShots.DailyShotInfo[shotAttemptsArray.size()];
        for(int i = 0; i < shotAttemptsArray.size(); i++) {
            JsonObject dailyInfoObject = shotAttemptsArray.get(i).getAsJsonObject();
            this.shotAttempts[i] = new PlayerOverviewShots.DailyShotInfo();
            this.shotAttempts[i].fromJson(dailyInfoObject);
        }

        JsonObject playerPerformanceObject = jsonObject.getAsJsonObject("playerPerformance");
        this.playerPerformance = new PlayerPerformance();
        this.playerPerformance.fromJson(playerPerformanceObject);

        JsonArray shotLocationSummaryArray = jsonObject.getAsJsonArray("shotLocationSummary");
        // An empty "shotLocationSummary" array leaves the field as it was (null on a new object)
        // instead of making a zero-length array. For example, [] keeps null, while two entries
        // give a two-element array.
        if (shotLocationSummaryArray.size() > 0) {
            this.shotLocationSummary = new ShotLocationSummary[shotLocationSummaryArray.size()];
            for (int j = 0; j < shotLocationSummaryArray.size(); j++) {
                JsonObject shotLocationSummaryObject = shotLocationSummaryArray.get(j).getAsJsonObject();
                this.shotLocationSummary[j] = new ShotLocationSummary();
                this.shotLocationSummary[j].fromJson(shotLocationSummaryObject);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedArray writes a length and then each element's fields without class names; a
        // null array writes a length of -1, and createTypedArray turns that back into null.
        parcel.writeTypedArray(this.shotAttempts, i);
        parcel.writeParcelable(this.playerPerformance, i);
        parcel.writeTypedArray(this.shotLocationSummary, i);
    }

    public static PlayerStatisticsDetail fromParcel(Parcel parcel) {
        PlayerStatisticsDetail psd = new PlayerStatisticsDetail();

        // Reads in write order, and each array uses its element type's CREATOR, matching
        // writeTypedArray above.
        psd.shotAttempts = parcel.createTypedArray((PlayerOverviewShots.DailyShotInfo.CREATOR));
        psd.playerPerformance = parcel.readParcelable(PlayerPerformance.class.getClassLoader());
        psd.shotLocationSummary = parcel.createTypedArray(PlayerStatisticsDetail.ShotLocationSummary.CREATOR);

        return psd;
    }

    public static final Parcelable.Creator<PlayerStatisticsDetail> CREATOR = new Parcelable
            .Creator<PlayerStatisticsDetail>() {
        public PlayerStatisticsDetail createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerStatisticsDetail[] newArray(int size) {
            return new PlayerStatisticsDetail[size];
        }
    };

    /**
     * Make and attempt counts for one int location value, read from JSON and parcelled as three
     * ints.
     */
    public static class ShotLocationSummary implements Parcelable {
        public int location;
        public int makeCount;
        public int attemptCount;

        public void fromJson(JsonObject jsonObject) {
            this.location = jsonObject.get("location").getAsInt();
            this.makeCount = jsonObject.get("makeCount").getAsInt();
            this.attemptCount = jsonObject.get("attemptCount").getAsInt();
        }

        /**
         * Reads location, makeCount and attemptCount in that order, which matches writeToParcel;
         * note that this differs from ShotInfo, which puts attempts before makes.
         */
        private static ShotLocationSummary fromParcel(Parcel source) {
            ShotLocationSummary sls = new ShotLocationSummary();

            sls.location = source.readInt();
            sls.makeCount = source.readInt();
            sls.attemptCount = source.readInt();

            return sls;
        }

        public static final Parcelable.Creator<ShotLocationSummary> CREATOR = new Parcelable
                .Creator<ShotLocationSummary>() {
            public ShotLocationSummary createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            public ShotLocationSummary[] newArray(int size) {
                return new ShotLocationSummary[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.location);
            parcel.writeInt(this.makeCount);
            parcel.writeInt(this.attemptCount);
        }
    }
}
