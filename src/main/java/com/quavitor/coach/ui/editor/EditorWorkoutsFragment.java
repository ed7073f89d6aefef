/*
 * Shows the signed-in user's workout definitions in a swipe list and keeps a local table copy for
 * offline use. When the view is created, a sync task runs first, and its finish callback calls
 * makeDefinitionRequest. The server response goes to definitionHandler, which either rewrites the
 * local table from the response or, on failure, rebuilds the list from the stored rows. Either
 * path then resolves owners and reapplies the current filter. Swiping a row offers a delete
 * action; once the dialog is confirmed, a delete request is sent and a successful delete reloads
 * the whole list.
 */
package com.quavitor.coach.ui.editor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteWorkoutDefinitionRequest;
import com.quavitor.coach.net.requests.GetWorkoutDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.GetWorkoutDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.PopupDialogFragmentSmall;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenu;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuCreator;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuItem;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuListView;

import org.json.JSONObject;

/**
 * fragment, that display a set of workouts created by user
 */
public class EditorWorkoutsFragment extends EditorBaseDefinitionFragment {

    /**
     * Stores the given bundle as the fragment's arguments so that Android can hand it back if it
     * re-creates the fragment.
     */
    public static EditorWorkoutsFragment newInstance(Bundle arguments) {
        EditorWorkoutsFragment pageFragment = new EditorWorkoutsFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Holds the most recent list request and is replaced on each call to makeDefinitionRequest.
     */
    private ConnectionWrapper workoutsRequest;

    /**
     * Used to get the workout definitions of this user; falls back to the local DB copy on failure
     */
    private RequestInterface definitionHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long id, Bundle resultData) {
            hideProgress();

            DBLoader dbloader = DBLoader.getInstance(parentActivity);

            // The response replaces the whole in-memory list, and a null array skips every step
            // below, leaving the table and filter untouched.
            definitionBaseArray = resultData.getParcelableArrayList(GetWorkoutDefinitionDetailListRequest.RESULT_WORKOUT_DETAIL_ARRAY);

            if (definitionBaseArray != null) {
                // The table is emptied before writing so that its rows match this response
                // exactly; otherwise deleted workouts would still come back in the offline
                // fallback.
                dbloader.clearTable(DBLoader.WorkoutDrillDefinitionDetailTable.class);

                for (int i = 0; i < definitionBaseArray.size(); i++) {
                    WorkoutDrillDefinitionDetail object = (WorkoutDrillDefinitionDetail) definitionBaseArray.get(i);
                    // The list index becomes both the local id and the row key, so the third item
                    // gets localContentId 2 and is stored as row 2.
                    object.localContentId = i;

                    //  add table row to DB
                    JSONObject detailObject = object.toJson();
                    // Each row holds the object's JSON text, which onFailed parses back with
                    // GetWorkoutDrillDefinitionDetailRequest.getObject.
                    dbloader.addTableRow(DBLoader.WorkoutDrillDefinitionDetailTable.class, detailObject.toString(), i);
                }

                AppConfig.log(TAG, "workoutDefinitionDetailBaseArray size: " + definitionBaseArray.size());
                //  resolve owners of the loaded definitions
                resolveOwners(definitionBaseArray);

                //  apply current string to filter workout's list
                setFilter();
            }
        }

