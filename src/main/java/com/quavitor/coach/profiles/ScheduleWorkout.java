/*
 * Converts a scheduled workout to and from org.json (toJson), Gson (fromJson) and an Android
 * Parcel (writeToParcel, and fromParcel through CREATOR). The schedule fields are inherited, and
 * only the workout fields are declared here. Unlike the drill variant, workoutDefinitionId is a
 * long: it is read with Utils.getLong and parcelled with writeLong and readLong. Dates are stored
 * as epoch milliseconds, and each player is serialised through its own methods.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleWorkout extends ScheduleBase implements Parcelable
{
	public long workoutDefinitionId;
	public String workoutName;
	public String workoutDescription;

	/**
	 * Needs non-null days, teamPlayer, dateStart and dateEnd, because they are iterated or
	 * dereferenced. A JSONException is logged and the partly filled object is still returned.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("id", id);
			obj.put("workoutDefinitionId", workoutDefinitionId);
			obj.put("workoutName", workoutName);
			obj.put("workoutDescription", workoutDescription);
			obj.put("teamId", teamId);
			obj.put("frequency", frequency);

			JSONArray daysArray = new JSONArray();
			for (String day : days)
			{
				daysArray.put(day);
			}
			obj.put("days", daysArray);

			// Dates are stored as long milliseconds, which fromJson wraps back into Date objects.
			obj.put("dateStart", dateStart.getTime());
			obj.put("dateEnd", dateEnd.getTime());
			obj.put("occurrances", occurrances);

			JSONArray teamPlayerArray = new JSONArray();
			for (TeamPlayer player : teamPlayer)
			{
				teamPlayerArray.put(player.toJson());
			}

			obj.put("teamPlayer", teamPlayerArray);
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
		id = Utils.getString(jsonObject, "id");
		workoutDefinitionId = Utils.getLong(jsonObject, "workoutDefinitionId");
		workoutName = Utils.getString(jsonObject, "workoutName");
		workoutDescription = Utils.getString(jsonObject, "workoutDescription");

		teamId = jsonObject.get("teamId").getAsInt();
		frequency = Utils.getString(jsonObject, "frequency");

		days = Utils.getStringArray(jsonObject, "days");

		dateStart = new Date(Utils.getLong(jsonObject, "dateStart"));
		dateEnd = new Date(Utils.getLong(jsonObject, "dateEnd"));
		occurrances = jsonObject.get("occurrances").getAsInt();

		// Elements arrive as BaseObject and are copied into a TeamPlayer array. arraycopy throws
		// ArrayStoreException if any element has another type. A null or empty result leaves the
		// existing teamPlayer array untouched.
		BaseObject[] teamPlayerObject = Utils.getFromJsonArray(TeamPlayer.class, jsonObject.getAsJsonArray("teamPlayer"));
		if ((teamPlayerObject != null) && (teamPlayerObject.length > 0))
		{
			teamPlayer = new TeamPlayer[teamPlayerObject.length];
			System.arraycopy(teamPlayerObject, 0, teamPlayer, 0, teamPlayerObject.length);
		}

	}

	/**
	 * Reads in the same sequence writeToParcel writes. The long definition id sits second, so
	 * changing its type on one side alone would misread every following field.
	 */
	private static ScheduleWorkout fromParcel(Parcel source)
	{
		ScheduleWorkout workout = new ScheduleWorkout();

		workout.id = source.readString();

		workout.workoutDefinitionId = source.readLong();
		workout.workoutName = source.readString();
		workout.workoutDescription = source.readString();
		workout.teamId = source.readInt();
		workout.frequency = source.readString();

		workout.days = source.createStringArray();

		workout.dateStart = new Date(source.readLong());
		workout.dateEnd = new Date(source.readLong());
		workout.occurrances = source.readInt();

		workout.teamPlayer = source.createTypedArray(TeamPlayer.CREATOR);

		return workout;

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		// Written with writeLong to match the long read in fromParcel.
		dest.writeLong(workoutDefinitionId);
		dest.writeString(workoutName);
		dest.writeString(workoutDescription);
		dest.writeInt(teamId);
		dest.writeString(frequency);
		dest.writeStringArray(days);
		dest.writeLong(dateStart.getTime());
		dest.writeLong(dateEnd.getTime());
		dest.writeInt(occurrances);
		dest.writeTypedArray(teamPlayer, flags);
	}

	public static final Parcelable.Creator<ScheduleWorkout> CREATOR = new Parcelable.Creator<ScheduleWorkout>()
	{
		@Override
		public ScheduleWorkout createFromParcel(Parcel source)
		{
			return ScheduleWorkout.fromParcel(source);
		}

		@Override
		public ScheduleWorkout[] newArray(int size)
		{
			return new ScheduleWorkout[size];
		}
	};
}
