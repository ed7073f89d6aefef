/*
 * Extends TeamPlayer with a PlayerPerformance and repeats the parent's conversions with that
 * object added: toJson writes a playerPerformance key, fromJson reads it, and the parcel form
 * appends it after the inherited fields. A copy constructor builds a fresh User and
 * PlayerPerformance from a source instance, so the copy does not share those two objects with it.
 * The static fromParcel and CREATOR here hide the parent's, so a parcel read through this CREATOR
 * expects the extra trailing value.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPlayerPerformance extends TeamPlayer implements Parcelable
{
	public PlayerPerformance playerPerformance;

	@Override
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("playerPosition", playerPosition);
			obj.put("jerseyNumber", jerseyNumber);
			obj.put("starter", starter);
			obj.put("tsCreated", tsCreated);
			obj.put("tsUpdated", tsUpdated);
			// Unlike TeamPlayer.toJson, user and playerPerformance are optional here. A null one
			// leaves its key out instead of failing.
			if (user != null)
			{
				obj.put("user", user.toJson());
			}
			if (playerPerformance != null)
			{
				obj.put("playerPerformance", playerPerformance.toJson());
			}
		}
		catch (JSONException e)
		{
			AppConfig.log(getClass().getName(), "JSON Exception");
			if (e != null){ AppConfig.log(getClass().getName(), e.toString()); }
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
		
		// playerPerformance is always replaced with a new object filled from the nested
		// playerPerformance key, after the same reads the parent performs.
		playerPerformance = new PlayerPerformance();
		playerPerformance.fromJson(jsonObject.getAsJsonObject("playerPerformance"));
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
		dest.writeValue(starter);
		dest.writeLong(tsCreated);
		dest.writeLong(tsUpdated);
		// Appended last so the first six values keep the order TeamPlayer writes them.
		dest.writeParcelable(playerPerformance, flags);
	}
	
	/**
	 * Declared explicitly because adding the copy constructor removes the implicit no-argument
	 * one, and fromParcel depends on it.
	 */
	public TeamPlayerPerformance(){}
	
	/**
	 * src, src.user and src.playerPerformance must all be non-null. The User fields are copied one
	 * by one. From the performance, only the six attempt and make counts are carried over.
	 */
	public TeamPlayerPerformance(TeamPlayerPerformance src)
	{
		this.jerseyNumber = src.jerseyNumber;
		this.playerPosition = src.playerPosition;
		this.starter = src.starter;
		this.tsCreated = src.tsCreated;
		this.tsUpdated = src.tsUpdated;
		
		 this.user = new User();
		 this.user.city = src.user.city;
		 this.user.country = src.user.country;
		 this.user.dob = src.user.dob;
		 this.user.email = src.user.email;
		 this.user.firstName = src.user.firstName;
		 this.user.gender = src.user.gender;
		 this.user.id = src.user.id;
		 this.user.imageProfilePath = src.user.imageProfilePath;
		 this.user.lastName = src.user.lastName;
		 this.user.state = src.user.state;
		 this.user.street = src.user.street;
		 this.user.street2 = src.user.street2;
		 this.user.tsCreated = src.user.tsCreated;
		 this.user.tsUpdated = src.user.tsUpdated;
		 this.user.userName = src.user.userName;
		 this.user.zip = src.user.zip;
		 
		 this.playerPerformance = new PlayerPerformance();
		 this.playerPerformance.fieldGoalAttemptCount = src.playerPerformance.fieldGoalAttemptCount;
		 this.playerPerformance.fieldGoalMakeCount = src.playerPerformance.fieldGoalMakeCount;
		 this.playerPerformance.freeThrowAttemptCount = src.playerPerformance.freeThrowAttemptCount;
		 this.playerPerformance.freeThrowMakeCount = src.playerPerformance.freeThrowMakeCount;
		 this.playerPerformance.threePointAttemptCount = src.playerPerformance.threePointAttemptCount;
		 this.playerPerformance.threePointMakeCount = src.playerPerformance.threePointMakeCount;
	}

	public static TeamPlayerPerformance fromParcel(Parcel source)
	{
		TeamPlayerPerformance teamPerf = new TeamPlayerPerformance();

		teamPerf.user = source.readParcelable(User.class.getClassLoader());
		teamPerf.playerPosition = source.readString();
		teamPerf.jerseyNumber = source.readInt();
		// The value from readValue is cast and then unboxed, matching the writeValue call in
		// writeToParcel.
		teamPerf.starter = (Boolean) source.readValue(Boolean.class.getClassLoader());
		teamPerf.tsCreated = source.readLong();
		teamPerf.tsUpdated = source.readLong();
		teamPerf.playerPerformance = source.readParcelable(PlayerPerformance.class.getClassLoader());

		return teamPerf;
	}

	public static final Parcelable.Creator<TeamPlayerPerformance> CREATOR = new Parcelable.Creator<TeamPlayerPerformance>()
	{
		@Override
		public TeamPlayerPerformance createFromParcel(Parcel in)
		{
			return TeamPlayerPerformance.fromParcel(in);
		}
		@Override
		public TeamPlayerPerformance[] newArray(int size)
		{
			return new TeamPlayerPerformance[size];
		}
	};
}
