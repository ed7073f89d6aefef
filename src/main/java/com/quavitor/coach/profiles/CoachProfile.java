/*
 * Holds a coach's experience, level and update timestamp. These three fields go to JSON, and the
 * parcel also carries coachName. userId and icon travel in neither form.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachProfile extends BaseObject implements Parcelable {
	
	public int userId;
	public int experienceYears;
	public String level;
	public long tsUpdated;
	public String coachName;
	public ImageView icon;
	
	/**
	 * coachName is left out of the JSON, so it survives only in the parcel.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("experienceYears", this.experienceYears);
			jsonObject.put("level", this.level);
			jsonObject.put("tsUpdated", this.tsUpdated);
		} catch (JSONException e) {
			
		}
		
		return jsonObject;
	}
	
	public void fromJson(JsonObject jsonObject) {
		this.level = Utils.getString(jsonObject, "level");
		// experienceYears is read directly, so the key must be present as a number; level and
		// tsUpdated go through Utils helpers.
		this.experienceYears = jsonObject.get("experienceYears").getAsInt();
		this.tsUpdated = Utils.getLong(jsonObject, "tsUpdated");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match fromParcel exactly, since a parcel carries no field names.
		dest.writeInt(this.experienceYears);
		dest.writeString(this.level);
		dest.writeLong(this.tsUpdated);
		dest.writeString(this.coachName);
	}

	public static final Creator<CoachProfile> CREATOR = new Creator<CoachProfile>() {
		@Override
		public CoachProfile createFromParcel(Parcel in) {
			return CoachProfile.fromParcel(in);
		}

		@Override
		public CoachProfile[] newArray(int size) {
			return new CoachProfile[size];
		}
	};

	public static CoachProfile fromParcel(Parcel source) {
		CoachProfile coachProfile = new CoachProfile();

		coachProfile.experienceYears = source.readInt();
		coachProfile.level = source.readString();
		coachProfile.tsUpdated = source.readLong();
		coachProfile.coachName = source.readString();

		return coachProfile;
	}

	/**
	 * Reads nothing from the parcel; CREATOR builds instances through fromParcel instead.
	 */
	public CoachProfile(Parcel in) {
	}

	public CoachProfile() {

	}
}
