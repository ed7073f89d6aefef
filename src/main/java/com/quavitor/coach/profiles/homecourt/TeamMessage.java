/*
 * Adds a team id and team name to the message fields that BaseMessage parses, and carries both
 * through a Parcel. The team fields go first in the parcel, ahead of the base fields. fromParcel
 * must read them back in that same order. An empty action list comes back as null.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.Utils;

import java.util.Date;

public class TeamMessage extends BaseMessage implements Parcelable {

    public int teamId;
    public String teamName;

    @Override
    public void fromJson(JsonObject jsonObject) {
        // The base fields are parsed first; then teamId is read with get().getAsInt(), which
        // throws if the key is missing.
        super.fromJson(jsonObject);
        teamId = jsonObject.get("teamId").getAsInt();
        teamName = Utils.getString(jsonObject, "teamName");
    }

    public static final Parcelable.Creator<TeamMessage> CREATOR = new Parcelable.Creator<TeamMessage>() {
        @Override
        public TeamMessage createFromParcel(Parcel source) {
            return TeamMessage.fromParcel(source);
        }

        @Override
        public TeamMessage[] newArray(int size) {
            return new TeamMessage[size];
        }
    };


    /**
     * The reads mirror writeToParcel. teamId and teamName come first, then the base fields. Any
     * change to the write order has to be made here too.
     */
    private static TeamMessage fromParcel(Parcel source) {
        TeamMessage msg = new TeamMessage();
        msg.teamId = source.readInt();
        msg.teamName = source.readString();
        msg.id = source.readString();
        msg.tsCreated = new Date(source.readLong());
        msg.messageId = source.readInt();
        msg.messageType = source.readInt();
        msg.imagePath = source.readString();
        // readTypedList fills the existing list, so fieldActions must be non-null on a new
        // instance. If the list is still empty afterwards, it is set to null, which means an empty
        // list and a null one both come back as null.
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
        dest.writeInt(teamId);
        dest.writeString(teamName);
        dest.writeString(id);
        // Throws if tsCreated is null, so it must be set before the message is parcelled.
        dest.writeLong(tsCreated.getTime());
        dest.writeInt(messageId);
        dest.writeInt(messageType);
        dest.writeString(imagePath);

        dest.writeTypedList(fieldActions);

        dest.writeString(message);
        dest.writeString(message_secondary);
    }
}
