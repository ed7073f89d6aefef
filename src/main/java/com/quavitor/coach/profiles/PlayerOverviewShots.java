/*
 * Parses a player's shot totals for four periods (today, current week, current month, career) and
 * exactly seven daily entries from a Gson object, and carries them through a Parcel. The outer
 * class writes each nested ShotInfo or DailyShotInfo with writeParcelable and reads it back with
 * that nested class's loader. DailyShotInfo extends ShotInfo with a completion date, and
 * PlayerStatisticsDetail also uses it as its element type.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

public class PlayerOverviewShots implements Parcelable {
    public ShotInfo today;
    public ShotInfo currentWeek;
    public ShotInfo currentMonth;
    public ShotInfo career;
    /**
     * Holds seven entries, indexes 0 to 6, after either fromJson or fromParcel.
     */
    public DailyShotInfo[] dailyShots;

    /**
     * Reads the four period totals from the nested "shotTotals" object, then the daily entries.
     * Each period key must be present: a missing one makes getAsJsonObject return null, and the
     * following fromJson call throws.
     */
    public void fromJson(JsonObject jsonObject) {
        JsonObject shotInfoObject = jsonObject.getAsJsonObject("shotTotals");
        this.today = new ShotInfo();
        this.today.fromJson(shotInfoObject.getAsJsonObject("today"));
        this.currentWeek = new ShotInfo();
        this.currentWeek.fromJson(shotInfoObject.getAsJsonObject("currentWeek"));
        this.currentMonth = new ShotInfo();
        this.currentMonth.fromJson(shotInfoObject.getAsJsonObject("currentMonth"));
        this.career = new ShotInfo();
        this.career.fromJson(shotInfoObject.getAsJsonObject("career"));

        JsonArray dailyInfoArray = jsonObject.getAsJsonArray("dailyShots");
        // The count is fixed at seven. A "dailyShots" array with fewer than seven elements throws
        // IndexOutOfBoundsException from get, and elements after the seventh are ignored.
        this.dailyShots = new DailyShotInfo[7];
        for(int i = 0; i < 7; i++) {
            JsonObject dailyInfoObject = dailyInfoArray.get(i).getAsJsonObject();
            this.dailyShots[i] = new DailyShotInfo();
            this.dailyShots[i].fromJson(dailyInfoObject);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.today, flags);
        parcel.writeParcelable(this.currentWeek, flags);
        parcel.writeParcelable(this.currentMonth, flags);
        parcel.writeParcelable(this.career, flags);
        for(int j = 0; j < 7; j++) {
            parcel.writeParcelable(this.dailyShots[j], flags);
        }
    }

    /**
     * Mirrors writeToParcel: four ShotInfo reads, then seven DailyShotInfo reads into a new
     * seven-slot array.
     */
    public static PlayerOverviewShots fromParcel(Parcel source) {
        PlayerOverviewShots pos = new PlayerOverviewShots();

        pos.today = source.readParcelable(ShotInfo.class.getClassLoader());
        pos.currentWeek = source.readParcelable(ShotInfo.class.getClassLoader());
        pos.currentMonth = source.readParcelable(ShotInfo.class.getClassLoader());
        pos.career = source.readParcelable(ShotInfo.class.getClassLoader());
        pos.dailyShots = new DailyShotInfo[7];
        for(int j = 0; j < 7; j++) {
            pos.dailyShots[j] = source.readParcelable(DailyShotInfo.class.getClassLoader());
        }

        return pos;
    }

    public static final Parcelable.Creator<PlayerOverviewShots> CREATOR = new Parcelable
            .Creator<PlayerOverviewShots>() {
        public PlayerOverviewShots createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerOverviewShots[] newArray(int size) {
            return new PlayerOverviewShots[size];
        }
    };

    /**
     * Attempt, make and point totals for one period, parcelled as three ints in declaration order.
     */
    public static class ShotInfo implements Parcelable {
        public int attemptCount;
        public int makeCount;
        public int points;

        /**
         * All three keys must be present and numeric, because each is read with getAsInt directly.
         */
        public void fromJson(JsonObject jsonObject) {
            this.attemptCount = jsonObject.get("attemptCount").getAsInt();
            this.makeCount = jsonObject.get("makeCount").getAsInt();
            this.points = jsonObject.get("points").getAsInt();
        }

        /**
         * Reads attemptCount, makeCount and points in the order writeToParcel writes them.
         */
        private static ShotInfo fromParcel(Parcel source) {
            ShotInfo shotInfo = new ShotInfo();

            shotInfo.attemptCount = source.readInt();
            shotInfo.makeCount = source.readInt();
            shotInfo.points = source.readInt();

            return shotInfo;
        }

        public static final Parcelable.Creator<ShotInfo> CREATOR = new Parcelable
                .Creator<ShotInfo>() {
            public ShotInfo createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            public ShotInfo[] newArray(int size) {
                return new ShotInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.attemptCount);
            parcel.writeInt(this.makeCount);
            parcel.writeInt(this.points);
        }
    }

    /**
     * Adds a completion date to the three counts. Its fromJson and parcel methods set the parent's
     * counts themselves rather than calling super, so any field added to ShotInfo must also be
     * handled here.
     */
    public static class DailyShotInfo extends ShotInfo implements Parcelable {
        public Date dateCompleted;

        @Override
        public void fromJson(JsonObject jsonObject) {
            // "dateCompleted" is read as a long and becomes a Date that many milliseconds after
            // the epoch; for example, 86400000 gives one day after the epoch.
            this.dateCompleted = new Date(Utils.getLong(jsonObject, "dateCompleted"));
            this.attemptCount = jsonObject.get("attemptCount").getAsInt();
            this.makeCount = jsonObject.get("makeCount").getAsInt();
            this.points = jsonObject.get("points").getAsInt();
        }

        private static DailyShotInfo fromParcel(Parcel source) {
            DailyShotInfo shotInfo = new DailyShotInfo();

            // The date comes first, then the three counts, matching writeToParcel.
            shotInfo.dateCompleted = new Date(source.readLong());
            shotInfo.attemptCount = source.readInt();
            shotInfo.makeCount = source.readInt();
            shotInfo.points = source.readInt();

            return shotInfo;
        }

        public static final Parcelable.Creator<DailyShotInfo> CREATOR = new Parcelable
                .Creator<DailyShotInfo>() {
            public DailyShotInfo createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            public DailyShotInfo[] newArray(int size) {
                return new DailyShotInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // dateCompleted must be non-null here, so a DailyShotInfo created without fromJson or
            // fromParcel cannot be parcelled.
            parcel.writeLong(this.dateCompleted.getTime());
            parcel.writeInt(this.attemptCount);
            parcel.writeInt(this.makeCount);
            parcel.writeInt(this.points);
        }
    }
}
