/*
 * Holds a player's user id, user name, first and last name, position and jersey number, and moves
 * them between org.json, Gson and Parcel forms. toJson writes the six fields under the same keys
 * that fromJson reads. writeToParcel and fromParcel share one field order because Parcel values
 * carry no keys.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfoTeamShort extends BaseObject implements Parcelable {
    public int userId;
    public String userName;
    public String firstName;
    public String lastName;
    public String playerPosition;
    public int jerseyNumber;

    /**
     * Builds a new JSONObject with all six fields. On a JSONException the failure is logged under
     * the class name and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId", this.userId);
            jsonObject.put("userName", this.userName);
            jsonObject.put("firstName", this.firstName);
            jsonObject.put("lastName", this.lastName);
            jsonObject.put("playerPosition", this.playerPosition);
            jsonObject.put("jerseyNumber", this.jerseyNumber);
        } catch (JSONException ex) {
            AppConfig.log(this.getClass().getName(), "toJson: exception");
        }

        return jsonObject;
    }

    @Override
    public void fromJson(JsonObject jsonObject) {
        // userId and jerseyNumber are read with getAsInt directly, so both keys must be present
        // and numeric or this method throws. The string fields go through Utils.getString instead.
        this.userId = jsonObject.get("userId").getAsInt();
        this.userName = Utils.getString(jsonObject, "userName");
        this.firstName = Utils.getString(jsonObject, "firstName");
        this.lastName = Utils.getString(jsonObject, "lastName");
        this.playerPosition = Utils.getString(jsonObject, "playerPosition");
        this.jerseyNumber = jsonObject.get("jerseyNumber").getAsInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is userId, userName, firstName, lastName, playerPosition, jerseyNumber. fromParcel
     * reads in the same order, so a field added to one method must be added at the same position
     * in the other.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.userId);
        parcel.writeString(this.userName);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.playerPosition);
        parcel.writeInt(this.jerseyNumber);
    }

    /**
     * Builds a new instance from the next six values of the parcel, consuming them in the order
     * writeToParcel wrote them.
     */
    public static PlayerInfoTeamShort fromParcel(Parcel parcel) {
        PlayerInfoTeamShort playerInfo = new PlayerInfoTeamShort();

        playerInfo.userId = parcel.readInt();
        playerInfo.userName = parcel.readString();
        playerInfo.firstName = parcel.readString();
        playerInfo.lastName = parcel.readString();
        playerInfo.playerPosition = parcel.readString();
        playerInfo.jerseyNumber = parcel.readInt();

        return playerInfo;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance, and it delegates to fromParcel.
     */
    public static final Parcelable.Creator<PlayerInfoTeamShort> CREATOR = new Parcelable
            .Creator<PlayerInfoTeamShort>() {
        public PlayerInfoTeamShort createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public PlayerInfoTeamShort[] newArray(int size) {
            return new PlayerInfoTeamShort[size];
        }
    };
}
