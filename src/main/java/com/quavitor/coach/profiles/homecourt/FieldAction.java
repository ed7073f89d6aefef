/*
 * Holds one named field of a message with its action string and an optional parsed payload, and
 * moves it across Android Parcels. writeToParcel and fromParcel must keep the same order: name,
 * action, content.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitor.coach.profiles.BaseObject;

public class FieldAction implements Parcelable {

    public static final String    ACTION_USER                   = "USER";
    public static final String    ACTION_DRILLDEFINITION        = "DRILLDEFINITION";
    public static final String    ACTION_WORKOUTDEFINITION      = "WORKOUTDEFINITION";
    public static final String    ACTION_ASSIGNEDDRILL          = "ASSIGNEDDRILL";
    public static final String    ACTION_ASSIGNEDWORKOUT        = "ASSIGNEDWORKOUT";

    public String                   fieldName;
    public String                   fieldAction;
    /**
     * BaseMessage sets this to the payload class matching fieldAction, or leaves it null when no
     * action constant matches.
     */
    public BaseObject               fieldContent;

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    private static FieldAction fromParcel(Parcel source) {
        FieldAction field = new FieldAction();
        field.fieldName = source.readString();
        field.fieldAction = source.readString();
        // The BaseObject class loader is passed so the concrete payload class named in the parcel
        // can be found; a null written by writeParcelable reads back as null.
        field.fieldContent = source.readParcelable(BaseObject.class.getClassLoader());
        return field;
    }

    public static final Parcelable.Creator<FieldAction> CREATOR = new Parcelable.Creator<FieldAction>()
    {
        public FieldAction createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        public FieldAction[] newArray(int size)
        {
            return new FieldAction[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldName);
        dest.writeString(fieldAction);
        dest.writeParcelable(fieldContent,flags);


    }
}