        @Override
        public void onFailed(long id, String errorMsg) {
            hideProgress();

            // On a failed request the rows last written by onSucceeded are used, so the user still
            // sees the list from the last successful load.
            DBLoader dbloader = DBLoader.getInstance(parentActivity);

            //  get responce array from DB
            DBLoader.BaseResponse[] _responce =
                   dbloader.getAllRowsFromTable(DBLoader.WorkoutDrillDefinitionDetailTable.class);

            //  check responce array
            if (_responce == null) {
                // A null result from the table ends the handler early, so the current list and
                // filter stay as they were.
                AppConfig.log(TAG, "onFailed: [detail] responce array is null");
                return;
            }

            // The list is cleared in place before refilling, so repeated failures do not duplicate
            // entries.
            definitionBaseArray.clear();

            for (int i = 0; i < _responce.length; i++) {
                DBLoader.BaseResponse object = _responce[i];
                //  parse JSON from string and generate object
                WorkoutDrillDefinitionDetail t =
                        GetWorkoutDrillDefinitionDetailRequest.getObject(object.content);

                definitionBaseArray.add(t);
                AppConfig.log(TAG, "onFailed, " + t.name + ", local ID: " + t.localContentId);
            }
            AppConfig.log(TAG, "----------------------------------------");
            AppConfig.log(TAG, "workoutDefinitionDetailMap size: " + definitionBaseArray.size());
            AppConfig.log(TAG, "----------------------------------------");

            //  resolve owners of the loaded definitions
            resolveOwners(definitionBaseArray);

            //  apply current string to filter workout's list
            setFilter();
        }
    };

    /**
     * Method executes a request to get the workout definition list
     */
    private void makeDefinitionRequest() {
        // With no parent activity, no request is made and neither handler callback will run.
        if(parentActivity != null) {
            String userName = STSharedPreferences.getInstance(parentActivity).getUserName();
            // The stored user name is passed to the request arguments, so the list is fetched for
            // the current user.
            workoutsRequest = new ConnectionWrapper(definitionHandler, GetWorkoutDefinitionDetailListRequest.class,
                    GetWorkoutDefinitionDetailListRequest.createArguments(userName));
            workoutsRequest.execute(parentActivity);
        }
    }

    //
    //  Initializing the interface
    //
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //  Setting up the menu for workouts
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(parentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // A single delete item, 90dp wide, converted to pixels for the screen density.
                deleteItem.setWidth((int) FormatUtils.convertDpToPixel(90.0F, parentActivity));
                deleteItem.setTitle(R.string.delete_workout);
                deleteItem.setTitleColor(getResources().getColor(R.color.text_normal));
                deleteItem.setTitleSize(getResources().getDimension(R.dimen.text_x_large));
                menu.addMenuItem(deleteItem);
            }
        };
        workoutsList.setMenuCreator(creator);

        //  Processing a Click on a Delete Workout Element
        workoutsList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The position indexes definitionListArray, the filtered list that is shown, so it
                // matches the row the user swiped even when a filter hides other entries.
                WorkoutDrillDefinitionDetail programDetail =
                        (WorkoutDrillDefinitionDetail) definitionListArray.get(position);

                if(programDetail != null) {
                    String workoutName = getResources().getString(R.string.name) + ": " +
                            programDetail.name;

                    //  TODO: move TEXT to string.xml file
                    String timeText = getResources().getString(R.string.scheduled) + ": 14 times";
                    //  Deletes the workout once the dialog is confirmed
                    ResultReceiver receiver = new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            if (resultCode == PopupDialogFragmentSmall.CODE_RIGHT_BUTTON) {
                                // The progress indicator stays up through the delete and, on
                                // success, through the reload, whose handler hides it.
                                showProgress();

                                new ConnectionWrapper(new RequestInterface() {
                                    @Override
                                    public void onSucceeded(long requestID, Bundle resultData) {
                                        // A false flag means nothing was deleted, so only the
                                        // progress is hidden and the list is not reloaded.
                                        boolean result = resultData.getBoolean("RESULT_BOOL");

                                        if (result) {
                                            // Reloading refreshes both the list and the local
                                            // table, so the deleted workout also disappears from
                                            // the offline copy.
                                            makeDefinitionRequest();
                                        } else {
                                            hideProgress();
                                        }
                                    }

                                    @Override
                                    public void onFailed(long requestId, String err) {
                                        hideProgress();
                                        // The request's error text is shown to the user as an
                                        // error popup.
                                        showPopup(err, BaseActivity.PopupType.TYPE_ERROR);
                                    }
                                }, DeleteWorkoutDefinitionRequest.class,
                                        DeleteWorkoutDefinitionRequest.createArguments("" + programDetail.id))
                                        .execute(parentActivity);
                            }
                        }
                    };
                    PopupDialogFragmentSmall deleteDialog = PopupDialogFragmentSmall.newInstance(
                            getResources().getString(R.string.delete_workout_question),
                            getResources().getString(R.string.delete_workout_title),
                            workoutName,
                            timeText,
                            getResources().getString(R.string.editor_cancel),
                            getResources().getString(R.string.delete_workout_drill_confirm),
                            receiver);
                    deleteDialog.show(parentActivity.getSupportFragmentManager(), "");
                }
                return false;
            }
        });

        //  syncronize workout's list
        SyncWorkoutsTask sync = new SyncWorkoutsTask(parentActivity) {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onFinish(boolean isFound) {
                // The list is requested whatever isFound reports, so it always loads after a sync.
                makeDefinitionRequest();
            }
        };
        sync.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and views, including workoutsList used above, come from the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
