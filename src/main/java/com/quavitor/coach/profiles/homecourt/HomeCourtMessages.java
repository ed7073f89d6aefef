/*
 * A page of messages split into three typed arrays, plus its total, offset and limit counters.
 * fromJson parses each array through Utils.getFromJsonArray and copies the generic BaseObject
 * result into an array of the concrete type. The Parcelable methods send the counters first and
 * the three arrays after them.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class HomeCourtMessages extends BaseObject implements Parcelable
{
    /**
     * Filled from the "total", "offset" and "limit" keys, each of which is required, since
     * getAsInt on the null returned for a missing key throws.
     */
    public int             total;
    public int             offset;
    public int             limit;
    public UserAlert[]     userAlert;
    public TeamMessage[]   teamMessage;
    public UserMessage[]   userMessage;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
         this.total = jsonObject.get("total").getAsInt();
         this.offset = jsonObject.get("offset").getAsInt();
         this.limit = jsonObject.get("limit").getAsInt();
        BaseObject[] userAlertObject = Utils.getFromJsonArray(UserAlert.class, jsonObject.getAsJsonArray("userAlert"));
        // When getFromJsonArray returns null, the field keeps its previous value, which is null on
        // a new instance.
        if (userAlertObject != null)
        {
            userAlert = new UserAlert[userAlertObject.length];
            // arraycopy checks each element against the UserAlert array type, so the helper must
            // return UserAlert instances here or an ArrayStoreException is thrown.
            System.arraycopy(userAlertObject, 0, userAlert, 0, userAlertObject.length);
        };
        BaseObject[] teamMessageObject = Utils.getFromJsonArray(TeamMessage.class, jsonObject.getAsJsonArray("teamMessage"));
        if (teamMessageObject != null)
        {
            teamMessage = new TeamMessage[teamMessageObject.length];
            System.arraycopy(teamMessageObject, 0, teamMessage, 0, teamMessageObject.length);
        };
        BaseObject[] userMessageObject = Utils.getFromJsonArray(UserMessage.class, jsonObject.getAsJsonArray("userMessage"));
        if (userMessageObject != null)
        {
            userMessage = new UserMessage[userMessageObject.length];
            System.arraycopy(userMessageObject, 0, userMessage, 0, userMessageObject.length);
        }
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static HomeCourtMessages fromParcel(Parcel source) {
        HomeCourtMessages msg = new HomeCourtMessages();
        msg.total = source.readInt();
        msg.offset = source.readInt();
        msg.limit = source.readInt();
        // createTypedArray returns null when writeTypedArray was given a null array, so missing
        // lists survive the round trip as null; the order must match writeToParcel.
        msg.userAlert = source.createTypedArray(UserAlert.CREATOR);
        msg.teamMessage = source.createTypedArray(TeamMessage.CREATOR);
        msg.userMessage = source.createTypedArray(UserMessage.CREATOR);
        return msg;
    }

    public static final Parcelable.Creator<HomeCourtMessages> CREATOR = new Parcelable.Creator<HomeCourtMessages>()
    {
        public HomeCourtMessages createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public HomeCourtMessages[] newArray(int size)
        {
            return new HomeCourtMessages[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeTypedArray(userAlert,flags);
        dest.writeTypedArray(teamMessage,flags);
        dest.writeTypedArray(userMessage,flags);
    }



}
