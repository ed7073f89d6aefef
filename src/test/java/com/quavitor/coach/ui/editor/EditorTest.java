/*
 * Drives the dashboard's editor section with Robolectric against a server started by TestHost, and
 * checks both what the workout and drill lists show and what definitions end up stored on the
 * server. Each test signs up a coach, seeds definitions with postDrill or postWorkout, builds a
 * new dashboard with openEditor, and then clicks, types and swipes through helpers. Most of those
 * helpers end with settle, so that requests, background work and the main looper catch up before
 * the next assertion. Results are read back from the screen (names, row, popup) and from the
 * server (serverDrills, serverWorkouts). setOnline changes the shadow network state, which is how
 * the tests reach the offline cache and local saves.
 */
package com.quavitor.coach.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPostRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.GetWorkoutDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPostRequest;
import com.quavitor.coach.profiles.BaseDefinitionDetail;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/**
 * The editor on the dashboard, against the replacement server: browse, delete by
 * swipe, create and edit workouts and drills, and saves kept locally while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Username each test signs up with; drill and postWorkout also stamp it as the owner name, so
	 * seeded rows count as the coach's own.
	 */
	private static final String COACH = "coach_ed";

	/**
	 * Set by openEditor, and every view lookup goes through it, so openEditor must run before any
	 * click, type or list helper.
	 */
	private DashboardActivity dashboard;

	@Before
	public void setUp() throws Exception {
		// The tab memory lives as long as the process; a new dashboard opens the first tab.
		TestHost.start();
		// Runs after start, so the account exists on the server the test talks to.
		TestHost.signUpAndSignIn(COACH);
	}

	/**
	 * Stops the server, so the next test's setUp starts it again.
	 */
	@After
	public void tearDown() {
		TestHost.stop();
	}

	// Browsing workouts, also offline from the cache
	@Test
	public void workoutsListShowsOwnAndSharedWorkoutsAndStaysReadableOffline() {
		// Posted before openEditor, so the first list load already includes it.
		postWorkout("Aardvark Workout", "seed-drill-4");
		openEditor();
		assertEquals("1 DRILLS | GUARD", row("Aardvark Workout", R.id.item_extra));
		assertEquals("CREATED BY: staff", row("Shooting Basics", R.id.item_owner));
		// Offline, leaving and re-entering the Workouts tab rebuilds the list without the server,
		// so the rows checked below come from what was cached while online.
		setOnline(false);
		click(R.id.drills_text);
		click(R.id.workouts_text);
		assertEquals("[Aardvark Workout, Perimeter Work, Shooting Basics]", names().toString());
		assertEquals("1 DRILLS | GUARD", row("Aardvark Workout", R.id.item_extra));
	}

	// Browsing drills and the position toggles
	@Test
	public void drillsListFiltersByPosition() {
		// A center-only drill with one location, so the guard toggle must hide it.
		postDrill("Aardvark Drill", new String[] { "CENTER" }, 10);
		openEditor();
		click(R.id.drills_text);
		assertEquals("[Aardvark Drill, Corner Threes, Free Throws, Paint Finishes, Wing Jumpers]", names().toString());
		assertEquals("CENTER", row("Aardvark Drill", R.id.item_extra));
		// With Guard toggled only guard drills remain, so Aardvark Drill and Paint Finishes drop
		// out; toggling Center as well brings both back.
		click(R.id.guard_text);
		assertEquals("[Corner Threes, Free Throws, Wing Jumpers]", names().toString());
		click(R.id.center_text);
		assertEquals("[Aardvark Drill, Corner Threes, Free Throws, Paint Finishes, Wing Jumpers]", names().toString());
	}

	// The mend: a workout whose drills have no positions is left out alone, not with every later one.
	@Test
	public void definitionWithoutPositionsIsSkippedAlone() {
		// Empty positions array, so the workout built on this drill has no positions to filter on.
		postDrill("Aardvark Drill", new String[0], 10);
		postWorkout("Aardvark Workout", serverDrill("Aardvark Drill").id);
		postWorkout("Bison Workout", "seed-drill-4");
		openEditor();
		// Bison Workout was posted after the position-less workout, so its presence shows that
		// filtering went on past the skipped row.
		click(R.id.guard_text);
		assertEquals("[Bison Workout, Perimeter Work, Shooting Basics]", names().toString());
	}

	// Deleting by a swipe, and only the owner's rows open
	@Test
	public void swipeDeletesOwnDrillButNotAnotherCoachs() {
		postDrill("Aardvark Drill", new String[] { "GUARD" }, 10);
		openEditor();
		click(R.id.drills_text);
		// 80 px is four 20 px moves, on a row owned by staff, so no delete item is revealed.
		View staffDelete = swipe("Corner Threes", 80);
		assertFalse(staffDelete.isShown());
		// The refused swipe is no tap either: the list stays.
		settle();
		assertTrue(list().isShown());
		// 300 px is fifteen moves on the coach's own row, which reveals the delete item.
		View ownDelete = swipe("Aardvark Drill", 300);
		assertTrue(ownDelete.isShown());
		ownDelete.performClick();
		settle();
		// The confirmation dialog's right button confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		settle();
		assertEquals("[Corner Threes, Free Throws, Paint Finishes, Wing Jumpers]", names().toString());
		// Four drills left on the server means only the coach's drill was removed and the seeded
		// ones stayed.
		assertEquals(4, serverDrills().size());
	}

	// A new workout: picked drills, reordered by dragging
	@Test
	public void createsWorkoutFromTwoPickedDrills() {
		openEditor();
		click(R.id.create_text);
		type(R.id.workout_name, "Aardvark Workout");
		click(R.id.add_drills_lbl);
		// delivered gives the select screen its own parceled copy of the drill list.
		SelectDrillsActivity select = Robolectric.buildActivity(SelectDrillsActivity.class,
				delivered(shadowOf(dashboard).getNextStartedActivity())).setup().get();
		settle();
		ListView all = (ListView) select.findViewById(R.id.list_all_drills);
		// Picked in this order, so Wing Jumpers is first and Corner Threes second before the drag.
		for (String name : new String[] { "Wing Jumpers", "Corner Threes" }) {
			// Finds the adapter index of the name; the loop assumes the drill is listed.
			int i = 0;
			while (!name.equals(((DrillDefinitionDetail) all.getAdapter().getItem(i)).name))
				i++;
			// Builds a row view from the adapter with no recycled view and clicks its add icon,
			// which opens that drill's dialog.
			all.getAdapter().getView(i, null, all).findViewById(R.id.add_icon).performClick();
			settle();
			ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();
			settle();
		}
		assertEquals("2", ((TextView) select.findViewById(R.id.drills_count)).getText().toString());
		select.findViewById(R.id.right_text).performClick();
		settle();
		ViewGroup rows = (ViewGroup) dashboard.findViewById(R.id.drills_container);
		assertEquals(2, rows.getChildCount());
		// Long-press the second drill and drop it on the first.
		View dragged = rows.getChildAt(1);
		dragged.performLongClick();
		// Drag started, then dropped on the first row with the dragged row as local state; the
		// save below expects the two drills swapped.
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP })
			rows.getChildAt(0).dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, dragged, null, null, null, null, true));
		settle();
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.workout_saved_msg), popup());
		WorkoutDrillDefinitionDetail saved = serverWorkout("Aardvark Workout");
		assertEquals("Corner Threes", saved.drillDefinitionDetail[0].name);
		assertEquals("Wing Jumpers", saved.drillDefinitionDetail[1].name);
		// A successful save empties the form, so the name field is blank again.
		assertEquals("", ((TextView) dashboard.findViewById(R.id.workout_name)).getText().toString());
	}

	// A drill's dialog open across a rotation still adds its drill
	@Test
	public void drillDialogOpenAcrossARotationStillAddsTheDrill() {
		openEditor();
		click(R.id.create_text);
		click(R.id.add_drills_lbl);
		ActivityController<SelectDrillsActivity> select = Robolectric.buildActivity(SelectDrillsActivity.class,
				delivered(shadowOf(dashboard).getNextStartedActivity())).setup();
		settle();
		ListView all = (ListView) select.get().findViewById(R.id.list_all_drills);
		// Opens the dialog for the first listed drill; which drill it is does not matter here.
		all.getAdapter().getView(0, null, all).findViewById(R.id.add_icon).performClick();
		settle();
		// Destroys and rebuilds the activity while the dialog is open; the dialog found next must
		// still add into the rebuilt activity's selection, which gives a count of 1.
		select.recreate();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();
		settle();
		assertEquals("1", ((TextView) select.get().findViewById(R.id.drills_count)).getText().toString());
	}

	// Editing a workout, and saving it as a new one
	@Test
	public void editsOwnWorkoutThenSavesItAsNew() {
		postWorkout("Aardvark Workout", "seed-drill-1", "seed-drill-4");
		openEditor();
		// Tapping an owned row loads it into the workout form with its two drills.
		list().performItemClick(null, position("Aardvark Workout"), 0);
		settle();
		assertEquals(2, ((ViewGroup) dashboard.findViewById(R.id.drills_container)).getChildCount());
		type(R.id.workout_name, "Bison Workout");
		// Save on an owned workout replaces it, so the old name is gone from the server below.
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.workout_saved_msg), popup());
		assertNull(serverWorkout("Aardvark Workout"));
		type(R.id.workout_name, "Camel Workout");
		// Save As posts a new workout and leaves Bison Workout in place; the copy keeps the
		// original's drill order.
		click(R.id.save_as_button);
		assertEquals("Wing Jumpers", serverWorkout("Camel Workout").drillDefinitionDetail[1].name);
		assertNotNull(serverWorkout("Bison Workout"));
		// Save As of another coach's workout gives the coach a copy of its own.
		saveAs(R.id.workouts_text, "Shooting Basics", R.id.workout_name, "My Basics");
		assertEquals("CREATED BY: " + COACH, row("My Basics", R.id.item_owner));
	}

	// A new drill with positions and shot locations
	@Test
	public void createsDrillWithTwoShotLocations() {
		openEditor();
		click(R.id.create_text);
		// Switches the create form from workout to drill, which the drill name field and position
		// buttons used next depend on.
		click(R.id.radioButton2);
		type(R.id.drill_name, "Aardvark Drill");
		// Forward is the only position chosen, so the saved drill lists exactly FORWARD.
		click(R.id.forward_button);
		// Location 1 is row 0, column 0 of the court grid; location 13 is row 0, column 12 (see
		// addLocation).
		addLocation(1, "10");
		addLocation(13, "5");
		assertEquals("2 LOCATIONS", ((TextView) dashboard.findViewById(R.id.locations_lbl)).getText().toString());
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.drill_saved_msg), popup());
		DrillDefinitionDetail saved = serverDrill("Aardvark Drill");
		assertEquals("[FORWARD]", java.util.Arrays.toString(saved.positions));
		assertEquals(2, saved.shotLocations.length);
		// This is the second location added, so its order is 2, with the 5 shots typed and the
		// zone the app gives cell 13.
		assertEquals(13, saved.shotLocations[1].location);
		assertEquals(2, saved.shotLocations[1].order);
		assertEquals(5, saved.shotLocations[1].measureValue);
		assertEquals("RIGHT_CORNER_THREE", saved.shotLocations[1].locationZone);
	}

	// Editing a drill, and saving it as a new one
	@Test
	public void editsOwnDrillThenSavesItAsNew() {
		// Two locations of 10 and 4 makes, hence "2 LOCATIONS" once the drill is opened.
		postDrill("Aardvark Drill", new String[] { "GUARD" }, 10, 4);
		openEditor();
		click(R.id.drills_text);
		list().performItemClick(null, position("Aardvark Drill"), 0);
		settle();
		assertEquals("2 LOCATIONS", ((TextView) dashboard.findViewById(R.id.locations_lbl)).getText().toString());
		type(R.id.drill_name, "Bison Drill");
		// Adds Center to the existing Guard; the saved positions keep Guard first.
		click(R.id.center_button);
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.drill_saved_msg), popup());
		assertNull(serverDrill("Aardvark Drill"));
		assertEquals("[GUARD, CENTER]", java.util.Arrays.toString(serverDrill("Bison Drill").positions));
		type(R.id.drill_name, "Camel Drill");
		click(R.id.save_as_button);
		// Save As copies the shot locations along with the renamed drill.
		assertEquals(2, serverDrill("Camel Drill").shotLocations.length);
		assertNotNull(serverDrill("Bison Drill"));
		// Save As of another coach's drill gives the coach a copy of its own.
		saveAs(R.id.drills_text, "Free Throws", R.id.drill_name, "My Free Throws");
		assertEquals("CREATED BY: " + COACH, row("My Free Throws", R.id.item_owner));
	}

	// A drill saved while offline is posted when the Drills tab opens again.
	@Test
	public void failedSaveIsKeptLocallyAndUploadedWhenListOpens() {
		openEditor();
		click(R.id.create_text);
		click(R.id.radioButton2);
		type(R.id.drill_name, "Aardvark Drill");
		click(R.id.guard_button);
		// Location 7 is row 0, column 6 of the court grid; the server copy later reports zone
		// PAINT for it.
		addLocation(7, "8");
		setOnline(false);
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.drill_saved_msg_local), popup());
		setOnline(true);
		// Back online, but nothing is uploaded until the Drills tab opens.
		assertNull(serverDrill("Aardvark Drill"));
		click(R.id.drills_text);
		assertEquals("PAINT", serverDrill("Aardvark Drill").shotLocations[0].locationZone);
		assertEquals("[Aardvark Drill, Corner Threes, Free Throws, Paint Finishes, Wing Jumpers]", names().toString());
		// Reopening the tab once more must not post the local drill a second time: the server
		// still holds five, the four seeded plus this one.
		click(R.id.workouts_text);
		click(R.id.drills_text);
		assertEquals(5, serverDrills().size());
	}

	// The local save modes: an edit saved offline replaces the cached row and is sent as a PUT.
	@Test
	public void workoutEditedOfflineIsPutWhenListOpens() {
		postWorkout("Aardvark Workout", "seed-drill-2");
		openEditor();
		list().performItemClick(null, position("Aardvark Workout"), 0);
		settle();
		type(R.id.workout_name, "Bison Workout");
		// Offline at save time, so the edit is kept locally and the popup says so.
		setOnline(false);
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.workout_saved_msg_local), popup());
		setOnline(true);
		click(R.id.workouts_text);
		assertEquals("[Bison Workout, Perimeter Work, Shooting Basics]", names().toString());
		// Three on the server, the two seeded plus the renamed one, shows the edit replaced the
		// workout rather than adding a new one.
		assertEquals(3, serverWorkouts().size());
	}

	// Save's checks, in order: name, position, location; another coach's drill is not saved.
	@Test
	public void drillSaveChecksNamePositionLocationAndOwner() {
		openEditor();
		click(R.id.create_text);
		click(R.id.radioButton2);
		// Nothing is filled in yet, so the name check fires first.
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.provide_name_error), popup());
		type(R.id.drill_name, "Aardvark Drill");
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.select_position_error), popup());
		click(R.id.guard_button);
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.add_location_error), popup());
		click(R.id.drills_text);
		// Free Throws belongs to staff, so saving it unchanged is refused on ownership.
		list().performItemClick(null, position("Free Throws"), 0);
		settle();
		click(R.id.save_button);
		assertEquals(dashboard.getString(R.string.not_the_owner_drill_error), popup());
		// None of the refused saves reached the server; the four seeded drills remain.
		assertEquals(4, serverDrills().size());
	}

	/**
	 * The platform hands a started activity a parceled copy of the drills it is given; Robolectric
	 * would hand over the caller's own list.
	 */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(intent.<DrillDefinitionDetail>getParcelableArrayListExtra("ARG_DRILLS_ARRAY"));
		// Rewinds so the read starts where the write began.
		parcel.setDataPosition(0);
		intent.putParcelableArrayListExtra("ARG_DRILLS_ARRAY", parcel.createTypedArrayList(DrillDefinitionDetail.CREATOR));
		// The parcel is returned to the pool only after the copy has been built.
		parcel.recycle();
		return intent;
	}

	/** Adds a shot location through the location dialog: court cell, then the planned shots. */
	private void addLocation(int location, String shots) {
		// The last child of the locations container is taken as the entry that opens the location
		// dialog.
		ViewGroup rows = (ViewGroup) dashboard.findViewById(R.id.locations_container);
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The court container holds rows of 13 cells and locations count from 1: row is
		// (location-1)/13 and column is (location-1)%13, so location 13 is row 0, column 12 and
		// location 14 would be row 1, column 0.
		ViewGroup court = (ViewGroup) dialog.findViewById(R.id.locations_container);
		((ViewGroup) court.getChildAt((location - 1) / 13)).getChildAt((location - 1) % 13).performClick();
		((EditText) dialog.findViewById(R.id.measure_value_text)).setText(shots);
		dialog.findViewById(R.id.add_button).performClick();
		settle();
	}

	/** Drags the named row the given pixels to the left and returns its delete item. */
	private View swipe(String name, int distance) {
		// Draws first so the list has laid out its rows and they have sizes for the touch
		// coordinates.
		frames();
		int i = position(name);
		// getChildAt counts from the first visible row, so the adapter position is shifted by it.
		ViewGroup row = (ViewGroup) list().getChildAt(i - list().getFirstVisiblePosition());
		// Starts 10 px inside the right edge at the row's vertical centre, so each move stays on
		// the row as it goes left.
		float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves in 20 px steps up to distance, 20 ms apart in event time; if distance is not a
		// multiple of 20, only the UP event reaches the full distance.
		for (int dx = 20; dx <= distance; dx += 20)
			list().dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		// The up event is at t+400 ms, after the last move for both distances used here.
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - distance, y, 0));
		// More frames let the reveal animation finish before the delete item is looked up.
		frames();
		// Returns the delete item even when it is hidden, so callers check isShown; null if no
		// view has that text.
		return find(row, dashboard.getString(R.string.delete_drill));
	}

	/**
	 * Depth-first search from v that returns the first TextView whose whole text equals text, or
	 * null when nothing in the subtree matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Names in adapter order; both tabs' items share BaseDefinitionDetail, so this works for
	 * workouts and drills alike.
	 */
	private java.util.List<String> names() {
		java.util.List<String> out = new ArrayList<>();
		for (int i = 0; i < list().getCount(); i++)
			out.add(((BaseDefinitionDetail) list().getAdapter().getItem(i)).name);
		return out;
	}

	// ---- helpers ----

	private void openEditor() {
		// Builds a new dashboard on each call; it starts on its first section, so openSection(4)
		// moves to the editor after the startup requests have run.
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		TestHost.runRequests();
		TestHost.openSection(dashboard, 4);
		settle();
	}

	/**
	 * The workout and drill tabs share this one list view.
	 */
	private ListView list() {
		return (ListView) dashboard.findViewById(R.id.assign_list);
	}

	/**
	 * Adapter index of the first item with this name; an unlisted name fails the test with that
	 * name in the message.
	 */
	private int position(String name) {
		for (int i = 0; i < list().getCount(); i++)
			if (name.equals(((BaseDefinitionDetail) list().getAdapter().getItem(i)).name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/** A text of the row showing the named definition. */
	private String row(String name, int id) {
		// The row is built fresh from the adapter, so it can be read even when it is scrolled out
		// of view.
		View row = list().getAdapter().getView(position(name), null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Every click is followed by settle, so the next step sees its effects.
	 */
	private void click(int id) {
		dashboard.findViewById(id).performClick();
		settle();
	}

	/** Opens the named definition from a list tab, saves it as a new one and shows the tab again. */
	private void saveAs(int tab, String name, int nameField, String newName) {
		// Clicking the tab again after saving reloads the list, so the new row can be read.
		click(tab);
		list().performItemClick(null, position(name), 0);
		settle();
		type(nameField, newName);
		click(R.id.save_as_button);
		click(tab);
	}

	/**
	 * Sets the text directly with no settle; the click that follows settles.
	 */
	private void type(int id, String text) {
		((EditText) dashboard.findViewById(id)).setText(text);
	}

	private String popup() {
		return ((TextView) dashboard.findViewById(R.id.popup_text)).getText().toString();
	}

	/**
	 * Changes only the reported active network: connected Wi-Fi when online, disconnected
	 * otherwise; the test server keeps running either way.
	 */
	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, online));
	}

	/** Runs requests, background tasks and the main looper until nothing moves for a while. */
	private void settle() {
		// Each of fifteen rounds runs requests, advances the looper by 20 ms and sleeps 20 ms,
		// about 300 ms of each in all, so background threads get wall time while posted work and
		// timers advance; a final runRequests picks up requests queued in the last round.
		for (int i = 0; i < 15; i++) {
			TestHost.runRequests();
			idle(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		TestHost.runRequests();
	}

	/** Lets the screen draw for a second, so that animations driven by drawing (the drawer) run. */
	private void frames() {
		View root = dashboard.getWindow().getDecorView();
		// An offscreen bitmap the size of the decor view, so draw passes run without a display.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 17 ms, about 1020 ms of looper time, with one draw per frame.
		for (int i = 0; i < 60; i++) {
			idle(17);
			root.draw(canvas);
		}
	}

	/**
	 * Advances the paused main looper by ms, running the tasks that fall due within that span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Builds a drill owned by the test coach with one shot location per entry of shots: order
	 * counts from 1, locations are 60, 61 and up, all in PAINT, measured in MAKES with the entry
	 * as the value; shots 10, 4 give location 60 with 10 and location 61 with 4.
	 */
	private static DrillDefinitionDetail drill(String name, String[] positions, int... shots) {
		DrillDefinitionDetail d = new DrillDefinitionDetail();
		d.name = name;
		d.description = name + " description";
		d.owner = 1;
		d.ownerUsername = COACH;
		d.lastUpdated = new Date();
		d.allowed = true;
		d.positions = positions;
		d.shotLocations = new DrillDefinitionDetail.ShotLocationDefinition[shots.length];
		for (int i = 0; i < shots.length; i++) {
			DrillDefinitionDetail.ShotLocationDefinition l = new DrillDefinitionDetail.ShotLocationDefinition();
			l.order = i + 1;
			l.location = 60 + i;
			l.locationZone = "PAINT";
			l.locationZoneText = "Paint";
			l.measure = "MAKES";
			l.measureValue = shots[i];
			d.shotLocations[i] = l;
		}
		return d;
	}

	/**
	 * Posts through TestHost with an empty callback, so the server's reply is ignored.
	 */
	private static void postDrill(String name, String[] positions, int... shots) {
		TestHost.execute(new RequestInterface() {
		}, DrillDefinitionDetailPostRequest.class, DrillDefinitionDetailPostRequest.createArguments(drill(name, positions, shots)));
	}

	/**
	 * A workout that refers to drills by server id in the given order; no ids gives a workout with
	 * no drills.
	 */
	private static void postWorkout(String name, String... drillIds) {
		WorkoutDefinitionDetail w = new WorkoutDefinitionDetail();
		w.name = name;
		w.description = name + " description";
		w.owner = 1;
		w.ownerUsername = COACH;
		w.drillDefinition = new WorkoutDefinitionDetail.DrillDefinition[drillIds.length];
		for (int i = 0; i < drillIds.length; i++) {
			w.drillDefinition[i] = new WorkoutDefinitionDetail.DrillDefinition();
			w.drillDefinition[i].id = drillIds[i];
			w.drillDefinition[i].lastUpdated = new Date();
		}
		TestHost.execute(new RequestInterface() {
		}, WorkoutDrillDefinitionPostRequest.class, WorkoutDrillDefinitionPostRequest.createArguments(w));
	}

	/**
	 * First server drill with this name, or null; the list is fetched again on every call.
	 */
	private static DrillDefinitionDetail serverDrill(String name) {
		for (DrillDefinitionDetail d : serverDrills())
			if (name.equals(d.name))
				return d;
		return null;
	}

	private static WorkoutDrillDefinitionDetail serverWorkout(String name) {
		for (WorkoutDrillDefinitionDetail w : serverWorkouts())
			if (name.equals(w.name))
				return w;
		return null;
	}

	/**
	 * A one-element array lets the anonymous callback hand back the reply; the bundle is read
	 * right after execute, so the callback must already have run, otherwise out[0] is null and the
	 * read throws NullPointerException.
	 */
	private static ArrayList<DrillDefinitionDetail> serverDrills() {
		final Bundle[] out = new Bundle[1];
		TestHost.execute(new RequestInterface() {
			@Override
			public void onSucceeded(long id, Bundle data) {
				out[0] = data;
			}
		}, GetDrillDefinitionDetailListRequest.class, GetDrillDefinitionDetailListRequest.createArguments(COACH));
		return out[0].getParcelableArrayList(GetDrillDefinitionDetailListRequest.RESULT_DRILL_DETAIL_ARRAY);
	}

	/**
	 * Same as serverDrills, for the coach's workouts.
	 */
	private static ArrayList<WorkoutDrillDefinitionDetail> serverWorkouts() {
		final Bundle[] out = new Bundle[1];
		TestHost.execute(new RequestInterface() {
			@Override
			public void onSucceeded(long id, Bundle data) {
				out[0] = data;
			}
		}, GetWorkoutDefinitionDetailListRequest.class, GetWorkoutDefinitionDetailListRequest.createArguments(COACH));
		return out[0].getParcelableArrayList(GetWorkoutDefinitionDetailListRequest.RESULT_WORKOUT_DETAIL_ARRAY);
	}
}
