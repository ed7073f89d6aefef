/*
 * Summarizes a team's schedule progress: counters for today, tomorrow and overall, plus two lists
 * of scheduled items, each holding per-player results. Data arrives as Gson JSON. The outer
 * fromJson reads the counters and hands each array to Utils.getFromJsonArray, which builds
 * ScheduledWorkoutDrillProgressShort entries. Each entry's fromJson in turn builds
 * PlayerWorkoutProgress entries, and those build a PlayerInfoTeamShort, giving a three-level tree.
 * The same tree passes through a Parcel: each level writes its fields and children in a fixed
 * order and reads them back through the nested CREATORs in that same order. Dates travel as
 * millisecond longs in both JSON and parcel form.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.Date;

public class TeamWorkoutDrillScheduleOverview implements Parcelable {

	public int teamId;
	public int todayScheduledCount;
	public int todayPlayersCount;
	public int todayPlayersCountComplete;
	public int tomorrowScheduledCount;
	public int totalScheduled;
	public int totalPlayersCountComplete;
	public ScheduledWorkoutDrillProgressShort[] scheduledToday;
	public ScheduledWorkoutDrillProgressShort[] scheduledRecent;

	public void fromJson(JsonObject jsonObject) {
		// Every counter is read with get and getAsInt, so each of these seven keys must be
		// present, or a NullPointerException stops parsing partway.
		teamId = jsonObject.get("teamId").getAsInt();
		todayScheduledCount = jsonObject.get("todayScheduledCount").getAsInt();
		todayPlayersCount = jsonObject.get("todayPlayersCount").getAsInt();
		todayPlayersCountComplete = jsonObject.get("todayPlayersCountComplete").getAsInt();
		tomorrowScheduledCount = jsonObject.get("tomorrowScheduledCount").getAsInt();
		totalScheduled = jsonObject.get("totalScheduled").getAsInt();
		totalPlayersCountComplete = jsonObject.get("totalPlayersCountComplete").getAsInt();
		BaseObject[] scheduledTodayObject = Utils.getFromJsonArray(ScheduledWorkoutDrillProgressShort.class, jsonObject.getAsJsonArray("scheduledToday"));
		// A null or empty conversion leaves scheduledToday unassigned, null on a new instance.
		// When non-null, the array holds at least one entry.
		if(null != scheduledTodayObject && scheduledTodayObject.length > 0) {
			scheduledToday = new ScheduledWorkoutDrillProgressShort[scheduledTodayObject.length];
			System.arraycopy(scheduledTodayObject, 0, scheduledToday, 0, scheduledTodayObject.length);
		}
		// Handled the same way as scheduledToday. Both lists use the same element type.
		BaseObject[] scheduledRecentObject = Utils.getFromJsonArray(ScheduledWorkoutDrillProgressShort.class, jsonObject.getAsJsonArray("scheduledRecent"));
		if(null != scheduledRecentObject && scheduledRecentObject.length > 0) {
			scheduledRecent = new ScheduledWorkoutDrillProgressShort[scheduledRecentObject.length];
			System.arraycopy(scheduledRecentObject, 0, scheduledRecent, 0, scheduledRecentObject.length);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt(teamId);
		dest.writeInt(todayScheduledCount);
		dest.writeInt(todayPlayersCount);
		dest.writeInt(todayPlayersCountComplete);
		dest.writeInt(tomorrowScheduledCount);
		dest.writeInt(totalScheduled);
		dest.writeInt(totalPlayersCountComplete);
		// A null array is written as a marker and comes back as null from createTypedArray, so
		// unset lists stay null after unparceling.
		dest.writeTypedArray(scheduledToday, flags);
		dest.writeTypedArray(scheduledRecent, flags);
	}

	public static TeamWorkoutDrillScheduleOverview fromParcel(Parcel source) {
		TeamWorkoutDrillScheduleOverview dso = new TeamWorkoutDrillScheduleOverview();
		dso.teamId = source.readInt();
		dso.todayScheduledCount = source.readInt();
		dso.todayPlayersCount = source.readInt();
		dso.todayPlayersCountComplete = source.readInt();
		dso.tomorrowScheduledCount = source.readInt();
		dso.totalScheduled = source.readInt();
		dso.totalPlayersCountComplete = source.readInt();
		// createTypedArray calls ScheduledWorkoutDrillProgressShort.CREATOR once per element, and
		// each element reads its own players array before the next element starts.
		dso.scheduledToday = source.createTypedArray(ScheduledWorkoutDrillProgressShort.CREATOR);
		dso.scheduledRecent = source.createTypedArray(ScheduledWorkoutDrillProgressShort.CREATOR);
		return dso;
	}

	public static final Parcelable.Creator<TeamWorkoutDrillScheduleOverview> CREATOR = new Parcelable.Creator<TeamWorkoutDrillScheduleOverview>() {
		@Override
		public TeamWorkoutDrillScheduleOverview createFromParcel( Parcel in ) {
			return fromParcel(in);
		}

		@Override
		public TeamWorkoutDrillScheduleOverview[] newArray( int size ) {
			return new TeamWorkoutDrillScheduleOverview[size];
		}
	};

	/**
	 * One scheduled workout or drill with how many players were assigned and how many completed,
	 * plus each player's progress. It is a BaseObject so Utils.getFromJsonArray can build it from
	 * JSON.
	 */
	public static class ScheduledWorkoutDrillProgressShort extends BaseObject implements Parcelable {

		public String name;
		public String description;
		public int teamId;
		public int assignCount;
		public int completeCount;
		public Date dateToComplete;
		public PlayerWorkoutProgress[] players;

		@Override
		public void fromJson(JsonObject jsonObject) {
			name = Utils.getString(jsonObject, "name");
			description = Utils.getString(jsonObject, "description");
			// teamId, assignCount and completeCount are strict Gson reads that throw on a missing
			// key. name and description go through Utils instead.
			teamId = jsonObject.get("teamId").getAsInt();
			assignCount = jsonObject.get("assignCount").getAsInt();
			completeCount = jsonObject.get("completeCount").getAsInt();
			// Wrapped in a Date built from milliseconds since the epoch, so after fromJson this
			// field is never null. For example, a value of 0 gives the epoch instant.
			dateToComplete = new Date(Utils.getLong(jsonObject, "dateToComplete"));
			BaseObject[] playersObject = Utils.getFromJsonArray(PlayerWorkoutProgress.class, jsonObject.getAsJsonArray("players"));
			if(null != playersObject && playersObject.length > 0) {
				players = new PlayerWorkoutProgress[playersObject.length];
				// A null or empty list leaves players unassigned, and writeTypedArray still
				// handles that null.
				System.arraycopy(playersObject, 0, players, 0, playersObject.length);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags ) {
			dest.writeString(name);
			dest.writeString(description);
			dest.writeInt(teamId);
			dest.writeInt(assignCount);
			dest.writeInt(completeCount);
			// getTime requires a non-null dateToComplete. Both fromJson and fromParcel set it, but
			// an instance created with new and never filled will throw here.
			dest.writeLong(dateToComplete.getTime());
			dest.writeTypedArray(players, flags);
		}

		private static ScheduledWorkoutDrillProgressShort fromParcel(Parcel source) {
			ScheduledWorkoutDrillProgressShort progressShort = new ScheduledWorkoutDrillProgressShort();
			progressShort.name = source.readString();
			progressShort.description = source.readString();
			progressShort.teamId = source.readInt();
			progressShort.assignCount = source.readInt();
			progressShort.completeCount = source.readInt();
			// The long written by getTime is turned back into an equal Date.
			progressShort.dateToComplete = new Date(source.readLong());
			progressShort.players = source.createTypedArray(PlayerWorkoutProgress.CREATOR);
			return progressShort;
		}

		public static final Parcelable.Creator<ScheduledWorkoutDrillProgressShort> CREATOR = new Parcelable.Creator<ScheduledWorkoutDrillProgressShort>() {

			@Override
			public ScheduledWorkoutDrillProgressShort createFromParcel( Parcel source ) {
				return fromParcel(source);
			}

			@Override
			public ScheduledWorkoutDrillProgressShort[] newArray( int size ) {
				return new ScheduledWorkoutDrillProgressShort[size];
			}
		};
	}

	/**
	 * One player's result for a scheduled item: shot counts, points, court time and start and end
	 * times, plus a short player record.
	 */
	public static class PlayerWorkoutProgress extends BaseObject implements Parcelable {

		public PlayerInfoTeamShort playerInfo;
		public String workoutId;
		public int makeCount;
		public int attemptCount;
		public int points;
		public Date tsStart;
		public Date tsEnd;
		public int courtTime;

		@Override
		public void fromJson(JsonObject jsonObject) {
			// The nested object is built by Utils.getFromJsonObject and cast, so the builder must
			// return a PlayerInfoTeamShort or the cast throws.
			playerInfo = (PlayerInfoTeamShort) Utils.getFromJsonObject(PlayerInfoTeamShort.class, jsonObject.getAsJsonObject("playerInfo"));
			workoutId = Utils.getString(jsonObject, "workoutId");
			// makeCount, attemptCount, points and courtTime are strict reads, and any missing key
			// throws.
			makeCount = jsonObject.get("makeCount").getAsInt();
			attemptCount = jsonObject.get("attemptCount").getAsInt();
			points = jsonObject.get("points").getAsInt();
			// Both timestamps are always non-null after fromJson, which writeToParcel depends on
			// when it calls getTime.
			tsStart = new Date(Utils.getLong(jsonObject, "tsStart"));
			tsEnd = new Date(Utils.getLong(jsonObject, "tsEnd"));
			courtTime = jsonObject.get("courtTime").getAsInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags ) {
			// writeParcelable records the object's class name before its contents, which is why
			// fromParcel passes a class loader that can find PlayerInfoTeamShort.
			dest.writeParcelable(playerInfo, flags);
			dest.writeString(workoutId);
			dest.writeInt(makeCount);
			dest.writeInt(attemptCount);
			dest.writeInt(points);
			// tsStart and tsEnd must be non-null, or getTime throws.
			dest.writeLong(tsStart.getTime());
			dest.writeLong(tsEnd.getTime());
			dest.writeInt(courtTime);
		}

		private static PlayerWorkoutProgress fromParcel(Parcel source) {
			PlayerWorkoutProgress progress = new PlayerWorkoutProgress();
			// Read first, because writeToParcel writes playerInfo before every other field.
			progress.playerInfo = source.readParcelable(PlayerInfoTeamShort.class.getClassLoader());
			progress.workoutId = source.readString();
			progress.makeCount = source.readInt();
			progress.attemptCount = source.readInt();
			progress.points = source.readInt();
			progress.tsStart = new Date(source.readLong());
			progress.tsEnd = new Date(source.readLong());
			progress.courtTime = source.readInt();
			return progress;
		}

		public static final Parcelable.Creator<PlayerWorkoutProgress> CREATOR = new Parcelable.Creator<PlayerWorkoutProgress>() {

			@Override
			public PlayerWorkoutProgress createFromParcel( Parcel source ) {
				return fromParcel(source);
			}

			@Override
			public PlayerWorkoutProgress[] newArray( int size ) {
				return new PlayerWorkoutProgress[size];
			}
		};
	}

}
