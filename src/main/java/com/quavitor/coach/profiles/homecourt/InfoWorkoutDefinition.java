/*
 * Maps a JSON workout record into public fields, including the nested workout, drill and shot
 * objects, and carries the whole tree between Android components through a Parcel. Each class here
 * has the same three parts: fromJson fills fields from a Gson JsonObject, writeToParcel flattens
 * them, and a static CREATOR calls a private fromParcel to rebuild them. The outer fromJson and
 * the parcel methods hand nested objects and arrays to those nested classes' own methods, so one
 * call covers the whole tree. Every fromParcel must read fields in exactly the order its
 * writeToParcel writes them.
 */
package com.quavitor.coach.profiles.homecourt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

import java.util.Date;

public class InfoWorkoutDefinition extends BaseObject implements Parcelable {

    public String id;
    public int userId;

    public int freethrowMakes;
    public int freethrowAttempts;

    public int threeptMakes;
    public int threeptAttempts;

    public int fieldgoalMakes;
    public int fieldgoalAttempts;

    public int points;

    /**
     * Both timestamps are always set by fromJson, and writeToParcel needs them non-null because it
     * calls getTime() on them.
     */
    public Date tsStart;
    public Date tsEnd;
    public int courtTime;

    public WorkoutDefinition workoutDefinition;

    /**
     * These stay null when the JSON gives no array, or when Utils returns null for it, and the
     * parcel methods carry that null through unchanged.
     */
    public DrillInfo[] drills;
    public ShotDetails[] shotDetails;


    /**
     * Integer fields use jsonObject.get(...).getAsInt(), so a missing key gives a null element and
     * the call throws; parsing then stops with the fields before it already set.
     */
    @Override
    public void fromJson(JsonObject jsonObject) {

        id = Utils.getString(jsonObject, "id");
        userId = jsonObject.get("userId").getAsInt();
        freethrowMakes = jsonObject.get("freethrowMakes").getAsInt();
        freethrowAttempts = jsonObject.get("freethrowAttempts").getAsInt();
        threeptMakes = jsonObject.get("threeptMakes").getAsInt();
        threeptAttempts = jsonObject.get("threeptAttempts").getAsInt();
        fieldgoalMakes = jsonObject.get("fieldgoalMakes").getAsInt();
        fieldgoalAttempts = jsonObject.get("fieldgoalAttempts").getAsInt();
        points = jsonObject.get("points").getAsInt();
        tsStart = new Date(Utils.getLong(jsonObject, "tsStart"));
        tsEnd = new Date(Utils.getLong(jsonObject, "tsEnd"));
        courtTime = jsonObject.get("courtTime").getAsInt();


        // A failure while reading the nested workout is only logged, so workoutDefinition keeps
        // its previous value (null on a new instance) and the drills and shots are still parsed.
        try {
            JsonObject workoutDefinitionObject = jsonObject.getAsJsonObject("workoutDefinition");
            workoutDefinition = (WorkoutDefinition) Utils.getFromJsonObject(WorkoutDefinition.class, workoutDefinitionObject);
        } catch (Exception e) {
            AppConfig.log(getClass().getName(), "workoutDefinitionObject exception");
        }

        // Utils returns a BaseObject[], so its elements are copied one by one into a DrillInfo[];
        // arraycopy checks each element at runtime and throws ArrayStoreException if one is not a
        // DrillInfo.
        BaseObject[] drillsObject =
                Utils.getFromJsonArray(DrillInfo.class, jsonObject.getAsJsonArray("drills"));
        if (drillsObject != null) {
            drills = new DrillInfo[drillsObject.length];
            System.arraycopy(drillsObject, 0, drills, 0, drillsObject.length);
        }

        // Same element-by-element copy as for drills, this time into a ShotDetails[].
        BaseObject[] shotDetailsObject =
                Utils.getFromJsonArray(ShotDetails.class, jsonObject.getAsJsonArray("shotDetails"));
        if (shotDetailsObject != null) {
            shotDetails = new ShotDetails[shotDetailsObject.length];
            System.arraycopy(shotDetailsObject, 0, shotDetails, 0, shotDetailsObject.length);
        }

    }

