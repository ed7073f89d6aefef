package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * The player shown with a performance summary: name, photo, jersey, position and body measures
 * (height in inches, weight in pounds).
 */
public class PlayerInfo extends BaseObject implements Parcelable {
    public String firstName;
    public String lastName;
    public String imageProfilePath;
    public int jerseyNumber;
    public String playerPosition;
    public int height;
    public int weight;

    /**
     * Every key is optional; a missing one leaves null or 0.
     */
    @Override
    public void fromJson(JsonObject jsonObject) {
        this.firstName = Utils.getString(jsonObject, "firstName");
        this.lastName = Utils.getString(jsonObject, "lastName");
        this.imageProfilePath = Utils.getString(jsonObject, "imageProfilePath");
        this.jerseyNumber = Utils.getInt(jsonObject, "jerseyNumber");
        this.playerPosition = Utils.getString(jsonObject, "playerPosition");
        this.height = Utils.getInt(jsonObject, "height");
        this.weight = Utils.getInt(jsonObject, "weight");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.imageProfilePath);
        parcel.writeInt(this.jerseyNumber);
        parcel.writeString(this.playerPosition);
        parcel.writeInt(this.height);
        parcel.writeInt(this.weight);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private static PlayerInfo fromParcel(Parcel parcel) {
        PlayerInfo playerInfo = new PlayerInfo();

        playerInfo.firstName = parcel.readString();
        playerInfo.lastName = parcel.readString();
        playerInfo.imageProfilePath = parcel.readString();
        playerInfo.jerseyNumber = parcel.readInt();
        playerInfo.playerPosition = parcel.readString();
        playerInfo.height = parcel.readInt();
        playerInfo.weight = parcel.readInt();

        return playerInfo;
    }

    public static final Parcelable.Creator<PlayerInfo> CREATOR = new Parcelable
            .Creator<PlayerInfo>() {
        public PlayerInfo createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerInfo[] newArray(int size) {
            return new PlayerInfo[size];
        }
    };
}
