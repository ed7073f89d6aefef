/*
 * Holds one user's profile and team membership, filled from a Gson JsonObject by fromJson and
 * passed between Android components as a Parcelable. fromJson reads id, player, coach and
 * jerseyNumber directly, so those keys must be present and non-null. Every other key goes through
 * the Utils helpers, which fall back to null, false or 0. writeToParcel and fromParcel must keep
 * the same field order and types, because the parcel holds no names and CREATOR rebuilds each
 * object by position alone.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class UserInfoTeam extends BaseObject implements Parcelable {

    public long id;
    public String userName;
    public String firstName;
    public String lastName;
    public boolean player;
    public boolean coach;
    public String teamName;
    public String playerPosition;
    public int jerseyNumber;
    public String imageProfilePath;
    public boolean isTeamMember;
    public long tsCreated;
    public long tsUpdated;
    public long tsAccepted;
    /**
     * Set by neither fromJson nor the parcel methods, so an instance built by fromParcel always
     * has false here.
     */
    public boolean searchAddIconVisibleFlag;

    @Override
    public void fromJson(JsonObject jsonObject) {
        // If the key is missing, get returns null and this line throws NullPointerException;
        // unlike the Utils calls there is no default.
        this.id = jsonObject.get("id").getAsLong();
        this.userName = Utils.getString(jsonObject, "userName");
        this.firstName = Utils.getString(jsonObject, "firstName");
        this.lastName = Utils.getString(jsonObject, "lastName");
        this.player = jsonObject.get("player").getAsBoolean();
        this.coach = jsonObject.get("coach").getAsBoolean();
        this.teamName = Utils.getString(jsonObject, "teamName");
        this.playerPosition = Utils.getString(jsonObject, "playerPosition");
        this.jerseyNumber = jsonObject.get("jerseyNumber").getAsInt();
        this.imageProfilePath = Utils.getString(jsonObject, "imageProfilePath");
        // A missing, null or non-boolean isTeamMember gives false, and a missing timestamp below
        // gives 0.
        this.isTeamMember = Utils.getBoolean(jsonObject, "isTeamMember");
        this.tsCreated = Utils.getLong(jsonObject, "tsCreated");
        this.tsUpdated = Utils.getLong(jsonObject, "tsUpdated");
        this.tsAccepted = Utils.getLong(jsonObject, "tsAccepted");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // Booleans are written with writeValue as boxed values with a type tag, and fromParcel
        // reads them back with readValue. Changing only one side to writeInt or writeByte would
        // shift every later field.
        dest.writeValue(player);
        dest.writeValue(coach);
        dest.writeString(teamName);
        dest.writeString(playerPosition);
        dest.writeInt(jerseyNumber);
        dest.writeString(imageProfilePath);
        dest.writeValue(isTeamMember);
        dest.writeLong(tsCreated);
        dest.writeLong(tsUpdated);
        dest.writeLong(tsAccepted);
    }

    public static final Parcelable.Creator<UserInfoTeam> CREATOR
            = new Parcelable.Creator<UserInfoTeam>() {
        public UserInfoTeam createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public UserInfoTeam[] newArray(int size) {
            return new UserInfoTeam[size];
        }
    };

    public static UserInfoTeam fromParcel(Parcel source) {
        UserInfoTeam uWt = new UserInfoTeam();
        uWt.id = source.readLong();
        uWt.userName = source.readString();
        uWt.firstName = source.readString();
        uWt.lastName = source.readString();
        // The Boolean cast unboxes into the primitive field, which relies on writeToParcel having
        // put a Boolean at this position.
        uWt.player = (Boolean) source.readValue(Boolean.class.getClassLoader());
        uWt.coach = (Boolean) source.readValue(Boolean.class.getClassLoader());
        uWt.teamName = source.readString();
        uWt.playerPosition = source.readString();
        uWt.jerseyNumber = source.readInt();
        uWt.imageProfilePath = source.readString();
        uWt.isTeamMember = (Boolean) source.readValue(Boolean.class.getClassLoader());
        uWt.tsCreated = source.readLong();
        uWt.tsUpdated = source.readLong();
        uWt.tsAccepted = source.readLong();
        return uWt;
    }
}
