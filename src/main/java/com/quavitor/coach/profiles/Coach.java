/*
 * Pairs a user with that user's coach profile. It converts the pair to nested JSON, reads it from
 * a Gson object, and writes and reads it through a parcel, passing each half to its own class.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Coach implements Parcelable {
	public User user;
	public CoachProfile coachProfile;
	
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Both user and coachProfile must be set. A null one throws a NullPointerException,
			// which the JSONException catch below does not handle.
			JSONObject userJsonObject = this.user.toJson();
			jsonObject.put("user", userJsonObject);
			
			JSONObject coachProfileJsonObject = this.coachProfile.toJson();
			jsonObject.put("coachProfile", coachProfileJsonObject);
		} catch (JSONException e) {
			
		}
		
		return jsonObject;
	}
	
	public void fromJson(JsonObject jsonObject) {
		// The casts rely on Utils.getFromJsonObject returning an instance of the requested class.
		this.user = (User)Utils.getFromJsonObject(User.class, jsonObject.getAsJsonObject("user"));
		this.coachProfile = (CoachProfile)Utils.getFromJsonObject(CoachProfile.class, jsonObject.getAsJsonObject("coachProfile"));
	}
	
	public static final Parcelable.Creator<Coach> CREATOR = new Parcelable.Creator<Coach>() {
		@Override
		public Coach createFromParcel(Parcel source) {
			return Coach.fromParcel(source);
		}

		@Override
		public Coach[] newArray(int size) {
			return new Coach[size];
		}
	};

	private static Coach fromParcel(Parcel source) {
		Coach coach = new Coach();
		// Read order matches writeToParcel: user first, then profile.
		coach.user = source.readParcelable(User.class.getClassLoader());
		coach.coachProfile = source.readParcelable(CoachProfile.class.getClassLoader());
		return coach;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {				
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.coachProfile, flags);
	}
}
