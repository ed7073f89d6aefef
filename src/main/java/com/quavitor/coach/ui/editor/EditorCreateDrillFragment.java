/*
 * Lets a coach build a new drill definition or edit an existing one: name, description, video
 * link, player positions and an ordered list of shot locations shown on a court map. The fragment
 * runs in edit mode when a DrillDefinitionDetail arrives in its arguments or saved state, and in
 * create mode when none does. Location rows are kept in step with the locations list by clearing
 * the container and rebuilding every row, then the trailing add row, then the court map. Save and
 * Save As fill drillToSave and savingType before sending a POST or PUT request.
 * drillDefinitionHandler reads both to write the drill to the local database when the request
 * fails.
 */
package com.quavitor.coach.ui.editor;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPostRequest;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPutRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.ScrollsComposer;
import com.quavitor.coach.ui.ShotResultsLocationsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.TextUtils;

/**
 * Edit mode versus create mode is decided by whether definitionDetail is null, and the save
 * buttons, validation path and initial layout all branch on that.
 */
public class EditorCreateDrillFragment extends BaseFragment {

    /**
     * The same key is read from the fragment arguments on first creation and from the saved
     * instance state after recreation.
     */
    static final String ARG_DEFINITION_DETAIL = "ARG_DEFINITION_DETAIL";

    private LinearLayout locationsContainer;
    private DrillDefinitionDetail definitionDetail;
    private STEditText drillName, drillDescription, youtubeUrlField;
    private STTextView locationsLabel;
    private ShotResultsLocationsView courtMap;
    /**
     * Index i in this list matches row i in locationsContainer, and one add-location row always
     * follows the last location row after each rebuild.
     */
    private ArrayList<DrillDefinitionDetail.ShotLocationDefinition> locations = new ArrayList<>();
    /**
     * Each flag holds whether its position toggle is currently selected, and the drill builders
     * turn them into the positions array.
     */
    private boolean guardFlag, centerFlag, forwardFlag;
    /**
     * Set by a row tap just before the edit dialog opens, so that a result code 2 replaces the
     * location at that index.
     */
    private int editedLocationPos;
    private final String GUARD = "GUARD";
    private final String CENTER = "CENTER";
    private final String FORWARD = "FORWARD";
    /**
     * Taps on the add row are ignored once the list holds this many locations.
     */
    private final int MAX_LOCATION_LENGTH = 30;
    /**
     * Chosen by the save button handlers before each request; the failure callback uses it to
     * choose between inserting a new local row and updating an existing one.
     */
    private SavingType savingType;
    private DrillDefinitionDetail drillToSave; // this object works as a holder while saving
    private enum SavingType {POST, PUT}

    public static EditorCreateDrillFragment newInstance(Bundle arguments) {
        EditorCreateDrillFragment pageFragment = new EditorCreateDrillFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the incoming drill is stored here; after recreation, onViewCreated rebuilds the
        // locations list and position flags from it.
        outState.putParcelable(ARG_DEFINITION_DETAIL, definitionDetail);
    }

