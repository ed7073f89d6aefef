/*
 * Loads a team's schedule overview over the network and shows it as five summary counts plus two
 * expandable lists, one for today and one for recent schedules. onViewCreated binds the views and
 * requests data for the active team, and swipe-to-refresh and onTeamChanged request it again.
 * getSchedule sends the request, and overviewHandler receives the result. onSucceeded fills the
 * labels and rebuilds both lists from rows made by setItem. Each row hides a panel of player tiles
 * that a tap on its text expands, after first collapsing every row of the same list. The view
 * fields set in onViewCreated must be bound before any request result arrives.
 */
package com.quavitor.coach.ui.schedule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetScheduleOverviewRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.TeamWorkoutDrillScheduleOverview;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.Date;

public class ScheduleOverviewFragment extends BaseFragment
{
	/**
	 * Assigned in onViewCreated and written by onSucceeded on each successful load.
	 */
	private STTextView labelToday, labelComplete, labelTomorrow, labelScheduled, labelAccomplished;
	private LinearLayout containerToday, containerRecent;
	/**
	 * Replaced with a new set each time a row expands, so these first instances are never started.
	 */
	private AnimatorSet animsetToday = new AnimatorSet();
	private AnimatorSet animsetRecent = new AnimatorSet();
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Passes the arguments through setArguments, so Android restores them if it recreates the
	 * fragment.
	 */
	public static ScheduleOverviewFragment newInstance(final Bundle arguments)
	{
		final ScheduleOverviewFragment pageFragment = new ScheduleOverviewFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}
				
