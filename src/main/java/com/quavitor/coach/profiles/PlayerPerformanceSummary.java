/*
 * Holds four percentage values, a court time and a nested PlayerInfo, filled from a Gson object
 * and carried through a Parcel. The nested player is written with writeParcelable and read back
 * with the PlayerInfo class loader, so PlayerInfo must itself be Parcelable with a CREATOR.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class PlayerPerformanceSummary implements Parcelable {
    public int fieldGoalPercentage;
    public int freeThrowPercentage;
    public int threePointPercentage;
    public int overallPercentage;
    public int courtTime;
    public PlayerInfo playerInfo;

    /**
     * Each numeric key must be present and is read with getAsInt. The "playerInfo" value must be
     * an object, because it is passed straight to PlayerInfo.fromJson.
     */
    public void fromJson(JsonObject jsonObject) {
        this.fieldGoalPercentage = jsonObject.get("fieldGoalPercentage").getAsInt();
        this.freeThrowPercentage = jsonObject.get("freeThrowPercentage").getAsInt();
        this.threePointPercentage = jsonObject.get("threePointPercentage").getAsInt();
        this.overallPercentage = jsonObject.get("overallPercentage").getAsInt();
        this.fieldGoalPercentage = jsonObject.get("fieldGoalPercentage").getAsInt();
        this.courtTime = jsonObject.get("courtTime").getAsInt();
        this.playerInfo = new PlayerInfo();
        this.playerInfo.fromJson(jsonObject.getAsJsonObject("playerInfo"));
    }

    /**
     * Reads five ints and then the nested player, the order writeToParcel writes them.
     */
    private static PlayerPerformanceSummary fromParcel(Parcel source) {
        PlayerPerformanceSummary performanceSummary = new PlayerPerformanceSummary();

        performanceSummary.fieldGoalPercentage = source.readInt();
        performanceSummary.freeThrowPercentage = source.readInt();
        performanceSummary.threePointPercentage = source.readInt();
        performanceSummary.overallPercentage = source.readInt();
        performanceSummary.courtTime = source.readInt();
        performanceSummary.playerInfo = source.readParcelable(PlayerInfo.class.getClassLoader());

        return performanceSummary;
    }

    public static final Parcelable.Creator<PlayerPerformanceSummary> CREATOR = new Parcelable
            .Creator<PlayerPerformanceSummary>() {
        public PlayerPerformanceSummary createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerPerformanceSummary[] newArray(int size) {
            return new PlayerPerformanceSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.fieldGoalPercentage);
        parcel.writeInt(this.freeThrowPercentage);
        parcel.writeInt(this.threePointPercentage);
        parcel.writeInt(this.overallPercentage);
        parcel.writeInt(this.courtTime);
        // The nested player goes last and carries its class name, so readParcelable in fromParcel
        // can find its creator.
        parcel.writeParcelable(this.playerInfo, flags);
    }
}
