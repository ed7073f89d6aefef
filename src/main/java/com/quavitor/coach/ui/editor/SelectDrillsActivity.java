/*
 * Lets the user pick drill definitions for a workout and hands the chosen list back to the caller.
 * onCreate reads the current selection and a ResultReceiver from the launching Intent, then wires
 * the search field, the owner spinner and the position toggles. It then requests the full drill
 * list from the server; if that fails, definitionHandler falls back to rows stored in the local
 * database. drillDefinitionBase holds every loaded drill, and definitionList holds the subset
 * shown in the list of all drills; each filter rebuilds definitionList from drillDefinitionBase
 * and then notifies definitionListAdapter. Drills are added through AddDrillDialogFragment and
 * removed from the selected list, and the right action-bar text sends selectedDrillsArray back
 * through the receiver and closes the screen.
 */
package com.quavitor.coach.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SelectDrillsActivity extends BaseActivity {

    /**
     * Intent extra key for the drills already chosen; onCreate reads it to seed
     * selectedDrillsArray.
     */
    static final String ARG_DRILLS_ARRAY = "ARG_DRILLS_ARRAY";
    /**
     * Bundle key under which sendResult returns the selection.
     */
    static final String RESULT_DRILLS_LIST = "RESULT_DRILLS_LIST";

    private STTextView workoutName;
    private STTextView drillsCount;
    private Spinner ownerSpinner;
    private STEditText searchField;
    private ListView allDrillsList;
    private ListView selectedDrillsList;
    /**
     * Every drill definition loaded from the server or from the local database; the filter methods
     * only read from it.
     */
    private ArrayList<DrillDefinitionDetail> drillDefinitionBase = new ArrayList<>();
    /**
     * Drills currently shown by definitionListAdapter; each filter method clears and refills it,
     * so the filter applied last decides what is visible.
     */
    private ArrayList<DrillDefinitionDetail> definitionList = new ArrayList<>();
    /**
     * Drills picked for the workout, in order; onCreate replaces it with the list from the Intent,
     * selectedDrillsListAdapter shows it, and sendResult returns it.
     */
    private ArrayList<DrillDefinitionDetail> selectedDrillsArray = new ArrayList<>();
    private STTextView guardSwitch;
    private STTextView forwardSwitch;
    private STTextView centerSwitch;
    /**
     * Position toggles; when all three are false, no position filtering happens.
     */
    private boolean guardFilter = false;
    private boolean centerFilter = false;
    private boolean forwardFilter = false;
    /**
     * Receiver taken from the Intent's EXTRA_INTENT extra; sendResult delivers the selection
     * through it.
     */
    protected ResultReceiver resultReceiver;

    /**
     * Callback for the request made by makeDefinitionRequest; both the success path and the
     * database fallback fill drillDefinitionBase, rebuild the owner spinner and reapply the
     * position filter.
     */
    private RequestInterface definitionHandler = new RequestInterface() {

        // Owner names for the spinner, with "ALL" at index 0 once built.
        private ArrayList<String> owners = null;

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            // Replaces the whole base list with the server result instead of merging into it.
            drillDefinitionBase = resultData
                    .getParcelableArrayList(GetDrillDefinitionDetailListRequest.RESULT_DRILL_DETAIL_ARRAY);
            owners = getDrillOwners(drillDefinitionBase);
            if (owners != null) {
                // "ALL" goes first so that the spinner's first item shows every drill;
                // setOwnerFilter matches this exact string.
                owners.add(0, "ALL");
                AppConfig.log(getClass().getName(), "owners: " + owners.toString());

                BaseAdapter ownerAdapter = new SpinnerDropDownAdapter(SelectDrillsActivity.this,
                        owners.toArray(new String[owners.size()]));
                ownerSpinner.setAdapter(ownerAdapter);
            }
            AppConfig.log(getClass().getName(), "definitionList size: " + definitionList.size());
            // The list of all drills stays empty until this call, because makeDefinitionRequest
            // cleared it before sending the request.
            setFilter();
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            // Offline fallback: rebuilds the base list from every cached drill definition row.
            DBLoader loader = DBLoader.getInstance(SelectDrillsActivity.this);
            DBLoader.BaseResponse[] responce = loader
                    .getAllRowsFromTable(DBLoader.DrillDefinitionDetailTable.class);
            if (responce == null) {
                AppConfig.log(getClass().getName(), "onFailed: responce array is null");
            } else {
                // Clearing first keeps the base list from holding both old and newly read rows.
                drillDefinitionBase.clear();

                for (DBLoader.BaseResponse res : responce) {

                    // getObject turns each row's stored content back into a DrillDefinitionDetail.
                    DrillDefinitionDetail detail = GetDrillDefinitionDetailRequest.getObject(res.content);
                    drillDefinitionBase.add(detail);
                }
                owners = getDrillOwners(drillDefinitionBase);
                if (owners != null) {
                    owners.add(0, "ALL");
                    AppConfig.log(getClass().getName(), "owners: " + owners.toString());

                    BaseAdapter ownerAdapter = new SpinnerDropDownAdapter(SelectDrillsActivity.this,
                            owners.toArray(new String[owners.size()]));
                    ownerSpinner.setAdapter(ownerAdapter);
                }
                AppConfig.log(getClass().getName(), "definitionList size: " + definitionList.size());
                setFilter();
            }
        }
    };

    /**
     * The right text confirms and returns the selection; the left text closes the screen without
     * sending anything.
     */
    private void setActionbar() {

        STTextView rightText = (STTextView) findViewById(R.id.right_text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });

        STTextView leftText = (STTextView) findViewById(R.id.left_text);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setEdmondSansRegular();
        leftText.setEdmondSansRegular();

    }

    /**
     * Sends result code 1 with the bundle; resultReceiver must be non-null here, as it is used
     * without a check.
     */
    private void sendResult() {
        Bundle result = new Bundle();
        result.putParcelableArrayList(RESULT_DRILLS_LIST, selectedDrillsArray);
        resultReceiver.send(1, result);
        finish();
    }

    /**
     * Collects distinct owner usernames in first-seen order; for example, owners a, b, a yield [a,
     * b], and an empty input gives an empty list, not null.
     */
    private ArrayList<String> getDrillOwners(ArrayList<DrillDefinitionDetail> drillDefinition) {
        ArrayList<String> owners = new ArrayList<>();
        if (drillDefinition.size() > 0) {
            // Seeds the list with the first owner; the loop below then finds that owner already
            // present and skips it.
            owners.add(drillDefinition.get(0).ownerUsername);
            for (DrillDefinitionDetail detail : drillDefinition) {
                String ownerUsername = detail.ownerUsername;
                int check = 0;
                for (String testName : owners) {
                    // Every drill must have a non-null ownerUsername, since equals is called on
                    // it.
                    if (ownerUsername.equals(testName)) {
                        check++;
                    }
                }
                if (check == 0) {
                    owners.add(ownerUsername);
                }
            }
        }
        return owners;
    }

    /**
     * Keeps drills whose name contains the search text, compared in lower case with the default
     * locale; for example, "lay" matches "Layup Series". Empty text matches every name.
     */
    void setStringFilter() {
        String filterString = searchField.getText().toString().toLowerCase(Locale.getDefault());
        definitionList.clear();
        for (DrillDefinitionDetail detail : drillDefinitionBase) {
            String nameLowerCase = detail.name.toLowerCase(Locale.getDefault());
            if (nameLowerCase.contains(filterString)) {
                definitionList.add(detail);
            }
        }
        definitionListAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps a drill if it lists any enabled position, so the toggles combine with OR; with no
     * toggle on, every drill is kept. Positions are compared with the app's localized strings, so
     * a drill with [Forward, Center] passes when guard and center are on, because it matches
     * center.
     */
    private void applyFilter() {
        AppConfig.log("applyFilter", "guardFilter: " + guardFilter);
        AppConfig.log("applyFilter", "centerFilter: " + centerFilter);
        AppConfig.log("applyFilter", "forwardFilter: " + forwardFilter);
        definitionList.clear();
        String guard = getResources().getString(R.string.guard);
        String center = getResources().getString(R.string.center);
        String forward = getResources().getString(R.string.forward);
        for (int i = 0; i < drillDefinitionBase.size(); i++) {
            String[] positions = drillDefinitionBase.get(i).positions;
            // Drills without positions are dropped when any toggle is on; when none is on they
            // pass, and each loop below is guarded by its own flag, so a null array is never
            // iterated.
            if (positions == null && (guardFilter || centerFilter || forwardFilter)) {
                continue;
            }
            boolean flagGuard = false;
            boolean flagCenter = false;
            boolean flagForward = false;
            if (guardFilter) {
                for (String position : positions) {
                    if (position.equals(guard)) {
                        flagGuard = true;
                        break;
                    }
                }
            }
            if (centerFilter) {
                for (String position : positions) {
                    if (position.equals(center)) {
                        flagCenter = true;
                        break;
                    }
                }
            }
            if (forwardFilter) {
                for (String position : positions) {
                    if (position.equals(forward)) {
                        flagForward = true;
                        break;
                    }
                }
            }
            // The last term lets every drill through when no toggle is enabled.
            if (flagGuard
                    || flagCenter
                    || flagForward
                    || (!guardFilter && !centerFilter && !forwardFilter)
                    ) {
                definitionList.add(drillDefinitionBase.get(i));
            }
        }
    }

    /**
     * Applies only the position filter; the search text and the owner choice are not reapplied
     * here.
     */
    private void setFilter() {
        applyFilter();
        definitionListAdapter.notifyDataSetChanged();
    }

    /**
     * "ALL" passes every drill; any other value needs an exact, case-sensitive username match. The
     * search text and position flags are not considered.
     */
    private void setOwnerFilter(String filterText) {
        definitionList.clear();
        boolean allFlag = filterText.equals("ALL");
        for (DrillDefinitionDetail detail : drillDefinitionBase) {
            if (allFlag || detail.ownerUsername.equals(filterText)) {
                definitionList.add(detail);
            }
        }
        definitionListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows progress and empties the visible list before the asynchronous request, which is keyed
     * by the stored user name; definitionHandler hides the progress and fills the list again.
     */
    private void makeDefinitionRequest() {
        String userName = STSharedPreferences.getInstance(this).getUserName();
        showProgress();
        definitionList.clear();
        definitionListAdapter.notifyDataSetChanged();
        new ConnectionWrapper(definitionHandler,
                GetDrillDefinitionDetailListRequest.class,
                GetDrillDefinitionDetailListRequest
                        .createArguments(userName))
                .execute(this);
    }

    /**
     * Adapter over selectedDrillsArray for the list of chosen drills.
     */
    public BaseAdapter selectedDrillsListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return selectedDrillsArray.size();
        }

        @Override
        public Object getItem(int pos) {
            return selectedDrillsArray.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = View.inflate(SelectDrillsActivity.this, R.layout.list_item_drill_selected, null);
            }

            STTextView itemName = (STTextView) view.findViewById(R.id.item_name);
            STTextView itemNumber = (STTextView) view.findViewById(R.id.item_number);
            STTextView itemExtra= (STTextView) view.findViewById(R.id.item_extra);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.remove_icon);

            itemName.setEdmondSansRegular();
            itemNumber.setOswaldLight();
            itemExtra.setEdmondSansRegular();

            // The shown number is one-based; for example, position 0 shows "1".
            itemNumber.setText("" + (pos + 1));

            DrillDefinitionDetail definition = (DrillDefinitionDetail) getItem(pos);

            if (definition != null) {
                itemName.setText(definition.name);

                // Total attempts are the sum of measureValue over all shot locations; for example,
                // 10 + 15 shows "25 SHOT ATTEMPTS", and no locations gives 0.
                DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = definition.shotLocations;
                int shotsTotal = 0;
                if (shotLocations != null) {
                    for (DrillDefinitionDetail.ShotLocationDefinition shot : shotLocations) {
                        shotsTotal += shot.measureValue;
                    }
                }

                itemExtra.setText(shotsTotal + " SHOT ATTEMPTS");
            }

            // The listener is set again on every bind because rows are recycled; it removes the
            // item at the position captured at bind time, then updates the count label and
            // refreshes the list.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDrillsArray.remove(pos);
                    drillsCount.setText("" + selectedDrillsArray.size());
                    selectedDrillsListAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    };

    /**
     * Adapter over definitionList for the list of all drills; each row's add icon opens
     * AddDrillDialogFragment for that drill.
     */
    public BaseAdapter definitionListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return definitionList.size();
        }

        @Override
        public Object getItem(int pos) {
            return definitionList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = View.inflate(SelectDrillsActivity.this, R.layout.list_item_drill_search, null);
            }

            STTextView itemName = (STTextView) view.findViewById(R.id.item_name);
            STTextView itemDescription = (STTextView) view.findViewById(R.id.item_description);
            STTextView itemExtra = (STTextView) view.findViewById(R.id.item_extra);

            itemName.setEdmondSansRegular();
            itemDescription.setEdmondSansRegular();
            itemExtra.setEdmondSansRegular();

            ImageView addIcon = (ImageView) view.findViewById(R.id.add_icon);

            final DrillDefinitionDetail definition = (DrillDefinitionDetail) getItem(pos);

            if (definition != null) {
                itemName.setText(definition.name);
                itemDescription.setText(definition.description);

                DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = definition.shotLocations;
                int shotsTotal = 0;
                if (shotLocations != null) {
                    for (int i = 0; i < shotLocations.length; i ++) {
                        shotsTotal += shotLocations[i].measureValue;
                    }
                }

                // Same sum as in the selected list, labelled "SHOTS".
                itemExtra.setText(shotsTotal + " SHOTS");
            }

            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's onResult adds the drill to the selection; this click only opens
                    // the dialog.
                    DialogFragment dialog = new AddDrillDialogFragment(definition);
                    dialog.show(getSupportFragmentManager(), "");
                }
            });

            return view;
        }
    };

    /**
     * Each tap flips one position flag: on shows the bold font at full opacity, off shows the
     * regular font at half opacity. The list is then filtered again.
     */
    private View.OnClickListener playerPositionListener = new View.OnClickListener() {

        // Font asset name passed to setTypeface for the enabled state.
        private final String EDMOND_SANS_BOLD_FONT = "Edmondsans-Bold.otf";

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.guard_text:
                    guardFilter = !guardFilter;
                    if (guardFilter) {
                        guardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        guardSwitch.setAlpha(1f);
                    } else {
                        guardSwitch.setEdmondSansRegular();
                        guardSwitch.setAlpha(0.5f);
                    }
                    break;
                case R.id.center_text:
                    centerFilter = !centerFilter;
                    if (centerFilter) {
                        centerSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        centerSwitch.setAlpha(1f);
                    } else {
                        centerSwitch.setEdmondSansRegular();
                        centerSwitch.setAlpha(0.5f);
                    }
                    break;
                case R.id.forward_text:
                    forwardFilter = !forwardFilter;
                    if (forwardFilter) {
                        forwardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        forwardSwitch.setAlpha(1f);
                    } else {
                        forwardSwitch.setEdmondSansRegular();
                        forwardSwitch.setAlpha(0.5f);
                    }
                    break;
                default:
                    AppConfig.log(getClass().getName(), "undefined view ID");
                    break;
            }

            // Runs for unknown IDs as well, reapplying the current flags.
            setFilter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editor_select_drills);

        setActionbar();
        initAnimation();

        STTextView titleLabel = (STTextView) findViewById(R.id.title);
        titleLabel.setEdmondSansRegular();

        // Replaces the field's initial empty list with the caller's list; the caller must supply
        // this extra, because its size is read below.
        selectedDrillsArray = getIntent().getParcelableArrayListExtra(ARG_DRILLS_ARRAY);
        resultReceiver = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);

        guardSwitch = (STTextView) findViewById(R.id.guard_text);
        centerSwitch = (STTextView) findViewById(R.id.center_text);
        forwardSwitch = (STTextView) findViewById(R.id.forward_text);

        guardSwitch.setOnClickListener(playerPositionListener);
        centerSwitch.setOnClickListener(playerPositionListener);
        forwardSwitch.setOnClickListener(playerPositionListener);

        guardSwitch.setEdmondSansRegular();
        centerSwitch.setEdmondSansRegular();
        forwardSwitch.setEdmondSansRegular();

        // All toggles start dimmed, which matches the false filter flags.
        guardSwitch.setAlpha(0.5f);
        centerSwitch.setAlpha(0.5f);
        forwardSwitch.setAlpha(0.5f);

        workoutName = (STTextView) findViewById(R.id.workout_name);
        drillsCount = (STTextView) findViewById(R.id.drills_count);

        workoutName.setEdmondSansRegular();
        drillsCount.setEdmondSansRegular();

        searchField = (STEditText) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reapplies the text filter; returning false lets the
                // default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setStringFilter();
                }
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text filters by name; clearing the field restores every loaded drill,
                // without the owner and position filters.
                if (s.length() > 0) {
                    setStringFilter();
                } else {
                    definitionList.clear();
                    for (DrillDefinitionDetail detail : drillDefinitionBase) {
                        definitionList.add(detail);
                    }
                    definitionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchField.setEdmondSansRegular();

        ownerSpinner = (Spinner) findViewById(R.id.owner_spinner);
        ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's item strings drive the owner filter, and position 0 is "ALL".
                setOwnerFilter((String) ownerSpinner.getAdapter().getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        allDrillsList = (ListView) findViewById(R.id.list_all_drills);
        allDrillsList.setAdapter(definitionListAdapter);
        allDrillsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Shows how many drills were carried over from the caller.
        drillsCount.setText("" + selectedDrillsArray.size());

        selectedDrillsList = (ListView) findViewById(R.id.list_selected_drills);
        selectedDrillsList.setAdapter(selectedDrillsListAdapter);
        selectedDrillsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Called last, after the adapters and views that the callback writes into have been set
        // up.
        makeDefinitionRequest();
    }

    /**
     * Static with an empty constructor, so the framework can recreate it after a rotation.
     */
    public static class AddDrillDialogFragment extends EditorDrillDetailDialogFragment {

        /**
         * Used when the framework recreates the fragment; no drill is passed on that path.
         */
        public AddDrillDialogFragment() {
        }

        /**
         * Hands the drill to the base dialog; the add icon in the list of all drills uses this
         * constructor.
         */
        AddDrillDialogFragment(DrillDefinitionDetail drill) {
            super(drill);
        }

        /**
         * Appends the drill returned by the dialog to the host activity's selection, refreshes the
         * selected list and updates the count; nothing checks for a drill already in the list.
         */
        @Override
        void onResult(DrillDefinitionDetail definitionDetail) {
            SelectDrillsActivity activity = (SelectDrillsActivity) getActivity();
            activity.selectedDrillsArray.add(definitionDetail);
            activity.selectedDrillsListAdapter.notifyDataSetChanged();
            activity.drillsCount.setText("" + activity.selectedDrillsArray.size());
        }
    }
}
