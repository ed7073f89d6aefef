/*
 * Uploads locally saved workout definitions to the server on a background thread and deletes each
 * local row once the server accepts it. doInBackground reads every row of the workout-drill table
 * and asks checkLocal for a mode. It converts each pending entry with createDefinitionDetail and
 * sends it as a PUT for mode 0 or a POST for mode 1; a failed PUT falls back to a POST. AsyncTask
 * runs onPreExecute and onPostExecute on the UI thread around the background work, and they
 * forward to the abstract onStart and onFinish hooks that subclasses supply.
 */
package com.quavitor.coach.ui.editor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.HttpConnection;
import com.quavitor.coach.net.requests.GetWorkoutDrillDefinitionDetailRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPostRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPutRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;

import java.util.Date;

/**
 * The Boolean result tells onFinish whether any row was pending sync, not whether the uploads
 * succeeded.
 */
public abstract class SyncWorkoutsTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Held for the task's whole life and used from the worker thread to reach DBLoader and to run
     * the HTTP calls.
     */
    private Context context;

    public SyncWorkoutsTask(Context context) {
        this.context = context;
    }

    /**
     * Copies the stored workout into the request model field by field and converts its drills one
     * by one into an array of the same length. A null drill array leaves workout.drillDefinition
     * at its default instead of setting an empty array.
     */
    private WorkoutDefinitionDetail createDefinitionDetail(WorkoutDrillDefinitionDetail workoutDetail) {
        WorkoutDefinitionDetail workout = new WorkoutDefinitionDetail();
        workout.id = workoutDetail.id;
        workout.name = workoutDetail.name;
        workout.description = workoutDetail.description;
        workout.systemId = workoutDetail.systemId;
        workout.imagePath = workoutDetail.imagePath;
        workout.owner = workoutDetail.owner;
        workout.ownerUsername = workoutDetail.ownerUsername;
        workout.isFeatured = workoutDetail.isFeatured;
        workout.youtubeVideoUrl = workoutDetail.youtubeVideoUrl;

        DrillDefinitionDetail[] drills = workoutDetail.drillDefinitionDetail;
        if(drills != null) {
            WorkoutDefinitionDetail.DrillDefinition[] drillDefinition = new WorkoutDefinitionDetail.DrillDefinition[drills.length];
            for(int i=0; i<drills.length; i++) {
                DrillDefinitionDetail drillToConvert =  drills[i];
                drillDefinition[i] = new WorkoutDefinitionDetail.DrillDefinition();
                drillDefinition[i].id = drillToConvert.id;
                drillDefinition[i].name = drillToConvert.name;
                drillDefinition[i].description = drillToConvert.description;
                // Stamped with the time of conversion rather than copied from the stored drill, so
                // every drill in one workout gets nearly the same timestamp.
                drillDefinition[i].lastUpdated = new Date();
                drillDefinition[i].imagePath = drillToConvert.imagePath;
                drillDefinition[i].owner = drillToConvert.owner;
                drillDefinition[i].ownerUsername = drillToConvert.ownerUsername;
                drillDefinition[i].positions = drillToConvert.positions;
            }
            workout.drillDefinition = drillDefinition;
        }
        return workout;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays false when the table read returns null or when every row's mode is -1; three
        // stored rows that all report -1 still yield false.
        boolean isWorkoutsFound = false;
        DBLoader loader = DBLoader.getInstance(context);
        DBLoader.BaseResponse[] responce = loader.getAllRowsFromTable(DBLoader.WorkoutDrillDefinitionDetailTable.class);
        if(responce == null) {
            AppConfig.log(TAG, "responce array is null");
        } else {
            for(DBLoader.BaseResponse res : responce) {
                // A mode of -1 skips the row; 0 selects a PUT and 1 selects a POST below.
                int mode = GetWorkoutDrillDefinitionDetailRequest.checkLocal(res.content);
                if(mode != -1) {
                    isWorkoutsFound = true;
                    WorkoutDrillDefinitionDetail toSync = GetWorkoutDrillDefinitionDetailRequest.getObject(res.content);
                    // Kept before the upload because it is the key used later to delete exactly
                    // this local row.
                    long localContentId = toSync.localContentId;
                    AppConfig.log(TAG, "->toSync ["+ toSync.name + ", " + toSync.id + "]");
                    AppConfig.log(TAG, "localContentId: " + localContentId);
                    WorkoutDefinitionDetail workout = createDefinitionDetail(toSync);
                    HttpConnection conn = null;
                    if(mode == 0) {
                        AppConfig.log(TAG, "PUT");
                        conn = new HttpConnection(WorkoutDrillDefinitionPutRequest.class, WorkoutDrillDefinitionPutRequest
                                .createArguments(workout));
                    } else if(mode == 1) {
                        AppConfig.log(TAG, "POST");
                        conn = new HttpConnection(WorkoutDrillDefinitionPostRequest.class, WorkoutDrillDefinitionPostRequest
                                .createArguments(workout));
                    }
                    // Blocking is acceptable here because doInBackground runs off the UI thread.
                    Bundle resultBundle = conn.executeSync(context);
                    // On a null bundle the row is kept, so a later run picks it up again.
                    if(resultBundle == null) {
                        AppConfig.log(TAG, "resultBundle is null");
                    } else {
                        // The server's failure is detected only by the presence of this key; its
                        // absence counts as success.
                        String error = resultBundle.getString("ERROR_DESCRIPTION");
                        if(error != null) {
                            AppConfig.log(TAG, "error: " + error);
                            // A failed PUT is retried once as a POST, reusing the same converted
                            // workout. On this path the local row is deleted only if the POST succeeds.
                            if(mode == 0) {
                                AppConfig.log(TAG, "trying to POST");
                                conn = new HttpConnection(WorkoutDrillDefinitionPostRequest.class, WorkoutDrillDefinitionPostRequest
                                        .createArguments(workout));
                                Bundle postBundle = conn.executeSync(context);
                                if(postBundle != null && postBundle.getString("ERROR_DESCRIPTION") == null) {
                                    loader.deleteTableRow(DBLoader.WorkoutDrillDefinitionDetailTable.class, localContentId);
                                    AppConfig.log(TAG, localContentId + " deleted from database.");
                                }
                            }
                        } else {
                            AppConfig.log(TAG, "workout " + workout.name + " SUCCESS");
                            // Removing the row after a successful upload keeps the next run from
                            // sending the same workout again.
                            loader.deleteTableRow(DBLoader.WorkoutDrillDefinitionDetailTable.class, localContentId);
                            AppConfig.log(TAG, localContentId + " deleted from database.");
                        }
                    }
                }
            }
        }
        return isWorkoutsFound;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppConfig.log(TAG, "----------STARTED---------");
        // Runs on the UI thread before doInBackground starts, so subclasses can update views here.
        onStart();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        AppConfig.log(TAG, "----------FINISHED---------");
        // Receives the pending-found flag from doInBackground on the UI thread after all uploads
        // have been attempted.
        onFinish(result);
    }

    public abstract void onStart();
    public abstract void onFinish(boolean workoutsFound);
}
