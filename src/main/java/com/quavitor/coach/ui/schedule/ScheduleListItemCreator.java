/*
 * Builds one expandable row view for each scheduled workout or drill, showing its name, player
 * count, active days and a hidden grid of assigned players. Tapping a row's text collapses every
 * row in the shared container, then expands that row with a scale and fade animation, or leaves it
 * collapsed if it was already open. Tapping the delete label opens a confirmation dialog. On
 * confirm, a delete request matching the schedule's type is sent, and if the server result is
 * true, the external delete listener gets the row view. The rows share the container, the delete
 * listener and the animation field.
 */
package com.quavitor.coach.ui.schedule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteScheduledDrillRequest;
import com.quavitor.coach.net.requests.DeleteScheduledWorkoutRequest;
import com.quavitor.coach.profiles.ScheduleBase;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.PopupDialogFragmentSmall;
import com.quavitor.coach.ui.STTextView;

public class ScheduleListItemCreator{
	
	/**
	 * Used to inflate views, read resources, show progress and popups, host the dialog and run
	 * requests.
	 */
	private BaseActivity parentActivity;
	/**
	 * Holds the animation of the most recent expand. Each expand replaces it with a fresh set
	 * holding that row's pair of animators and starts it.
	 */
	private AnimatorSet animset = new AnimatorSet();
	
	/**
	 * getDimension returns a float, so the cast truncates it; 8.6 becomes 8.
	 */
	private final int MARGIN_SMALL;
	
    private final String NAME;
    private final String ASSIGNED;
    private final String DATE;

    private final String DIALOG_TITLE;
    private final String DIALOG_BODY;
    private final String DIALOG_CANCEL;
    private final String DIALOG_OK;

    /**
     * schedule.frequency is compared with these resource strings, so a frequency counts as daily
     * or once only when it matches the loaded text exactly.
     */
    private final String DAILY;
    private final String ONCE;
    
    /**
     * Gets the deleted row view after a confirmed delete succeeds, and must be set before any such
     * delete finishes.
     */
    private View.OnClickListener onDeleteListener;
    /**
     * The expand handler walks its children and skips any child that is an STTextView; every other
     * child must contain container_grid and delete_container.
     */
    private ViewGroup container;
    
    public ScheduleListItemCreator(BaseActivity act, ViewGroup container) {
        this.parentActivity = act;
        this.container = container;
        MARGIN_SMALL = (int) act.getResources().getDimension(R.dimen.margin_small);
        NAME = act.getResources().getString(R.string.name);
        ASSIGNED = act.getResources().getString(R.string.assigned);
        DATE = act.getResources().getString(R.string.date);

        DIALOG_TITLE = act.getResources().getString(R.string.delete_workout_series_question);
        DIALOG_BODY = act.getResources().getString(R.string.delete_workout_series_title);
        DIALOG_CANCEL = act.getResources().getString(R.string.editor_cancel);
        DIALOG_OK = act.getResources().getString(R.string.delete_workout_drill_confirm);

        DAILY = act.getResources().getString(R.string.daily);
        ONCE = act.getResources().getString(R.string.once);

    }
    
    /**
     * Callback for the delete button
     * @param listener
     */
    void setOnDeleteListener(View.OnClickListener listener){
        this.onDeleteListener = listener;
    }
    