    /**
     * Receives results from EditLocationDialogFragment: code 1 appends a new location, code 2
     * replaces the one at editedLocationPos, and a missing location in the bundle is ignored.
     */
    private ResultReceiver locationReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            DrillDefinitionDetail.ShotLocationDefinition shotLocation =
                    resultData.getParcelable("RESULT_SHOT_LOCATION");
            if (shotLocation != null) {
                // 1: location added
                if (resultCode == 1) {
                    locationsContainer.removeAllViews();
                    // New locations go to the end with a 1-based order; with three locations
                    // already listed, the new one gets order 4.
                    shotLocation.order = locations.size() + 1;
                    locations.add(shotLocation);
                    for (int i = 0; i < locations.size(); i++) { // repopulate view since order has changed
                        addLocation(locations.get(i), i);
                    }
                    addEndsLabel();
                }
                // 2: location edited
                if (resultCode == 2) {
                    locationsContainer.removeAllViews();
                    // The returned object replaces the old one at the same index, and its order
                    // field is kept as the dialog returned it.
                    locations.remove(editedLocationPos);
                    locations.add(editedLocationPos, shotLocation);
                    for (int i = 0; i < locations.size(); i++) { // repopulate view since order has changed
                        addLocation(locations.get(i), i);
                    }
                    addEndsLabel();
                }
                // Runs after either result code so the count label and court map match the updated
                // list.
                setCourtMap();
            }
        }
    };

    /**
     * Inflates one location row, fills it from the given location, inserts it at index number in
     * the container, and wires delete and edit taps that both capture this index.
     */
    private void addLocation(final DrillDefinitionDetail.ShotLocationDefinition location, final int number) {
        View row = View.inflate(parentActivity, R.layout.editor_create_drill_locations_row, null);
        STTextView locationNumber = (STTextView) row.findViewById(R.id.location_number);
        STTextView locationZoneText = (STTextView) row.findViewById(R.id.location_name);
        STTextView measureText = (STTextView) row.findViewById(R.id.measure_text);
        STTextView locationLabel = (STTextView) row.findViewById(R.id.location_lbl);
        STTextView measureValue = (STTextView) row.findViewById(R.id.measure_value);
        ImageView deleteIcon = (ImageView) row.findViewById(R.id.delete_icon);

        locationNumber.setOswaldLight();
        locationZoneText.setEdmondSansRegular();
        measureText.setEdmondSansRegular();
        measureValue.setOswaldLight();
        locationLabel.setEdmondSansRegular();

        // The row shows a 1-based position, so index 0 is shown as "1".
        locationNumber.setText(number + 1 + "");
        locationZoneText.setText(location.locationZoneText);
        measureText.setText(location.measure);
        measureValue.setText(location.measureValue + "");
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes by index. The remaining rows are renumbered from their list
                // position when rebuilt, and their order fields are updated to match on copies,
                // so the drill the list holds keeps its own.
                locations.remove(number);
                locationsContainer.removeAllViews();
                for (int i = 0; i < locations.size(); i++) { // repopulate layout
                    // Each element is swapped for a copy before its order is renumbered; removing
                    // index 1 of three locations leaves orders 1 and 2.
                    locations.set(i, new DrillDefinitionDetail.ShotLocationDefinition(locations.get(i)));
                    locations.get(i).order = i + 1;
                    addLocation(locations.get(i), i);
                }
                addEndsLabel();
                setCourtMap();
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which index the dialog result should replace, because the receiver
                // only gets the location back.
                editedLocationPos = number;
                DialogFragment newFragment = EditLocationDialogFragment.newInstance(location, locationReceiver);
                newFragment.show(getFragmentManager(), "");
            }
        });
        // Inserting by index keeps rows in list order, which is why callers must add rows in
        // ascending order before calling addEndsLabel.
        locationsContainer.addView(row, number);
    }

    /**
     * Appends the add-location row after the location rows; every rebuild calls this last so that
     * it stays at the bottom of the container.
     */
    private void addEndsLabel() {
        View addLocationRow = View.inflate(parentActivity, R.layout.editor_create_workout_drills_add_location, null);
        STTextView locationLabel = (STTextView) addLocationRow.findViewById(R.id.add_location_lbl);

        locationLabel.setEdmondSansRegular();

        addLocationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 30 locations the tap does nothing, so the list never grows past
                // MAX_LOCATION_LENGTH through this row.
                if (locations.size() < MAX_LOCATION_LENGTH) {
                    // A null location opens the dialog for a new entry, and its result comes back
                    // with code 1.
                    DialogFragment newFragment = EditLocationDialogFragment.newInstance(null, locationReceiver);
                    newFragment.show(getFragmentManager(), "");
                }
            }
        });

        locationsContainer.addView(addLocationRow);
    }

    /**
     * Refreshes the count label, then converts each location into a ShotLocationSummary so the
     * statistics court view can draw drill locations.
     */
    private void setCourtMap() {
        locationsLabel.setText(locations.size() + " LOCATIONS");

        AppConfig.log(getClass().getName(), "setCourtMap, locations size: " + locations.size());

        if (locations.size() > 0) {
            PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary =
                    new PlayerStatisticsDetail.ShotLocationSummary[locations.size()];
            for (int j = 0; j < locations.size(); j++) {
                shotLocationSummary[j] = new PlayerStatisticsDetail.ShotLocationSummary();
                shotLocationSummary[j].location = locations.get(j).location;
                // Make and attempt counts are both set to measureValue, so every location is drawn
                // as if each attempt were made.
                shotLocationSummary[j].makeCount = locations.get(j).measureValue;
                shotLocationSummary[j].attemptCount = locations.get(j).measureValue;
            }
            courtMap.setLocations(shotLocationSummary, true);
            AppConfig.log(getClass().getName(), "setCourtMap OK");
        } else {
            // An empty list clears the map by passing null instead of an empty array.
            courtMap.setLocations(null, true);
        }
    }

    /**
     * Builds the drill to send in edit mode, copying server-owned fields from definitionDetail and
     * taking the editable fields from the form; returns null after showing an error when the name
     * is empty.
     */
    private DrillDefinitionDetail createDrillObjectFromBase(boolean isSaveAs) {
        AppConfig.log(getClass().getName(), "createDrillObjectFromBase: " + isSaveAs);
        AppConfig.log(getClass().getName(), "definitionDetail name: " + definitionDetail.name);
        AppConfig.log(getClass().getName(), "definitionDetail id: " + definitionDetail.id);
        
        DrillDefinitionDetail drill = new DrillDefinitionDetail();

        if (isSaveAs) {
            // For Save As, the id is the literal string "null" rather than the original id, while
            // a plain save keeps definitionDetail.id so the PUT targets the existing drill.
            drill.id = "null";
        } else {
            drill.id = definitionDetail.id;
        }

        if (TextUtils.isEmpty(drillName.getText())) {
            showPopup(R.string.provide_name_error, BaseActivity.PopupType.TYPE_ERROR);
            drill = null; // indicate failure
        } else {
            drill.name = drillName.getText().toString();
            drill.description = drillDescription.getText().toString();
            drill.youtubeVideoUrl = youtubeUrlField.getText().toString();
            // Image, owner, permission and video fields are not editable here, so they are carried
            // over unchanged from the loaded drill.
            drill.imagePath = definitionDetail.imagePath;
            drill.owner = definitionDetail.owner;
            drill.ownerUsername = definitionDetail.ownerUsername;
            drill.lastUpdated = new Date();
            drill.allowed = definitionDetail.allowed;
            drill.videoUrl = definitionDetail.videoUrl;

            ArrayList<String> positions = new ArrayList<>();
            if (guardFlag) positions.add(GUARD);
            if (centerFlag) positions.add(CENTER);
            if (forwardFlag) positions.add(FORWARD);
            // Positions are always listed in the fixed order guard, center, forward, whatever
            // order the toggles were pressed in; with no toggle set the array is empty, because
            // this path does not reject it.
            drill.positions = positions.toArray(new String[positions.size()]);

            // The array holds the same location objects as the list, not copies.
            drill.shotLocations = locations.toArray(new DrillDefinitionDetail.ShotLocationDefinition[locations.size()]);
        }

        return drill;
    }

    /**
     * Builds a brand-new drill from the form for create mode, with the current user as owner name.
     */
    private DrillDefinitionDetail createDrillObjectFromUserData() {
        AppConfig.log(getClass().getName(), "createDrillObjectFromUserData");
        DrillDefinitionDetail drill = new DrillDefinitionDetail();

        drill.id = null;

        if (TextUtils.isEmpty(drillName.getText())) {
            showPopup(R.string.provide_name_error, BaseActivity.PopupType.TYPE_ERROR);
            drill = null; // indicate failure
        } else {
            drill.name = drillName.getText().toString();
            drill.description = drillDescription.getText().toString();
            drill.youtubeVideoUrl = youtubeUrlField.getText().toString();
            drill.imagePath = null;
            drill.owner = 1;
            String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
            drill.ownerUsername = coachName;
            drill.lastUpdated = new Date();
            drill.allowed = true;
            drill.videoUrl = null;

            ArrayList<String> positions = new ArrayList<>();
            if (guardFlag) positions.add(GUARD);
            if (centerFlag) positions.add(CENTER);
            if (forwardFlag) positions.add(FORWARD);
            // Checks run in order (name, then position, then at least one location), and only the
            // first failure is shown before null is returned.
            if (positions.size() == 0) { // no positions selected
                showPopup(R.string.select_position_error, BaseActivity.PopupType.TYPE_ERROR);
                drill = null; // indicate failure
            } else {
                drill.positions = positions.toArray(new String[positions.size()]);
                if (locations.size() == 0) {
                    showPopup(R.string.add_location_error, BaseActivity.PopupType.TYPE_ERROR);
                    drill = null; // indicate failure
                } else {
                    drill.shotLocations = locations.toArray(new DrillDefinitionDetail.ShotLocationDefinition[locations.size()]);
                }
            }
        }
        return drill;
    }

    /**
     * Applies the selected or unselected look to a position toggle; set is the state the toggle is
     * moving to.
     */
    private void setButton(Button button, boolean set) {
        Drawable buttonBcgDrawable = getResources().getDrawable(R.drawable.field_active);
        Drawable buttonInactiveDrawable = getResources().getDrawable(R.drawable.field_border_light_filled_transparent);
        int activeTextColor = getResources().getColor(R.color.text_normal);
        int notActiveTextColor = getResources().getColor(R.color.dark_grey);

        if (!set) {
            button.setBackground(buttonInactiveDrawable);
            button.setTextColor(notActiveTextColor);
        } else {
            button.setBackground(buttonBcgDrawable);
            button.setTextColor(activeTextColor);
        }
    }

    /**
     * Callback for both the PUT and POST requests: on success it reports and refreshes the editor
     * list, and on failure it tries to save drillToSave locally first.
     */
    private RequestInterface drillDefinitionHandler = new RequestInterface() {

        // Writes drillToSave to the local drill table, inserting for POST and updating for PUT,
        // and returns whether the database call reported success.
        private boolean saveToDB() {
            boolean saved = false; // a flag showing if the operation succeeded or not

            DBLoader loader = DBLoader.getInstance(parentActivity);
            String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
            drillToSave.ownerUsername = coachName;
            if (savingType == SavingType.POST) {
                AppConfig.log(getClass().getName(), "[local] DRILL POST");
                // create a unique id
                Calendar calendar = Calendar.getInstance();
                // The current time in milliseconds serves as the new row's local id and is stored
                // on the drill too, so a later edit can find the row.
                long localContentId = calendar.getTimeInMillis();
                drillToSave.localContentId = localContentId;
                saved = loader.addTableRow(DBLoader.DrillDefinitionDetailTable.class,
                        drillToSave.toJsonLocal(true).toString(), localContentId);
            } else if (savingType == SavingType.PUT) {
                AppConfig.log(getClass().getName(), "[local] DRILL PUT");
                // definitionDetail contains the original drill with its id
                long localContentId = definitionDetail.localContentId;
                drillToSave.localContentId = localContentId;
                String drillObjectString = drillToSave.toJsonLocal(false).toString();

                AppConfig.log(getClass().getName(), "[local] localContentId: " + localContentId);

                if (!loader.updateTableRow(DBLoader.DrillDefinitionDetailTable.class,
                        drillObjectString, localContentId)) {
                    AppConfig.log(getClass().getName(), "[detail] row updating error");
                } else {
                    saved = true;
                }
            }
            return saved;
        }

        // Asks the parent editor fragment, found by its class-name tag, to reload its drills list
        // so the saved drill appears.
        private void refreshFragment() {
            String tag = EditorCreateFragment.class.getSimpleName();
            EditorCreateFragment frag = (EditorCreateFragment) parentActivity
                    .getSupportFragmentManager().findFragmentByTag(tag);
            if (frag != null) {
                // setFragment(MODE_DRILLS, true) is only called when the editor fragment is found by its
                // tag. Otherwise nothing is refreshed.
                frag.setFragment(EditorCreateFragment.MODE_DRILLS, true);
            }
        }

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            showPopup(R.string.drill_saved_msg, BaseActivity.PopupType.TYPE_SUCCESS);
            refreshFragment();
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            // Progress is hidden first, and the server error message is shown only when the local
            // save also fails.
            hideProgress();
            if (saveToDB()) {
                showPopup(R.string.drill_saved_msg_local, BaseActivity.PopupType.TYPE_SUCCESS);
                refreshFragment();
            } else {
                showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments, so after recreation the fragment reloads the drill
        // stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            definitionDetail = savedInstanceState.getParcelable(ARG_DEFINITION_DETAIL);
        } else {
            definitionDetail = getArguments().getParcelable(ARG_DEFINITION_DETAIL);
        }

        drillName = (STEditText) view.findViewById(R.id.drill_name);
        drillDescription = (STEditText) view.findViewById(R.id.drill_description);
        locationsLabel = (STTextView) view.findViewById(R.id.locations_lbl);
        STTextView positionsLabel = (STTextView) view.findViewById(R.id.positions_lbl);

        drillName.setEdmondSansRegular();
        drillDescription.setEdmondSansRegular();
        locationsLabel.setEdmondSansRegular();
        positionsLabel.setEdmondSansRegular();

        STTextView step1Label = (STTextView) view.findViewById(R.id.step1_lbl);
        STTextView step2Label = (STTextView) view.findViewById(R.id.step2_lbl);
        STTextView step3Label = (STTextView) view.findViewById(R.id.step3_lbl);

        step1Label.setOswaldLight();
        step2Label.setOswaldLight();
        step3Label.setOswaldLight();

        STTextView orLabel = (STTextView) view.findViewById(R.id.or_lbl);
        orLabel.setEdmondSansRegular();

        youtubeUrlField = (STEditText) view.findViewById(R.id.youtube_url_field);
        youtubeUrlField.setEdmondSansRegular();

        final STButton guardButton = (STButton) view.findViewById(R.id.guard_button);
        guardButton.setEdmondSansRegular();
        guardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negated flag is the new state, so the look is updated to it before the flag
                // is flipped.
                setButton((Button) v, !guardFlag);
                guardFlag = !guardFlag;
            }
        });
        final STButton centerButton = (STButton) view.findViewById(R.id.center_button);
        centerButton.setEdmondSansRegular();
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton((Button) v, !centerFlag);
                centerFlag = !centerFlag;
            }
        });
        final STButton forwardButton = (STButton) view.findViewById(R.id.forward_button);
        forwardButton.setEdmondSansRegular();
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton((Button) v, !forwardFlag);
                forwardFlag = !forwardFlag;
            }
        });

        STButton saveButton = (STButton) view.findViewById(R.id.save_button);
        saveButton.setEdmondSansRegular();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if editing a drill, check if current user is the author
                if (definitionDetail != null) {
                    String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
                    // A drill owned by another user can't be saved over, but Save As has no such
                    // check and can still copy it.
                    if (!definitionDetail.ownerUsername.equals(coachName)) {
                        showPopup(R.string.not_the_owner_drill_error, BaseActivity.PopupType.TYPE_ERROR);
                        return;
                    }
                }

                DrillDefinitionDetail drill;
                // Edit mode sends a PUT with the existing id, while create mode validates the full
                // form and sends a POST.
                if (definitionDetail != null) { // editing existing drill (and saving)
                    drill = createDrillObjectFromBase(false);
                    if (drill != null) {
                        drillToSave = drill;
                        showProgress();
                        savingType = SavingType.PUT;
                        new ConnectionWrapper(drillDefinitionHandler, DrillDefinitionDetailPutRequest.class,
                                DrillDefinitionDetailPutRequest.createArguments(drill)).execute(parentActivity);
                    }
                } else {
                    drill = createDrillObjectFromUserData(); // creating new drill
                    if (drill != null) {
                        drillToSave = drill;
                        showProgress();
                        savingType = SavingType.POST;
                        new ConnectionWrapper(drillDefinitionHandler, DrillDefinitionDetailPostRequest.class,
                                DrillDefinitionDetailPostRequest.createArguments(drill)).execute(parentActivity);
                    }
                }
            }
        });

        STButton saveAsButton = (STButton) view.findViewById(R.id.save_as_button);
        saveAsButton.setEdmondSansRegular();
        saveAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save As always sends a POST, whether it copies a loaded drill or creates one
                // from the form.
                DrillDefinitionDetail drill;
                if (definitionDetail != null) { // editing existing drill (and saving as a new)
                    drill = createDrillObjectFromBase(true);
                } else {
                    drill = createDrillObjectFromUserData(); // creating new drill
                }
                if (drill != null) {
                    drillToSave = drill;
                    showProgress();
                    savingType = SavingType.POST;
                    new ConnectionWrapper(drillDefinitionHandler, DrillDefinitionDetailPostRequest.class,
                            DrillDefinitionDetailPostRequest.createArguments(drill)).execute(parentActivity);
                }
            }
        });

        courtMap = (ShotResultsLocationsView) view.findViewById(R.id.shots_court_map);
        locationsContainer = (LinearLayout) view.findViewById(R.id.locations_container);
        if (definitionDetail != null) {
            drillName.setText(definitionDetail.name);
            drillDescription.setText(definitionDetail.description);
            youtubeUrlField.setText(definitionDetail.youtubeVideoUrl);

            // Position strings other than the three known values are ignored, leaving every toggle
            // unset for them.
            if (definitionDetail.positions != null) {
                for (String position : definitionDetail.positions) {
                    if (position.equals(GUARD)) {
                        guardFlag = true;
                        setButton(guardButton, true);
                    } else if (position.equals(CENTER)) {
                        centerFlag = true;
                        setButton(centerButton, true);
                    } else if (position.equals(FORWARD)) {
                        forwardFlag = true;
                        setButton(forwardButton, true);
                    }
                }
            }

            DrillDefinitionDetail.ShotLocationDefinition[] shots = definitionDetail.shotLocations;
            if (shots != null) {
                for (int i = 0; i < shots.length; i++) {
                    DrillDefinitionDetail.ShotLocationDefinition location = shots[i];
                    // Each row is added at its array index before the location joins the list,
                    // which keeps rows and list indexes aligned from the start.
                    addLocation(location, i);
                    locations.add(location);
                }
            }
            // In edit mode the add row and court map are built once the loaded locations are in
            // place.
            addEndsLabel();
            setCourtMap();
        } else {
            // Create mode starts with only the add row, and hides Save As and its "or" label since
            // there is no drill to copy.
            addEndsLabel();
            orLabel.setVisibility(View.INVISIBLE);
            saveAsButton.setVisibility(View.INVISIBLE);
        }

        ScrollView parentScrollView = (ScrollView) view.findViewById(R.id.drill_main_scroll);
        ScrollView drillsScrollView = (ScrollView) view.findViewById(R.id.locations_scroll);
        // The outer page scroll view and the inner locations scroll view are both handed to
        // ScrollsComposer.
        ScrollsComposer scrollsComposer = new ScrollsComposer(parentActivity);
        scrollsComposer.setListener(parentScrollView, drillsScrollView);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, which is why the lint warning is suppressed
        // above.
        View view = inflater.inflate(R.layout.fragment_editor_create_drill, null);
        return view;
    }
}