    /**
     * Android finds this public static field by name when it rebuilds the object from a parcel.
     */
    public static final Parcelable.Creator<InfoWorkoutDefinition> CREATOR = new Parcelable.Creator<InfoWorkoutDefinition>() {
        @Override
        public InfoWorkoutDefinition createFromParcel(Parcel source) {
            return InfoWorkoutDefinition.fromParcel(source);
        }

        @Override
        public InfoWorkoutDefinition[] newArray(int size) {
            return new InfoWorkoutDefinition[size];
        }
    };

    /**
     * Reads must match writeToParcel step for step: the id first, then nine ints, then two longs,
     * one more int and finally the nested parts. Swapping two readInt calls would throw nothing
     * and would just put each value in the other's field.
     */
    private static InfoWorkoutDefinition fromParcel(Parcel source) {
        InfoWorkoutDefinition def = new InfoWorkoutDefinition();
        def.id = source.readString();
        def.userId = source.readInt();
        def.freethrowMakes = source.readInt();
        def.freethrowAttempts = source.readInt();
        def.threeptMakes = source.readInt();
        def.threeptAttempts = source.readInt();
        def.fieldgoalMakes = source.readInt();
        def.fieldgoalAttempts = source.readInt();
        def.points = source.readInt();
        def.tsStart = new Date(source.readLong());
        def.tsEnd = new Date(source.readLong());
        def.courtTime = source.readInt();

        // writeParcelable writes the class name before the object, so the class loader is needed
        // here to find its CREATOR; a null workoutDefinition written out comes back as null.
        def.workoutDefinition = source.readParcelable(WorkoutDefinition.class.getClassLoader());
        // createTypedArray returns null when the written array was null, and otherwise builds each
        // element with the given CREATOR.
        def.drills = source.createTypedArray(DrillInfo.CREATOR);
        def.shotDetails = source.createTypedArray(ShotDetails.CREATOR);
        return def;
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel layout that fromParcel reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(userId);
        dest.writeInt(freethrowMakes);
        dest.writeInt(freethrowAttempts);
        dest.writeInt(threeptMakes);
        dest.writeInt(threeptAttempts);
        dest.writeInt(fieldgoalMakes);
        dest.writeInt(fieldgoalAttempts);
        dest.writeInt(points);
        // Throws NullPointerException if either timestamp is null, which can only happen if
        // fromJson was never called and the fields were never set.
        dest.writeLong(tsStart.getTime());
        dest.writeLong(tsEnd.getTime());
        dest.writeInt(courtTime);
        dest.writeParcelable(workoutDefinition, flags);
        dest.writeTypedArray(drills, flags);
        dest.writeTypedArray(shotDetails, flags);
    }


    /**
     * The nested workout. Its id is an int, while the outer record's id is a String.
     */
    public static class WorkoutDefinition extends BaseObject implements Parcelable {

        public int id;
        public String name;
        public String description;
        public String systemId;
        public String imagePath;
        public int owner;
        public String ownerUsername;
        public Date lastUpdated;
        public boolean isFeatured;
        public String videoUrl;


        public static final Parcelable.Creator<WorkoutDefinition> CREATOR = new Parcelable.Creator<WorkoutDefinition>() {
            @Override
            public WorkoutDefinition createFromParcel(Parcel source) {
                return WorkoutDefinition.fromParcel(source);
            }

            @Override
            public WorkoutDefinition[] newArray(int size) {
                return new WorkoutDefinition[size];
            }
        };

        @Override
        public void fromJson(JsonObject jsonObject) {

            // A required key: if it is missing, the call throws before any later field is read.
            id = jsonObject.get("id").getAsInt();
            name = Utils.getString(jsonObject, "name");
            description = Utils.getString(jsonObject, "description");
            systemId = Utils.getString(jsonObject, "systemId");
            imagePath = Utils.getString(jsonObject, "imagePath");
            owner = jsonObject.get("owner").getAsInt();
            ownerUsername = Utils.getString(jsonObject, "ownerUsername");
            lastUpdated = new Date(Utils.getLong(jsonObject, "lastUpdated"));
            isFeatured = Utils.getBoolean(jsonObject, "isFeatured");
            videoUrl = Utils.getString(jsonObject, "videoUrl");
        }

