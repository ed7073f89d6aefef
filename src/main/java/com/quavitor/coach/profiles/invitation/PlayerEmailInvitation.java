/*
 * Holds one emailed player invitation. It is filled either from a JSON object by fromJson or from
 * a Parcel through the CREATOR, and writeToParcel writes it back. The parcel layout is the
 * invitation id, the email, then the creation timestamp, and writing and reading must keep that
 * order.
 */
package com.quavitor.coach.profiles.invitation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class PlayerEmailInvitation extends BaseObject implements Parcelable {
	
	public String invitationId;
	public String email; // the invitation email
	public long tsCreated; // timestamp of the creation date
		
	@Override
	public void fromJson(JsonObject jsonObject) {
	
		JsonObject json = jsonObject;
		
		// Each field is read from the JSON key of the same name through the Utils helpers.
		this.invitationId = Utils.getString(json, "invitationId");
		this.email = Utils.getString(json, "email");
		
		this.tsCreated = Utils.getLong(json, "tsCreated");
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order here must match fromParcel: two strings, then one long.
		dest.writeString(this.invitationId);
		dest.writeString(this.email);
		
		dest.writeLong(this.tsCreated);
	}
	
	public PlayerEmailInvitation(Parcel in){
		
	}
	
	public PlayerEmailInvitation() {
		
	}
	
	/**
	 * Builds the object with the no-argument constructor and reads the fields in the order
	 * writeToParcel wrote them. The CREATOR delegates here.
	 */
	public static PlayerEmailInvitation fromParcel(Parcel source){
		
		PlayerEmailInvitation pe = new PlayerEmailInvitation();
		
		pe.invitationId = source.readString();
		pe.email = source.readString();
		pe.tsCreated = source.readLong();
	
		return pe;
	}
	
    public static final Parcelable.Creator<PlayerEmailInvitation> CREATOR = new Parcelable.Creator<PlayerEmailInvitation>() {
        @Override
        public PlayerEmailInvitation createFromParcel(Parcel in) {
        	return PlayerEmailInvitation.fromParcel(in);
        }
 
        @Override
        public PlayerEmailInvitation[] newArray(int size) {
            return new PlayerEmailInvitation[size];
        }
    };
    
}