    @SuppressLint("InflateParams")
	public View setItem(final ScheduleBase schedule){
    	final View rowItem = LayoutInflater.from(parentActivity).inflate(R.layout.schedule_schedule_row, null);
    	final STTextView itemName = (STTextView)rowItem.findViewById(R.id.item_name);
    	final STTextView itemExtra = (STTextView)rowItem.findViewById(R.id.item_extra);
    	final STTextView itemInfo = (STTextView)rowItem.findViewById(R.id.item_info);
    	final LinearLayout containerGrid = (LinearLayout)rowItem.findViewById(R.id.container_grid);
    	// The row starts collapsed, and the expand handler treats GONE as meaning collapsed.
    	containerGrid.setVisibility(View.GONE);
    	final View deleteLabelsContainer = rowItem.findViewById(R.id.delete_container);
    	final STTextView deleteLabel = (STTextView)rowItem.findViewById(R.id.delete_label);
    	deleteLabel.setEdmondSansRegular();
    	// The OR adds underlining while keeping the label's other paint flags.
    	deleteLabel.setPaintFlags(deleteLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	
        itemName.setEdmondSansRegular();
        itemExtra.setEdmondSansRegular();
        itemInfo.setEdmondSansRegular();

    	// Every player row except the last gets a small bottom margin; the last one gets none.
    	LinearLayout.LayoutParams tableItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	tableItemLayoutParams.setMargins(0, 0, 0, MARGIN_SMALL);
    	LinearLayout.LayoutParams tableItemLayoutParamsEnding = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	if(schedule instanceof ScheduleWorkout){
            itemName.setText(((ScheduleWorkout) schedule).workoutName);
        }
        // A schedule that is neither subtype keeps the layout's default name text.
        if(schedule instanceof ScheduleDrill){
            itemName.setText(((ScheduleDrill) schedule).drillName);
        }
    	
        /*
         * Add listener to the 'DELETE' label
         */
    	deleteLabel.setOnClickListener(new View.OnClickListener() {
            private final String divider = ": ";
    		@Override
    		public void onClick(View v) {
                // The name is read when the click happens, not when the row is built.
                String itemNameText = NAME + divider + itemName.getText().toString();
                int playersCount = 0;

                // A null player array counts as zero players.
                if (schedule.teamPlayer != null) {
                    playersCount = schedule.teamPlayer.length;
                }
                // For example, three players give the assigned label, then ": 3 PLAYERS".
                String playersCountText = ASSIGNED + divider + playersCount + " PLAYERS";
                String dateText = DATE + divider
                        + FormatUtils.formatDate(schedule.dateStart,  "MMMM dd") + " - "
                        + FormatUtils.formatDate(schedule.dateEnd,  "MMMM dd");

                /**
                 * Dialog callback handler
                 */
                ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Only the confirm button acts; every other result code just closes the
                        // dialog with no change.
                        if (resultCode == PopupDialogFragmentSmall.CODE_RIGHT_BUTTON) {
                            // Each request callback below hides this progress, whether it succeeds
                            // or fails.
                            parentActivity.showProgress();
                        	
                        	if(schedule instanceof ScheduleWorkout){
                                //Start server call for the workout
	                            new ConnectionWrapper(
	                            	new RequestInterface() {
	
										@Override
										public void onSucceeded(long requestId, Bundle bundle) {
											parentActivity.hideProgress();
						
	                                        // Bundle.getBoolean returns false for a missing key,
	                                        // so a missing result is treated like a refused delete
	                                        // and the row stays.
	                                        boolean res = bundle.getBoolean("RESULT_BOOL");
	                                        if(res){
	                                            // The row view itself is passed so the listener can
	                                            // identify and remove it.
	                                            onDeleteListener.onClick(rowItem);
	                                        }
	                                    }
	
										@Override
										public void onFailed(long requestId, String errorMessage) {
											parentActivity.hideProgress();
											parentActivity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
										}
								  }, DeleteScheduledWorkoutRequest.class, DeleteScheduledWorkoutRequest.createArguments(((ScheduleWorkout)schedule).id))
	                            .execute(parentActivity);
	                        }
	                        
	                        // Drills use their own request class and id, but success and failure
	                        // are handled the same way as for workouts.
	                        if(schedule instanceof ScheduleDrill){
                                //Start server call for the drill
	                            new ConnectionWrapper(
		                            	new RequestInterface() {
		
											@Override
											public void onSucceeded(long requestId, Bundle bundle) {
												parentActivity.hideProgress();
						
		                                        boolean res = bundle.getBoolean("RESULT_BOOL");
		                                        if(res){
		                                            onDeleteListener.onClick(rowItem);
		                                        }
		                                    }
		
											@Override
											public void onFailed(long requestId, String errorMessage) {
												parentActivity.hideProgress();
												parentActivity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
											}
									  }, DeleteScheduledDrillRequest.class, DeleteScheduledDrillRequest.createArguments(((ScheduleDrill) schedule).id))
		                            .execute(parentActivity);

	                        }

                        }
                    }
                };

	    		// The item description puts the player count and the date range on separate lines.
	    		PopupDialogFragmentSmall dialog = PopupDialogFragmentSmall.newInstance(
                        DIALOG_TITLE,  //Top text
                        DIALOG_BODY, //Sub-top text
                        itemNameText, //Item name
                        playersCountText + "\n" + dateText, //Item description
                        DIALOG_CANCEL, //Cancel button label
                        DIALOG_OK, //Confirm button label
                        resultReceiver);

	    		dialog.show(parentActivity.getSupportFragmentManager(), "");

			}
		});
    	
