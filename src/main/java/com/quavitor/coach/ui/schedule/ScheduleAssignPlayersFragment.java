/*
 * Lets a coach schedule one workout or drill definition for team players by picking weekdays, a
 * DAILY or ONCE frequency, start and end dates and a set of players, then shows the result in a
 * preview dialog. onViewCreated restores the definition summary, wires the day toggles, frequency
 * radios and date buttons, and starts a player fetch for the active team. The request handler
 * rebuilds a two-column player table whose first tile is a select-all control. All choices live in
 * shared fields (daysTrigger, playerFlags, startDate, endDate, selectedFrequency), which the
 * nested date picker writes and prepareAssign reads when Next is tapped.
 */
package com.quavitor.coach.ui.schedule;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.profiles.BaseDefinitionSummary;
import com.quavitor.coach.profiles.DrillDefinitionSummary;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.WorkoutOptionSummary;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.DatePickerFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STRadioButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScheduleAssignPlayersFragment extends BaseFragment {
    /**
     * Key under which the definition summary Parcelable arrives in the arguments and is kept in
     * saved instance state.
     */
    static final String ARG_DEFINITION_OPTION = "ARG_DEFINITION_OPTION";
    /**
     * Day codes put into the schedule's days array, indexed like daysTrigger and the seven day
     * buttons, with Sunday at index 0.
     */
    static final String[] days = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
   static final String[] fullDayNames = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
        "FRIDAY", "SATURDAY" ,};
    /**
     * Index 0 (DAILY) is the initial frequency and index 1 is ONCE; the code tells them apart by
     * comparing against these entries.
     */
    static final String[] frequencyTypes = {"DAILY", "ONCE"};

    private BaseDefinitionSummary summary;
    /**
     * Both dates start as the moment the fragment is built, which matches the date text the two
     * date buttons show before any pick.
     */
    private Date startDate=new Date(), endDate=new Date();
    /**
     * One flag per weekday, in the same order as days; a new boolean array starts all false, so no
     * day is selected at first.
     */
    private boolean [] daysTrigger=new boolean[7];
    private String selectedFrequency=frequencyTypes[0];
    private TableLayout playersTable;
    /**
     * Slot 0 is always null and stands for the select-all tile; the active players follow from
     * slot 1.
     */
    private ArrayList<TeamPlayerPerformance> playersArray=new ArrayList<TeamPlayerPerformance>();
    /**
     * The player_container_layout of every tile, added in creation order, so index 0 is the
     * select-all tile; select-all walks this list to repaint every tile.
     */
    private ArrayList<View> containers=new ArrayList<View>();
    /**
     * Allocated when players arrive, with one entry per returned player, and read at index
     * tile-index minus 1; it is null until the first successful fetch.
     */
    private boolean[] playerFlags;
    private boolean selectAllFlag=false;
    /**
     * Receives the GetPlayersRequest result, rebuilds the player table and resets the selection
     * state on success, or shows the error on failure.
     */
    private RequestInterface playersHandler = new RequestInterface() {
        
        @SuppressLint("InflateParams")
        private View createPlayerView (final TeamPlayerPerformance player, final int index) {
            final Drawable unselectedBackground=parentActivity.getResources().getDrawable(R.drawable.field_border_light_filled_transparent);
            final Drawable selectedBackground=parentActivity.getResources().getDrawable(R.drawable.field_active);
            
            // Inflated without a parent, so the layout params set by onSucceeded are the ones that
            // apply.
            View view=LayoutInflater.from(parentActivity).inflate(R.layout.schedule_players_table_item, null);
            final RelativeLayout playerContainer = (RelativeLayout) view.findViewById(R.id.player_container_layout);
            containers.add(playerContainer);
            view.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Select-all flips selectAllFlag, paints every registered tile, itself
                    // included, to match, and copies the flag into playerFlags for every tile
                    // after the first.
                    if (index==0) {
                        selectAllFlag=!selectAllFlag;
                        for (int i=0; i<containers.size(); i++) {
                            View view=containers.get(i);
                            if (selectAllFlag) {
                                view.setBackground(selectedBackground);
                            }
                            else {
                                view.setBackground(unselectedBackground);
                            }
                            
                            if (i!=0) {
                                playerFlags[i-1]=selectAllFlag;
                            }
                        }
                    }
                    else {
                        // Toggling a single player always clears select-all and unpaints its tile,
                        // even when the tap leaves every player selected.
                        playerFlags[index-1]=!playerFlags[index-1];
                        boolean currentFlag=playerFlags[index-1];
                        if (currentFlag) {
                            playerContainer.setBackground(selectedBackground);
                        }
                        else {
                            playerContainer.setBackground(unselectedBackground);                            
                        }

                        selectAllFlag=false;

                        containers.get(0).setBackground(unselectedBackground);
                    }
                }
            });
            STTextView playerLabel = (STTextView) view.findViewById(R.id.player_name);
            playerLabel.setEdmondSansRegular();
            ImageView playerImage=(ImageView)view.findViewById(R.id.player_icon);
            ProgressBar progress=(ProgressBar)view.findViewById(R.id.player_icon_progress_view);
            // The select-all tile gets a placeholder photo and a fixed label instead of player
            // data.
            if (index==0) {
                playerImage.setImageResource(R.drawable.no_photo);
                playerLabel.setText(R.string.select_all);
            }
            else {
                // The photo loads asynchronously by its profile path while the tile's progress bar
                // is shown.
                STImageDownloader.getInstance(parentActivity).loadImageById(player.user.imageProfilePath, playerImage, progress);
                playerLabel.setText(player.user.userName);
            }
            return view;
        }
        
        // A player counts as active only when both timestamps are positive; a player with
        // tsCreated 0 is left out of the table.
        private boolean checkUserIsActive (TeamPlayerPerformance p) {
            if (p.tsCreated>0 && p.tsUpdated>0) {
                return true;
            }
            else {
                return false;
            }
        }
        
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
  
            hideProgress();
            TeamPlayerPerformance[] players = (TeamPlayerPerformance[])resultData.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
            
            // A null result leaves the existing table and selections untouched.
            if(players != null) {
                final int NUM_COLS=2;
                playersArray.clear();
                
                // Sized by every returned player, inactive ones included, so with 5 returned and 3
                // active it holds 5 false entries.
                playerFlags=new boolean[players.length];
                
                // Runs players.length + 1 times: iteration 0 adds the select-all placeholder and
                // iteration i handles players[i-1].
                for (int i=0; i<players.length+1; i++) {
                    if (i==0) {
                        playersArray.add(null); // first element is null - "select all" button should be shown there
                    }
                    else {
                     if (checkUserIsActive(players[i-1])) {
                         playersArray.add (players[i-1]);
                     }
                        playerFlags[i-1]=false;
                    }
                }
                
                // Cleared before rebuilding so that container indices restart at 0 and line up
                // with the indices passed to createPlayerView.
                containers.clear();
                playersTable.removeAllViews();
                
                
                AppConfig.log(getClass().getName(), "players length: "+players.length);
                AppConfig.log(getClass().getName(), "playersArray size: "+playersArray.size());
                for (int i=0; i<playersArray.size(); i++) {
                    TeamPlayerPerformance player=playersArray.get(i);
                    if (player!=null) {
                        AppConfig.log(getClass().getName(), "name: "+player.user.userName);
                    }
                    
                }
                
                for (int i=0; i<playersArray.size (); i++) {
                    // A row starts at every even index and takes up to two tiles; with 5 entries
                    // the rows hold indices 0–1, 2–3 and 4.
                    if (i%NUM_COLS==0 || i==0) {
                        TableRow tableRow=new TableRow (parentActivity);
                        android.widget.TableLayout.LayoutParams params=new TableLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tableRow.setLayoutParams(params);
                        tableRow.setWeightSum(1);

                        // Clamps the last row to the end of the list, so an odd count leaves a
                        // one-tile final row.
                        int endIndex=i+NUM_COLS>playersArray.size() ? playersArray.size() : i+NUM_COLS;
                        for (int j=i; j<endIndex; j++) {
                            TeamPlayerPerformance player=playersArray.get(j);
                            
                            View child;
                            if (j==0) {
                                child=createPlayerView (null, j);
                            }
                            else {
                                child=createPlayerView(player, j);
                            }

                            // Width 0 with weight 0.5 makes each tile take half the row, so a lone
                            // last tile still takes only half because the row's weight sum is 1.
                            android.widget.TableRow.LayoutParams params1=new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f/(float) NUM_COLS);
                            
                            params1.topMargin=(int) getResources().getDimension(R.dimen.margin_large);
                            child.setLayoutParams(params1);
                            tableRow.addView (child);
                           
                        }
                        playersTable.addView(tableRow);
                    }

                }

            }
        }
        
        @Override
        public void onFailed(long requestId, String error) {
            // The progress indicator is hidden on failure too, so it never stays visible after a
            // request ends.
            hideProgress();
            showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    /**
     * The args must hold the summary under ARG_DEFINITION_OPTION, because onViewCreated reads
     * summary.name without a null check.
     */
    public static ScheduleAssignPlayersFragment newInstance(Bundle args){
        ScheduleAssignPlayersFragment pageFragment = new ScheduleAssignPlayersFragment();
        pageFragment.setArguments(args);
        return pageFragment;
      }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the summary is saved; dates, frequency, day toggles and player selections start
        // over when the fragment is recreated.
        outState.putParcelable(ARG_DEFINITION_OPTION, summary);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Shows progress, then runs the request through ConnectionWrapper; playersHandler receives the
     * outcome and hides the progress.
     */
    private void getPlayers(int teamId) {
        showProgress();
        new ConnectionWrapper(playersHandler, GetPlayersRequest.class, GetPlayersRequest.createArguments(teamId)).execute(parentActivity);
    }
    
    /**
     * Runs when Next is tapped: validates days and dates, collects the selected players, builds
     * the schedule object that matches the summary type and opens the preview dialog.
     */
    private void prepareAssign() {
        ArrayList<String> selectedDays=new ArrayList<String>();
        // Day codes are gathered in Sunday-first order, whatever order the buttons were tapped in.
        for (int i=0; i<7; i++) {
            if (daysTrigger[i]) {
                selectedDays.add(ScheduleAssignPlayersFragment.days[i]);
            }
        }
        
        // DAILY needs at least one day; ONCE passes with none and then sends an empty days array.
        if (selectedFrequency.equals(ScheduleAssignPlayersFragment.frequencyTypes[0]) && selectedDays.size()==0) {
            showPopup (R.string.select_days_error, BaseActivity.PopupType.TYPE_ERROR);
        }
        // A DAILY series may not end on a day before the one it starts on.
        else if (selectedFrequency.equals(ScheduleAssignPlayersFragment.frequencyTypes[0])
                && FormatUtils.formatDate(endDate, "yyyyMMdd").compareTo(FormatUtils.formatDate(startDate, "yyyyMMdd")) < 0) {
            showPopup(R.string.end_date_error, BaseActivity.PopupType.TYPE_ERROR);
        }
        else {
            
            AppConfig.log(getClass().getName(), "set players, array size: "+playersArray.size());
            
            // Each selected player is copied field by field into a new TeamPlayer, which is the
            // type the schedule objects carry.
            ArrayList<TeamPlayer> playersToSend=new ArrayList<TeamPlayer>();
            
            // Starts at 1 to skip the select-all placeholder and reads the flag at i-1, the same
            // offset the tiles use.
            for (int i=1; i<playersArray.size(); i++) {
                if (playerFlags[i-1]) {
                    TeamPlayerPerformance player=playersArray.get(i);
                    TeamPlayer newPlayer=new TeamPlayer();
                    newPlayer.jerseyNumber=player.jerseyNumber;
                    newPlayer.playerPosition=player.playerPosition;
                    newPlayer.starter=player.starter;
                    newPlayer.tsCreated=player.tsCreated;
                    newPlayer.tsUpdated=player.tsUpdated;
                    newPlayer.user=player.user;
                    playersToSend.add(newPlayer);
                }
            }
            
            // Selecting no player stops here with an error popup, and no dialog opens.
            if (playersToSend.size()==0) {
                showPopup(R.string.select_players_error, BaseActivity.PopupType.TYPE_ERROR);
            }
            else {
                // The two type checks are separate ifs, so a summary of neither type passes
                // validation but opens no dialog.
                if (summary instanceof WorkoutOptionSummary.WorkoutDefinitionSummary) {
                    WorkoutOptionSummary.WorkoutDefinitionSummary currentSummary=(WorkoutOptionSummary.WorkoutDefinitionSummary)summary;
                    ScheduleWorkout scheduleWorkout=new ScheduleWorkout();
                    scheduleWorkout.days=selectedDays.toArray(new String[selectedDays.size()]);
                    scheduleWorkout.dateStart=startDate;
                    scheduleWorkout.dateEnd=endDate;
                    // The schedule id comes from systemId, while the definition id comes from id.
                    scheduleWorkout.id=currentSummary.systemId;
                    scheduleWorkout.workoutDefinitionId=currentSummary.id;
                    scheduleWorkout.workoutName=currentSummary.name;
                    scheduleWorkout.workoutDescription=currentSummary.description;
                    // Uses whichever team is active at the moment Next is tapped, not necessarily
                    // the team whose players were loaded.
                    scheduleWorkout.teamId=DashboardActivity.getActiveTeam().id;
                    scheduleWorkout.frequency=selectedFrequency;
                    scheduleWorkout.occurrances=1;
                    scheduleWorkout.teamPlayer=playersToSend.toArray(new TeamPlayer[playersToSend.size()]);
                    
                    
                    AppConfig.log(getClass().getName(), "selectedDays: "+selectedDays);
                    
                    // The preview gets both the schedule and the original summary and is shown
                    // with an empty tag.
                    DialogFragment newFragment = AssignPreviewDialogFragment.newInstance(scheduleWorkout, summary);
                    newFragment.show(getFragmentManager(), "");
                }
                
                if (summary instanceof DrillDefinitionSummary) {
                    // Builds the drill schedule the same way as the workout one; here both the
                    // schedule id and the definition id come from the summary's id.
                    DrillDefinitionSummary currentSummary=(DrillDefinitionSummary)summary;
                    ScheduleDrill scheduleDrill=new ScheduleDrill();
                    scheduleDrill.days=selectedDays.toArray(new String[selectedDays.size()]);
                    scheduleDrill.dateStart=startDate;
                    scheduleDrill.dateEnd=endDate;
                    scheduleDrill.id=currentSummary.id;
                    scheduleDrill.drillDefinitionId=currentSummary.id;
                    scheduleDrill.drillName=currentSummary.name;
                    scheduleDrill.drillDescription=currentSummary.description;
                    scheduleDrill.teamId=DashboardActivity.getActiveTeam().id;
                    scheduleDrill.frequency=selectedFrequency;
                    scheduleDrill.occurrances=1;
                    scheduleDrill.teamPlayer=playersToSend.toArray(new TeamPlayer[playersToSend.size()]);
                    
                    
                    AppConfig.log(getClass().getName(), "selectedDays: "+selectedDays);
                    
                    DialogFragment newFragment = AssignPreviewDialogFragment.newInstance(scheduleDrill, summary);
                    newFragment.show(getFragmentManager(), "");
                }
            }
 
            
        }

        
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        
        // A first creation reads the summary from the arguments, and a recreation reads the copy
        // stored by onSaveInstanceState.
        if (savedInstanceState==null) {
           if (getArguments()!=null) {
               summary=getArguments().getParcelable(ARG_DEFINITION_OPTION);
           }
        } else {
            summary=savedInstanceState.getParcelable(ARG_DEFINITION_OPTION);
        }
            

    
        STTextView customizeLabel=(STTextView)v.findViewById(R.id.customize_lbl);
        customizeLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        
        STTextView assignLabel=(STTextView)v.findViewById(R.id.assign_lbl);
        assignLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        
        // The label's layout text acts as a format template that receives the definition name.
        customizeLabel.setText(String.format(customizeLabel.getText().toString(), summary.name));
        
        playersTable=(TableLayout)v.findViewById(R.id.players_container);
        
        // Shared by all seven day buttons to show their selected or unselected state.
        final int selectedTextColor=getResources().getColor(R.color.text_normal);
        final int unselectedTextColor=getResources().getColor(R.color.text_darken);
        final Drawable unselectedBackground=getResources().getDrawable(R.drawable.field_border_light_filled_transparent);
        final Drawable selectedBackground=getResources().getDrawable(R.drawable.field_active);
        
        final STButton[] dayLabels = { (STButton)v.findViewById(R.id.sunday_lbl),
            (STButton)v.findViewById(R.id.monday_lbl),
            (STButton)v.findViewById(R.id.tuesday_lbl),
            (STButton)v.findViewById(R.id.wednesday_lbl),
            (STButton)v.findViewById(R.id.thursday_lbl),
            (STButton)v.findViewById(R.id.friday_lbl),
            (STButton)v.findViewById(R.id.saturday_lbl)};
        
        // Each weekday button toggles its own daysTrigger entry: selected shows selectedBackground with
        // selectedTextColor, unselected unselectedBackground with unselectedTextColor.
        for (int i=0; i<7; i++) {
            // The loop index is copied into a final local so each listener toggles its own day.
            final int index = i;
            dayLabels[i].setEdmondSansRegular();
            dayLabels[i].setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    daysTrigger[index]=!daysTrigger[index];
                    if (daysTrigger[index]) {
                        dayLabels[index].setBackground(selectedBackground);
                        dayLabels[index].setTextColor(selectedTextColor);
                    }
                    else {
                        dayLabels[index].setBackground(unselectedBackground);
                        dayLabels[index].setTextColor(unselectedTextColor);
                    }
                }
            });
            
        }
        
        // Both date pickers share maxDate, one year after the fragment's view was created.
        Date currentDate=new Date();
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.YEAR, 1);
        final Date maxDate=cal.getTime();

        
        final STButton endsOnButton=(STButton)v.findViewById(R.id.ends_button);
        endsOnButton.setEdmondSansRegular();
        // Shows today's date, matching the initial endDate.
        endsOnButton.setText(FormatUtils.formatDateDefault(currentDate));
        endsOnButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker; the request code is this button's id, which tells
                // onDateSet to set the end date.
                DatePickerFragment datePickerFragment=new AssignDatePickerFragment(maxDate);
                datePickerFragment.setTargetFragment(ScheduleAssignPlayersFragment.this, R.id.ends_button);
                datePickerFragment.show(getFragmentManager(), null);
            }
        });

        final View repeatOnScrollView=v.findViewById(R.id.freq_scroll);
        final STTextView endsOnLabel=(STTextView)v.findViewById(R.id.ends_lbl);
        final STTextView repeatOnLabel=(STTextView)v.findViewById(R.id.repeat_lbl);
        endsOnLabel.setEdmondSansRegular();
        repeatOnLabel.setEdmondSansRegular();
        
        STTextView freqLabel=(STTextView)v.findViewById(R.id.freq_lbl);
        final STTextView startLabel=(STTextView)v.findViewById(R.id.start_lbl);
        freqLabel.setEdmondSansRegular();
        startLabel.setEdmondSansRegular();

        STRadioButton onceButton=(STRadioButton)v.findViewById(R.id.radioButton1);
        STRadioButton dailyButton=(STRadioButton)v.findViewById(R.id.radioButton2);
        onceButton.setEdmondSansRegular();
        dailyButton.setEdmondSansRegular();
        final STTextView dueDateHintLabel=(STTextView)v.findViewById(R.id.due_date_hint);
        dueDateHintLabel.setEdmondSansRegular();
        
        // Switching to ONCE points endDate at the same Date object as startDate and hides the
        // repeat and end controls; the day toggles keep their values and are still sent.
        onceButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without this, a ONCE schedule would keep an end date picked earlier under DAILY.
                endDate=startDate;
                endsOnButton.setText(FormatUtils.formatDateDefault(endDate));
                selectedFrequency=frequencyTypes[1];
                repeatOnLabel.setVisibility(View.INVISIBLE);
                dueDateHintLabel.setVisibility(View.INVISIBLE);
                repeatOnScrollView.setVisibility(View.INVISIBLE);
                endsOnLabel.setVisibility(View.INVISIBLE);
                endsOnButton.setVisibility(View.INVISIBLE);
                startLabel.setText(R.string.due_date);
                
            }
        });

        // Switching back to DAILY shows the controls again but leaves endDate as it was, for
        // example equal to the start after a ONCE choice.
        dailyButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectedFrequency=frequencyTypes[0];
                dueDateHintLabel.setVisibility(View.VISIBLE);
                repeatOnLabel.setVisibility(View.VISIBLE);
                repeatOnScrollView.setVisibility(View.VISIBLE);
                endsOnLabel.setVisibility(View.VISIBLE);
                endsOnButton.setVisibility(View.VISIBLE);               
                startLabel.setText(R.string.start_on);
            }
        });
    
        final STButton startOnButton=(STButton)v.findViewById(R.id.start_button);
        startOnButton.setEdmondSansRegular();
        startOnButton.setText(FormatUtils.formatDateDefault(currentDate));
        startOnButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same as the end picker, but the request code is the start button's id, so
                // onDateSet sets the start date.
                DatePickerFragment datePickerFragment=new AssignDatePickerFragment(maxDate);
                datePickerFragment.setTargetFragment(ScheduleAssignPlayersFragment.this, R.id.start_button);
                datePickerFragment.show(getFragmentManager(), null);
            }
        });
        
        STButton nextButton=(STButton)v.findViewById(R.id.next_button);
        nextButton.setEdmondSansRegular();
        nextButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // Every tap runs validation again, so correcting an error and tapping Next once more
              // retries.
              prepareAssign();
            }
        });
        
        ImageButton leftButton=(ImageButton)v.findViewById(R.id.left_button);
        STTextView backLabel=(STTextView)v.findViewById(R.id.back_lbl);
        // The arrow image and the back label share one listener, so either one pops the back
        // stack.
        leftButton.setOnClickListener(onBackClickListener);
        backLabel.setOnClickListener(onBackClickListener);
        backLabel.setEdmondSansRegular();
        TeamProfile team=DashboardActivity.getActiveTeam();
        // Players are fetched only when an active team exists; otherwise the table stays empty and
        // Next reports that no players are selected.
        if (team!=null) {
            getPlayers(team.id);
        }

    }


    /**
     * Inflates the layout without a parent; onViewCreated finds all views and wires them.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_schedule_assign_players, null);
        return root;
    }
    
    private OnClickListener onBackClickListener=new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Pops the activity's back stack, so this screen closes and the one below it shows
            // again.
            parentActivity.getSupportFragmentManager().popBackStack();
            
            
        }
    };

    @Override
    public void onTeamChanged(TeamProfile team) {
        // Refetching for a new team rebuilds the table and replaces playerFlags, so earlier player
        // selections are lost.
        getPlayers(team.id);
    }

    /**
     * One class serves both date pickers. It is static with an empty constructor, so the framework
     * can recreate it after a rotation. The target request code is the id of the button that
     * opened it, and the date goes into the target fragment.
     */
    public static class AssignDatePickerFragment extends DatePickerFragment {

        /**
         * The framework uses this empty constructor when it recreates the dialog.
         */
        public AssignDatePickerFragment() {
        }

        /**
         * Passes the one-year limit to DatePickerFragment, which is not given any other bound.
         */
        AssignDatePickerFragment(Date maxDate) {
            super(maxDate);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The target fragment and its view must still exist when the date is set; both are
            // used without null checks.
            ScheduleAssignPlayersFragment target=(ScheduleAssignPlayersFragment)getTargetFragment();
            STButton endsOnButton=(STButton)target.getView().findViewById(R.id.ends_button);
            Calendar calendar=Calendar.getInstance();
            // Calendar.set changes only year, month and day, so the time of day stays the current
            // time; the yyyyMMdd comparison in prepareAssign ignores it.
            calendar.set(year, monthOfYear, dayOfMonth);
            // The request code picks the date: the end button sets only endDate and returns before
            // any start-date handling.
            if (getTargetRequestCode()==R.id.ends_button) {
                target.endDate=calendar.getTime();
                endsOnButton.setText(FormatUtils.formatDateDefault(target.endDate));
                return;
            }
            // A new start date becomes a new Date object, so after this the start and end dates no
            // longer share one object.
            target.startDate=calendar.getTime();
            
            ((STButton)target.getView().findViewById(R.id.start_button)).setText(FormatUtils.formatDateDefault(target.startDate));
            
            // if frequency is ONCE
            if (target.selectedFrequency.equals(ScheduleAssignPlayersFragment.frequencyTypes[1])) {
                // Under ONCE the end date follows the start date so that both always name the same
                // day.
                endsOnButton.setText(FormatUtils.formatDateDefault(target.startDate));
                target.endDate=target.startDate;
            }
        }
    }

}
