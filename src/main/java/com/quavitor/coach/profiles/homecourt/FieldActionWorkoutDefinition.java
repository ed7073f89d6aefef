/*
 * Payload for the WORKOUTDEFINITION action, with a user id and name, the action string, a workout
 * id and a numeric workout definition id. fromJson reads it from the action's JSON object, and the
 * Parcelable methods round-trip all five fields.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class FieldActionWorkoutDefinition extends BaseObject implements Parcelable
{

    public int userId;
    public String userName;
    public String action;
    public String workoutId;
    /**
     * Kept as an int, so it is parsed with getAsInt and parceled with writeInt and readInt, unlike
     * the string definition ids of the other payloads.
     */
    public int workoutDefinitionId;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        this.userId = jsonObject.get("userId").getAsInt();
        this.userName = Utils.getString(jsonObject, "userName");
        this.action = Utils.getString(jsonObject, "action");
        this.workoutId = Utils.getString(jsonObject, "workoutId");
        // Both "userId" and "workoutDefinitionId" must be present and convertible to int; a
        // missing one throws instead of leaving zero.
        this.workoutDefinitionId = jsonObject.get("workoutDefinitionId").getAsInt();
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldActionWorkoutDefinition fromParcel(Parcel source) {
        FieldActionWorkoutDefinition field = new FieldActionWorkoutDefinition();
        // The order (int, three strings, int) must match writeToParcel; swapping a readInt with a
        // readString would misread the stream.
        field.userId = source.readInt();
        field.userName = source.readString();
        field.action = source.readString();
        field.workoutId = source.readString();
        field.workoutDefinitionId = source.readInt();
        return field;
    }

    public static final Creator<FieldActionWorkoutDefinition> CREATOR = new Creator<FieldActionWorkoutDefinition>()
    {
        public FieldActionWorkoutDefinition createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldActionWorkoutDefinition[] newArray(int size)
        {
            return new FieldActionWorkoutDefinition[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(action);
        dest.writeString(workoutId);
        dest.writeInt(workoutDefinitionId);
    }
}
