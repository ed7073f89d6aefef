/*
 * Holds one player's shooting figures: attempts and makes for field goals, free throws and
 * three-pointers, plus court time and three trend strings. fromJson fills it from Gson JSON, and
 * writeToParcel and fromParcel carry it across a Parcel. It does not extend BaseObject, so
 * fromJson is a plain method rather than an override, and no toJson is defined.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class TeamPlayerData implements Parcelable
{
	public UserInfoTeam player;

	public int fieldGoalAttemptCount;
	public int fieldGoalMakeCount;
	public int freeThrowAttemptCount;
	public int freeThrowMakeCount;
	public int threePointAttemptCount;
	public int threePointMakeCount;

	public int courtTime;

	public String fieldGoalTrend;
	public String freeThrowTrend;
	public String threePointTrend;

	public void fromJson(JsonObject jsonObject)
	{
		// The player is built by Utils.getFromJsonObject and then cast, so that result must be a
		// UserInfoTeam or the cast throws ClassCastException.
		player = (UserInfoTeam) Utils.getFromJsonObject(UserInfoTeam.class, jsonObject.getAsJsonObject("player"));

		// All counts and trends come from this nested object, not from the top level. Gson's get
		// returns null for a missing key, so every count key must be present or getAsInt throws.
		JsonObject perfObject = jsonObject.getAsJsonObject("playerPerformanceDetail");

		fieldGoalAttemptCount = perfObject.get("fieldGoalAttemptCount").getAsInt();
		fieldGoalMakeCount = perfObject.get("fieldGoalMakeCount").getAsInt();
		freeThrowAttemptCount = perfObject.get("freeThrowAttemptCount").getAsInt();
		freeThrowMakeCount = perfObject.get("freeThrowMakeCount").getAsInt();
		threePointAttemptCount = perfObject.get("threePointAttemptCount").getAsInt();
		threePointMakeCount = perfObject.get("threePointMakeCount").getAsInt();
		courtTime = perfObject.get("courtTime").getAsInt();

		fieldGoalTrend = Utils.getString(perfObject, "fieldGoalTrend");
		freeThrowTrend = Utils.getString(perfObject, "freeThrowTrend");
		threePointTrend = Utils.getString(perfObject, "threePointTrend");

	}

	/**
	 * Reads the player, then the seven ints, then the three trend strings, matching writeToParcel
	 * exactly.
	 */
	private static TeamPlayerData fromParcel(Parcel source)
	{
		TeamPlayerData tpd = new TeamPlayerData();

		tpd.player = source.readParcelable(UserInfoTeam.class.getClassLoader());

		tpd.fieldGoalAttemptCount = source.readInt();
		tpd.fieldGoalMakeCount = source.readInt();
		tpd.freeThrowAttemptCount = source.readInt();
		tpd.freeThrowMakeCount = source.readInt();
		tpd.threePointAttemptCount = source.readInt();
		tpd.threePointMakeCount = source.readInt();
		tpd.courtTime = source.readInt();

		tpd.fieldGoalTrend = source.readString();
		tpd.freeThrowTrend = source.readString();
		tpd.threePointTrend = source.readString();

		return tpd;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(player, flags);

		dest.writeInt(fieldGoalAttemptCount);
		dest.writeInt(fieldGoalMakeCount);
		dest.writeInt(freeThrowAttemptCount);
		dest.writeInt(freeThrowMakeCount);
		dest.writeInt(threePointAttemptCount);
		dest.writeInt(threePointMakeCount);
		dest.writeInt(courtTime);

		dest.writeString(fieldGoalTrend);
		dest.writeString(freeThrowTrend);
		dest.writeString(threePointTrend);
	}

	public static final Parcelable.Creator<TeamPlayerData> CREATOR = new Parcelable.Creator<TeamPlayerData>()
	{
		@Override
		public TeamPlayerData createFromParcel(Parcel source)
		{
			return TeamPlayerData.fromParcel(source);
		}
		@Override
		public TeamPlayerData[] newArray(int size)
		{
			return new TeamPlayerData[size];
		}
	};
}
