/*
 * Holds one recorded workout: shooting makes and attempts, points, start and end timestamps, court
 * time, an optional nested definition and an array of shot location summaries. fromJson fills it
 * from a Gson JsonObject and builds the nested WorkoutDefinition and each ShotLocationSummary
 * through their own fromJson. writeToParcel and fromParcel mirror each other field by field. The
 * nested definition and summaries travel as Parcelables, so the whole tree goes in one parcel.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

public class Workout implements Parcelable {
	public String id;
	public int userId;
	public int freethrowMakes;
	public int freethrowAttempts;
	public int threeptMakes;
	public int threeptAttempts;
	public int fieldgoalMakes;
	public int fieldgoalAttempts;
	public int points;
	public long tsStart;
	public long tsEnd;
	public int courtTime;
	public WorkoutDefinition workoutDefinition;
	public PlayerStatisticsDetail.ShotLocationSummary[] shotDetails;

	public void fromJson(JsonObject jsonObject) {
		// The log messages numbered 0 to 3 record how far parsing got before any exception.
		AppConfig.log("fromJson","0");
		// A missing or null id becomes null. userId and the counters below use a direct get and
		// throw if their key is missing.
		this.id = Utils.getString(jsonObject, "id"); 
		this.userId = jsonObject.get("userId").getAsInt();
		this.freethrowMakes = jsonObject.get("freethrowMakes").getAsInt();
		this.freethrowAttempts = jsonObject.get("freethrowAttempts").getAsInt();
		this.threeptMakes = jsonObject.get("threeptMakes").getAsInt();
		this.threeptAttempts = jsonObject.get("threeptAttempts").getAsInt();
		this.fieldgoalMakes = jsonObject.get("fieldgoalMakes").getAsInt();
		this.fieldgoalAttempts = jsonObject.get("fieldgoalAttempts").getAsInt();
		this.points = jsonObject.get("points").getAsInt();
		this.tsStart = Utils.getLong(jsonObject, "tsStart"); 
		this.tsEnd = Utils.getLong(jsonObject, "tsEnd"); 
		this.courtTime = jsonObject.get("courtTime").getAsInt();
		
		/*

		If workoutDefinition is a JSON null, its fromJson won't be executed.

		*/
		
		AppConfig.log("fromJson","1");
		JsonElement el;
		el = jsonObject.get("workoutDefinition");
		// The key itself must exist, because get returns null for an absent key and toString would
		// then throw. On a JSON null, workoutDefinition keeps its earlier value, which is null on
		// a new instance.
		if (!el.toString().equals("null")) {
			workoutDefinition = new WorkoutDefinition();
			workoutDefinition.fromJson(jsonObject.getAsJsonObject("workoutDefinition"));
		}
		
		AppConfig.log("fromJson","2");
		// The same rule applies here: the key must be present, and a JSON null leaves shotDetails
		// untouched. Each array element must be an object.
		if (!jsonObject.get("shotDetails").toString().equals("null")) {
			JsonArray shotDetailsArray = jsonObject.getAsJsonArray("shotDetails");
			shotDetails = new PlayerStatisticsDetail.ShotLocationSummary[shotDetailsArray.size()];
			for (int i=0; i<shotDetails.length; i++) {
				JsonObject shotDetailsObject = shotDetailsArray.get(i).getAsJsonObject();
				shotDetails[i] = new PlayerStatisticsDetail.ShotLocationSummary();
				shotDetails[i].fromJson(shotDetailsObject);	
			}	
		}
		AppConfig.log("fromJson","3");
	}

	/**
	 * The definition summary embedded in a workout. Only id is read directly and must be present;
	 * the string fields default to null through Utils.getString.
	 */
	public static class WorkoutDefinition implements Parcelable {
		public int id;
		public String name;
		public String description;
		public String systemId;
		public String imagePath;

		public void fromJson(JsonObject jsonObject) {

			this.id = jsonObject.get("id").getAsInt();
			this.name = Utils.getString(jsonObject, "name"); 
			this.description = Utils.getString(jsonObject, "description"); 
			this.systemId = Utils.getString(jsonObject, "systemId");
			this.imagePath = Utils.getString(jsonObject, "imagePath"); 

		}

		/**
		 * Private because CREATOR is its only caller; the field order must match writeToParcel
		 * below.
		 */
		private static WorkoutDefinition fromParcel(Parcel source) {
			WorkoutDefinition workoutDefinition = new WorkoutDefinition();
			workoutDefinition.id = source.readInt();
			workoutDefinition.name = source.readString();
			workoutDefinition.description = source.readString();
			workoutDefinition.systemId = source.readString();
			workoutDefinition.imagePath = source.readString();
			return workoutDefinition;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeString(description);
			dest.writeString(systemId);
			dest.writeString(imagePath);
		}

		public static final Parcelable.Creator<WorkoutDefinition> CREATOR = new Parcelable.Creator<WorkoutDefinition>() {
			@Override
			public WorkoutDefinition createFromParcel(Parcel source) {
				return fromParcel(source);
			}

			@Override
			public WorkoutDefinition[] newArray(int size) {
				return new WorkoutDefinition[size];
			}
		};


	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(userId);
		dest.writeInt(freethrowMakes);
		dest.writeInt(freethrowAttempts);
		dest.writeInt(threeptMakes);
		dest.writeInt(threeptAttempts);
		dest.writeInt(fieldgoalMakes);
		dest.writeInt(fieldgoalAttempts);
		dest.writeInt(points);
		dest.writeLong(tsStart);
		dest.writeLong(tsEnd);
		dest.writeInt(courtTime);
		// writeParcelable records the class name before the fields, and writes a null marker when
		// workoutDefinition is null. readParcelable in fromParcel turns that marker back into
		// null.
		dest.writeParcelable(workoutDefinition, flags);
		// writeTypedArray writes the length, or -1 for a null array, and then each element.
		// createTypedArray in fromParcel reverses this with the summary CREATOR.
		dest.writeTypedArray(shotDetails, flags);
	}

	public static Workout fromParcel(Parcel source) {
		Workout workout = new Workout();
		workout.id = source.readString();
		workout.userId = source.readInt();
		workout.freethrowMakes = source.readInt();
		workout.freethrowAttempts = source.readInt();
		workout.threeptMakes = source.readInt();
		workout.threeptAttempts = source.readInt();
		workout.fieldgoalMakes = source.readInt();
		workout.fieldgoalAttempts = source.readInt();
		workout.points = source.readInt();
		workout.tsStart = source.readLong();
		workout.tsEnd = source.readLong();
		workout.courtTime = source.readInt();
		workout.workoutDefinition = source.readParcelable(WorkoutDefinition.class.getClassLoader());
		workout.shotDetails = source.createTypedArray(PlayerStatisticsDetail.ShotLocationSummary.CREATOR);
		return workout;
	}

	public static final  Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
		@Override
		public Workout createFromParcel(Parcel in) {
			return fromParcel(in);
		}

		@Override
		public Workout[] newArray(int size) {
			return new Workout[size];
		}
	};



}
