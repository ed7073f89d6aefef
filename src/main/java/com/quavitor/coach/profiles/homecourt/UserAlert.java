/*
 * Carries a BaseMessage through a Parcel with no extra fields, using its id, creation time, ids,
 * image path, action list and both message texts. fromParcel reads them in exactly the order
 * writeToParcel writes them. An empty action list comes back as null.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserAlert extends BaseMessage implements Parcelable {

    public static final Parcelable.Creator<UserAlert> CREATOR = new Parcelable.Creator<UserAlert>() {
        @Override
        public UserAlert createFromParcel(Parcel source) {
            return UserAlert.fromParcel(source);
        }

        @Override
        public UserAlert[] newArray(int size) {
            return new UserAlert[size];
        }
    };

    private static UserAlert fromParcel(Parcel source) {
        UserAlert msg = new UserAlert();
        msg.id = source.readString();
        msg.tsCreated = new Date(source.readLong());
        msg.messageId = source.readInt();
        msg.messageType = source.readInt();
        msg.imagePath = source.readString();
        // Filling the list in place requires fieldActions to be non-null on a new instance.
        // Because an empty result is replaced with null, an empty list does not survive the round
        // trip.
        source.readTypedList(msg.fieldActions, FieldAction.CREATOR);
        if (msg.fieldActions.isEmpty())
            msg.fieldActions = null;
        msg.message = source.readString();
        msg.message_secondary = source.readString();

        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // tsCreated must be non-null here, because getTime() is called on it directly.
        dest.writeLong(tsCreated.getTime());
        dest.writeInt(messageId);
        dest.writeInt(messageType);
        dest.writeString(imagePath);

        dest.writeTypedList(fieldActions);

        dest.writeString(message);
        dest.writeString(message_secondary);
    }
}
