/*
 * Shows one week of a team's scheduled workouts and drills as seven day columns, and lists one
 * day's items below the columns when that day is tapped. onViewCreated reads the schedule, start
 * date and filter from the arguments or the saved bundle, moves the start to local midnight and
 * sets endDate one week later. It then calls refreshPeriodLabel to write the date texts and
 * refreshTable to fill the columns; refreshTable calls setTable, which passes each item through
 * checkFilter and checkItem. The previous and next buttons move the week through shiftDate, which
 * also reports the new start to the parent fragment. Every per-day array shares index i for the
 * day startDate plus i days.
 */
package com.quavitor.coach.ui.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.profiles.ScheduleBase;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class ScheduleScheduleCalendarFragment extends Fragment {

    private static final String TAG = ScheduleScheduleCalendarFragment.class.getSimpleName();

    /**
     * Bundle key for the week's start, stored as epoch milliseconds both in the arguments and in
     * the saved state.
     */
    static final String ARG_START_DATE = "ARG_START_DATE";

    private BaseActivity activity;

    private String filterString;

    private LinearLayout listContainer;
    private ScheduleListItemCreator listItemCreator;

    private STTextView periodLabel;

    /**
     * Number of days shown; it sizes every per-day array, and each loop over the week runs this
     * many steps.
     */
    private final int PERIOD = 7;

    /**
     * Index i of labels and headers holds the date text and weekday name for startDate plus i
     * days, written by refreshPeriodLabel.
     */
    private STTextView[] labels = new STTextView[PERIOD];
    private STTextView[] headers = new STTextView[PERIOD];

    /**
     * containers are the tappable day cells that get the selection border; columns hold one cell
     * view per scheduled item on that day.
     */
    private LinearLayout[] containers = new LinearLayout[PERIOD];
    private LinearLayout[] columns = new LinearLayout[PERIOD];

    private TeamWorkoutDrillSchedule schedule;

    private Date startDate = new Date();
    private Date endDate = new Date();

    /**
     * Parallel to columns: listItems[i] holds the same items, in the same order, as the cells in
     * columns[i], and setList reads it to build the detail list. setTable replaces every entry
     * before any item is added.
     */
    ScheduleDayItem[] listItems = new ScheduleDayItem[PERIOD];
    /**
     * Named list type for one day's schedule items, so that listItems can be an array of lists.
     */
    private class ScheduleDayItem extends ArrayList<ScheduleBase> {

    }

    /**
     * Resource texts that item.frequency is compared with in checkItem; a frequency equal to
     * neither adds the item nowhere.
     */
    private String daily, once;

    /**
     * Date pattern used only for log output.
     */
    private String pattern = "dd-MM-yyyy HH:mm";

    public ScheduleScheduleCalendarFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are expected to carry the schedule under "ARG_SCHEDULE", the start time under
     * ARG_START_DATE and the filter under "ARG_FILTER_STRING", all read in onViewCreated.
     */
    public static ScheduleScheduleCalendarFragment newInstance(Bundle arguments) {
        ScheduleScheduleCalendarFragment pageFragment = new ScheduleScheduleCalendarFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the schedule and start date from the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            schedule = savedInstanceState.getParcelable("ARG_SCHEDULE");
            startDate = new Date(savedInstanceState.getLong(ARG_START_DATE));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current schedule and the current, possibly shifted, week start, so a recreated
        // fragment reopens on the same week.
        outState.putParcelable("ARG_SCHEDULE", schedule);
        outState.putLong(ARG_START_DATE, startDate.getTime());
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host must be a BaseActivity or this cast throws; the stored activity is the context
        // for the cell views and the list item creator.
        activity = (BaseActivity) act;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here;
        // the lint warning about this is suppressed above.
        View view = inflater.inflate(R.layout.fragment_schedule_schedule_calendar, null);
        return view;
    }

    /**
     * Builds one cell for a day column: full width, centered, all caps, with the cell background
     * and the dark text color that setColumnsUI and the container listener later switch.
     */
    private View createCalendarItem(String text) {
        STTextView item = new STTextView(activity);

        if (item != null) {
            LinearLayout.LayoutParams gridViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int itemPadding = (int) getResources().getDimension(R.dimen.margin_mid);
            int vItemPadding = (int) getResources().getDimension(R.dimen.margin_small);

            item.setPadding(itemPadding, vItemPadding, itemPadding, vItemPadding);
            gridViewLayoutParams.gravity = Gravity.CENTER;

            item.setEdmondSansRegular();
            item.setAllCaps(true);
            item.setLayoutParams(gridViewLayoutParams);

            item.setBackgroundResource(R.drawable.cell_shape);
            item.setTextColor(getResources().getColor(R.color.text_darkest));

            item.setText(text);
            // getDimension already returns pixels, so the size is applied in pixel units to avoid
            // scaling it a second time.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_middle));
            item.setGravity(Gravity.CENTER);
        }

        return item;
    }

    /**
     * Case-insensitive lookup of a day name in ScheduleAssignPlayersFragment.days; returns its
     * index 0 to 6, or -1 when the name is not found.
     */
    private int getDayNumberFromName(String dayName) {
        for (int i = 0; i < PERIOD; i++) {
            if (dayName.equalsIgnoreCase(ScheduleAssignPlayersFragment.days[i]))
                return i;
        }
        return -1;
    }

    /**
     * Places one item into each day column of the shown week where it falls. Items ending before
     * startDate or starting after endDate are dropped first. Daily items are matched by weekday,
     * and once items by calendar date. Each match adds a cell to columns[day] and the item to
     * listItems[day], so the two stay aligned.
     */
    private void checkItem(ScheduleBase item) {
        if (item instanceof ScheduleWorkout)
            AppConfig.log(TAG, "WORKOUT: " + ((ScheduleWorkout) item).workoutName);

        if (item instanceof ScheduleDrill)
            AppConfig.log(TAG, "DRILL: " + ((ScheduleDrill) item).drillName);

        if (item.dateEnd.before(startDate)) {
            AppConfig.log(TAG, "skipped (before): " + FormatUtils.formatDate(item.dateEnd, pattern));
            return;
        }

        if (item.dateStart.after(endDate)) {
            AppConfig.log(TAG, "skipped (after): " + FormatUtils.formatDate(item.dateStart, pattern));
            return;
        }

        AppConfig.log(TAG, "dateStart: " + FormatUtils.formatDate(item.dateStart, pattern));
        AppConfig.log(TAG, "dateEnd: " + FormatUtils.formatDate(item.dateEnd, pattern));

        Calendar calendar = Calendar.getInstance();

        if (item.frequency.equals(daily)) {
            AppConfig.log(TAG, "-----DAILY-----");

            for (int i = 0; i < item.days.length; i++) {
                // The index plus 1 is compared with Calendar.DAY_OF_WEEK, which runs from 1
                // (Sunday) to 7 (Saturday), so index 0 matches 1. An unknown name gives -1 + 1 =
                // 0, which matches no day.
                int itemDayNumber = getDayNumberFromName(item.days[i]) + 1;
                AppConfig.log(TAG, "itemDayNumber: " + itemDayNumber + "[" + item.days[i] + "]");

                calendar.setTime(startDate);
                // Every daily check uses 03:00 local time on each day. Because startDate is at
                // midnight, the minutes are already 0.
                calendar.set(Calendar.HOUR_OF_DAY, 3);

                // The calendar moves forward one day per step, so step currentDay checks the same
                // date that refreshPeriodLabel shows in column currentDay.
                for (int currentDay = 0; currentDay < PERIOD; currentDay++) {
                    LinearLayout column = columns[currentDay];
                    AppConfig.log(TAG, "check day: " + calendar.get(Calendar.DAY_OF_WEEK) + ", current date: " + FormatUtils.formatDate(calendar.getTime(), pattern));

                    if (itemDayNumber == calendar.get(Calendar.DAY_OF_WEEK)) {
                        AppConfig.log(TAG, "day found: " + item.days[i] + ", " + itemDayNumber);

                        // Both comparisons are strict: the item is placed only if it starts before
                        // and ends after 03:00 of that day. An item starting at 05:00 on a Tuesday
                        // is therefore not placed on that Tuesday.
                        if (item.dateStart.before(calendar.getTime())
                            && item.dateEnd.after(calendar.getTime())) {
                            AppConfig.log(TAG, "dates compared");

                            String baseName = null;
                            if (item instanceof ScheduleWorkout)
                                baseName = ((ScheduleWorkout) item).workoutName;
                            if (item instanceof ScheduleDrill)
                                baseName = ((ScheduleDrill) item).drillName;

                            // The cell shows the workout or drill name, depending on the item's
                            // runtime type. The list entry is added in the same step so the cell
                            // and list positions match.
                            column.addView(createCalendarItem(baseName));
                            listItems[currentDay].add(item);
                        } else
                            AppConfig.log(TAG, "dates not compared");
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } else if (item.frequency.equals(once)) {
            AppConfig.log(TAG, "-----ONCE-----");

            // For a once item only its start date matters: its weekday, year and day of year are
            // taken from dateStart and compared with each day of the week.
            calendar.setTime(item.dateStart);
            int itemDayNumber = calendar.get(Calendar.DAY_OF_WEEK);
            int itemYear = calendar.get(Calendar.YEAR);
            int itemDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            // Starts the walk at midnight of startDate; only the date fields are compared, so the
            // time of day does not affect the match.
            calendar.setTime(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);

            for (int currentDay = 0; currentDay < PERIOD; currentDay++) {
                LinearLayout column = columns[currentDay];
                AppConfig.log(TAG, "check day: " + calendar.get(Calendar.DAY_OF_WEEK));

                // Year plus day of year identifies a single date, so a once item lands in at most
                // one column.
                if (itemDayNumber == calendar.get(Calendar.DAY_OF_WEEK)
                    && itemYear == calendar.get(Calendar.YEAR)
                    && itemDayOfYear == calendar.get(Calendar.DAY_OF_YEAR)) {
                    AppConfig.log(TAG, "day found: " + currentDay);

                    String baseName = null;
                    if (item instanceof ScheduleWorkout)
                        baseName = ((ScheduleWorkout) item).workoutName;
                    if (item instanceof ScheduleDrill)
                        baseName = ((ScheduleDrill) item).drillName;

                    column.addView(createCalendarItem(baseName));
                    listItems[currentDay].add(item);
                }
                // Advances to the next shown day whether or not this day matched.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * Decides whether an item is shown. A filter equal to the active team's name lets every item
     * through. Any other filter shows only items whose teamPlayer list has a user with exactly
     * that userName. An item with no teamPlayer array is then hidden.
     */
    private boolean checkFilter(ScheduleBase base) {
        if (filterString.equals(DashboardActivity.getActiveTeam().teamName))
            return true;

        if (base.teamPlayer != null)
            for (int i = 0; i < base.teamPlayer.length; i++) {
                TeamPlayer teamPlayer = base.teamPlayer[i];
                if (teamPlayer.user.userName.equals(filterString))
                    return true;
            }

        return false;
    }

    /**
     * Rebuilds listItems and fills the columns from the schedule, with workouts processed before
     * drills. Within a day column, every workout cell therefore comes before any drill cell. The
     * columns must already be empty, which refreshTable ensures.
     */
    private void setTable() {
        AppConfig.log(TAG, "startDate: " + FormatUtils.formatDate(startDate, pattern));
        AppConfig.log(TAG, "endDate: " + FormatUtils.formatDate(endDate, pattern));

        // Fresh lists for each rebuild, so items from an earlier week do not remain in the day
        // lists.
        for (int i = 0; i < PERIOD; i++) {
            listItems[i] = new ScheduleDayItem();
        }

        if (schedule.scheduleWorkout != null) {
            for (ScheduleWorkout workout : schedule.scheduleWorkout) {
                if (checkFilter(workout))
                    checkItem(workout);
            }
        }

        if (schedule.scheduleDrill != null) {
            for (ScheduleDrill drill : schedule.scheduleDrill) {
                if (checkFilter(drill))
                    checkItem(drill);
            }
        }
    }

    /**
     * Replaces the list below the calendar with one row per item of the chosen day, built by
     * listItemCreator from the same listItems entry that filled that column.
     */
    private void setList(int currentDay) {
        listContainer.removeAllViews();

        for (ScheduleBase item : listItems[currentDay]) {
            listContainer.addView(listItemCreator.setItem(item));
        }
    }

    /**
     * Writes the range text and the seven column labels from startDate. Call it after any change
     * to startDate or endDate.
     */
    private void refreshPeriodLabel() {
        Calendar calendar = Calendar.getInstance();

        AppConfig.log(TAG, "refreshPeriodLabel, startDate: " + FormatUtils.formatDate(startDate, pattern));

        String startText = FormatUtils.formatDate(startDate, "MMM dd");
        calendar.setTime(endDate);
        // endDate is midnight of the day after the week, so one day is taken off for the label. A
        // week starting on a Monday is shown as ending on the following Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        String endText = FormatUtils.formatDate(calendar.getTime(), "MMM dd, yyyy");

        periodLabel.setText(startText + " - " + endText);

        calendar.setTime(startDate);
        // Walks day by day from startDate, giving each label its month and day and each header the
        // full weekday name.
        for (int i = 0; i < PERIOD; i++) {
            Date date = calendar.getTime();

            labels[i].setText(FormatUtils.formatDate(date, "MMM. dd"));
            headers[i].setText(FormatUtils.formatDate(date, "EEEE"));

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Empties every column before setTable refills it. If there is no schedule, the columns are
     * left empty.
     */
    private void refreshTable() {
        for (int i = 0; i < PERIOD; i++) {
            columns[i].removeAllViews();
        }

        if (schedule != null)
            setTable();
    }

    /**
     * Moves the shown week forward or back by seven days, keeping startDate at midnight, and sets
     * endDate seven days after the new start.
     */
    private void shiftDate(boolean next) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        if (next) {
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
        } else {
            calendar.add(Calendar.WEEK_OF_MONTH, -1);
        }

        startDate = calendar.getTime();

        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        endDate = calendar.getTime();

        ScheduleScheduleFragment fragment = (ScheduleScheduleFragment) getParentFragment();
        // The parent fragment is told the new start, and a cast to ScheduleScheduleFragment is
        // needed, so this fragment must be nested in one.
        fragment.updateCalendarStartDate(startDate);

        // The table is rebuilt and the day selection and list are cleared here. Both button
        // handlers call refreshPeriodLabel afterwards to update the labels.
        refreshTable();
        listContainer.removeAllViews();
        for (int i = 0; i < PERIOD; i++) {
            containers[i].setBackgroundResource(R.drawable.cell_shape);
            headers[i].setTextColor(getResources().getColor(R.color.text_darken));
        }
    }

    /**
     * Handles a tap on a day column: it resets every cell and header to the unselected style and
     * colors the cells of the chosen column differently from the rest. It then highlights that
     * day's container and header and shows its items in the list.
     */
    private void setColumnsUI(View target) {
        // The tag is the column index 0 to 6, set in onViewCreated.
        int currentDay = (Integer) target.getTag();
        if (currentDay < 0)
            return;

        for (int i = 0; i < PERIOD; i++) {
            containers[i].setBackgroundResource(R.drawable.cell_shape);
            headers[i].setTextColor(getResources().getColor(R.color.text_darken));

            LinearLayout column = columns[i];
            int childCount = column.getChildCount();
            for (int itemIndex = 0; itemIndex < childCount; itemIndex++) {
                // The columns hold only views from createCalendarItem, and this cast to TextView
                // relies on that.
                TextView v = (TextView) column.getChildAt(itemIndex);
                if (v != null) {
                    if (i != currentDay)
                        v.setTextColor(getResources().getColor(R.color.text_darkest));
                    else
                        v.setTextColor(getResources().getColor(R.color.text_normal));
                }
            }
        }

        containers[currentDay].setBackgroundResource(R.drawable.field_border_active);
        headers[currentDay].setTextColor(getResources().getColor(R.color.text_normal));

        setList(currentDay);
    }

    /**
     * Sets up the view and draws the first week; the order matters because the labels and the
     * table both read startDate and endDate, which are only final after the midnight reset below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no saved state the values come from the arguments; otherwise they come from the
        // last saved week and schedule.
        if (savedInstanceState == null) {
            schedule = getArguments().getParcelable("ARG_SCHEDULE");
            startDate = new Date(getArguments().getLong(ARG_START_DATE));
        } else {
            schedule = savedInstanceState.getParcelable("ARG_SCHEDULE");
            startDate = new Date(savedInstanceState.getLong(ARG_START_DATE));
        }

        // The filter is always read from the arguments, because onSaveInstanceState does not store
        // it.
        filterString = getArguments().getString("ARG_FILTER_STRING");

        listContainer = (LinearLayout) view.findViewById(R.id.list_container);
        listItemCreator = new ScheduleListItemCreator(activity, listContainer);
        // Deleting an item from the day list triggers onDeleteScheduleListener below.
        listItemCreator.setOnDeleteListener(onDeleteScheduleListener);

        labels[0] = (STTextView) view.findViewById(R.id.label1);
        labels[1] = (STTextView) view.findViewById(R.id.label2);
        labels[2] = (STTextView) view.findViewById(R.id.label3);
        labels[3] = (STTextView) view.findViewById(R.id.label4);
        labels[4] = (STTextView) view.findViewById(R.id.label5);
        labels[5] = (STTextView) view.findViewById(R.id.label6);
        labels[6] = (STTextView) view.findViewById(R.id.label7);

        headers[0] = (STTextView) view.findViewById(R.id.header1);
        headers[1] = (STTextView) view.findViewById(R.id.header2);
        headers[2] = (STTextView) view.findViewById(R.id.header3);
        headers[3] = (STTextView) view.findViewById(R.id.header4);
        headers[4] = (STTextView) view.findViewById(R.id.header5);
        headers[5] = (STTextView) view.findViewById(R.id.header6);
        headers[6] = (STTextView) view.findViewById(R.id.header7);

        containers[0] = (LinearLayout) view.findViewById(R.id.container1);
        containers[1] = (LinearLayout) view.findViewById(R.id.container2);
        containers[2] = (LinearLayout) view.findViewById(R.id.container3);
        containers[3] = (LinearLayout) view.findViewById(R.id.container4);
        containers[4] = (LinearLayout) view.findViewById(R.id.container5);
        containers[5] = (LinearLayout) view.findViewById(R.id.container6);
        containers[6] = (LinearLayout) view.findViewById(R.id.container7);

        columns[0] = (LinearLayout) view.findViewById(R.id.column1);
        columns[1] = (LinearLayout) view.findViewById(R.id.column2);
        columns[2] = (LinearLayout) view.findViewById(R.id.column3);
        columns[3] = (LinearLayout) view.findViewById(R.id.column4);
        columns[4] = (LinearLayout) view.findViewById(R.id.column5);
        columns[5] = (LinearLayout) view.findViewById(R.id.column6);
        columns[6] = (LinearLayout) view.findViewById(R.id.column7);

        // Each column and container is tagged with its day index; the two kinds of view have
        // separate click listeners that give the same selection result.
        for (int i = 0; i < PERIOD; i++) {
            columns[i].setTag(i);
            columns[i].setOnClickListener(columnSelectionListener);

            containers[i].setTag(i);
            containers[i].setOnClickListener(containersSelectionListener);

            labels[i].setEdmondSansRegular();
            headers[i].setEdmondSansRegular();
        }

        AppConfig.log(TAG, "onCreate, startDate: " + FormatUtils.formatDate(startDate, pattern));
        // startDate - 00:00
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // The time reset below gives local midnight of the day containing startDate, the same
        // zone as the per-day checks in checkItem.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startDate = calendar.getTime();

        AppConfig.log(TAG, "reset, startDate: " + FormatUtils.formatDate(startDate, pattern));

        // endDate - one week after startDate
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        endDate = calendar.getTime();

        // Must be read before refreshTable runs, because checkItem compares every item's frequency
        // with these texts.
        daily = getResources().getString(R.string.daily);
        once = getResources().getString(R.string.once);

        ImageView next = (ImageView) view.findViewById(R.id.period_next_button);
        // Both buttons shift the week and then refresh the labels, because shiftDate itself only
        // rebuilds the table and clears the selection.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftDate(true);
                refreshPeriodLabel();
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.period_prev_button);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftDate(false);
                refreshPeriodLabel();
            }
        });

        periodLabel = (STTextView) view.findViewById(R.id.period_text);
        periodLabel.setEdmondSansRegular();

        // Labels first, then the table; neither changes any state the other reads.
        refreshPeriodLabel();
        refreshTable();
    }

    /**
     * Tapping inside a day column selects that day.
     */
    private View.OnClickListener columnSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setColumnsUI(v);
        }
    };

    /**
     * Tapping a day's header cell selects that day. It works like setColumnsUI, except that the
     * tapped view gets the active border before its tag is read.
     */
    private View.OnClickListener containersSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < PERIOD; i++) {
                containers[i].setBackgroundResource(R.drawable.cell_shape);
                headers[i].setTextColor(getResources().getColor(R.color.text_darken));
            }

            v.setBackgroundResource(R.drawable.field_border_active);

            int currentDay = (Integer) v.getTag();
            if (currentDay < 0)
                return;

            headers[currentDay].setTextColor(getResources().getColor(R.color.text_normal));

            // Cells in the selected column get the normal text color and all other cells the
            // darkest, as in setColumnsUI.
            for (int i = 0; i < PERIOD; i++) {
                LinearLayout column = columns[i];
                int childCount = column.getChildCount();
                for (int itemIndex = 0; itemIndex < childCount; itemIndex++) {
                    TextView view = (TextView) column.getChildAt(itemIndex);
                    if (view != null) {
                        if (i != currentDay)
                            view.setTextColor(getResources().getColor(R.color.text_darkest));
                        else
                            view.setTextColor(getResources().getColor(R.color.text_normal));
                    }
                }
            }

            setList(currentDay);
        }
    };

    /**
     * After a delete, the parent fragment refreshes its content; this listener does not redraw
     * this fragment's own table.
     */
    private View.OnClickListener onDeleteScheduleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScheduleScheduleFragment fragment = (ScheduleScheduleFragment) getParentFragment();
            fragment.refreshScheduleContent();
        }
    };

}
