/*
 * Checks the home court feed, where the dashboard's first section lists messages under day
 * headers, from the test server when online and from the local message table when offline.
 * HomeFixture builds the dashboard; feed flattens the list container into header and message
 * texts, row finds one message row, and tapLink fires a name link inside a message. Offline cases
 * stop the server and clear the active network, so the cache is all that is left to read.
 */
package com.quavitor.coach.ui.home;

import static com.quavitor.coach.ui.home.HomeFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.STTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeCourtFragmentTest {

	/**
	 * Pattern for the day header expected at the top of today's feed, formatted through
	 * FormatUtils.
	 */
	private static final String DAY = "EEEE, MMMM d, yyyy";

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/** The feed as shown: day headers and message texts in order. */
	private static List<String> feed(DashboardActivity activity) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.homecourt_list_container);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Day headers are STTextView children; every other child is a message row, read
			// through its message view.
			View child = list.getChildAt(i);
			shown.add(child instanceof STTextView ? ((TextView) child).getText().toString() : text(child, R.id.message));
		}
		return shown;
	}

	private static View row(DashboardActivity activity, String message) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.homecourt_list_container);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Skips headers and matches the whole message text; throws if no row matches.
			if (!(child instanceof STTextView) && text(child, R.id.message).equals(message))
				return child;
		}
		throw new AssertionError("no message " + message);
	}

	private static void tapLink(View row, String name) {
		TextView message = (TextView) row.findViewById(R.id.message);
		// Takes the first occurrence of the name and calls the ClickableSpan over it directly, in
		// place of a touch.
		int at = message.getText().toString().indexOf(name);
		((Spanned) message.getText()).getSpans(at, at + name.length(), ClickableSpan.class)[0].onClick(message);
	}

	private static void goOffline() {
		// Stopping the server and clearing the active network leaves only cached data.
		TestHost.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * One team message in the JSON the feed reads, with id and messageId taken from id and the
	 * timestamp in milliseconds; text goes in unescaped, so it must hold no quotes or backslashes.
	 */
	private static String teamMessage(int id, long ts, String text) {
		return "{\"id\":\"m" + id + "\",\"tsCreated\":" + ts + ",\"messageId\":" + id + ",\"messageType\":1,\"fieldActions\":{},"
				+ "\"message\":\"" + text + "\",\"teamId\":1,\"teamName\":\"Tigers\"}";
	}

	/** The feed shows the server's newest page grouped by day, and the same again offline from the cache. */
	@Test
	public void feedShowsTheServersMessagesByDayAndAgainOffline() {
		HomeFixture.team("Tigers");
		List<String> online = feed(HomeFixture.dashboard());
		// Newest first, so the first line is today's header.
		assertEquals(FormatUtils.formatDate(new Date(), DAY), online.get(0));
		assertTrue(online.contains("The team Tigers was created by Pat Coach"));
		assertTrue(online.contains("Jake Miller completed Shooting Basics"));
		int rows = 0;
		for (String line : online)
			rows += line.matches("\\w+day, .*") ? 0 : 1;
		assertEquals(20, rows);

		goOffline();
		// The whole offline feed, headers included, must equal the online one.
		assertEquals(online, feed(HomeFixture.dashboard()));
	}

	/** A new account, whose feed holds only its welcome alert, sees the local welcome row. */
	@Test
	public void aNewAccountSeesTheWelcomeRow() {
		List<String> feed = feed(HomeFixture.dashboard());
		assertTrue(feed.contains("Welcome to QuaviTor!"));
		assertTrue(feed.contains("Your coach account was created"));
	}

	/** A message stamped exactly at midnight is shown under its own day. */
	@Test
	public void aMessageAtMidnightStaysUnderItsOwnDay() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(2026, Calendar.MARCH, 5, 0, 0, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// Twelve hours earlier, which is noon on the day before.
		long noonBefore = midnight.getTimeInMillis() - 12 * 3600 * 1000L;
		// A page of two messages, newest first, stored straight into the cache under key 0; going
		// offline makes the dashboard read it.
		String page = "{\"total\":2,\"offset\":0,\"limit\":20,\"teamMessage\":[" + teamMessage(1, midnight.getTimeInMillis(), "At midnight")
				+ "," + teamMessage(2, noonBefore, "The noon before") + "]}";
		DBLoader.getInstance(RuntimeEnvironment.getApplication()).addTableRow(DBLoader.HomeCourtMessageTable.class, page, 0L);
		goOffline();
		// The midnight message gets its own day's header, not the previous day's.
		assertEquals(Arrays.asList("Thursday, March 5, 2026", "At midnight", "Wednesday, March 4, 2026", "The noon before"),
				feed(HomeFixture.dashboard()));
	}

	/** A player named in a message opens the player details for them. */
	@Test
	public void aPlayerNamedInAMessageOpensTheirDetails() {
		HomeFixture.team("Tigers");
		DashboardActivity activity = HomeFixture.dashboard();
		tapLink(row(activity, "Jake Miller completed Shooting Basics"), "Jake Miller");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
		// Builds the started activity from its intent and runs requests so the player's details
		// load.
		FragmentContainerActivity details = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
		TestHost.runRequests();
		assertEquals("Jake Miller", text(details.getWindow().getDecorView(), R.id.name_lbl));
	}

	/** A workout named in a message opens its definition and the player's history for it. */
	@Test
	public void aWorkoutNamedInAMessageShowsItsDefinitionAndHistory() {
		HomeFixture.team("Tigers");
		DashboardActivity activity = HomeFixture.dashboard();
		View row = row(activity, "Jake Miller completed Shooting Basics");
		// Splits the sub-message at each run of non-digits; the first two pieces are expected as
		// the shots fraction in the dialog and the third as its points.
		String[] figures = text(row, R.id.sub_message).split("\\D+");
		tapLink(row, "Shooting Basics");
		TestHost.runRequests();
		// The workout dialog is the dialog fragment shown for the tapped link; its decor view
		// holds the fields.
		View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
		assertEquals("Shooting Basics", text(dialog, R.id.header_lbl));
		assertEquals(figures[0] + "/" + figures[1], text(dialog, R.id.shots_text));
		assertEquals(figures[2], text(dialog, R.id.points_text));
		// Only the shape of the high and low scores is checked, not their values.
		assertTrue(text(dialog, R.id.high_score_pts).endsWith("PTS"));
		assertFalse(text(dialog, R.id.low_score_text).isEmpty());
	}
}
