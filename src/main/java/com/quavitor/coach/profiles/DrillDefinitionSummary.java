/*
 * Converts a drill summary between three forms: an org.json object built by toJson, a Gson object
 * read by fromJson, and an Android Parcel written by writeToParcel and rebuilt through CREATOR.
 * Most fields (name, description, imagePath, owner, ownerUsername, allowed, positions) come from
 * BaseDefinitionSummary; only id and videoUrl are declared here. A Parcel stores values by
 * position with no keys, so fromParcel and writeToParcel must keep the same field order.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrillDefinitionSummary extends BaseDefinitionSummary implements Parcelable {
    /**
     * Log tag passed to AppConfig.log when building the JSON fails.
     */
    private static final String TAG = DrillDefinitionSummary.class.getSimpleName();

    public String id;
    public String videoUrl;

    /**
     * Builds a new JSONObject from the current fields. A JSONException is logged, and the keys
     * added before the failure are still returned, so the caller always gets a non-null object.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", this.id);
            obj.put("name", this.name);
            obj.put("description", this.description);
            obj.put("imagePath", this.imagePath);
            obj.put("owner", this.owner);
            obj.put("ownerUsername", this.ownerUsername);
            obj.put("allowed", this.allowed);
            obj.put("videoUrl", this.videoUrl);

            // The positions key is written only when the array exists, so a null array produces no
            // key at all rather than a JSON null. Elements are copied in array order.
            if (positions != null) {
                JSONArray positionsArray = new JSONArray();
                for (String position : positions) {
                    positionsArray.put(position);
                }
                obj.put("positions", positionsArray);
            }
        } catch (JSONException e) {
            AppConfig.log(TAG, "JSON Exception");

            if (e != null) {
                AppConfig.log(TAG, e.toString());
            }
        }

        return obj;
    }

    @Override
    public void fromJson(JsonObject jsonObject) {
        this.id = Utils.getString(jsonObject, "id");
        this.name = Utils.getString(jsonObject, "name");
        this.description = Utils.getString(jsonObject, "description");
        this.imagePath = Utils.getString(jsonObject, "imagePath");
        // owner is read with getAsInt directly rather than through Utils. A missing "owner" key
        // makes get return null, so this line throws and the fields after it keep their old
        // values.
        this.owner = jsonObject.get("owner").getAsInt();
        this.ownerUsername = Utils.getString(jsonObject, "ownerUsername");
        this.allowed = Utils.getBoolean(jsonObject, "allowed");
        this.positions = Utils.getStringArray(jsonObject, "positions");
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: id, name, description,
     * imagePath, owner, ownerUsername, allowed, positions.
     */
    private static DrillDefinitionSummary fromParcel(Parcel source) {
        DrillDefinitionSummary defSummary = new DrillDefinitionSummary();

        defSummary.id = source.readString();
        defSummary.name = source.readString();
        defSummary.description = source.readString();
        defSummary.imagePath = source.readString();
        defSummary.owner = source.readInt();
        defSummary.ownerUsername = source.readString();
        // allowed goes through the parcel as a boxed value via writeValue and readValue, and is
        // unboxed here.
        defSummary.allowed = (boolean) source.readValue(Boolean.class.getClassLoader());
        defSummary.positions = source.createStringArray();

        return defSummary;
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel;
     * createFromParcel delegates to fromParcel.
     */
    public static final Parcelable.Creator<DrillDefinitionSummary> CREATOR = new Parcelable
            .Creator<DrillDefinitionSummary>() {
        public DrillDefinitionSummary createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public DrillDefinitionSummary[] newArray(int size) {
            return new DrillDefinitionSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.imagePath);
        parcel.writeInt(this.owner);
        parcel.writeString(this.ownerUsername);
        parcel.writeValue(this.allowed);
        // writeStringArray writes a length before the elements, so createStringArray rebuilds an
        // array of the same size. A null array comes back as null.
        parcel.writeStringArray(this.positions);
    }
}
