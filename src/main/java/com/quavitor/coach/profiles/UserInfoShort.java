/*
 * Holds a short user summary with role flags and follow state, converted to org.json by toJson,
 * filled from Gson JSON by fromJson, and passed through an Android Parcel by writeToParcel and
 * fromParcel. searchResultsIconTrigger lives only in memory and is not carried by any of these
 * conversions.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoShort extends BaseObject implements Parcelable {

	public int id;
	public String userName;
	public String firstName;
	public String lastName;	
	public String imageProfilePath;
	public boolean player;
	public boolean coach;
	public boolean isFollowing;
	public boolean isFollowPending;
	public boolean isProfilePublic;
	/**
	 * Not touched by toJson, fromJson or the parcel methods. An instance rebuilt by fromParcel
	 * starts with false, and fromJson leaves the current value as it is.
	 */
	public boolean searchResultsIconTrigger = false;

	/**
	 * Writes the same ten keys fromJson reads. A JSONException is swallowed, and a partly filled
	 * object is returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("userName", userName);
			obj.put("firstName", firstName);
			obj.put("lastName", lastName);
			obj.put("imageProfilePath", imageProfilePath);
			obj.put("player", player);
			obj.put("coach", coach);
			obj.put("isFollowing", isFollowing);
			obj.put("isFollowPending", isFollowPending);
			obj.put("isProfilePublic", isProfilePublic);
		} catch (JSONException e) {
		}
		
		return obj;
    }
	
	public void fromJson(JsonObject jsonObject) {
		// Read directly with Gson, so a missing "id" key throws a NullPointerException before any
		// other field is set. The remaining reads go through Utils.
		id = jsonObject.get("id").getAsInt();
		userName = Utils.getString(jsonObject, "userName");
		firstName = Utils.getString(jsonObject, "firstName");
		lastName = Utils.getString(jsonObject, "lastName");
		imageProfilePath = Utils.getString(jsonObject, "imageProfilePath");
		player = Utils.getBoolean(jsonObject, "player");
		coach = Utils.getBoolean(jsonObject, "coach");
		isFollowing = Utils.getBoolean(jsonObject, "isFollowing");
		isFollowPending = Utils.getBoolean(jsonObject, "isFollowPending");
		isProfilePublic = Utils.getBoolean(jsonObject, "isProfilePublic");
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt(id);
		dest.writeString(userName);
	    dest.writeString(firstName);
	    dest.writeString(lastName);
	    dest.writeString(imageProfilePath);
	    // Each boolean is written as a tagged boxed value. fromParcel reads the five flags with
	    // readValue in this same order and unboxes them into the primitive fields.
	    dest.writeValue(player);
	    dest.writeValue(coach);
	    dest.writeValue(isFollowing);
	    dest.writeValue(isFollowPending);
	    dest.writeValue(isProfilePublic);
    }

    /**
     * Reads id, the four strings, then the five flags, matching writeToParcel one for one. Any
     * change to the field order must be made in both methods.
     */
    public static UserInfoShort fromParcel(Parcel source) {
    	UserInfoShort userInfoShort = new UserInfoShort();
    	userInfoShort.id = source.readInt();
    	userInfoShort.userName = source.readString();
    	userInfoShort.firstName = source.readString();
    	userInfoShort.lastName = source.readString();
    	userInfoShort.imageProfilePath = source.readString();
    	userInfoShort.player = (Boolean)source.readValue(Boolean.class.getClassLoader());
    	userInfoShort.coach = (Boolean)source.readValue(Boolean.class.getClassLoader());
    	userInfoShort.isFollowing = (Boolean)source.readValue(Boolean.class.getClassLoader());
    	userInfoShort.isFollowPending = (Boolean)source.readValue(Boolean.class.getClassLoader());
    	userInfoShort.isProfilePublic = (Boolean)source.readValue(Boolean.class.getClassLoader());
        return userInfoShort;
    }

    /**
     * Android looks up this static field to rebuild UserInfoShort instances, with each parcel read
     * delegated to fromParcel.
     */
    public static final Parcelable.Creator<UserInfoShort> CREATOR = new Parcelable.Creator<UserInfoShort>() {

        @Override
        public UserInfoShort createFromParcel( Parcel source ) {
            return fromParcel(source);
        }

        @Override
        public UserInfoShort[] newArray( int size ) {
            return new UserInfoShort[size];
        }
    };
}
