/*
 * Holds one user search result with team details, read from a Gson JsonObject and passed between
 * Android components as a Parcelable. fromJson reads every key directly with Gson accessors, so
 * each key must be present, and each must be non-null except imageProfilePath. The parcel methods
 * must keep the same field order, because CREATOR rebuilds objects purely by position.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class UserSearchResultsWithTeam implements Parcelable {
	public long id;
	public String userName;
	public String firstName;
	public String lastName;
	public boolean player;
	public boolean coach;
	public String teamName;
	public String playerPosition;
	public int jerseyNumber;
	public String imageProfilePath;

	public void fromJson(JsonObject jsonObject) {
		this.id = jsonObject.get("id").getAsLong();
		this.userName = jsonObject.get("userName").getAsString();
		this.firstName = jsonObject.get("firstName").getAsString();
		this.lastName = jsonObject.get("lastName").getAsString();
		this.player = jsonObject.get("player").getAsBoolean();
		this.coach = jsonObject.get("coach").getAsBoolean();
		this.teamName = jsonObject.get("teamName").getAsString();
		this.playerPosition = jsonObject.get("playerPosition").getAsString();
		this.jerseyNumber = jsonObject.get("jerseyNumber").getAsInt();
		// A JSON null for imageProfilePath is a JsonNull, whose getAsString throws
		// UnsupportedOperationException, so it becomes a Java null here. An absent key still
		// throws NullPointerException, because get returns null.
		try {
			this.imageProfilePath = jsonObject.get("imageProfilePath").getAsString();
		} catch (UnsupportedOperationException e) {
			this.imageProfilePath = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the only contract with fromParcel; inserting a field means
		// adding it at the same position on both sides.
		dest.writeLong(id);
		dest.writeString(userName);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeValue(player);
		dest.writeValue(coach);
		dest.writeString(teamName);
		dest.writeString(playerPosition);
		dest.writeInt(jerseyNumber);
		dest.writeString(imageProfilePath);
	}

	public static final Parcelable.Creator<UserSearchResultsWithTeam> CREATOR
			= new Parcelable.Creator<UserSearchResultsWithTeam>() {
		public UserSearchResultsWithTeam createFromParcel(Parcel in) {
			return fromParcel(in);
		}

		public UserSearchResultsWithTeam[] newArray(int size) {
			return new UserSearchResultsWithTeam[size];
		}
	};

	public UserSearchResultsWithTeam(Parcel in) {
		
	}
	
	public UserSearchResultsWithTeam() {
		
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them. The two booleans come back from
	 * readValue as Boolean and unbox into the primitive fields.
	 */
	public static UserSearchResultsWithTeam fromParcel(Parcel source) {
		UserSearchResultsWithTeam udt = new UserSearchResultsWithTeam();
		udt.id = source.readLong();
		udt.userName = source.readString();
		udt.firstName = source.readString();
		udt.lastName = source.readString();
		udt.player = (Boolean) source.readValue(Boolean.class.getClassLoader());
		udt.coach = (Boolean) source.readValue(Boolean.class.getClassLoader());
		udt.teamName = source.readString();
		udt.playerPosition = source.readString();
		udt.jerseyNumber = source.readInt();
		udt.imageProfilePath = source.readString();
		return udt;
	}

}