	/**
	 * Builds one schedule row whose player panel starts hidden. isToday picks which list's rows
	 * are collapsed on tap and which AnimatorSet field is used.
	 */
	private View setItem(final TeamWorkoutDrillScheduleOverview.ScheduledWorkoutDrillProgressShort schedule, final boolean isToday)
	{
		final View rowItem = View.inflate(parentActivity, R.layout.schedule_overview_row, null);
		final STTextView itemName = (STTextView)rowItem.findViewById(R.id.item_name);
		final STTextView itemExtra = (STTextView)rowItem.findViewById(R.id.item_extra);
		final STTextView itemInfo = (STTextView)rowItem.findViewById(R.id.item_info);
		final LinearLayout leftContainer = (LinearLayout)rowItem.findViewById(R.id.container_left);
		final LinearLayout rightContainer = (LinearLayout)rowItem.findViewById(R.id.container_right);
		final LinearLayout containerParent = (LinearLayout)rowItem.findViewById(R.id.container_parent);
		// The player panel stays hidden until the row's text is tapped.
		containerParent.setVisibility(View.GONE);
		
		itemName.setEdmondSansRegular();
		itemExtra.setEdmondSansRegular();
		itemInfo.setEdmondSansRegular();
					
		itemName.setText(schedule.name);
		itemExtra.setText(schedule.assignCount + " Players Assigned");
		// Integer division truncates, so 2 of 3 complete gives 200 / 3 = 66. A schedule with no
		// assignments shows 0 instead of dividing by zero.
		final int perc = schedule.assignCount != 0 ? schedule.completeCount * 100 / schedule.assignCount : 0;
		itemInfo.setText(perc + "% (" + schedule.completeCount + " of " + schedule.assignCount + " complete)");
		
		final View textContainer = rowItem.findViewById(R.id.text_container);
		textContainer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
				// Read before the loop below, because the loop also hides this row's own panel.
				// Reading it afterwards would always see GONE, and an open row could never be
				// closed.
				final int lastVisibilityState = containerParent.getVisibility();
				
				// collapse every row of the same list before toggling this one
				if(isToday)
				{
					for(int i = 0; i < containerToday.getChildCount(); i++)
					{
						final View tableItem = containerToday.getChildAt(i);
						// Every child of the list comes from setItem, so each one has its own
						// container_parent to hide.
						final LinearLayout containerParent = (LinearLayout)tableItem.findViewById(R.id.container_parent);
						containerParent.setVisibility(View.GONE);
					}				
				}
				else
				{
					for(int i = 0; i < containerRecent.getChildCount(); i++)
					{
						final View tableItem = containerRecent.getChildAt(i);
						final LinearLayout containerParent = (LinearLayout)tableItem.findViewById(R.id.container_parent);
						containerParent.setVisibility(View.GONE);
					}
				}				
				
				if(lastVisibilityState == View.GONE)
				{
					// Vertical scale grows over 1000 ms while the fade-in runs for 2000 ms. Both
					// start together, so the panel is fully scaled halfway through the fade.
					final ObjectAnimator move = ObjectAnimator.ofFloat(containerParent, "scaleY", 0, 1);
					move.setDuration(1000);
					
					final ObjectAnimator alpha = ObjectAnimator.ofFloat(containerParent, "alpha", 0, 1);
					alpha.setDuration(2000);
					
					if(isToday)
					{
						// Each list keeps one AnimatorSet field, renewed on every tap.
						animsetToday = new AnimatorSet();
						animsetToday.play(alpha).with(move);
						animsetToday.start();
					}
					else
					{
						animsetRecent = new AnimatorSet();
						animsetRecent.play(alpha).with(move);
						animsetRecent.start();
					}

					// Made visible right after the animations start, so they run on a shown view.
					containerParent.setVisibility(View.VISIBLE);
				}
				else
				{
					containerParent.setVisibility(View.GONE);
				}
			}
		});
		
		// Fetched once per row and reused for every player tile in that row.
		final Drawable checkActive = getResources().getDrawable(R.drawable.check_active);
		final Drawable checkInactive = getResources().getDrawable(R.drawable.check_inactive);
		
		int count = 0;
		
		// Player tiles alternate between two columns. With 5 players, indices 0, 2 and 4 go left
		// and 1 and 3 go right.
		for(final TeamWorkoutDrillScheduleOverview.PlayerWorkoutProgress progress:schedule.players)
		{
			final View playerItem = View.inflate(parentActivity, R.layout.schedule_overview_table_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final int bottomMargin = (int)getResources().getDimension(R.dimen.margin_small);
			layoutParams.setMargins(0, 0, 0, bottomMargin);
			playerItem.setLayoutParams(layoutParams);
			final String typeface = getResources().getString(R.string.font_oswald_light);
			final TextView playerName = (TextView)playerItem.findViewById(R.id.player_name);
			final STTextView playerInfo = (STTextView)playerItem.findViewById(R.id.player_info);
			final STTextView playerNumber = (STTextView)playerItem.findViewById(R.id.player_number);
			playerInfo.setTypeface(typeface);
			playerNumber.setTypeface(typeface);
			final ImageView playerStatus = (ImageView)playerItem.findViewById(R.id.player_status);
			
			playerName.setText(progress.playerInfo.userName);
			// Make rate as a truncated percentage, so 7 of 10 gives 70. Zero attempts shows 0
			// rather than dividing by zero.
			final int stat = progress.attemptCount != 0 ? progress.makeCount * 100 / progress.attemptCount : 0;
			playerInfo.setText(stat + "% | " + FormatUtils.formatDuration(progress.courtTime));
			
			playerName.setText(progress.playerInfo.userName);
			playerNumber.setText(""+progress.playerInfo.jerseyNumber);
			
			// A player counts as checked once they have any attempt at all.
			if(progress.attemptCount > 0)
				playerStatus.setImageDrawable(checkActive);
			else 
				playerStatus.setImageDrawable(checkInactive);
			
			if(count % 2 == 0)
				leftContainer.addView(playerItem);
			else
				rightContainer.addView(playerItem);
			
			count += 1;
		}
				
		return rowItem;
	}
	
	/**
	 * Shows progress and requests the overview for this team at the current date. overviewHandler
	 * receives the outcome.
	 */
	private void getSchedule(final int teamId)
	{
		showProgress();
		new ConnectionWrapper(overviewHandler, GetScheduleOverviewRequest.class, GetScheduleOverviewRequest.createArguments(teamId, new Date())).execute(parentActivity);
	}
	
	private RequestInterface overviewHandler = new RequestInterface()
	{
		@Override
		public void onSucceeded(final long requestId, final Bundle resultData)
		{
			// Stops the refresh spinner before the attachment check, so it also stops when the
			// result is discarded.
			swipeLayout.setRefreshing(false);
			
			// A detached fragment ignores the result and leaves its views unchanged.
			if(parentActivity != null)
			{
				hideProgress();
				
				// The overview is read from the result bundle under the RESULT_OVERVIEW key. Its
				// fields are dereferenced without a null check.
				final TeamWorkoutDrillScheduleOverview overview = resultData.getParcelable("RESULT_OVERVIEW");
				labelToday.setText(""+overview.todayScheduledCount);
				// Share of today's players who are complete. For example, 3 of 8 gives 300 / 8 =
				// 37, shown as 37%.
				final int perc = overview.todayPlayersCount != 0 ? overview.todayPlayersCountComplete * 100 / overview.todayPlayersCount : 0;
				labelComplete.setText(perc + "%");
				labelTomorrow.setText(""+overview.tomorrowScheduledCount);
				labelScheduled.setText(""+overview.totalScheduled);
				// Shows the completed count that the overview reports.
				labelAccomplished.setText(""+overview.totalPlayersCountComplete);
				
				// One LayoutParams instance is shared by every row in both lists.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// getResources throws IllegalStateException once the fragment is no longer
				// attached to an activity. Returning here leaves both lists as they were.
				try 
				{
					final int bottomMargin = (int)getResources().getDimension(R.dimen.margin_small);
					layoutParams.setMargins(0, 0, 0, bottomMargin);
				}
				catch(final IllegalStateException e)
				{
					return;
				}
				
				// Cleared before refilling, so repeated refreshes do not stack duplicate rows. A
				// null list leaves the container empty.
				containerToday.removeAllViews();
				
				if(overview.scheduledToday != null)
				{
					for(final TeamWorkoutDrillScheduleOverview.ScheduledWorkoutDrillProgressShort schedule:overview.scheduledToday)
					{
						final View rowItem = setItem(schedule, true);
						rowItem.setLayoutParams(layoutParams);
						// The tag records which list the row belongs to: true for today, false for
						// recent.
						rowItem.setTag(true);
						containerToday.addView(rowItem);	
					}	
				}				
				
				containerRecent.removeAllViews();
				
				if(overview.scheduledRecent != null)
				{
					for(final TeamWorkoutDrillScheduleOverview.ScheduledWorkoutDrillProgressShort schedule:overview.scheduledRecent)
					{
						final View rowItem = setItem(schedule, false);
						rowItem.setLayoutParams(layoutParams);
						rowItem.setTag(false);
						containerRecent.addView(rowItem);	
					}	
				}				
			}
		}

		@Override
		public void onFailed(final long requestId, final String errorMessage)
		{
			// Clears both the spinner and the progress indicator before showing the error popup.
			swipeLayout.setRefreshing(false);
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{	
		super.onViewCreated(view, savedInstanceState);

		containerToday = (LinearLayout)view.findViewById(R.id.container_today);
		containerRecent = (LinearLayout)view.findViewById(R.id.container_recent);
		
		final String typeface = getResources().getString(R.string.font_oswald_light);
		
		labelToday = (STTextView)view.findViewById(R.id.today_lbl);
		labelComplete = (STTextView)view.findViewById(R.id.complete_lbl);
		labelTomorrow = (STTextView)view.findViewById(R.id.tomorrow_lbl);
		labelScheduled = (STTextView)view.findViewById(R.id.scheduled_lbl);
		labelAccomplished = (STTextView)view.findViewById(R.id.accomplished_lbl);
		
		labelToday.setTypeface(typeface);
		labelComplete.setTypeface(typeface);
		labelTomorrow.setTypeface(typeface);
		labelScheduled.setTypeface(typeface);
		labelAccomplished.setTypeface(typeface);
		
		final STTextView todayText = (STTextView)view.findViewById(R.id.today_text);
		final STTextView completeText = (STTextView)view.findViewById(R.id.complete_text);
		final STTextView tomorrowText = (STTextView)view.findViewById(R.id.tomorrow_text);
		final STTextView scheduledText = (STTextView)view.findViewById(R.id.scheduled_text);
		final STTextView accomplishedText = (STTextView)view.findViewById(R.id.accomplished_text);
		
		todayText.setEdmondSansRegular();
		completeText.setEdmondSansRegular();
		tomorrowText.setEdmondSansRegular();
		scheduledText.setEdmondSansRegular();
		accomplishedText.setEdmondSansRegular();
		
		STTextView todayListLabel = (STTextView)view.findViewById(R.id.today_list_lbl);
		STTextView recentListLabel = (STTextView)view.findViewById(R.id.recent_list_lbl);
		
		todayListLabel.setEdmondSansRegular();
		recentListLabel.setEdmondSansRegular();
		
		// Read once here for the first load. If it is null, nothing loads until a refresh or a
		// team change.
		final TeamProfile team = DashboardActivity.getActiveTeam();
		
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.schedule_overview_swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
            	// The Handler is bound to the thread running onRefresh, so the delayed request
            	// also starts on that thread.
            	final Handler handler = new Handler();
            	// Refresh waits 500 ms before requesting. It uses the team that is active when
            	// the request is made.
            	handler.postDelayed(new Runnable() 
            	{
					@Override
					public void run() 
					{
						final TeamProfile activeTeam = DashboardActivity.getActiveTeam();
						// With no active team, the spinner is stopped so the refresh gesture does
						// not hang.
						if(activeTeam != null)
							getSchedule(activeTeam.id);
						else
							swipeLayout.setRefreshing(false);
					}
				}, 500);
            }
        });
        
        // Initial load, run after every view field is bound so onSucceeded can write to them.
        if(team != null)
        	getSchedule(team.id);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflating with a null parent means the layout's root layout attributes are not applied.
		// The lint annotation silences the warning for this.
		final View view = inflater.inflate(R.layout.fragment_schedule_overview, null);
		return view;
	}

	@Override
	public void onTeamChanged(final TeamProfile team)
	{		
		// Reloads for the newly selected team. team.id is used without a null check.
		getSchedule(team.id);
	}
}
