/*
 * Models one drill definition with its playing positions and its shot locations. It converts the
 * drill to three JSON shapes, reads it from a Gson object and passes it through a parcel. toJson
 * includes localContentId, toJsonForSync leaves it out, and toJsonLocal adds it along with
 * isCreatedLocally set true and an isPOST flag from the caller. All three write lastUpdated as
 * epoch milliseconds and each shot location through its own toJson, while fromJson and fromParcel
 * rebuild the Date from that number. The nested ShotLocationDefinition supplies the per-shot
 * conversions that the outer methods call.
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

public class DrillDefinitionDetail extends BaseDefinitionDetail implements Parcelable {
	/**
	 * One shot location in a drill, with its order, location, zone fields, measure and free-throw
	 * flag, plus JSON and parcel conversion.
	 */
	public static class ShotLocationDefinition extends BaseObject implements Parcelable {

		public int order;
		public int location;
		public String locationZone;
		public String locationZoneText;
		public String measure;
		public int measureValue;
		public boolean isFreethrow;
		
		public ShotLocationDefinition() {
		}
		
		/**
		 * Copies each field one by one; the strings are shared references, which is harmless since
		 * Java strings are immutable.
		 */
		public ShotLocationDefinition(ShotLocationDefinition item) {
			order = item.order;
			location = item.location;
			locationZone = item.locationZone;
			locationZoneText = item.locationZoneText;
			measure = item.measure;
			measureValue = item.measureValue;
			isFreethrow = item.isFreethrow;
		}
		
		/**
		 * A JSONException is only logged. org.json drops null-valued keys, so null zone, zone text
		 * or measure strings are absent from the result.
		 */
		public JSONObject toJson() {
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject.put("order", order);
				jsonObject.put("location", location);
				jsonObject.put("locationZone", locationZone);
				jsonObject.put("locationZoneText", locationZoneText);
				jsonObject.put("measure", measure);
				jsonObject.put("measureValue", measureValue);
				jsonObject.put("isFreethrow", isFreethrow);
			} catch (JSONException e) {
				AppConfig.log(getClass().getName(), "JSON Exception");
				if (e != null)
					AppConfig.log(getClass().getName(), e.toString());
			}
			
			return jsonObject;
		}
		
		/**
		 * order, location and measureValue are read through get directly and must be present as
		 * numbers; the rest go through Utils helpers.
		 */
		public void fromJson(JsonObject jsonObject) {
			order = jsonObject.get("order").getAsInt();
			location = jsonObject.get("location").getAsInt();
			locationZone = Utils.getString(jsonObject, "locationZone");
			locationZoneText = Utils.getString(jsonObject, "locationZoneText");
			measure = Utils.getString(jsonObject, "measure");
			measureValue = jsonObject.get("measureValue").getAsInt();
			isFreethrow = Utils.getBoolean(jsonObject, "isFreethrow");
		}

		/**
		 * Used by the outer class's createTypedArray to rebuild the shotLocations array from a
		 * parcel.
		 */
		public static final Parcelable.Creator<ShotLocationDefinition> CREATOR = new Parcelable.Creator<DrillDefinitionDetail.ShotLocationDefinition>() {
			@Override
			public DrillDefinitionDetail.ShotLocationDefinition createFromParcel(Parcel source) {
				return DrillDefinitionDetail.ShotLocationDefinition.fromParcel(source);
			}

			@Override
			public DrillDefinitionDetail.ShotLocationDefinition[] newArray(int size) {
				return new DrillDefinitionDetail.ShotLocationDefinition[size];
			}
		};

		/**
		 * Reads fields in exactly the order writeToParcel writes them; the Boolean cast unboxes
		 * the value stored by writeValue.
		 */
		private static DrillDefinitionDetail.ShotLocationDefinition fromParcel(Parcel source) {
			DrillDefinitionDetail.ShotLocationDefinition item = new DrillDefinitionDetail.ShotLocationDefinition();
			item.order = source.readInt();
			item.location = source.readInt();
			item.locationZone = source.readString();
			item.locationZoneText = source.readString();
			item.measure = source.readString();
			item.measureValue = source.readInt();
			item.isFreethrow = (Boolean) source.readValue(Boolean.class.getClassLoader());
			return item;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {				
			dest.writeInt(this.order);
			dest.writeInt(this.location);
			dest.writeString(this.locationZone);
			dest.writeString(this.locationZoneText);
			dest.writeString(this.measure);
			dest.writeInt(this.measureValue);
			dest.writeValue(this.isFreethrow);
		}
	}

	/**
	 * Sent by toJson and toJsonLocal but not by toJsonForSync.
	 */
	public long localContentId;
	public String id;
	public String[] positions;

	public DrillDefinitionDetail.ShotLocationDefinition[] shotLocations;	

	/**
	 * lastUpdated must be non-null, since getTime throws a NullPointerException that the
	 * JSONException catch does not cover. Any other JSONException is logged and the partly built
	 * object is returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("description", description);
			jsonObject.put("imagePath", imagePath);
			jsonObject.put("owner", owner);
			jsonObject.put("ownerUsername", ownerUsername);
			// Stored as epoch milliseconds. For example, a Date 1500 ms after the epoch is written
			// as 1500, and fromJson turns it back with new Date.
			jsonObject.put("lastUpdated", lastUpdated.getTime());
			jsonObject.put("allowed", allowed);
			jsonObject.put("videoUrl", videoUrl);
			jsonObject.put("youtubeVideoUrl", youtubeVideoUrl);
			jsonObject.put("localContentId", localContentId);
			
			// Each array is written only when non-null, so a null field drops its key while an
			// empty one becomes [].
			if (positions != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (String position : positions)
					jsonArray1.put(position);
				jsonObject.put("positions", jsonArray1);
			}

			if (shotLocations != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (DrillDefinitionDetail.ShotLocationDefinition shotLocation : shotLocations)
					jsonArray1.put(shotLocation.toJson());
				jsonObject.put("shotLocations", jsonArray1);
			}
		}
		catch (JSONException e) {
			AppConfig.log(getClass().getName(), "JSON Exception");
			if (e != null)
				AppConfig.log(getClass().getName(), e.toString());
		}
		
		return jsonObject;
	}

	/**
	 * Same fields as toJson except localContentId, which this form never sends.
	 */
	public JSONObject toJsonForSync() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("description", description);
			jsonObject.put("imagePath", imagePath);
			jsonObject.put("owner", owner);
			jsonObject.put("ownerUsername", ownerUsername);
			jsonObject.put("lastUpdated", lastUpdated.getTime());
			jsonObject.put("allowed", allowed);
			jsonObject.put("videoUrl", videoUrl);
			jsonObject.put("youtubeVideoUrl", youtubeVideoUrl);

			if (positions != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (String position : positions)
					jsonArray1.put(position);
				jsonObject.put("positions", jsonArray1);
			}

			if (shotLocations != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (DrillDefinitionDetail.ShotLocationDefinition shotLocation : shotLocations)
					jsonArray1.put(shotLocation.toJson());
				jsonObject.put("shotLocations", jsonArray1);
			}
		}
		catch (JSONException e) {
			AppConfig.log(getClass().getName(), "JSON Exception");
			if (e != null)
				AppConfig.log(getClass().getName(), e.toString());
		}
		
		return jsonObject;
	}

	/**
	 * Like toJson, plus isCreatedLocally, always true, and isPOST copied from the argument.
	 */
	public JSONObject toJsonLocal(boolean isPOST) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("description", description);
			jsonObject.put("imagePath", imagePath);
			jsonObject.put("owner", owner);
			jsonObject.put("ownerUsername", ownerUsername);
			jsonObject.put("lastUpdated", lastUpdated.getTime());
			jsonObject.put("allowed", allowed);
			jsonObject.put("videoUrl", videoUrl);
			jsonObject.put("youtubeVideoUrl", youtubeVideoUrl);
			jsonObject.put("isCreatedLocally", true);
			jsonObject.put("isPOST", isPOST);
			jsonObject.put("localContentId", localContentId);
			
			if (positions != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (String position : positions)
					jsonArray1.put(position);
				jsonObject.put("positions", jsonArray1);
			}

			if (shotLocations != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (DrillDefinitionDetail.ShotLocationDefinition shotLocation : shotLocations)
					jsonArray1.put(shotLocation.toJson());
				jsonObject.put("shotLocations", jsonArray1);
			}
		}
		catch (JSONException e) {
			AppConfig.log(getClass().getName(), "JSON Exception");
			if (e != null)
				AppConfig.log(getClass().getName(), e.toString());
		}
		
		return jsonObject;
	}
	
	/**
	 * owner is read directly through get and must be present as a number; every other scalar field
	 * goes through Utils helpers.
	 */
	public void fromJson(JsonObject jsonObject) {
		this.id = Utils.getString(jsonObject, "id");
		this.localContentId = Utils.getLong(jsonObject, "localContentId");
		this.name = Utils.getString(jsonObject, "name");
		this.description = Utils.getString(jsonObject, "description");
		this.imagePath = Utils.getString(jsonObject, "imagePath");
		this.owner = jsonObject.get("owner").getAsInt();
		this.ownerUsername = Utils.getString(jsonObject, "ownerUsername");
		// The long is wrapped as a Date, matching the getTime value that the toJson methods write.
		this.lastUpdated = new Date(Utils.getLong(jsonObject, "lastUpdated"));
		this.allowed = Utils.getBoolean(jsonObject, "allowed");
		this.videoUrl = Utils.getString(jsonObject, "videoUrl");
		this.youtubeVideoUrl = Utils.getString(jsonObject, "youtubeVideoUrl");
		this.positions = Utils.getStringArray(jsonObject, "positions");
		
		// shotLocations is replaced only when the parse yields an array. Unlike the coaches
		// parsing in AssistantCoaches, an empty JSON array here produces a zero-length array
		// rather than leaving the old value.
		BaseObject[] shotLocationsObject = Utils.getFromJsonArray(DrillDefinitionDetail.ShotLocationDefinition.class, jsonObject.getAsJsonArray("shotLocations"));
		if (shotLocationsObject != null) {
			this.shotLocations = new DrillDefinitionDetail.ShotLocationDefinition[shotLocationsObject.length];
			// System.arraycopy checks each element against ShotLocationDefinition at run time and
			// throws ArrayStoreException on a mismatch.
			System.arraycopy(shotLocationsObject, 0, this.shotLocations, 0, shotLocationsObject.length);
		}
	}

	public static final Parcelable.Creator<DrillDefinitionDetail> CREATOR = new Parcelable.Creator<DrillDefinitionDetail>() {
		@Override
		public DrillDefinitionDetail createFromParcel(Parcel source) {
			return DrillDefinitionDetail.fromParcel(source);
		}

		@Override
		public DrillDefinitionDetail[] newArray(int size) {
			return new DrillDefinitionDetail[size];
		}
	};

	/**
	 * Reads the thirteen fields in the same order writeToParcel writes them. Adding a field means
	 * inserting it at the same position in both methods.
	 */
	private static DrillDefinitionDetail fromParcel(Parcel source) {
		DrillDefinitionDetail item = new DrillDefinitionDetail();
		item.id = source.readString();
		item.localContentId = source.readLong();
		item.name = source.readString();
		item.description = source.readString();
		item.imagePath = source.readString();
		item.owner = source.readInt();
		item.ownerUsername = source.readString();
		item.lastUpdated = new Date(source.readLong());
		// Unboxes the Boolean that writeToParcel stored with writeValue.
		item.allowed = (Boolean) source.readValue(Boolean.class.getClassLoader());
		item.videoUrl = source.readString();
		item.youtubeVideoUrl = source.readString();
		item.positions = source.createStringArray();
		item.shotLocations = source.createTypedArray(DrillDefinitionDetail.ShotLocationDefinition.CREATOR);
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {				
		dest.writeString(this.id);
		dest.writeLong(this.localContentId);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.imagePath);
		dest.writeInt(this.owner);
		dest.writeString(this.ownerUsername);
		// lastUpdated must be non-null here, as getTime is called on it unconditionally.
		dest.writeLong(this.lastUpdated.getTime());
		dest.writeValue(this.allowed);
		dest.writeString(this.videoUrl);
		dest.writeString(this.youtubeVideoUrl);
		dest.writeStringArray(this.positions);
		// Written with each element's writeToParcel and read back through the nested CREATOR in
		// fromParcel.
		dest.writeTypedArray(this.shotLocations, flags);
	}
}