        private static WorkoutDefinition fromParcel(Parcel source) {
            WorkoutDefinition workout = new WorkoutDefinition();
            workout.id = source.readInt();
            workout.name = source.readString();
            workout.description = source.readString();
            workout.systemId = source.readString();
            workout.imagePath = source.readString();
            workout.owner = source.readInt();
            workout.ownerUsername = source.readString();
            workout.lastUpdated = new Date(source.readLong());
            // readValue returns a boxed Boolean and the cast unboxes it; this pairs with
            // writeValue in writeToParcel, which always boxes a non-null value.
            workout.isFeatured = (boolean) source.readValue(Boolean.class.getClassLoader());
            workout.videoUrl = source.readString();

            return workout;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(systemId);
            dest.writeString(imagePath);
            dest.writeInt(owner);
            dest.writeString(ownerUsername);
            dest.writeLong(lastUpdated.getTime());
            // writeValue writes a type tag followed by the boolean, so the read side has to use
            // readValue and not a plain int read.
            dest.writeValue(isFeatured);
            dest.writeString(videoUrl);
        }
    }


    /**
     * One drill in the workout: its timing and totals, its definition, and its own shot breakdown
     * by location.
     */
    public static class DrillInfo extends BaseObject implements Parcelable {

        public String id;
        public Date tsStart;
        public int drillDuration;
        public int makeCount;
        public int attemptCount;
        public int points;


        public DrillDefinition drillDefinition;

        public ShotDetails[] shotDetails;

        /**
         * The static description of a drill. Unlike the workout, its id is read as a String.
         */
        public static class DrillDefinition extends BaseObject implements Parcelable {

            public String id;
            public String name;
            public String description;
            public String imagePath;
            public int owner;
            public String ownerUsername;
            public Date lastUpdated;
            public String videoUrl;

            public String[] positions;

            public static final Parcelable.Creator<DrillDefinition> CREATOR = new Parcelable.Creator<DrillDefinition>() {
                @Override
                public DrillDefinition createFromParcel(Parcel source) {
                    return DrillDefinition.fromParcel(source);
                }

                @Override
                public DrillDefinition[] newArray(int size) {
                    return new DrillDefinition[size];
                }
            };

            @Override
            public void fromJson(JsonObject jsonObject) {
                id = Utils.getString(jsonObject, "id");
                name = Utils.getString(jsonObject, "name");
                description = Utils.getString(jsonObject, "description");
                imagePath = Utils.getString(jsonObject, "imagePath");
                owner = jsonObject.get("owner").getAsInt();
                ownerUsername = Utils.getString(jsonObject, "ownerUsername");
                lastUpdated = new Date(Utils.getLong(jsonObject, "lastUpdated"));
                videoUrl = Utils.getString(jsonObject, "videoUrl");

                // positions comes from Utils.getStringArray; a null array survives the parcel,
                // because createStringArray returns null for a null written array.
                positions = Utils.getStringArray(jsonObject, "positions");
            }

            private static DrillDefinition fromParcel(Parcel source) {
                DrillDefinition drill = new DrillDefinition();
                drill.id = source.readString();
                drill.name = source.readString();
                drill.description = source.readString();
                drill.imagePath = source.readString();
                drill.owner = source.readInt();
                drill.ownerUsername = source.readString();
                drill.lastUpdated = new Date(source.readLong());
                drill.videoUrl = source.readString();

                drill.positions = source.createStringArray();

                return drill;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(description);
                dest.writeString(imagePath);
                dest.writeInt(owner);
                dest.writeString(ownerUsername);
                dest.writeLong(lastUpdated.getTime());
                dest.writeString(videoUrl);

                dest.writeStringArray(positions);
            }


        }





