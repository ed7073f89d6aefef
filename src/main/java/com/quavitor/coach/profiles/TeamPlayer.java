/*
 * Holds one team member: a User plus a position, jersey number, starter flag and created/updated
 * timestamps. It converts to org.json with toJson, reads Gson with fromJson, and crosses a Parcel
 * with writeToParcel and fromParcel. ScheduleDrill and ScheduleWorkout use toJson and CREATOR on
 * each element of their teamPlayer arrays.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPlayer extends BaseObject implements Parcelable
{
	public User user;
	public String playerPosition;
	public int jerseyNumber;
	public boolean starter;
	public long tsCreated;
	public long tsUpdated;

	public JSONObject toJson()
	{
		// This call is made before the try, so user must be non-null. A JSONException inside the
		// try is dropped silently and the partly filled object is returned.
		JSONObject userObject = user.toJson();

		JSONObject obj = new JSONObject();
		try
		{
			obj.put("user", userObject);
			obj.put("playerPosition", playerPosition);
			obj.put("jerseyNumber", jerseyNumber);
			obj.put("starter", starter);
			obj.put("tsCreated", tsCreated);
			obj.put("tsUpdated", tsUpdated);

		} catch (JSONException e)
		{
		}

		return obj;
	}

	@Override
	public void fromJson(JsonObject jsonObject)
	{
		user = new User();
		user.fromJson(jsonObject.getAsJsonObject("user"));		
		playerPosition = Utils.getString(jsonObject, "playerPosition");
		jerseyNumber = Utils.getInt(jsonObject, "jerseyNumber");
		starter = Utils.getBoolean(jsonObject, "starter");
		tsCreated = Utils.getLong(jsonObject, "tsCreated");
		tsUpdated = Utils.getLong(jsonObject, "tsUpdated");	
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(user, flags);
		dest.writeString(playerPosition);
		dest.writeInt(jerseyNumber);
		// The boolean is boxed and written as a typed value. fromParcel reads it back with
		// readValue and casts it to Boolean before unboxing.
		dest.writeValue(starter);
		dest.writeLong(tsCreated);
		dest.writeLong(tsUpdated);
	}

	/**
	 * The read order must match writeToParcel field for field.
	 */
	public static TeamPlayer fromParcel(Parcel source)
	{
		TeamPlayer teamPerf = new TeamPlayer();

		teamPerf.user = source.readParcelable(User.class.getClassLoader());
		teamPerf.playerPosition = source.readString();
		teamPerf.jerseyNumber = source.readInt();
		teamPerf.starter = (Boolean) source.readValue(Boolean.class.getClassLoader());
		teamPerf.tsCreated = source.readLong();
		teamPerf.tsUpdated = source.readLong();

		return teamPerf;
	}

	public static final Parcelable.Creator<TeamPlayer> CREATOR = new Parcelable.Creator<TeamPlayer>()
	{
		@Override
		public TeamPlayer createFromParcel(Parcel in)
		{
			return TeamPlayer.fromParcel(in);
		}
		@Override
		public TeamPlayer[] newArray(int size)
		{
			return new TeamPlayer[size];
		}
	};
}
