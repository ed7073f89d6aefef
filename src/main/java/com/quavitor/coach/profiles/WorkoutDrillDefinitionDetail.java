/*
 * Carries one workout definition and its ordered drill list between three forms: a gson JsonObject
 * read by fromJson, org.json objects built by toJson and toJsonLocal, and an Android Parcel
 * written by writeToParcel and rebuilt through CREATOR. The name, description, image, owner,
 * permission and video fields come from BaseDefinitionDetail and are handled here alongside the
 * local fields. Nested drills are handed to DrillDefinitionDetail's own toJson, fromJson and
 * typed-array parceling. A change to the field set here must be mirrored in all four conversions
 * to keep them symmetric.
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

public class WorkoutDrillDefinitionDetail extends BaseDefinitionDetail implements Parcelable {
    public int id;
    public String systemId;
    public boolean isFeatured;
    /**
     * Null and empty are distinct here: toJson omits the key when the array is null, and the
     * parcel round trip brings null back as null.
     */
    public DrillDefinitionDetail[] drillDefinitionDetail;
    public long localContentId;


    /**
     * lastUpdated must be non-null, because the NullPointerException from getTime() is not caught
     * by the JSONException handler. org.json put drops a key whose value is null, so null strings
     * are missing from the result rather than written as JSON null.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("description", description);
            obj.put("systemId", systemId);
            obj.put("imagePath", imagePath);
            obj.put("owner", owner);
            obj.put("ownerUsername", ownerUsername);
            obj.put("isFeatured", isFeatured);
            obj.put("lastUpdated", lastUpdated.getTime());
            obj.put("allowed", allowed);
            obj.put("videoUrl", videoUrl);
            obj.put("youtubeVideoUrl", youtubeVideoUrl);

            obj.put("localContentId", localContentId);

            if (drillDefinitionDetail != null) {
                JSONArray definitionDetailArray= new JSONArray();
                // Every drill element must be non-null. Drills use their plain toJson even inside
                // toJsonLocal, so nested entries never carry the local flags.
                for (DrillDefinitionDetail drill : drillDefinitionDetail) definitionDetailArray.put(drill.toJson());
                obj.put("drillDefinitionDetail",definitionDetailArray);

            }

        } catch (JSONException e) {
            AppConfig.log(getClass().getName(), "JSON Exception");
            if (e != null) AppConfig.log(getClass().getName(), e.toString());
        }
        return obj;
    }

    /**
     * Writes the same fields as toJson plus isCreatedLocally, which is always true, and the
     * caller's isPOST flag. For example, toJsonLocal(false) yields isCreatedLocally=true and
     * isPOST=false.
     */
    public JSONObject toJsonLocal(boolean isPOST) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("description", description);
            obj.put("systemId", systemId);
            obj.put("imagePath", imagePath);
            obj.put("owner", owner);
            obj.put("ownerUsername", ownerUsername);
            obj.put("isFeatured", isFeatured);
            obj.put("lastUpdated", lastUpdated.getTime());
            obj.put("allowed", allowed);
            obj.put("videoUrl", videoUrl);
            obj.put("youtubeVideoUrl", youtubeVideoUrl);

            obj.put("isCreatedLocally", true);
            obj.put("isPOST", isPOST);
            obj.put("localContentId", localContentId);

            if (drillDefinitionDetail != null) {
                JSONArray definitionDetailArray= new JSONArray();
                for (DrillDefinitionDetail drill : drillDefinitionDetail) definitionDetailArray.put(drill.toJson());
                obj.put("drillDefinitionDetail",definitionDetailArray);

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
        imagePath = Utils.getString(jsonObject,"imagePath");
        owner = jsonObject.get("owner").getAsInt();
        ownerUsername = Utils.getString(jsonObject,"ownerUsername");
        isFeatured = Utils.getBoolean(jsonObject,"isFeatured");
        lastUpdated = new Date(Utils.getLong(jsonObject,"lastUpdated"));
        allowed = Utils.getBoolean(jsonObject, "allowed");
        videoUrl = Utils.getString(jsonObject, "videoUrl");
        youtubeVideoUrl = Utils.getString(jsonObject, "youtubeVideoUrl");
        localContentId = Utils.getLong(jsonObject, "localContentId");

        // When the helper returns null, the drill field is left unchanged rather than cleared.
        // arraycopy checks each element's runtime type and throws ArrayStoreException if one is
        // not a DrillDefinitionDetail.
        BaseObject [] drillDefinitionDetailObject = Utils.getFromJsonArray(DrillDefinitionDetail.class, jsonObject.getAsJsonArray("drillDefinitionDetail"));
        if(drillDefinitionDetailObject != null){
            this.drillDefinitionDetail = new DrillDefinitionDetail[drillDefinitionDetailObject.length];
            System.arraycopy(drillDefinitionDetailObject, 0, this.drillDefinitionDetail, 0, drillDefinitionDetailObject.length);
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to only one of the two
     * methods shifts every later read.
     */
    private static WorkoutDrillDefinitionDetail fromParcel(Parcel source) {
        WorkoutDrillDefinitionDetail defDetail = new WorkoutDrillDefinitionDetail();
        defDetail.id = source.readInt();
        defDetail.name = source.readString();
        defDetail.description = source.readString();
        defDetail.systemId = source.readString();
        defDetail.imagePath = source.readString();
        defDetail.owner = source.readInt();
        defDetail.ownerUsername = source.readString();
        // readValue returns the boxed Boolean written by writeValue along with its type tag, and
        // the cast unboxes it.
        defDetail.isFeatured = (boolean) source.readValue(Boolean.class.getClassLoader());
        defDetail.lastUpdated = new Date(source.readLong());
        defDetail.allowed = (boolean) source.readValue(Boolean.class.getClassLoader());
        defDetail.videoUrl = source.readString();
        defDetail.youtubeVideoUrl = source.readString();
        defDetail.localContentId = source.readLong();
        // A null array written by writeTypedArray comes back as null here.
        defDetail.drillDefinitionDetail = source.createTypedArray(DrillDefinitionDetail.CREATOR);

        return defDetail;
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
        dest.writeValue(isFeatured);
        // lastUpdated must be non-null here too, or getTime() throws while the parcel is being
        // written.
        dest.writeLong(lastUpdated.getTime());
        dest.writeValue(allowed);
        dest.writeString(videoUrl);
        dest.writeString(youtubeVideoUrl);
        dest.writeLong(localContentId);
        dest.writeTypedArray(drillDefinitionDetail, flags);
    }

    public static final Creator<WorkoutDrillDefinitionDetail> CREATOR = new Creator<WorkoutDrillDefinitionDetail>() {
        @Override
        public WorkoutDrillDefinitionDetail createFromParcel(Parcel source) { return fromParcel(source); }

        @Override
        public WorkoutDrillDefinitionDetail[] newArray(int size) { return new WorkoutDrillDefinitionDetail[size]; }
    };
}
