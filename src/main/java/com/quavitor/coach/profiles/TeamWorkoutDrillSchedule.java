/*
 * Holds a team's scheduled workouts and drills, filled from a Gson JsonObject and passed between
 * components as a Parcelable. fromJson lets Utils.getFromJsonArray build generic BaseObject
 * arrays, then copies them into typed arrays. The parcel path writes the two typed arrays and
 * rebuilds them through ScheduleWorkout.CREATOR and ScheduleDrill.CREATOR. The nested
 * ShotLocationSummary is a separate Parcelable of per-location make and attempt counts.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class TeamWorkoutDrillSchedule implements Parcelable {

	public int teamId;
	public ScheduleWorkout[] scheduleWorkout;
	public ScheduleDrill[] scheduleDrill;

	public void fromJson(JsonObject jsonObject) {
		// Read with Gson directly rather than through Utils, so a missing "teamId" key makes get
		// return null and getAsInt throw a NullPointerException.
		teamId = jsonObject.get("teamId").getAsInt();
		BaseObject[] scheduleWorkoutObject = Utils.getFromJsonArray(ScheduleWorkout.class, jsonObject.getAsJsonArray("scheduleWorkout"));
		// If the conversion gives null or no elements, the field is not assigned and keeps its
		// earlier value, which is null on a new instance. arraycopy throws ArrayStoreException if
		// any element is not a ScheduleWorkout.
		if(null != scheduleWorkoutObject && scheduleWorkoutObject.length > 0) {
			scheduleWorkout = new ScheduleWorkout[scheduleWorkoutObject.length];
			System.arraycopy(scheduleWorkoutObject, 0, scheduleWorkout, 0, scheduleWorkoutObject.length);
		}
		BaseObject[] scheduleDrillObject = Utils.getFromJsonArray(ScheduleDrill.class, jsonObject.getAsJsonArray("scheduleDrill"));
		if(null != scheduleDrillObject && scheduleDrillObject.length > 0) {
			scheduleDrill = new ScheduleDrill[scheduleDrillObject.length];
			System.arraycopy(scheduleDrillObject, 0, scheduleDrill, 0, scheduleDrillObject.length);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt(teamId);
		// writeTypedArray writes a null array as a marker that createTypedArray turns back into
		// null, so unset arrays survive the round trip.
		dest.writeTypedArray(scheduleWorkout, flags);
		dest.writeTypedArray(scheduleDrill, flags);
	}

	public static TeamWorkoutDrillSchedule fromParcel(Parcel source) {
		TeamWorkoutDrillSchedule twds = new TeamWorkoutDrillSchedule();
		twds.teamId = source.readInt();
		// Must follow teamId and come before scheduleDrill, matching the write order.
		twds.scheduleWorkout = source.createTypedArray(ScheduleWorkout.CREATOR);
		twds.scheduleDrill = source.createTypedArray(ScheduleDrill.CREATOR);
		return twds;
	}

	public static final Parcelable.Creator<TeamWorkoutDrillSchedule> CREATOR = new Parcelable.Creator<TeamWorkoutDrillSchedule>() {
		@Override
		public TeamWorkoutDrillSchedule createFromParcel( Parcel in ) {
			return fromParcel(in);
		}

		@Override
		public TeamWorkoutDrillSchedule[] newArray( int size ) {
			return new TeamWorkoutDrillSchedule[size];
		}
	};

	/**
	 * Holds the make and attempt counts for one shot location. All three JSON keys are required,
	 * because get and getAsInt throw when a key is absent.
	 */
	public static class ShotLocationSummary implements Parcelable {

		public int location;
		public int makeCount;
		public int attemptCount;

		public void fromJson(JsonObject jsonObject) {
			location = jsonObject.get("location").getAsInt();
			makeCount = jsonObject.get("makeCount").getAsInt();
			attemptCount = jsonObject.get("attemptCount").getAsInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags ) {
			dest.writeInt(location);
			dest.writeInt(makeCount);
			dest.writeInt(attemptCount);
		}

		/**
		 * Private, so it is reached only through CREATOR. It reads location, makeCount and
		 * attemptCount in the order writeToParcel writes them.
		 */
		private static ShotLocationSummary fromParcel(Parcel source) {
			ShotLocationSummary sls = new ShotLocationSummary();
			sls.location = source.readInt();
			sls.makeCount = source.readInt();
			sls.attemptCount = source.readInt();
			return sls;
		}

		public static final Parcelable.Creator<ShotLocationSummary> CREATOR = new Parcelable.Creator<ShotLocationSummary>() {

			@Override
			public ShotLocationSummary createFromParcel( Parcel source ) {
				return fromParcel(source);
			}

			@Override
			public ShotLocationSummary[] newArray( int size ) {
				return new ShotLocationSummary[size];
			}
		};

	}
}
