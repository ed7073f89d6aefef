/*
 * Uploads locally stored drill definitions in the background and removes each row from the local
 * database once the server accepts it. doInBackground reads every row of the drill table, asks
 * checkLocal which action a row needs, and sends a PUT or POST synchronously. onPreExecute and
 * onPostExecute wrap the work with the abstract onStart and onFinish hooks on the main thread.
 * Rows whose upload fails stay in the table.
 */
package com.quavitor.coach.ui.editor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.HttpConnection;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPostRequest;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPutRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailRequest;
import com.quavitor.coach.net.requests.GetWorkoutDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;

public abstract class SyncDrillsTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The log tag uses the runtime subclass's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context context;

    public SyncDrillsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DBLoader loader = DBLoader.getInstance(context);
        DBLoader.BaseResponse[] responce = loader
                .getAllRowsFromTable(DBLoader.DrillDefinitionDetailTable.class);
        if (responce == null) {
            AppConfig.log(TAG, "responce array is null");
            return false;
        } else {
            for (DBLoader.BaseResponse res : responce) {
                // checkLocal picks the action: -1 skips the row, 0 sends a PUT and 1 sends a POST.
                int mode = GetWorkoutDrillDefinitionDetailRequest.checkLocal(res.content);
                if (mode != -1) {
                    DrillDefinitionDetail drillDetailToSync = GetDrillDefinitionDetailRequest.getObject(res.content);
                    // The local row id is needed to delete the row after a successful upload.
                    long localContentId = drillDetailToSync.localContentId;
                    AppConfig.log(TAG, "->toSync [" + drillDetailToSync.name + ", " + drillDetailToSync.id + "]");
                    AppConfig.log(TAG, ("localContentId: " + localContentId));

                    HttpConnection conn = null;
                    if (mode == 0) {
                        AppConfig.log(TAG, "PUT");
                        conn = new HttpConnection(DrillDefinitionDetailPutRequest.class,
                                DrillDefinitionDetailPutRequest
                                        .createArguments(drillDetailToSync));
                    } else if (mode == 1) {
                        AppConfig.log(TAG, "POST");
                        conn = new HttpConnection(DrillDefinitionDetailPostRequest.class,
                                DrillDefinitionDetailPostRequest
                                        .createArguments(drillDetailToSync));
                    }

                    // A blocking call, run here on the AsyncTask worker thread.
                    Bundle resultBundle = conn.executeSync(context);
                    // A null result leaves the row in place and moves on to the next one.
                    if (resultBundle == null) {
                        AppConfig.log(TAG, "resultBundle is null");
                        continue;
                    }
                    // Success is judged by the absence of an ERROR_DESCRIPTION string in the
                    // result bundle.
                    String error = resultBundle
                            .getString("ERROR_DESCRIPTION");

                    // When the first request was a POST (mode 1), the error is only logged and the
                    // row is kept.
                    if (error != null) {
                        AppConfig.log(TAG, "error: " + error);

                        // A failed PUT is retried once as a POST. The row is deleted if that POST
                        // returns without an error description, and kept otherwise.
                        if (mode == 0) {
                            AppConfig.log(TAG, "trying to POST");
                            conn = new HttpConnection(DrillDefinitionDetailPostRequest.class,
                                    DrillDefinitionDetailPostRequest
                                            .createArguments(drillDetailToSync));
                            Bundle postBundle = conn.executeSync(context);
                            if (postBundle != null && postBundle.getString("ERROR_DESCRIPTION") == null) {
                                AppConfig.log(TAG, "workout " + drillDetailToSync.name + " SUCCESS");
                                loader.deleteTableRow(DBLoader.DrillDefinitionDetailTable.class, localContentId);
                                AppConfig.log(TAG, localContentId + " deleted from database.");
                            }
                        }
                    } else {
                        // On success the row is deleted, so a later run does not upload it again.
                        AppConfig.log(TAG, "workout " + drillDetailToSync.name + " SUCCESS");
                        loader.deleteTableRow(DBLoader.DrillDefinitionDetailTable.class, localContentId);
                        AppConfig.log(TAG, localContentId + " deleted from database.");
                    }
                }
            }
            return true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppConfig.log(TAG, "----------STARTED---------");
        // Subclass hook, run on the main thread before the background work starts.
        onStart();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        AppConfig.log(TAG, "----------FINISHED---------");
        // Passes doInBackground's result on to the subclass.
        onFinish(result);
    }

    public abstract void onStart();

    public abstract void onFinish(boolean result);
}
