/*
 * Holds one user's profile data, follow flags and counts, filled from a JSON object and carried
 * through a Parcel. fromJson reads every field through Utils helpers inside a single try, so a
 * failure is logged and leaves the remaining fields as they were. writeToParcel and the public
 * fromParcel share one fixed field order: the id, the strings and jersey number, four boxed
 * booleans, then four counters. The CREATOR delegates to fromParcel, which can also be called
 * directly.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

public class UserDetails extends BaseObject implements Parcelable {

    /**
     * A long here, so it is written and read with writeLong and readLong, unlike the int ids
     * elsewhere in this package.
     */
    public long userId;
    public String userName;
    public String firstName;
    public String lastName;
    public String imageProfilePath;
    public String position;
    public int jerseyNumber;
    public String teamName;
    public boolean isProfilePublic;
    public boolean isFollowing;
    public boolean isFollowPending;
    public boolean isFollowingMe;
    public int numberOfWorkouts;
    public int numberOfTrophies;
    public int numberOfFollowers;
    public int numberFollowing;


    @Override
    public void fromJson(JsonObject jsonObject) {
        // Fields are read in order. If any helper throws, the fields before it keep their new
        // values, the later ones keep their old values (defaults on a new instance), and the
        // exception is only logged.
        try {
            userId = Utils.getLong(jsonObject, "userId");
            userName = Utils.getString(jsonObject, "userName");
            firstName = (Utils.getString(jsonObject, "firstName"));
            lastName = Utils.getString(jsonObject, "lastName");

            imageProfilePath = (Utils.getString(jsonObject, "imageProfilePath"));
            position = (Utils.getString(jsonObject, "position"));
            jerseyNumber = Utils.getInt(jsonObject, "jerseyNumber");
            teamName = (Utils.getString(jsonObject, "teamName"));
            isProfilePublic = Utils.getBoolean(jsonObject, "isProfilePublic");
            isFollowing = Utils.getBoolean(jsonObject, "isFollowing");
            isFollowPending = Utils.getBoolean(jsonObject, "isFollowPending");
            isFollowingMe = Utils.getBoolean(jsonObject, "isFollowingMe");
            numberOfWorkouts = Utils.getInt(jsonObject, "numberOfWorkouts");
            numberOfTrophies = Utils.getInt(jsonObject, "numberOfTrophies");
            numberOfFollowers = Utils.getInt(jsonObject, "numberOfFollowers");
            numberFollowing = Utils.getInt(jsonObject, "numberFollowing");
        } catch (Exception e) {
            if (e != null)
                AppConfig.log(getClass().getSimpleName(), e.toString());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(userId);

        dest.writeString(userName);

        dest.writeString(firstName);

        dest.writeString(lastName);

        dest.writeString(imageProfilePath);

        dest.writeString(position);

        dest.writeInt(jerseyNumber);

        dest.writeString(teamName);

        // Each boolean goes through writeValue as a tagged, boxed value. fromParcel must read each
        // one back with readValue in this same order.
        dest.writeValue(isProfilePublic);
        dest.writeValue(isFollowing);
        dest.writeValue(isFollowPending);
        dest.writeValue(isFollowingMe);

        dest.writeInt(numberOfWorkouts);

        dest.writeInt(numberOfTrophies);

        dest.writeInt(numberOfFollowers);

        dest.writeInt(numberFollowing);

    }

    /**
     * Android finds this field by name. Its createFromParcel passes the parcel to the static
     * fromParcel below.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    /**
     * Public, so callers can also rebuild an instance from a parcel directly. Its reads must
     * follow writeToParcel's order field for field; for example, moving the jerseyNumber read
     * after teamName would break every later read.
     */
    public static UserDetails fromParcel(Parcel source) {
        UserDetails userDetails = new UserDetails();

        userDetails.userId = source.readLong();

        userDetails.userName = source.readString();

        userDetails.firstName = source.readString();

        userDetails.lastName = source.readString();

        userDetails.imageProfilePath = source.readString();

        userDetails.position = source.readString();

        userDetails.jerseyNumber = source.readInt();

        userDetails.teamName = source.readString();

        // readValue returns a boxed Boolean and the cast unboxes it. This matches the boxed,
        // non-null values that writeToParcel writes.
        userDetails.isProfilePublic = (boolean) source.readValue(Boolean.class.getClassLoader());
        userDetails.isFollowing = (boolean) source.readValue(Boolean.class.getClassLoader());
        userDetails.isFollowPending = (boolean) source.readValue(Boolean.class.getClassLoader());
        userDetails.isFollowingMe = (boolean) source.readValue(Boolean.class.getClassLoader());

        userDetails.numberOfWorkouts = source.readInt();

        userDetails.numberOfTrophies = source.readInt();

        userDetails.numberOfFollowers = source.readInt();

        userDetails.numberFollowing = source.readInt();

        return userDetails;

    }
}
