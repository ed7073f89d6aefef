/*
 * Converts a scheduled drill to and from two forms: org.json through toJson and Gson through
 * fromJson, and an Android Parcel through writeToParcel and the CREATOR, which calls fromParcel.
 * The shared schedule fields (id, teamId, frequency, days, dateStart, dateEnd, occurrances,
 * teamPlayer) are inherited, and this class declares only the three drill fields. Dates move as
 * epoch milliseconds in both forms. Each player in teamPlayer is written by its own toJson or
 * parcel code.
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

public class ScheduleDrill extends ScheduleBase implements Parcelable
{
	public String drillDefinitionId;
	public String drillName;
	public String drillDescription;

	/**
	 * days, teamPlayer, dateStart and dateEnd must be non-null, because the loops and getTime
	 * calls dereference them. A JSONException is logged and the object built so far is returned,
	 * so a caller can get a partial result instead of an error.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("id", id);
			obj.put("drillDefinitionId", drillDefinitionId);
			obj.put("drillName", drillName);
			obj.put("drillDescription", drillDescription);
			obj.put("teamId", teamId);
			obj.put("frequency", frequency);

			JSONArray daysArray = new JSONArray();
			for (String day : days)
			{
				daysArray.put(day);
			}
			obj.put("days", daysArray);

			// getTime gives milliseconds since the epoch, and fromJson rebuilds each Date from
			// that long.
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
		drillDefinitionId = Utils.getString(jsonObject, "drillDefinitionId");
		drillName = Utils.getString(jsonObject, "drillName");
		drillDescription = Utils.getString(jsonObject, "drillDescription");

		teamId = jsonObject.get("teamId").getAsInt();
		frequency = Utils.getString(jsonObject, "frequency");

		days = Utils.getStringArray(jsonObject, "days");

		dateStart = new Date(Utils.getLong(jsonObject, "dateStart"));
		dateEnd = new Date(Utils.getLong(jsonObject, "dateEnd"));
		occurrances = jsonObject.get("occurrances").getAsInt();

		// Player entries come back typed as BaseObject and are copied into a TeamPlayer array.
		// System.arraycopy checks each element at runtime and throws ArrayStoreException for any
		// element that is not a TeamPlayer. When the array is null or empty, teamPlayer keeps its
		// previous value.
		BaseObject[] teamPlayerObject = Utils.getFromJsonArray(TeamPlayer.class, jsonObject.getAsJsonArray("teamPlayer"));
		if ((teamPlayerObject != null) && (teamPlayerObject.length > 0))
		{
			teamPlayer = new TeamPlayer[teamPlayerObject.length];
			System.arraycopy(teamPlayerObject, 0, teamPlayer, 0, teamPlayerObject.length);
		}

	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A Parcel has no keys, so
	 * reordering either side shifts every later value.
	 */
	private static ScheduleDrill fromParcel(Parcel source)
	{
		ScheduleDrill drill = new ScheduleDrill();

		drill.id = source.readString();
		drill.drillDefinitionId = source.readString();
		drill.drillName = source.readString();
		drill.drillDescription = source.readString();
		drill.teamId = source.readInt();
		drill.frequency = source.readString();

		drill.days = source.createStringArray();

		drill.dateStart = new Date(source.readLong());
		drill.dateEnd = new Date(source.readLong());
		drill.occurrances = source.readInt();

		drill.teamPlayer = source.createTypedArray(TeamPlayer.CREATOR);

		return drill;
	}

	@Override
	public int describeContents()
	{
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(drillDefinitionId);
		dest.writeString(drillName);
		dest.writeString(drillDescription);
		dest.writeInt(teamId);
		dest.writeString(frequency);
		dest.writeStringArray(days);
		dest.writeLong(dateStart.getTime());
		dest.writeLong(dateEnd.getTime());
		dest.writeInt(occurrances);
		dest.writeTypedArray(teamPlayer, flags);
	}

	public static final Parcelable.Creator<ScheduleDrill> CREATOR = new Parcelable.Creator<ScheduleDrill>()
	{
		@Override
		public ScheduleDrill createFromParcel(Parcel source)
		{
			return ScheduleDrill.fromParcel(source);
		}

		@Override
		public ScheduleDrill[] newArray(int size)
		{
			return new ScheduleDrill[size];
		}
	};
}
