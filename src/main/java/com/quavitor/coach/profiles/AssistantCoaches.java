/*
 * Carries a team's pending email invitations and its assistant coach summaries between incoming
 * Gson JSON, outgoing org.json payloads and Android parcels. toJson builds the outgoing object and
 * fromJson reads a Gson object. fromParcel and writeToParcel must keep the same field order. The
 * nested ShotLocationDefinition follows the same pattern for one shot location, with the same
 * three conversions.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantCoaches extends BaseObject implements Parcelable {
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
		 * Copies each field one by one; the three strings are shared references, which is harmless
		 * since Java strings are immutable.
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
		 * A JSONException is only logged, so the caller can receive a partly filled object.
		 * org.json drops a key whose value is null, so a null zone, zone text or measure is simply
		 * absent from the output.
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
		 * The three int fields are read straight through get, so order, location and measureValue
		 * must be present as numbers or the call fails. The string and boolean fields go through
		 * Utils helpers instead.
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

		public static final Parcelable.Creator<ShotLocationDefinition> CREATOR = new Parcelable.Creator<ShotLocationDefinition>() {
			@Override
			public ShotLocationDefinition createFromParcel(Parcel source) {
				return ShotLocationDefinition.fromParcel(source);
			}

			@Override
			public ShotLocationDefinition[] newArray(int size) {
				return new ShotLocationDefinition[size];
			}
		};

		private static ShotLocationDefinition fromParcel(Parcel source) {
			ShotLocationDefinition item = new ShotLocationDefinition();
			item.order = source.readInt();
			item.location = source.readInt();
			item.locationZone = source.readString();
			item.locationZoneText = source.readString();
			item.measure = source.readString();
			item.measureValue = source.readInt();
			// Paired with writeValue in writeToParcel, which boxes the boolean; the cast unboxes
			// it back.
			item.isFreethrow = (Boolean) source.readValue(Boolean.class.getClassLoader());
			return item;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {				
			dest.writeInt(order);
			dest.writeInt(location);
			dest.writeString(locationZone);
			dest.writeString(locationZoneText);
			dest.writeString(measure);
			dest.writeInt(measureValue);
			dest.writeValue(isFreethrow);
		}
	}

	public String[] emailInvitations;
	public UserInfoShort[] coaches;

	/**
	 * Each array is added only when non-null, so a null field leaves its key out while an empty
	 * array is written as [].
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			if (emailInvitations != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (String invitation : emailInvitations)
					jsonArray1.put(invitation);
				jsonObject.put("emailInvitations", jsonArray1);
			}
			if (coaches != null) {
				JSONArray jsonArray1 = new JSONArray();
				for (UserInfoShort coach : coaches)
					jsonArray1.put(coach.toJson());
				jsonObject.put("coaches", jsonArray1);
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
	 * coaches is replaced only when the server sends at least one entry. A missing or empty
	 * coaches array leaves the previous value, which is null for a freshly built object.
	 */
	public void fromJson(JsonObject jsonObject) {
		this.emailInvitations = Utils.getStringArray(jsonObject, "emailInvitations");
		
		BaseObject[] coachesObject = Utils.getFromJsonArray(UserInfoShort.class, jsonObject.getAsJsonArray("coaches"));
		if (coachesObject != null && coachesObject.length > 0) {
			this.coaches = new UserInfoShort[coachesObject.length];
			// System.arraycopy checks each element against UserInfoShort at run time and throws
			// ArrayStoreException if any parsed object is another type.
			System.arraycopy(coachesObject, 0, this.coaches, 0, coachesObject.length);
		}
	}

	public static final Parcelable.Creator<AssistantCoaches> CREATOR = new Parcelable.Creator<AssistantCoaches>() {
		@Override
		public AssistantCoaches createFromParcel(Parcel source) {
			return AssistantCoaches.fromParcel(source);
		}

		@Override
		public AssistantCoaches[] newArray(int size) {
			return new AssistantCoaches[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes: invitations first, then coaches. A null array
	 * written on one side comes back as null.
	 */
	private static AssistantCoaches fromParcel(Parcel source) {
		AssistantCoaches item = new AssistantCoaches();
		item.emailInvitations = source.createStringArray();
		item.coaches = source.createTypedArray(UserInfoShort.CREATOR);
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {				
		dest.writeStringArray(this.emailInvitations);
		dest.writeTypedArray(this.coaches, flags);
	}
}
