/*
 * Records one workout session's timing, court time, linked definition ids, shot totals and
 * completion flag. The record is read from a gson JsonObject and passed through a Parcel. Unlike
 * the other profile types, it does not extend BaseObject, so fromJson carries no override and is
 * called directly. Every field is written and read in one fixed order.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class WorkoutUserHistory implements Parcelable {
    public String id;
    public String name;
    public String description;
    /**
     * tsStart and tsEnd are kept as raw longs as read. Nothing here converts them to Date or
     * checks that the end follows the start.
     */
    public long tsStart;
    public long tsEnd;
    public int courtTime;
    public int workoutDefinitionId;
    public String drillDefinitionId;
    public String workoutId;
    public int attemptCount;
    public int makeCount;
    public int points;
    public boolean isComplete;


    /**
     * courtTime, workoutDefinitionId, attemptCount, makeCount and points must be present, because
     * get returns null for a missing key and getAsInt then throws. The string, long and boolean
     * fields go through Utils helpers instead.
     */
    public void fromJson(JsonObject jsonObject) {
        this.id = Utils.getString(jsonObject,"id");
        this.name = Utils.getString(jsonObject,"name");
        this.description = Utils.getString(jsonObject,"description");
        this.tsStart = Utils.getLong(jsonObject,"tsStart");
        this.tsEnd = Utils.getLong(jsonObject,"tsEnd");

        this.courtTime = jsonObject.get("courtTime").getAsInt();
        // workoutDefinitionId is an int, while drillDefinitionId and workoutId are kept as
        // strings, each read to match its declared type.
        this.workoutDefinitionId = jsonObject.get("workoutDefinitionId").getAsInt();
        this.drillDefinitionId = Utils.getString(jsonObject,"drillDefinitionId");
        this.workoutId = Utils.getString(jsonObject,"workoutId");

        this.attemptCount = jsonObject.get("attemptCount").getAsInt();
        this.makeCount = jsonObject.get("makeCount").getAsInt();
        this.points = jsonObject.get("points").getAsInt();

        this.isComplete = Utils.getBoolean(jsonObject,"isComplete");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(tsStart);
        dest.writeLong(tsEnd);
        dest.writeInt(courtTime);
        dest.writeInt(workoutDefinitionId);
        dest.writeString(drillDefinitionId);
        dest.writeString(workoutId);
        dest.writeInt(attemptCount);
        dest.writeInt(makeCount);
        dest.writeInt(points);
        // isComplete is boxed by writeValue, which also writes a type tag, so fromParcel must read
        // it with readValue rather than a raw int read.
        dest.writeValue(isComplete);
    }

    /**
     * Each read mirrors the order in writeToParcel. A field inserted in only one of the two
     * methods misaligns every later value.
     */
    public static WorkoutUserHistory fromParcel(Parcel source) {
        WorkoutUserHistory wuh = new WorkoutUserHistory();
        wuh.id = source.readString();
        wuh.name = source.readString();
        wuh.description = source.readString();
        wuh.tsStart = source.readLong();
        wuh.tsEnd = source.readLong();
        wuh.courtTime = source.readInt();
        wuh.workoutDefinitionId = source.readInt();
        wuh.drillDefinitionId = source.readString();
        wuh.workoutId = source.readString();
        wuh.attemptCount = source.readInt();
        wuh.makeCount = source.readInt();
        wuh.points = source.readInt();
        wuh.isComplete = (boolean) source.readValue(Boolean.class.getClassLoader());
        return wuh;
    }


    public static final Creator<WorkoutUserHistory> CREATOR = new Creator<WorkoutUserHistory>() {
        @Override
        public WorkoutUserHistory createFromParcel(Parcel in) {
            return fromParcel(in);
        }
        @Override
        public WorkoutUserHistory[] newArray(int size) {
            return new WorkoutUserHistory[size];
        }
    };
}
