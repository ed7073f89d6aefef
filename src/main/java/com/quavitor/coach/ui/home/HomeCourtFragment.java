/*
 * Shows a feed of messages grouped under day headers, fetched from the server in pages of LIMIT
 * and cached as raw responses in a local table so they can be rebuilt when a request fails. Every
 * fetch goes through getMessages, which hands its result to messagesHandler; on success the team,
 * user and alert messages are merged and passed to addToList, which sorts them newest first and
 * appends header and row views to listContainer. On failure the list is rebuilt from every cached
 * page instead. The fields offset, hasNext, bottomTrigger and hasFromPull are shared by the
 * handler, the pull-to-refresh listener and the scroll listener to drive paging. headerDataText
 * and headerViewArray stay in step index by index so the scroll listener can show a sticky day
 * header.
 */
package com.quavitor.coach.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetHomeCourtMessagesRequest;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.profiles.homecourt.BaseMessage;
import com.quavitor.coach.profiles.homecourt.FieldAction;
import com.quavitor.coach.profiles.homecourt.FieldActionUser;
import com.quavitor.coach.profiles.homecourt.HomeCourtMessages;
import com.quavitor.coach.profiles.homecourt.TeamMessage;
import com.quavitor.coach.profiles.homecourt.UserAlert;
import com.quavitor.coach.profiles.homecourt.UserMessage;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.STClickableSpan;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.players.info.PlayersInfoFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HomeCourtFragment extends BaseFragment {

    private static final String TAG = HomeCourtFragment.class.getSimpleName();
    /**
     * Page size sent with every request and also the minimum server total for which more pages are
     * reported as available.
     */
    private final int LIMIT = 20;
    /**
     * Number of messages appended so far, sent as the request offset; it grows by each page's size
     * and is reset to 0 only by pull-to-refresh.
     */
    private int offset = 0;
    /**
     * Set when a request is started from the bottom of the scroll, and cleared by either handler
     * callback, so reaching the bottom again before a reply does not start a second request.
     */
    private boolean bottomTrigger = false;
    private boolean hasNext;

    private ScrollView scrollContainer;
    private LinearLayout listContainer;
    /**
     * Set by pull-to-refresh so the next successful reply empties the cached table before its own
     * response is stored, replacing the old pages instead of adding to them.
     */
    private boolean hasFromPull = false;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Formatted day text of each header already added, parallel to headerViewArray; it also keeps
     * a day that spans two pages from getting a second header.
     */
    private ArrayList<String> headerDataText = new ArrayList<>();
    private ArrayList<STTextView> headerViewArray = new ArrayList<>();

    private RequestInterface messagesHandler = new RequestInterface() {

        // Builds the placeholder welcome entry, dated at the stored registration date; its
        // imagePath value is the marker setItem checks to show the app icon instead of downloading
        // an image.
        private BaseMessage makeInitialMessage() {
            TeamMessage initialMessage = new TeamMessage();
            initialMessage.message = "Welcome to QuaviTor!";
            initialMessage.imagePath = "initial message";
            initialMessage.tsCreated = new Date(STSharedPreferences.getInstance(parentActivity).getRegDate());
            return initialMessage;
        }

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            AppConfig.log(TAG, "messagesHandler: onSucceeded");
            DBLoader loader = DBLoader.getInstance(parentActivity);

            HomeCourtMessages data = resultData.getParcelable("RESULT_MESSAGES");
            swipeLayout.setRefreshing(false);
            // After a pull-to-refresh the cache is emptied here, before this reply is stored at
            // the end, so the table ends up holding only the fresh first page.
            if (hasFromPull) {
                loader.clearTable(DBLoader.HomeCourtMessageTable.class);
                hasFromPull = false;
            }
            ArrayList<BaseMessage> list = new ArrayList<>();
            if (data != null) {
                int count = 0;

                // A reply with no team or user messages and a total of exactly 1 is shown as the
                // welcome entry; any user alerts in the same reply are still added after it.
                if (data.teamMessage == null && data.userMessage == null && data.total == 1) {
                    list.add(makeInitialMessage());
                }

                if (data.teamMessage != null) {
                    for (BaseMessage msg : data.teamMessage) {
                        list.add(msg);
                        count++;
                    }
                }
                if (data.userMessage != null) {
                    for (BaseMessage msg : data.userMessage) {
                        list.add(msg);
                        count++;
                    }
                }
                if (data.userAlert != null) {
                    for (BaseMessage msg : data.userAlert) {
                        list.add(msg);
                        count++;
                    }
                }
                AppConfig.log(TAG, "added records: " + count);

                for (int i = 0; i < list.size(); i++) {
                    BaseMessage msg = list.get(i);
                    AppConfig.log(TAG, "record " + i + ": " + FormatUtils.formatDate(msg.tsCreated, "EEEE, MMMM d, yyyy") + " - " + msg.message);
                }

                addToList(list);
                // Counts the welcome entry too when it is added, so offset grows by the number of
                // entries shown, not only by server messages.
                offset += list.size();
                bottomTrigger = false;
                // More pages are expected only while the server's offset is below its total and
                // that total is at least LIMIT. For example total 45 at offset 20 gives true,
                // while a total of 15 gives false whatever the offset.
                if ((data.offset < data.total) && (data.total >= LIMIT)) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                AppConfig.log(TAG, "total records: " + data.total + ", hasNext: " + hasNext);

                // The raw response text is cached as its own row, so the table holds one row per
                // page loaded since it was last cleared.
                loader.addTableRow(DBLoader.HomeCourtMessageTable.class, resultData.getString("RESPONSE_DATA"), 0L);
            }
            hideProgress();
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            AppConfig.log(TAG, "messagesHandler: onFailed, reqId:" + requestId + ", errorMessage: " + errorMessage);
            // Paging stops after a failure; hasNext stays false until a later successful reply
            // sets it again.
            swipeLayout.setRefreshing(false);
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
            hasNext = false;
            bottomTrigger = false;
            DBLoader loader = DBLoader.getInstance(parentActivity);
            // When cached rows exist, the current views and header lists are cleared and rebuilt
            // from all cached pages; with no rows, the views already shown are left unchanged.
            DBLoader.BaseResponse[] response = loader.getAllRowsFromTable(DBLoader.HomeCourtMessageTable.class);
            if (response != null) {
                listContainer.removeAllViews();
                headerDataText.clear();
                headerViewArray.clear();
                ArrayList<BaseMessage> list = new ArrayList<>();

                // A cache with a single page that matches the welcome-only shape shows just the
                // welcome entry and returns early; unlike the success path, any alerts in that
                // page are not shown.
                if (response.length == 1) {
                    HomeCourtMessages messages = GetHomeCourtMessagesRequest.getObject(response[0].content);
                    if (messages != null && messages.teamMessage == null && messages.userMessage == null && messages.total == 1) {
                        list.add(makeInitialMessage());
                        addToList(list);
                        return;
                    }
                }

                for (DBLoader.BaseResponse res : response) {
                    HomeCourtMessages messages = GetHomeCourtMessagesRequest.getObject(res.content);
                    if (messages != null) {
                        if (messages.teamMessage != null) {
                            for (BaseMessage msg : messages.teamMessage) {
                                list.add(msg);
                            }
                        }
                        if (messages.userMessage != null) {
                            for (BaseMessage msg : messages.userMessage) {
                                list.add(msg);
                            }
                        }
                        if (messages.userAlert != null) {
                            for (BaseMessage msg : messages.userAlert) {
                                list.add(msg);
                            }
                        }
                    }
                }
                addToList(list);
            }
        }
    };

    public static HomeCourtFragment newInstance(Bundle arguments) {
        HomeCourtFragment pageFragment = new HomeCourtFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Copies the message text and styles each field name it contains as bold and in the normal
     * text color, adding a click action chosen by the field's action type. Only the first
     * occurrence of each field name is styled, and a name not found in the text gives start -1, so
     * it is skipped.
     */
    private Spannable getSpan(final BaseMessage message) {

        final int fieldColor = getResources().getColor(R.color.text_normal);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(message.message);
        if (message.fieldActions != null) {

            for (final FieldAction fieldAction : message.fieldActions) {

                int start = message.message.indexOf(fieldAction.fieldName);
                int end = start + fieldAction.fieldName.length();

                if (start >= 0 && end <= message.message.length()) {

                    STClickableSpan clickableSpan = null;

                    // The user action builds a one-player list holding only the user name and
                    // opens the player info screen for the active team; when no team is active the
                    // click does nothing.
                    if (fieldAction.fieldAction.equals("USER")) {

                        clickableSpan = new STClickableSpan(false) {

                            @Override
                            public void onClick(View widget) {

                                FieldActionUser userAction = (FieldActionUser) fieldAction.fieldContent;
                                ArrayList<TeamPlayerPerformance> players = new ArrayList<>();
                                TeamPlayerPerformance player = new TeamPlayerPerformance();
                                User user = new User();
                                user.userName = userAction.userName;
                                player.user = user;
                                players.add(player);
                                TeamProfile team = DashboardActivity.getActiveTeam();
                                if (team != null) {
                                    FragmentContainerActivity.startActivity(parentActivity,
                                            PlayersInfoFragment.class,
                                            PlayersInfoFragment.createArguments(parentActivity, team.id, players, 0));
                                }
                            }
                        };
                    }

                    // Workout and drill definitions open the same dialog and differ only in the
                    // second argument, 0 for a workout and 1 for a drill.
                    if (fieldAction.fieldAction.equals("WORKOUTDEFINITION")) {

                        clickableSpan = new STClickableSpan(false) {

                            @Override
                            public void onClick(View widget) {

                                DialogFragment newFragment = DefinitionDialogFragment.newInstance(fieldAction.fieldContent,
                                        0);
                                newFragment.show(getFragmentManager(), "");
                            }
                        };
                    }

                    if (fieldAction.fieldAction.equals("DRILLDEFINITION")) {

                        clickableSpan = new STClickableSpan(false) {

                            @Override
                            public void onClick(View widget) {

                                DialogFragment newFragment = DefinitionDialogFragment.newInstance(fieldAction.fieldContent,
                                        1);
                                newFragment.show(getFragmentManager(), "");
                            }
                        };
                    }
                    builder.setSpan(clickableSpan, start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(fieldColor), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    /**
     * Inflates one message row with its styled, clickable text, secondary text and icon; it
     * returns null when the fragment has no parent activity.
     */
    private View setItem(BaseMessage message) {

        View rowItem = null;

        if (parentActivity != null) {

            rowItem = View.inflate(parentActivity, R.layout.homecourt_main_row, null);

            STTextView messageLabel = (STTextView) rowItem.findViewById(R.id.message);
            STTextView subMessageLabel = (STTextView) rowItem.findViewById(R.id.sub_message);
            ImageView icon = (ImageView) rowItem.findViewById(R.id.home_icon);
            ProgressBar iconProgress = (ProgressBar) rowItem.findViewById(R.id.home_photo_progress_view);

            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = parentActivity.getResources().getDimensionPixelSize(R.dimen.margin_small);
            rowLayoutParams.setMargins(0, 0, 0, bottomMargin);
            rowItem.setLayoutParams(rowLayoutParams);

            final Spannable messageSpan = getSpan(message);
            // LinkMovementMethod is what lets the clickable spans in the text receive taps.
            messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
            messageLabel.setText(messageSpan);
            subMessageLabel.setText(message.message_secondary);

            messageLabel.setEdmondSansRegular();
            subMessageLabel.setOswaldLight();

            if (message.imagePath != null && message.imagePath.equals("initial message")) {

                icon.setImageResource(R.drawable.app_icon);
            } else {

                STImageDownloader.getInstance(parentActivity).loadImageById(message.imagePath, icon, iconProgress);
            }
        }

        return rowItem;
    }

    /**
     * Inflates a day header with a top margin that separates it from the rows of the previous day;
     * returns null when there is no parent activity.
     */
    private STTextView createHeader(String text, int number) {

        STTextView headerLabel = null;

        if (parentActivity != null) {

            headerLabel = (STTextView) View.inflate(parentActivity, R.layout.schedule_header, null);

            LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int topMargin = parentActivity.getResources().getDimensionPixelSize(R.dimen.margin_large);
            headerLayoutParams.setMargins(0, topMargin, 0, 0);
            headerLabel.setLayoutParams(headerLayoutParams);

            headerLabel.setEdmondSansRegular();
            headerLabel.setText(text);
            headerLabel.setAllCaps(true);
        }

        return headerLabel;
    }

    /**
     * Moves the date to the last millisecond of its day in the default time zone; for example
     * 14:30 on some day becomes 23:59:59.999 of that same day.
     */
    public Date getEndOfDay(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }

    /**
     * Moves the date to midnight of its day in the default time zone, so 14:30 becomes
     * 00:00:00.000 of that same day.
     */
    public Date getStartOfDay(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Orders messages newest first by comparing the right date to the left one; every message must
     * have a non-null tsCreated.
     */
    class DateComparator implements Comparator<BaseMessage> {
        @Override
        public int compare(BaseMessage lhs, BaseMessage rhs) {
            return rhs.tsCreated.compareTo(lhs.tsCreated);
        }
    }

    /**
     * Appends a batch under day headers, newest day first. For each message not yet placed, it
     * scans the whole batch for messages of the same calendar day, adds a header for that day only
     * if none exists yet, then adds those rows and marks their indexes done. For example, Mon
     * 10:00, Mon 08:00 and Sun 22:00 give a Monday header with two rows, then a Sunday header with
     * one row; index 1 is skipped because index 0 already placed it.
     */
    private void addToList(ArrayList<BaseMessage> list) {

        DateComparator comparator = new DateComparator();
        Collections.sort(list, comparator);

        // Keyed by position in the sorted batch; true marks a message that has already been added
        // as a row.
        SparseBooleanArray dateMap = new SparseBooleanArray();

        for (int i = 0; i < list.size(); i++) {

            BaseMessage msg = list.get(i);

            Date currentMessageDate = msg.tsCreated;
            Date currentMessageDateStart = getStartOfDay(currentMessageDate);
            Date currentMessageDateEnd = getEndOfDay(currentMessageDate);

            if (!dateMap.get(i)) {

                // The header check uses headerDataText from earlier batches, so when a later page
                // continues an existing day its rows are appended without a second header.
                boolean headerFlag = headerDataText.contains(FormatUtils.formatDate(currentMessageDate, "EEEE, MMMM d, yyyy"));

                for (int j = 0; j < list.size(); j++) {

                    BaseMessage msgToCheck = list.get(j);

                    Date checkDate = msgToCheck.tsCreated;

                    // The comparison includes both ends, so a message counts for the day if it
                    // falls between midnight and 23:59:59.999 of that day, inclusive.
                    if ((!checkDate.before(currentMessageDateStart) && !checkDate.after(currentMessageDateEnd))) {

                        if (!headerFlag) {

                            String dataText = FormatUtils.formatDate(checkDate, "EEEE, MMMM d, yyyy");
                            STTextView header = createHeader(dataText, j);
                            headerDataText.add(dataText);
                            headerViewArray.add(header);
                            listContainer.addView(header);
                            headerFlag = true;
                        }

                        View row = setItem(msgToCheck);

                        listContainer.addView(row);

                        dateMap.put(j, true);
                    }
                }
            }
        }
    }

    /**
     * Starts a request for LIMIT messages from the current offset, with topDate as the upper bound
     * passed to the request; the reply arrives at messagesHandler.
     */
    private void getMessages(Date topDate) {

        showProgress();
        ConnectionWrapper wrapper = new ConnectionWrapper(messagesHandler, GetHomeCourtMessagesRequest.class,
                GetHomeCourtMessagesRequest.createArguments(LIMIT, offset, topDate));
        wrapper.execute(parentActivity);
    }

    /**
     * Empties the cache before fetching, so a fresh start does not mix new pages with old ones;
     * offset is not reset here.
     */
    private void clearAndLoadMessages() {

        DBLoader loader = DBLoader.getInstance(parentActivity);
        loader.clearTable(DBLoader.HomeCourtMessageTable.class);
        getMessages(new Date());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final STTextView homecourtHeader = (STTextView) view.findViewById(R.id.homecourt_header);
        homecourtHeader.setEdmondSansRegular();
        listContainer = (LinearLayout) view.findViewById(R.id.homecourt_list_container);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.homecourt_swipe_container);
        // The refresh work runs 500 ms after the gesture; it resets paging, removes all rows and
        // headers, and asks for the first page again.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                homecourtHeader.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        listContainer.removeAllViews();
                        headerDataText.clear();
                        headerViewArray.clear();
                        getMessages(new Date());
                        // Tells onSucceeded to clear the cached table before storing this reply.
                        hasFromPull = true;
                    }
                }, 500);
            }
        });

        scrollContainer = (ScrollView) view.findViewById(R.id.homecourt_scroll);
        ViewTreeObserver viewTreeObserver = scrollContainer.getViewTreeObserver();
        // Reused buffer for the sticky header's on-screen position, filled on every scroll event.
        final int[] headerPosition = new int[]{0, 0};

        viewTreeObserver.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                View view = scrollContainer.getChildAt(0);
                // Distance between the bottom of the scroll content and the bottom of the visible
                // area; 0 means the view is scrolled fully to the end.
                int diff = view.getBottom() - (scrollContainer.getHeight() + scrollContainer.getScrollY());

                if (diff == 0 && !bottomTrigger && hasNext) {
                    bottomTrigger = true;
                    getMessages(new Date());
                }

                homecourtHeader.getLocationOnScreen(headerPosition);

                // Every day header that has scrolled more than 5 px above the sticky header sets
                // its text, so the last such header in the loop, the lowest one above, wins. The
                // sticky header is hidden only when the first day header is still below that line.
                for (int i = 0; i < headerViewArray.size(); i++) {

                    final int[] location = new int[]{0, 0};
                    String text = headerDataText.get(i);
                    headerViewArray.get(i).getLocationOnScreen(location);

                    if (location[1] < headerPosition[1] - 5) {
                        homecourtHeader.setText(text);
                        homecourtHeader.setVisibility(View.VISIBLE);
                    } else if (i == 0) {
                        homecourtHeader.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // With a network the cache is cleared and fresh data loaded; without one the request is
        // still made, so if it fails onFailed can show the cached pages.
        if (isConnected(parentActivity)) {
            clearAndLoadMessages();
        } else {
            getMessages(new Date());
        }
    }

    /**
     * Returns false when there is no active network as well as when the active network is not
     * connected.
     */
    private boolean isConnected(Context c) {

        ConnectivityManager connMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_homecourt, null);
    }
}
