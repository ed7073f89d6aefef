/*
 * Builds the list of upcoming scheduled workouts and drills for the team or for one player.
 * setList anchors today, tomorrow and tomorrowEnd at consecutive local midnights, drops items that
 * fail checkFilter, and passes each remaining item to checkDates. checkDates turns a daily item
 * into one date per matching weekday, or a once item into its start date. checkDay then sorts each
 * date into the today, tomorrow or dated list, all three held in fields. The lists are rendered in
 * that order, with a header for each group. Pull-to-refresh reruns setList, and deleting a row
 * asks the parent fragment to refresh.
 */
package com.quavitor.coach.ui.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.profiles.ScheduleBase;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ScheduleScheduleListFragment extends BaseFragment {

	/**
	 * filterString is compared with the active team name and with player user names, and daily and
	 * once hold resource strings that are matched against each item's frequency.
	 */
	private String filterString, daily, once;
	/**
	 * Three consecutive midnights, recomputed on each setList, that checkDay uses as bucket
	 * bounds.
	 */
	private Date today, tomorrow, tomorrowEnd;
	private LinearLayout listContainer;
	private ScheduleListItemCreator listItemCreator;
	private SwipeRefreshLayout swipeLayout;
	private TeamWorkoutDrillSchedule schedule;

	private String debugPattern = "dd-MM-yyyy HH:mm";

	/**
	 * Filled by checkDay and cleared at the start of each setList, so a refresh does not stack old
	 * rows on new ones.
	 */
	private ArrayList<ScheduleBase> scheduledToday = new ArrayList<ScheduleBase>();
	private ArrayList<ScheduleBase> scheduledTomorrow = new ArrayList<ScheduleBase>();
	/**
	 * Each entry keeps its own occurrence date, because one daily item can land here once for
	 * every matching weekday.
	 */
	private ArrayList<ScheduleContainer> filteredSchedule = new ArrayList<ScheduleContainer>();

	/**
	 * The bundle is expected to carry ARG_SCHEDULE and ARG_FILTER_STRING, which onViewCreated
	 * reads.
	 */
	public static ScheduleScheduleListFragment newInstance(Bundle arguments) {
		ScheduleScheduleListFragment pageFragment = new ScheduleScheduleListFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Saved state takes precedence, so the schedule saved by onSaveInstanceState is restored
	    // after recreation.
	    if (savedInstanceState != null) {
	    	schedule = savedInstanceState.getParcelable("ARG_SCHEDULE");
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putParcelable("ARG_SCHEDULE", schedule);
	}

	@SuppressLint("InflateParams")
    private void addHeader(String text) {
		// Inflated without a parent, so the layout params are built and set by hand: full width,
		// wrapped height and a large top margin.
		STTextView headerLabel = (STTextView) LayoutInflater.from(parentActivity).inflate(R.layout.schedule_header, null);
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int topMargin = (int)getResources().getDimension(R.dimen.margin_large);
		headerLayoutParams.setMargins(0, topMargin, 0, 0);
		headerLabel.setLayoutParams(headerLayoutParams);
		headerLabel.setEdmondSansRegular();
		headerLabel.setText(text);
		listContainer.addView(headerLabel);
	}

	/**
	 * Before tomorrow's midnight means today, and strictly between the two later midnights means
	 * tomorrow. Anything else is stored with its date for the dated section.
	 */
	private void checkDay(ScheduleBase base, Date currentDate) {
		if (currentDate.before(tomorrow)) {
			scheduledToday.add(base);
			AppConfig.log(this.getClass().getName(), "added today: " + FormatUtils.formatDate(currentDate, debugPattern));
			return;
		} else if (currentDate.after(tomorrow) && (currentDate.before(tomorrowEnd))) {
			scheduledTomorrow.add(base);
			AppConfig.log(this.getClass().getName(), "added tomorrow: " + FormatUtils.formatDate(currentDate, debugPattern));
			return;
		}
		ScheduleContainer container = new ScheduleContainer();
		container.date = currentDate;
		container.item = base;
		filteredSchedule.add(container);
		AppConfig.log(this.getClass().getName(), "added date: " + FormatUtils.formatDate(currentDate, debugPattern));
	}
	
	private void checkDates(ScheduleBase base) {
		AppConfig.log(this.getClass().getName(), "item dateStart: " + FormatUtils.formatDate(base.dateStart, debugPattern));
		AppConfig.log(this.getClass().getName(), "item dateEnd: " + FormatUtils.formatDate(base.dateEnd, debugPattern));

		// An item whose end is before today's midnight yields no rows at all.
		if (base.dateEnd.before(today)) {
			AppConfig.log(this.getClass().getName(), "skipping: " + FormatUtils.formatDate(base.dateEnd, debugPattern));
			return;
		}

		AppConfig.log(this.getClass().getName(), "frequency:" + base.frequency);
		Calendar itemCalendar = Calendar.getInstance();
		// Stepping starts from today's midnight, so no earlier day is ever produced.
		itemCalendar.setTime(today);

		if (base.frequency.equals(daily)) {
			// A daily item with no day list produces nothing.
			if (base.days != null) {
				// Backs off one minute so each checked date is the last minute of a day. With
				// today at Mon 00:00, the first pass (Sun 23:59) is skipped by the after-today
				// test. The next pass is Mon 23:59, which lands before tomorrow and so in the
				// today list. Days that end before dateStart hold none of the item.
				itemCalendar.add(Calendar.MINUTE, -1);
				while (itemCalendar.getTime().before(base.dateEnd)) {

					if (itemCalendar.getTime().after(today) && itemCalendar.getTime().after(base.dateStart)) {
						AppConfig.log(this.getClass().getName(), "checking: " + FormatUtils.formatDate(itemCalendar.getTime(), debugPattern));
						// Every listed day is tested, so a day name listed twice adds the same
						// date twice.
						for (int i = 0; i < base.days.length; i++) {
							int dayNumber = getDayNumberFromName(base.days[i]);
							// The index from getDayNumberFromName is shifted to Calendar
							// numbering, where Sunday is 1. Index 0 therefore matches Sunday, and
							// an unknown name (-1) becomes 0, which no weekday equals.
							dayNumber++;
							if (dayNumber == itemCalendar.get(Calendar.DAY_OF_WEEK)) {
								AppConfig.log(this.getClass().getName(), "day found: " + base.days[i] + ", " + dayNumber);
								Date currentDate = itemCalendar.getTime();
								checkDay(base, currentDate);
							}
						}
					}
					// Advances one calendar day, keeping the 23:59 time.
					itemCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		} else {
			if (base.frequency.equals(once)) {
				// Compared against midnight, so a once item starting later today still goes to the
				// today list.
				if (base.dateStart.after(today)) {
					Date currentDate = base.dateStart;
					checkDay(base, currentDate);
				}
			}
		}
	}

	/**
	 * When the filter is the active team's name, every item passes. Otherwise an item passes only
	 * if one of its players has that exact user name, and an item with no player array fails.
	 */
	private boolean checkFilter(ScheduleBase base) {
		boolean showFlag = false;
		if (filterString.equals(DashboardActivity.getActiveTeam().teamName)) {
			showFlag = true;
		} else if (base.teamPlayer != null) {
    		for (int i = 0; i < base.teamPlayer.length; i++) {
    			TeamPlayer player = base.teamPlayer[i];
    			if (player.user.userName.equals(filterString)) {
    				showFlag = true;
    				break;
    			}
    		}
    	}
		return showFlag;
	}
	
	/**
	 * Returns the position of the name in the shared seven-day array, ignoring case, or -1 when
	 * nothing matches.
	 */
	private int getDayNumberFromName(String name) {
		int dayNumber = -1;
		for (int i = 0; i < 7; i++) {
			String day = ScheduleAssignPlayersFragment.days[i];
			if (name.equalsIgnoreCase(day)) {
				dayNumber = i;
				break;
			}
		}
		return dayNumber;
	}
	
	/**
	 * Row deletion is handed to the parent fragment, which reloads the schedule content.
	 */
	private View.OnClickListener onDeleteScheduleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ScheduleScheduleFragment parent = (ScheduleScheduleFragment)getParentFragment();
			parent.refreshScheduleContent();
		}
	};
	
	private void setList() {
		listContainer.removeAllViews();
		
		// The current time is read here, so each refresh recalculates the buckets for the present
		// day.
		today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		// Hour, minute, second and millisecond are zeroed to anchor the day. For example, at 15:40 on the 10th, today
		// is the 10th 00:00, tomorrow is the 11th 00:00, and tomorrowEnd is the 12th 00:00.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		today = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowEnd = calendar.getTime();
		// Resolved on every pass, since checkDates compares frequencies against these strings.
		daily = getResources().getString(R.string.daily);
		once = getResources().getString(R.string.once);
		
		AppConfig.log(this.getClass().getName(), "today ex: " + FormatUtils.formatDate(today, debugPattern));
		AppConfig.log(this.getClass().getName(), "tomorrow ex: " + FormatUtils.formatDate(tomorrow, debugPattern));
		AppConfig.log(this.getClass().getName(), "tomorrow end ex: " + FormatUtils.formatDate(tomorrowEnd, debugPattern));
		
		filteredSchedule.clear();
		scheduledToday.clear();
		scheduledTomorrow.clear();
		// Workouts are processed before drills, and within today and tomorrow rows keep that
		// insertion order without sorting.
		if (schedule.scheduleWorkout != null) {
			for (ScheduleWorkout workout : schedule.scheduleWorkout) {
				if (!checkFilter(workout)) {
					continue;
				}

				checkDates(workout);
			}
		}

		if (schedule.scheduleDrill != null) {
			for (ScheduleDrill drill : schedule.scheduleDrill) {
				if (!checkFilter(drill)) {
					continue;
				}

				checkDates(drill);
					
			}
		}
		
		View rowItem;
		boolean firstRow = true;
		// The header appears only for a non-empty list. The loop variable shadows the schedule
		// field.
		for (ScheduleBase schedule : scheduledToday) {
			if (firstRow) {
				addHeader(this.getResources().getString(R.string.today));
				firstRow = false;
			}
			rowItem = listItemCreator.setItem(schedule);
			listContainer.addView(rowItem);
		}

		firstRow = true;
		for (ScheduleBase schedule : scheduledTomorrow) {
			if (firstRow) {
				addHeader(this.getResources().getString(R.string.tomorrow));
				firstRow = false;
			}
			rowItem = listItemCreator.setItem(schedule);
			listContainer.addView(rowItem);
		}
		
		if (filteredSchedule.size() > 1) {
			// Sorting by occurrence date puts dates for the same day next to each other, so a
			// header is added only where the day changes.
			Collections.sort(filteredSchedule, new DateComparator());
			Date prevItemDate = filteredSchedule.get(0).date;
			Calendar prevItemCalendar = Calendar.getInstance();
			prevItemCalendar.setTime(prevItemDate);
			addHeader(FormatUtils.formatDate(filteredSchedule.get(0).date, "EEEE, MMMM dd, yyyy"));
			listContainer.addView(listItemCreator.setItem(filteredSchedule.get(0).item));
			for (int i = 1; i < filteredSchedule.size(); i++) {
				ScheduleContainer itemContainer = filteredSchedule.get(i);
				// The calendar variable from the anchoring above is reused here as scratch space.
				calendar.setTime(itemContainer.date);
				// Both fields are compared, so the same day-of-year in two different years still
				// gets separate headers.
				if (calendar.get(Calendar.DAY_OF_YEAR) != prevItemCalendar.get(Calendar.DAY_OF_YEAR)
						|| calendar.get(Calendar.YEAR) != prevItemCalendar.get(Calendar.YEAR)) {
					
					addHeader(FormatUtils.formatDate(itemContainer.date, "EEEE, MMMM dd, yyyy"));
				}
				rowItem = listItemCreator.setItem(itemContainer.item);
				listContainer.addView(rowItem);
				prevItemCalendar.setTime(itemContainer.date);
			}
			swipeLayout.setRefreshing(false);
		} else {
			for (ScheduleContainer container : filteredSchedule) {
				addHeader(FormatUtils.formatDate(container.date, "EEEE, MMMM dd, yyyy"));
				rowItem = listItemCreator.setItem(container.item);
				listContainer.addView(rowItem);
			}
			swipeLayout.setRefreshing(false);
		}
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The schedule is taken from saved state after recreation and from the arguments on a
		// first start. The filter string always comes from the arguments.
		if (savedInstanceState != null) {
			schedule = savedInstanceState.getParcelable("ARG_SCHEDULE");
		} else {
			schedule = getArguments().getParcelable("ARG_SCHEDULE");
		}
		
		filterString = getArguments().getString("ARG_FILTER_STRING");
		listContainer = (LinearLayout)view.findViewById(R.id.schedule_list_container);
		listItemCreator = new ScheduleListItemCreator(parentActivity, listContainer);
		listItemCreator.setOnDeleteListener(onDeleteScheduleListener);
        
        // Retrieve the SwipeRefreshLayout
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.schedule_schedule_swipe_container);
        // Setup refresh listener which rebuilds the list
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler binds to the current thread's looper. The 200 ms delay runs setList
                // later on that thread rather than inside the refresh callback.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	if (schedule != null) {
                    		setList();
                    	}
                    }
                }, 200);
            }
        });
        if (schedule != null) {
        	// With no schedule, the container stays empty.
        	setList();
        }
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Inflated without a parent, which the lint suppression above acknowledges.
		View view = inflater.inflate(R.layout.fragment_schedule_schedule_list, null);
		return view;
	}
	
	/**
	 * Orders containers by ascending occurrence date.
	 */
	private class DateComparator implements Comparator<ScheduleContainer> {
		
		@Override
		public int compare(ScheduleContainer scheduleA, ScheduleContainer scheduleB) {
			return scheduleA.date.compareTo(scheduleB.date);
		}
	}
	
	/**
	 * Pairs one occurrence date with the item scheduled on it.
	 */
	private class ScheduleContainer {
		Date date;
		ScheduleBase item;
	}
}
