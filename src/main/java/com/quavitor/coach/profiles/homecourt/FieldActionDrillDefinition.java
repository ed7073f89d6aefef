/*
 * Payload for the DRILLDEFINITION action, carrying a user id and name, the action string, and
 * workout and drill definition ids. fromJson fills it from the action's JSON object, and the
 * Parcelable methods copy the five fields in a fixed order.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class FieldActionDrillDefinition extends BaseObject implements Parcelable {

    public int userId;
    public String userName;
    public String action;
    public String workoutId;
    public String drillDefinitionId;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        // "userId" is required and must convert to an int; the four strings are read through
        // Utils.getString.
        this.userId = jsonObject.get("userId").getAsInt();
        this.userName = Utils.getString(jsonObject, "userName");
        this.action = Utils.getString(jsonObject, "action");
        this.workoutId = Utils.getString(jsonObject, "workoutId");
        this.drillDefinitionId =  Utils.getString(jsonObject, "drillDefinitionId");
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldActionDrillDefinition fromParcel(Parcel source) {
        FieldActionDrillDefinition field = new FieldActionDrillDefinition();
        // The order must match writeToParcel exactly: userId, userName, action, workoutId,
        // drillDefinitionId. A mismatch puts strings into the wrong fields without any error.
        field.userId = source.readInt();
        field.userName = source.readString();
        field.action = source.readString();
        field.workoutId = source.readString();
        field.drillDefinitionId = source.readString();
        return field;
    }

    public static final Creator<FieldActionDrillDefinition> CREATOR = new Creator<FieldActionDrillDefinition>()
    {
        public FieldActionDrillDefinition createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldActionDrillDefinition[] newArray(int size)
        {
            return new FieldActionDrillDefinition[size];
        }
    };

    /**
     * drillDefinitionId is a String here, unlike the int workoutDefinitionId of the workout
     * variant, so it goes through writeString.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(action);
        dest.writeString(workoutId);
        dest.writeString(drillDefinitionId);
    }

}
