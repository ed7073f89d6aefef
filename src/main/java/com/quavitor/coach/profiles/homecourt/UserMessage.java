/*
 * Carries a BaseMessage through a Parcel with no fields of its own; its parcel layout is the same
 * as the alert type's. fromParcel reads the id, the time, the two ints, the image path, the action
 * list and both texts, in the order writeToParcel writes them.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserMessage extends BaseMessage implements Parcelable {

    public static final Parcelable.Creator<UserMessage> CREATOR = new Parcelable.Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel source) {
            return UserMessage.fromParcel(source);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };

    private static UserMessage fromParcel(Parcel source) {
        UserMessage msg = new UserMessage();
        msg.id = source.readString();
        msg.tsCreated = new Date(source.readLong());
        msg.messageId = source.readInt();
        msg.messageType = source.readInt();
        msg.imagePath = source.readString();
        // Filling the list in place requires fieldActions to be non-null on a new instance. An
        // empty list read back is replaced by null.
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
        // Throws if tsCreated is null, because the creation time is always written as a long.
        dest.writeLong(tsCreated.getTime());
        dest.writeInt(messageId);
        dest.writeInt(messageType);
        dest.writeString(imagePath);

        dest.writeTypedList(fieldActions);

        dest.writeString(message);
        dest.writeString(message_secondary);
    }
}
