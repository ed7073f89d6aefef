/*
 * Holds a shot breakdown by court location and three score snapshots labelled high, average and
 * low. These are decoded from a gson JsonObject and carried between components in a Parcel.
 * fromJson fills the location array from a JSON array and the three snapshots from a nested
 * scoreHistory object; there is no JSON writer. ScoreHistoryItem is the snapshot type: a dated
 * record of makes, attempts, percentage, points and court time. The reads in fromParcel must
 * follow the write order in writeToParcel.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

public class WorkoutShotPerformance extends BaseObject implements Parcelable {

    public PlayerStatisticsDetail.ShotLocationSummary [] shotLocationSummary;
    public ScoreHistoryItem highScore;
    public ScoreHistoryItem average;
    public ScoreHistoryItem lowScore;


    @Override
    public void fromJson(JsonObject jsonObject) {
        // The shotLocationSummary and scoreHistory keys must both be present, because get returns
        // null for a missing key and calling toString on that throws. An explicit JSON null is a
        // JsonNull whose toString is "null"; it skips the block and leaves the field unchanged.
        JsonElement el = jsonObject.get("shotLocationSummary");
        if(!el.toString().equals("null")) {
            JsonArray shotDetailsArray = jsonObject.getAsJsonArray("shotLocationSummary");
            // The array length follows the JSON array, so [] yields an empty array rather than
            // null. Each entry must be a JSON object.
            this.shotLocationSummary = new PlayerStatisticsDetail.ShotLocationSummary[shotDetailsArray.size()];
            for(int i=0; i<this.shotLocationSummary.length; i++) {
                JsonObject shotDetailsObject = shotDetailsArray.get(i).getAsJsonObject();
                shotLocationSummary[i] = new PlayerStatisticsDetail.ShotLocationSummary();
                shotLocationSummary[i].fromJson(shotDetailsObject);
            }
        }

        el = jsonObject.get("scoreHistory");
        if(!el.toString().equals("null")){
            JsonObject historyObject = jsonObject.getAsJsonObject("scoreHistory");
            // All three snapshots are looked up inside scoreHistory, not at the top level of the
            // payload.
            highScore = (ScoreHistoryItem) Utils.getFromJsonObject(ScoreHistoryItem.class, historyObject.getAsJsonObject("highScore"));
            average = (ScoreHistoryItem) Utils.getFromJsonObject(ScoreHistoryItem.class, historyObject.getAsJsonObject("average"));
            lowScore = (ScoreHistoryItem) Utils.getFromJsonObject(ScoreHistoryItem.class, historyObject.getAsJsonObject("lowScore"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array survives as null through writeTypedArray and createTypedArray. The
        // snapshots go through writeParcelable, which also accepts null.
        dest.writeTypedArray(shotLocationSummary, flags);
        dest.writeParcelable(highScore, flags);
        dest.writeParcelable(average, flags);
        dest.writeParcelable(lowScore, flags);
    }

    public static WorkoutShotPerformance fromParcel(Parcel source){
        WorkoutShotPerformance wsp = new WorkoutShotPerformance();
        wsp.shotLocationSummary = source.createTypedArray(PlayerStatisticsDetail.ShotLocationSummary.CREATOR);
        wsp.highScore = source.readParcelable(ScoreHistoryItem.class.getClassLoader());
        wsp.average = source.readParcelable(ScoreHistoryItem.class.getClassLoader());
        wsp.lowScore = source.readParcelable(ScoreHistoryItem.class.getClassLoader());
        return wsp;
    }

    public static final Creator<WorkoutShotPerformance> CREATOR = new Creator<WorkoutShotPerformance>()
    {
        @Override
        public WorkoutShotPerformance createFromParcel(Parcel in) {return fromParcel(in);}
        @Override
        public WorkoutShotPerformance[] newArray(int size){return new WorkoutShotPerformance[size];}
    };

    /**
     * shootingPercentage is taken as sent and is never recomputed from makeCount and attemptCount.
     */
    public static class ScoreHistoryItem extends BaseObject implements Parcelable{
        public Date dateOccurred;
        public int makeCount;
        public int attemptCount;
        public double shootingPercentage;
        public int points;
        public int courtTime;

        @Override
        public void fromJson(JsonObject jsonObject) {
            // dateOccurred is read as epoch milliseconds. The int and double fields that follow
            // must be present in the JSON, or get returns null and the getAs call throws.
            dateOccurred = new Date(Utils.getLong(jsonObject, "dateOccurred"));
            makeCount = jsonObject.get("makeCount").getAsInt();
            attemptCount = jsonObject.get("attemptCount").getAsInt();
            shootingPercentage = jsonObject.get("shootingPercentage").getAsDouble();
            points = jsonObject.get("points").getAsInt();
            courtTime = jsonObject.get("courtTime").getAsInt();
        }

        private static ScoreHistoryItem fromParcel(Parcel source) {
            ScoreHistoryItem scoreHistoryItem = new ScoreHistoryItem();
            scoreHistoryItem.dateOccurred = new Date(source.readLong());
            scoreHistoryItem.makeCount = source.readInt();
            scoreHistoryItem.attemptCount = source.readInt();
            scoreHistoryItem.shootingPercentage = source.readDouble();
            scoreHistoryItem.points = source.readInt();
            scoreHistoryItem.courtTime = source.readInt();
            return scoreHistoryItem;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // dateOccurred must be non-null, or getTime() throws. It is stored as epoch
            // milliseconds so that fromParcel can rebuild the Date.
            dest.writeLong(dateOccurred.getTime());
            dest.writeInt(makeCount);
            dest.writeInt(attemptCount);
            dest.writeDouble(shootingPercentage);
            dest.writeInt(points);
            dest.writeInt(courtTime);
        }

        public static final Creator<ScoreHistoryItem> CREATOR = new Creator<ScoreHistoryItem>() {
            @Override
            public ScoreHistoryItem createFromParcel(Parcel source) {return fromParcel(source);}
            @Override
            public ScoreHistoryItem[] newArray(int size) {return new ScoreHistoryItem [size];}
        };
    }
}