        if (schedule.frequency.equals(DAILY)) {
            // Set days of the week on which the workout is active
            if(schedule.days != null) {
                // Each day code is looked up in the parallel arrays days and fullDayNames, and
                // codes with no match are skipped. Two matched days A and B build "A | B | ", and
                // the trailing separator is then cut to give "A | B".
                String splitDays = "";
                for(String s : schedule.days){
                    for(int i = 0; i < ScheduleAssignPlayersFragment.days.length; i++){
                        if(ScheduleAssignPlayersFragment.days[i].equals(s)){
                            String fullDayName = ScheduleAssignPlayersFragment.fullDayNames[i];
                            splitDays =  splitDays + fullDayName + " | ";
                            break;
                        }
                    }
                }
                // If nothing matched, the string is empty, lastIndexOf returns -1 and the info
                // text is set to empty.
                int trimIndex = splitDays.lastIndexOf(" | ", splitDays.length());
                if (trimIndex >= 0) {
                    splitDays = splitDays.substring(0, trimIndex);
                }
                itemInfo.setText(splitDays);
            }
        } else if(schedule.frequency.equals(ONCE)){
            // Set day on which the workout is active
            itemInfo.setText(FormatUtils.formatDate(schedule.dateStart, "EEEE"));
        }


    	//Show/Hide the bottom container to access additional information
    	View textContainer = rowItem.findViewById(R.id.text_container);
    	textContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                //If this view is already expanded, get its visibility
    			int lastVisibilityState = containerGrid.getVisibility();
    			
    			//Collapse all the other views expanded
    			for(int i = 0; i < container.getChildCount(); i++){
    				// This loop also collapses the tapped row, so a second tap on an open row
    				// leaves it closed.
    				View rowItem = container.getChildAt(i);
    				if(rowItem instanceof STTextView){
    					//Do nothing; it's something else than the container
    				}else{
        				LinearLayout containerParent = (LinearLayout) rowItem.findViewById(R.id.container_grid);
        				containerParent.setVisibility(View.GONE);
        				// INVISIBLE hides the delete label but keeps its space in the layout.
        				rowItem.findViewById(R.id.delete_container).setVisibility(View.INVISIBLE);
    				}
    				
    			}

                //Make the view visible (or not)
    			if(lastVisibilityState == View.GONE){
    				// The scale runs for 1 s and the fade for 2 s, and both start together.
    				ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(containerGrid, "scaleY", 0f, 1f);
    				scaleAnim.setDuration(1000);
    				
    				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(containerGrid, "alpha", 0f, 1f);
    				alphaAnim.setDuration(2000);

		    		// The previous set is replaced without being cancelled.
		    		animset = new AnimatorSet();
		    		animset.play(alphaAnim).with(scaleAnim);
		    		animset.start();

    				// Visibility is set right after the animation starts, so the grid animates in
    				// from zero scale and alpha.
    				containerGrid.setVisibility(View.VISIBLE);
    				deleteLabelsContainer.setVisibility(View.VISIBLE);
    	    	}else{
    	    		// The loop has already hidden the grid, and this line repeats it.
    	    		containerGrid.setVisibility(View.GONE);
    	    	}
    			
			}
		});
    	
    	// Index of the current player, used to tell whether it is the last row.
    	int count = 0;
    	TeamPlayer[] playerArray = schedule.teamPlayer;
    	if(playerArray != null){
    		// With a null player array, the extra text and the grid stay empty.
    		itemExtra.setText(playerArray.length + " Players Assigned");
    		for(TeamPlayer player: playerArray){
                //Create the row for each player assigned to this schedule
	    		View playerItem = LayoutInflater.from(parentActivity).inflate(R.layout.schedule_schedule_list_item, null);
	    		// With three players, rows 0 and 1 get the bottom margin and row 2 gets the plain
	    		// layout.
	    		if(count < playerArray.length - 1){	    			
		    		playerItem.setLayoutParams(tableItemLayoutParams);
	    		}else{
		    		playerItem.setLayoutParams(tableItemLayoutParamsEnding);
	    		}
	    		
	    		STTextView playerName = (STTextView)playerItem.findViewById(R.id.player_name);
	    		STTextView playerNumber = (STTextView)playerItem.findViewById(R.id.player_number);
	    		
	    		playerNumber.setOswaldLight();
	    		playerName.setText(FormatUtils.getFullName(player.user.firstName, player.user.lastName));
	    		playerName.setEdmondSansRegular();
	    		// Appending an empty string turns the jersey number into text.
	    		playerNumber.setText(player.jerseyNumber + "");
	    		// Player rows go into the hidden grid and appear only when the row is expanded.
	    		containerGrid.addView(playerItem);
	    	
	    		count++;
	    	}
    	}
    	
		return rowItem;
	}

}
