/*
 * Wraps one workout definition summary so it can travel as JSON or through a Parcel. The outer
 * WorkoutOptionSummary has no fields of its own. Its toJson hands back the nested summary's object
 * unchanged, and its fromJson passes the whole object it receives to the nested type, so the JSON
 * form is flat with no wrapper key. The nested WorkoutDefinitionSummary adds the scalar fields,
 * inherits the rest from BaseDefinitionSummary, and does the field-by-field work in both formats.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutOptionSummary extends BaseObject implements Parcelable {
    public WorkoutDefinitionSummary workoutDefinitionSummary;

    /**
     * Returns null, not an empty object, when no summary is set, so callers must check the result
     * before using it.
     */
    public JSONObject toJson(){
        JSONObject obj = null;
        if(workoutDefinitionSummary != null){
            obj = workoutDefinitionSummary.toJson();
        }
        return obj;
    }

    @Override
    public void fromJson(JsonObject jsonObject) {
        // The whole incoming object goes to the nested type rather than a child key, matching the
        // flat shape that toJson produces.
        this.workoutDefinitionSummary = (WorkoutDefinitionSummary) Utils.getFromJsonObject(WorkoutDefinitionSummary.class, jsonObject);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the summary's fields and accepts null.
        // fromParcel reads it back using the summary's class loader.
        dest.writeParcelable(workoutDefinitionSummary, flags);
    }

    public static WorkoutOptionSummary fromParcel(Parcel source) {
        WorkoutOptionSummary summary = new WorkoutOptionSummary();
        summary.workoutDefinitionSummary = source.<WorkoutDefinitionSummary>readParcelable(WorkoutDefinitionSummary.class.getClassLoader());
        return summary;
    }

    public static final Creator<WorkoutOptionSummary> CREATOR = new Creator<WorkoutOptionSummary>()
    {
        @Override
        public WorkoutOptionSummary createFromParcel(Parcel in) {return fromParcel(in);}
        @Override
        public WorkoutOptionSummary[] newArray(int size) {return new WorkoutOptionSummary[size];}
    };

    /**
     * JSON and Parcel list the fields in different orders. That is harmless for JSON keys, but
     * writeToParcel and fromParcel must keep the same order as each other.
     */
    public static class WorkoutDefinitionSummary extends BaseDefinitionSummary implements Parcelable {
        public int id;
        public String systemId;
        public int drillCount;
        public boolean isFeatured;

        public JSONObject toJson(){
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("name", name);
                obj.put("description", description);
                obj.put("imagePath", imagePath);
                obj.put("owner", owner);
                obj.put("ownerUsername", ownerUsername);
                obj.put("allowed", allowed);
                obj.put("systemId", systemId);
                obj.put("drillCount", drillCount);
                obj.put("isFeatured", isFeatured);


                // positions is omitted when null, and an empty array is written as [].
                if (positions != null) {
                    JSONArray positionsArray = new JSONArray();
                    for (String pos : positions) positionsArray.put(pos);
                    obj.put("positions", positionsArray);
                }
            } catch (JSONException e) {
                AppConfig.log(getClass().getName(), "JSON Exception");
                if (e != null) AppConfig.log(getClass().getName(), e.toString());
            }
            return obj;
        }

        @Override
        public void fromJson(JsonObject jsonObject) {
            id = jsonObject.get("id").getAsInt();
            name = Utils.getString(jsonObject, "name");
            description = Utils.getString(jsonObject, "description");
            systemId = Utils.getString(jsonObject, "systemId");
            imagePath = Utils.getString(jsonObject, "imagePath");
            owner = jsonObject.get("owner").getAsInt();
            ownerUsername = Utils.getString(jsonObject, "ownerUsername");
            drillCount = jsonObject.get("drillCount").getAsInt();
            isFeatured = jsonObject.get("isFeatured").getAsBoolean();
            allowed = jsonObject.get("allowed").getAsBoolean();
            positions = Utils.getStringArray(jsonObject, "positions");
          }

        /**
         * Mirrors writeToParcel step for step. The two booleans are boxed values, read back with
         * readValue and unboxed by the cast.
         */
        private static WorkoutDefinitionSummary fromParcel(Parcel source) {
            WorkoutDefinitionSummary defSummary = new WorkoutDefinitionSummary();
            defSummary.id = source.readInt();
            defSummary.name = source.readString();
            defSummary.description = source.readString();
            defSummary.systemId = source.readString();
            defSummary.imagePath = source.readString();
            defSummary.owner = source.readInt();
            defSummary.ownerUsername = source.readString();
            defSummary.drillCount = source.readInt();
            defSummary.isFeatured = (boolean)source.readValue(Boolean.class.getClassLoader());
            defSummary.allowed = (boolean) source.readValue(Boolean.class.getClassLoader());
            defSummary.positions = source.createStringArray();
            return defSummary;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(systemId);
            dest.writeString(imagePath);
            dest.writeInt(owner);
            dest.writeString(ownerUsername);
            dest.writeInt(drillCount);
            dest.writeValue(isFeatured);
            dest.writeValue(allowed);
            // writeStringArray keeps a null positions null and an empty one empty.
            dest.writeStringArray(positions);
        }

        public static final Creator<WorkoutDefinitionSummary> CREATOR = new Creator<WorkoutDefinitionSummary>() {
            @Override
            public WorkoutDefinitionSummary createFromParcel(Parcel source) { return fromParcel(source); }

            @Override
            public WorkoutDefinitionSummary[] newArray(int size) { return new WorkoutDefinitionSummary[size]; }
        };

    }
}