        /**
         * Android finds this field by name when it rebuilds a drill in a typed array.
         */
        public static final Parcelable.Creator<DrillInfo> CREATOR = new Parcelable.Creator<DrillInfo>() {
            @Override
            public DrillInfo createFromParcel(Parcel source) {
                return DrillInfo.fromParcel(source);
            }

            @Override
            public DrillInfo[] newArray(int size) {
                return new DrillInfo[size];
            }
        };

        @Override
        public void fromJson(JsonObject jsonObject) {

            id = Utils.getString(jsonObject, "id");
            tsStart = new Date(Utils.getLong(jsonObject, "tsStart"));
            drillDuration = jsonObject.get("drillDuration").getAsInt();
            makeCount = jsonObject.get("makeCount").getAsInt();
            attemptCount = jsonObject.get("attemptCount").getAsInt();
            points = jsonObject.get("points").getAsInt();

            // A new definition is created on every parse. This call is not inside a try, so a
            // missing or malformed drillDefinition throws back to the caller of this fromJson, and
            // through it the outer record's parse.
            drillDefinition = new DrillDefinition();
            drillDefinition.fromJson(jsonObject.getAsJsonObject("drillDefinition"));


            // Same BaseObject[]-to-typed-array copy as the outer record uses; a null result leaves
            // shotDetails unchanged.
            BaseObject[] shotDetailsObject =
                    Utils.getFromJsonArray(ShotDetails.class, jsonObject.getAsJsonArray("shotDetails"));
            if (shotDetailsObject != null) {
                shotDetails = new ShotDetails[shotDetailsObject.length];
                System.arraycopy(shotDetailsObject, 0, shotDetails, 0, shotDetailsObject.length);
            }
        }
        private static DrillInfo fromParcel(Parcel source) {
            DrillInfo drill = new DrillInfo();
            drill.id = source.readString();
            drill.tsStart = new Date(source.readLong());
            drill.drillDuration = source.readInt();
            drill.makeCount = source.readInt();
            drill.attemptCount = source.readInt();
            drill.points = source.readInt();

            // The class loader lets readParcelable find DrillDefinition.CREATOR from the class
            // name that writeParcelable stored.
            drill.drillDefinition = source.readParcelable(DrillDefinition.class.getClassLoader());
            drill.shotDetails = source.createTypedArray(ShotDetails.CREATOR);
            return drill;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same layout that fromParcel reads: the id, the start time, four ints, then the
         * definition and the shot array.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeLong(tsStart.getTime());
            dest.writeInt(drillDuration);
            dest.writeInt(makeCount);
            dest.writeInt(attemptCount);
            dest.writeInt(points);

            dest.writeParcelable(drillDefinition, flags);
            dest.writeTypedArray(shotDetails, flags);
        }

    }

    /**
     * A shot count for one location code, with makes out of attempts. It appears both in the outer
     * record and in each drill.
     */
    public static class ShotDetails extends BaseObject implements Parcelable {

        public int location;
        public int makeCount;
        public int attemptCount;

        public static final Parcelable.Creator<ShotDetails> CREATOR = new Parcelable.Creator<ShotDetails>() {
            @Override
            public ShotDetails createFromParcel(Parcel source) {
                return ShotDetails.fromParcel(source);
            }

            @Override
            public ShotDetails[] newArray(int size) {
                return new ShotDetails[size];
            }
        };

        @Override
        public void fromJson(JsonObject jsonObject) {

            location = jsonObject.get("location").getAsInt();
            makeCount = jsonObject.get("makeCount").getAsInt();
            attemptCount = jsonObject.get("attemptCount").getAsInt();
        }

        /**
         * Reads location, makeCount and attemptCount, in the same order writeToParcel writes them.
         */
        private static ShotDetails fromParcel(Parcel source) {
            ShotDetails shot = new ShotDetails();
            shot.location = source.readInt();
            shot.makeCount = source.readInt();
            shot.attemptCount = source.readInt();
            return shot;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(location);
            dest.writeInt(makeCount);
            dest.writeInt(attemptCount);
        }
    }

}
