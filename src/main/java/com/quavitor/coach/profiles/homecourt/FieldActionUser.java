/*
 * Payload for the USER action: a user id, a user name and an action string. fromJson fills it from
 * the action's JSON object, and the Parcelable methods copy it through Android Parcels.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class FieldActionUser extends BaseObject implements Parcelable
{

    public int                  userId;
    public String               userName;
    public String               action;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        // The "userId" key must be present and numeric, since getAsInt on the null returned for a
        // missing key throws.
        this.userId = jsonObject.get("userId").getAsInt();
        this.userName = Utils.getString(jsonObject, "userName");
        this.action = Utils.getString(jsonObject, "action");
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldActionUser fromParcel(Parcel source) {
        FieldActionUser user = new FieldActionUser();
        // The read order (int, userName, action) mirrors writeToParcel and must stay in step with
        // it.
        user.userId = source.readInt();
        user.userName = source.readString();
        user.action = source.readString();
        return user;
    }

    public static final Creator<FieldActionUser> CREATOR = new Creator<FieldActionUser>()
    {
        public FieldActionUser createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldActionUser[] newArray(int size)
        {
            return new FieldActionUser[size];
        }
    };

    /**
     * Writes the three fields in the order fromParcel reads them back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(action);
    }
}
