/*
 * Holds a user account's profile and converts it between three forms. fromJson reads a Gson
 * JsonObject, toJson writes an org.json JSONObject with the same key names, and writeToParcel
 * pairs with fromParcel (reached through CREATOR) to pass it through an Android Parcel. dob and
 * the two timestamps are kept as longs in every form.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseObject implements Parcelable {

	public long id;
	public String userName;
	public String email;
	public String firstName;
	public String lastName;
	public String gender;
	public long dob;
	public String street;
	public String street2;
	public String city;
	public String state;
	public String zip;
	public String country;
	public String imageProfilePath;
	public long tsCreated;
	public long tsUpdated;
	
	/**
	 * Every read sits in one try block, so the first exception stops parsing. Fields read before
	 * it keep their new values and later ones keep their old values. The exception is logged
	 * through AppConfig.log, not rethrown.
	 */
	public void fromJson(JsonObject jsonObject) {
		try {
			id = Utils.getLong(jsonObject, "id");
			userName = Utils.getString(jsonObject, "userName");
			email = Utils.getString(jsonObject, "email");
			firstName = Utils.getString(jsonObject, "firstName");
			lastName = Utils.getString(jsonObject, "lastName");
			gender = Utils.getString(jsonObject, "gender");
			street = Utils.getString(jsonObject, "street");
			street2 = Utils.getString(jsonObject, "street2");
			city = Utils.getString(jsonObject, "city");
			state = Utils.getString(jsonObject, "state");
			zip = Utils.getString(jsonObject, "zip");
			country = Utils.getString(jsonObject, "country");
			imageProfilePath = Utils.getString(jsonObject, "imageProfilePath");
			// dob and the two timestamps are read last here, so an earlier failure leaves them
			// unchanged.
			dob = Utils.getLong(jsonObject, "dob");
			tsCreated = Utils.getLong(jsonObject, "tsCreated");
			tsUpdated = Utils.getLong(jsonObject, "tsUpdated");
		} catch (Exception e) {
			if (e != null) {
				AppConfig.log("User:: fromJson", e.toString());
			}
		}
	}
	
	/**
	 * Returns a new JSONObject whose keys match those fromJson reads. A JSONException is
	 * swallowed, and a partly filled object is returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
    	try {
			obj.put("id", id);
			obj.put("userName", userName);
			obj.put("email", email);
			obj.put("firstName", firstName);
			obj.put("lastName", lastName);
			obj.put("gender", gender);
			obj.put("street", street);
			obj.put("street2", street2);
			obj.put("city", city);
			obj.put("state", state);
			obj.put("zip", zip);
			obj.put("country", country);
			obj.put("imageProfilePath", imageProfilePath);
			obj.put("dob", dob);
			obj.put("tsCreated", tsCreated);
			obj.put("tsUpdated", tsUpdated);
    	} catch (JSONException e) {
		}
		
		return obj;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeLong(id);
		dest.writeString(userName);
	    dest.writeString(email);
		dest.writeString(firstName);
	    dest.writeString(lastName);
		dest.writeString(gender);
		// In the parcel, dob comes right after gender, unlike the order used in the JSON methods.
		// fromParcel reads it at this same position.
		dest.writeLong(dob);
		dest.writeString(street);
	    dest.writeString(street2);
		dest.writeString(city);
	    dest.writeString(state);
		dest.writeString(zip);
	    dest.writeString(country);
	    dest.writeString(imageProfilePath);
	    dest.writeLong(tsCreated);
	    dest.writeLong(tsUpdated);
	}
	
	/**
	 * Used by fromParcel, which then assigns every field itself.
	 */
	public User(){}

	public User(Parcel in) {
	}
	
	/**
	 * Mirrors writeToParcel field for field: id, the name and gender strings, dob, the address
	 * strings, imageProfilePath, then both timestamps.
	 */
	public static User fromParcel(Parcel source) {
    	User user = new User();
    	user.id = source.readLong();
    	user.userName = source.readString();
    	user.email = source.readString();
    	user.firstName = source.readString();
    	user.lastName = source.readString();
    	user.gender = source.readString();
    	user.dob = source.readLong();
    	user.street = source.readString();
    	user.street2 = source.readString();
    	user.city = source.readString();
    	user.state = source.readString();
    	user.zip = source.readString();
    	user.country = source.readString();
    	user.imageProfilePath = source.readString();
    	user.tsCreated = source.readLong();
    	user.tsUpdated = source.readLong();
        return user;
    }

    /**
     * Android looks up this static field to rebuild User instances. createFromParcel goes through
     * fromParcel, not through the User(Parcel) constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel( Parcel source ) {
            return fromParcel(source);
        }

        @Override
        public User[] newArray( int size ) {
            return new User[size];
        }
    };

}
