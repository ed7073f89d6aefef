/*
 * Holds one team's profile and converts it between three forms. toJson builds an org.json
 * JSONObject, fromJson fills the fields from a Gson JsonObject, and writeToParcel pairs with
 * fromParcel (reached through CREATOR) to pass the profile through an Android Parcel. The logo
 * ImageView is not carried by any of the three forms.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamProfile extends BaseObject implements Parcelable {

	public int id;
	public String teamName;
	public long coachId;
	public String teamNickname;
	public String city;
	public String state;
	public String zipcode;
	/**
	 * Not written by toJson or writeToParcel and not read by fromJson or fromParcel, so after any
	 * JSON or parcel round trip this is null.
	 */
	public ImageView logo;
	public boolean notificationsEnabled;
	public String level;
	public String imagePath;
	public String description;
	public long tsCreated;
	
	/**
	 * Builds a fresh JSONObject on each call. A JSONException is swallowed, so the caller may get
	 * an object that is only partly filled.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("teamName", teamName);
			json.put("coachId", coachId);
			json.put("teamNickname", teamNickname);
			json.put("city", city);
			json.put("state", state);
			// The zipcode field goes out under the key "zip", the same key fromJson reads back.
			json.put("zip", zipcode);
			json.put("notificationsEnabled", notificationsEnabled);
			json.put("level", level);
			json.put("imagePath", imagePath);
			json.put("description", description);
			json.put("tsCreated", tsCreated);
		} catch (JSONException e) {
		}

		return json;
	}

	@Override
	public void fromJson(JsonObject jsonObject) {
		// Each value comes from a Utils helper keyed by the same names toJson writes, so a toJson
		// result read back here restores every field except logo.
		id = Utils.getInt(jsonObject, "id");
		teamName = Utils.getString(jsonObject, "teamName");
		coachId = Utils.getLong(jsonObject, "coachId");
		teamNickname = Utils.getString(jsonObject, "teamNickname");
		city = Utils.getString(jsonObject, "city");
		state = Utils.getString(jsonObject, "state");
		zipcode = Utils.getString(jsonObject, "zip");
		level = Utils.getString(jsonObject, "level");
		imagePath = Utils.getString(jsonObject, "imagePath");
		description = Utils.getString(jsonObject, "description");
		notificationsEnabled = Utils.getBoolean(jsonObject, "notificationsEnabled");
		tsCreated = Utils.getLong(jsonObject, "tsCreated");
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt(id);
        dest.writeString(teamName);
        dest.writeLong(coachId);
        dest.writeString(teamNickname);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipcode);
        // writeValue writes the boolean as a tagged boxed Boolean, so fromParcel must read it with
        // readValue at this same position.
        dest.writeValue(notificationsEnabled);
        dest.writeString(level);
        dest.writeString(imagePath);
        dest.writeString(description);
        dest.writeLong(tsCreated);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any field added, removed or reordered in
     * one method must change in the other, or every later read gets the wrong bytes.
     */
    public static TeamProfile fromParcel(Parcel source) {
    	TeamProfile team = new TeamProfile();
    	team.id = source.readInt();
    	team.teamName = source.readString();
    	team.coachId = source.readLong();
    	team.teamNickname = source.readString();
    	team.city = source.readString();
    	team.state = source.readString();
    	team.zipcode = source.readString();
    	team.notificationsEnabled = (Boolean)source.readValue(Boolean.class.getClassLoader());
    	team.level = source.readString();
    	team.imagePath = source.readString();
    	team.description = source.readString();
    	team.tsCreated = source.readLong();
    	
        return team;
    }

    /**
     * Android finds this static field by name to rebuild a TeamProfile from a Parcel. Both methods
     * delegate, one to fromParcel and one to plain array creation.
     */
    public static final Parcelable.Creator<TeamProfile> CREATOR = new Parcelable.Creator<TeamProfile>() {

        @Override
        public TeamProfile createFromParcel( Parcel source ) {
            return fromParcel(source);
        }

        @Override
        public TeamProfile[] newArray( int size ) {
            return new TeamProfile[size];
        }

    };
}
