/*
 * Holds a full workout definition with its owner, featured flag, video link and list of drill
 * definitions. It converts three ways: to an org.json JSONObject, from a Gson JsonObject, and to
 * and from an Android Parcel. toJson and writeToParcel each hand the drills to DrillDefinition's
 * own methods. fromJson builds the drills through Utils.getFromJsonArray, which works because
 * DrillDefinition extends BaseObject. At every level the parcel write and read methods must list
 * the fields in the same order and types.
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

public class WorkoutDefinitionDetail implements Parcelable {

	public int id;
	public String name;
	public String description;
	public String systemId;
	public String imagePath;
	public int owner;
	public String ownerUsername;
	public boolean isFeatured;
	public String youtubeVideoUrl;
	public DrillDefinition[] drillDefinition;

	/**
	 * Any JSONException is logged and the object built so far is returned, so callers never see
	 * the exception but may get fewer keys. A null string field is left out, because Android's
	 * JSONObject.put with a null value removes the key.
	 */
	public JSONObject toJson()  {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("name", name);
			obj.put("description", description);
			obj.put("systemId", systemId);
			obj.put("imagePath", imagePath);
			obj.put("owner", owner);
			obj.put("ownerUsername",ownerUsername);
			obj.put("isFeatured", isFeatured);
			obj.put("youtubeVideoUrl", youtubeVideoUrl);
			// A null drill list leaves the key out entirely, while an empty list writes [].
			if (drillDefinition != null) {
				JSONArray drillDefinitionArray = new JSONArray();
				for (DrillDefinition drill : drillDefinition) {
					drillDefinitionArray.put(drill.toJson());
				}
				obj.put("drillDefinition", drillDefinitionArray);
			}
		} catch (JSONException e) {
			AppConfig.log(getClass().getName(), "JSON Exception");
			if (e!=null) {
				AppConfig.log(getClass().getName(), e.toString());
			}
		}

		return obj;
	}


	public void fromJson(JsonObject jsonObject) {
		// id and owner are read directly and must be present; the other scalar fields fall back to
		// null or false through Utils.
		this.id = jsonObject.get("id").getAsInt();
		this.name = Utils.getString(jsonObject, "name"); 
		this.description = Utils.getString(jsonObject, "description"); 
		this.systemId = Utils.getString(jsonObject, "systemId");
		this.imagePath = Utils.getString(jsonObject, "imagePath"); 
		this.owner = jsonObject.get("owner").getAsInt();
		this.ownerUsername = Utils.getString(jsonObject, "ownerUsername");
		this.isFeatured = Utils.getBoolean(jsonObject, "isFeatured");
		this.youtubeVideoUrl = Utils.getString(jsonObject, "youtubeVideoUrl");
		// getAsJsonArray returns null for an absent key, and getFromJsonArray accepts that. A JSON
		// null or a non-array value instead fails the cast inside getAsJsonArray.
		BaseObject[] drillDefinitionObject = Utils.getFromJsonArray(DrillDefinition.class, jsonObject.getAsJsonArray("drillDefinition"));
		// getFromJsonArray returns null for a missing, null or empty array
		if (drillDefinitionObject == null) {
			drillDefinition = null;
			return;
		}
		drillDefinition = new DrillDefinition[drillDefinitionObject.length];
		// arraycopy checks each element's runtime type against DrillDefinition[]. It succeeds
		// because getFromJsonArray built every element from DrillDefinition.class, and null
		// entries copy as null.
		System.arraycopy(drillDefinitionObject, 0, drillDefinition, 0, drillDefinitionObject.length);
	}


	/**
	 * One drill inside a definition. It extends BaseObject so that Utils.getFromJsonArray can
	 * create it by reflection through the implicit public no-argument constructor.
	 */
	public static class DrillDefinition extends BaseObject implements Parcelable {
		public String id;
		public String name;
		public String description;
		public Date lastUpdated;
		public String videoUrl;
		public String imagePath;
		public int owner;
		public String ownerUsername;
		public String[] positions;

		public JSONObject toJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", id);
				obj.put("name", name);
				obj.put("description", description);
				// lastUpdated is written as epoch milliseconds from getTime, the same form that
				// fromParcel passes to new Date.
				obj.put("lastUpdated", lastUpdated.getTime());
				obj.put("videoUrl", videoUrl);
				obj.put("imagePath", imagePath);
				obj.put("owner", owner);
				obj.put("ownerUsername", ownerUsername);
				if (positions != null) {
					JSONArray positionsArray = new JSONArray();
					for (String pos : positions) {
						positionsArray.put(pos);		
					}
					obj.put("positions", positionsArray);
				}
			} catch (JSONException e) {
				AppConfig.log(getClass().getName(), "JSON Exception");
				if (e!=null) {
					AppConfig.log(getClass().getName(), e.toString());
				}
			}
			return obj;
		}

		/**
		 * Leaves every field unchanged, so drills created by WorkoutDefinitionDetail.fromJson keep
		 * their defaults: null strings, a null date, null positions and owner 0.
		 */
		@Override
		public void fromJson(JsonObject jsonObject) {

		}

		private static DrillDefinition fromParcel(Parcel source) {
			DrillDefinition definition = new DrillDefinition();
			definition.id = source.readString();
			definition.name = source.readString();
			definition.description = source.readString();
			definition.lastUpdated = new Date(source.readLong());
			definition.videoUrl = source.readString();
			definition.imagePath = source.readString();
			definition.owner = source.readInt();
			definition.ownerUsername = source.readString();
			// createStringArray reads the length written by writeStringArray, where -1 gives a
			// null array, so a null positions field is kept on the round trip.
			definition.positions = source.createStringArray();
			return definition;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(description);
			dest.writeLong(lastUpdated.getTime());
			dest.writeString(videoUrl);
			dest.writeString(imagePath);
			dest.writeInt(owner);
			dest.writeString(ownerUsername);
			dest.writeStringArray(positions);
		}

		public static final Parcelable.Creator<DrillDefinition> CREATOR = new Parcelable.Creator<DrillDefinition>() {
			@Override
			public DrillDefinition createFromParcel(Parcel source) {
				return fromParcel(source);
			}

			@Override
			public DrillDefinition[] newArray(int size) {
				return new DrillDefinition[size];
			}
		};


	}

	private static WorkoutDefinitionDetail fromParcel(Parcel source) {
		WorkoutDefinitionDetail defDetail = new WorkoutDefinitionDetail();
		defDetail.id = source.readInt();
		defDetail.name = source.readString();
		defDetail.description = source.readString();
		defDetail.systemId = source.readString();
		defDetail.imagePath = source.readString();
		defDetail.owner = source.readInt();
		defDetail.ownerUsername = source.readString();
		// isFeatured is carried as a boxed Boolean with a type tag through writeValue and
		// readValue, and it unboxes into the primitive field.
		defDetail.isFeatured = (Boolean) source.readValue(Boolean.class.getClassLoader());
		defDetail.youtubeVideoUrl = source.readString();
		defDetail.drillDefinition = source.createTypedArray(DrillDefinition.CREATOR);
		return defDetail;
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
		dest.writeInt(owner);
		dest.writeString(ownerUsername);
		dest.writeValue(isFeatured);
		dest.writeString(youtubeVideoUrl);
		// writeTypedArray writes -1 for a null drill list, and createTypedArray in fromParcel
		// turns that back into null, so a missing list stays missing.
		dest.writeTypedArray(drillDefinition, flags);
	}


	public static final  Parcelable.Creator<WorkoutDefinitionDetail> CREATOR = new Parcelable.Creator<WorkoutDefinitionDetail>() {
		@Override
		public WorkoutDefinitionDetail createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public WorkoutDefinitionDetail[] newArray(int size) {
			return new WorkoutDefinitionDetail[size];
		}
	};


}
