/*
 * Payload for the ASSIGNEDDRILL action. fromJson fills a team id and three strings from the
 * action's JSON object, and the Parcelable methods copy the same four fields in one fixed order.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class FieldActionAssignedDrill extends BaseObject implements Parcelable {

    public int teamId;
    public String action;
    public String scheduleDrillId;
    public String drillDefinitionId;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        // The "teamId" key must exist, because getAsInt is called on the null that get returns for
        // a missing key; the string fields go through Utils.getString instead.
        this.teamId = jsonObject.get("teamId").getAsInt();
        this.action = Utils.getString(jsonObject,"action");
        this.scheduleDrillId = Utils.getString(jsonObject, "scheduleDrillId");
        this.drillDefinitionId = Utils.getString(jsonObject, "drillDefinitionId");
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldActionAssignedDrill fromParcel(Parcel source) {
        FieldActionAssignedDrill field = new FieldActionAssignedDrill();
        // Reads follow the exact order of writeToParcel: int, then action, scheduleDrillId,
        // drillDefinitionId. Reordering either side shifts every later value.
        field.teamId = source.readInt();
        field.action = source.readString();
        field.scheduleDrillId = source.readString();
        field.drillDefinitionId = source.readString();
        return field;
    }

    public static final Creator<FieldActionAssignedDrill> CREATOR = new Creator<FieldActionAssignedDrill>()
    {
        public FieldActionAssignedDrill createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldActionAssignedDrill[] newArray(int size)
        {
            return new FieldActionAssignedDrill[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamId);
        dest.writeString(action);
        dest.writeString(scheduleDrillId);
        dest.writeString(drillDefinitionId);
    }

}
