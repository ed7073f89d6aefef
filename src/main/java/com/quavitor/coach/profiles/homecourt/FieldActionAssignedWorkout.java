/*
 * Payload for the ASSIGNEDWORKOUT action, shaped like the drill variant but holding schedule and
 * definition ids for a workout. fromJson reads it from the action's JSON object, and the
 * Parcelable methods round-trip the four fields.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class FieldActionAssignedWorkout extends BaseObject implements Parcelable {

    public int teamId;
    public String action;
    public String scheduleWorkoutId;
    public String workoutDefinitionId;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        // Fails on a missing "teamId", because get returns null and getAsInt is then called on it.
        this.teamId = jsonObject.get("teamId").getAsInt();
        this.action = Utils.getString(jsonObject,"action");
        this.scheduleWorkoutId = Utils.getString(jsonObject, "scheduleWorkoutId");
        this.workoutDefinitionId = Utils.getString(jsonObject,"workoutDefinitionId");
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldActionAssignedWorkout fromParcel(Parcel source) {
        FieldActionAssignedWorkout field = new FieldActionAssignedWorkout();
        // Must mirror writeToParcel: one int, then three strings, in the order teamId, action,
        // scheduleWorkoutId, workoutDefinitionId.
        field.teamId = source.readInt();
        field.action = source.readString();
        field.scheduleWorkoutId = source.readString();
        field.workoutDefinitionId = source.readString();
        return field;
    }

    public static final Creator<FieldActionAssignedWorkout> CREATOR = new Creator<FieldActionAssignedWorkout>()
    {
        public FieldActionAssignedWorkout createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldActionAssignedWorkout[] newArray(int size)
        {
            return new FieldActionAssignedWorkout[size];
        }
    };

    /**
     * This write order is the contract that fromParcel reads back, so adding a field means placing
     * it at the same position in both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamId);
        dest.writeString(action);
        dest.writeString(scheduleWorkoutId);
        dest.writeString(workoutDefinitionId);
    }

}
