/*
 * Checks the dashboard's drawer navigation, team switching, logout, zone-map loading and team-name
 * cutting. HomeFixture.reset prepares each test, team and createTeam seed the coach's teams, and
 * dashboard builds the activity. TestHost opens drawer sections and slides drawers, and tearDown
 * stops it. Assertions read the fragment in the content frame, the action bar texts, the shared
 * preferences and the local tables.
 */
package com.quavitor.coach.ui.home;

import static com.quavitor.coach.ui.home.HomeFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.data.CoreDataLoadManager;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.ui.PopupDialogFragment;
import com.quavitor.coach.ui.auth.LoginActivity;
import com.quavitor.coach.ui.editor.EditorFragment;
import com.quavitor.coach.ui.players.PlayersFragment;
import com.quavitor.coach.ui.schedule.ScheduleFragment;
import com.quavitor.coach.ui.settings.SettingsFragment;
import com.quavitor.coach.ui.statistics.StatisticsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * The fragment in the content frame, which is the open section.
	 */
	private static Fragment section(DashboardActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Each drawer row opens its section and puts its name in the bar. */
	@Test
	public void drawerOpensEachSectionWithItsTitle() {
		HomeFixture.team("Tigers");
		DashboardActivity activity = HomeFixture.dashboard();
		String[] titles = activity.getResources().getStringArray(R.array.menu_drawer_array);
		assertTrue(section(activity) instanceof HomeCourtFragment);
		Class<?>[] sections = {HomeCourtFragment.class, PlayersFragment.class, ScheduleFragment.class, StatisticsFragment.class,
				EditorFragment.class, SettingsFragment.class};
		// Runs from the last section back to the first, so the home section, open at start, is
		// reopened last rather than already showing; each index matches both the class array and
		// the drawer's title array.
		for (int i = sections.length - 1; i >= 0; i--) {
			TestHost.openSection(activity, i);
			assertTrue(titles[i], sections[i].isInstance(section(activity)));
			assertEquals(titles[i], text(activity, R.id.left_text));
		}
	}

	/** The right drawer lists the coach's teams; choosing one shows its name, cut, and reloads the section. */
	@Test
	public void choosingATeamReloadsTheSectionForIt() {
		HomeFixture.team("Tigers");
		HomeFixture.createTeam("Westlake Warriors Varsity");
		DashboardActivity activity = HomeFixture.dashboard();
		TestHost.openSection(activity, 1);
		assertEquals("Tigers", text(activity, R.id.right_text));
		// For Tigers this layout has one child; after the switch the new team shows none.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_g1)).getChildCount());

		// Tapping the team name opens the right drawer, and slideDrawers lets it finish opening.
		activity.findViewById(R.id.right_text).performClick();
		TestHost.slideDrawers(activity);
		ListView teams = (ListView) activity.findViewById(R.id.right_drawer);
		assertEquals(2, teams.getCount());
		View row = teams.getAdapter().getView(1, null, teams);
		// Row 1 is the second team, the one created in this test.
		teams.performItemClick(row, 1, 1);
		TestHost.slideDrawers(activity);

		// The 25-character name is cut to its first 15 characters plus "...".
		assertEquals("Westlake Warrio...", text(activity, R.id.right_text));
		assertEquals("Westlake Warriors Varsity", DashboardActivity.getActiveTeam().teamName);
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_g1)).getChildCount());
		// The teams table still holds its row under key 0 after the switch.
		assertNotNull(DBLoader.getInstance(activity).getObjectFromTable(DBLoader.TeamsTable.class, 0L));
	}

	/** Logging out after the confirmation clears preferences and tables and opens the sign-in screen. */
	@Test
	public void logoutClearsUserDataAndOpensSignIn() {
		HomeFixture.team("Tigers");
		DashboardActivity activity = HomeFixture.dashboard();
		// Index 6 is past the six sections and here opens the logout confirmation.
		TestHost.openSection(activity, 6);
		PopupDialogFragment dialog = (PopupDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
		// The right button confirms the logout.
		dialog.getDialog().findViewById(R.id.right_button).performClick();
		HomeFixture.settle();

		assertTrue(activity.isFinishing());
		assertFalse(STSharedPreferences.getInstance(activity).isLoggedIn());
		assertNull(STSharedPreferences.getInstance(activity).getUserName());
		assertNull(DBLoader.getInstance(activity).getObjectFromTable(DBLoader.TeamsTable.class, 0L));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The shot-location zone map is loaded at the start and cached. */
	@Test
	public void zoneMapIsLoadedAndCachedAtStart() {
		DashboardActivity activity = HomeFixture.dashboard();
		// Expects 117 zones in memory and the zone map stored in its table under key 0.
		assertEquals(117, CoreDataLoadManager.getInstance(activity).shotLocationZones.size());
		assertNotNull(DBLoader.getInstance(activity).getObjectFromTable(DBLoader.ShotLocationZoneMapTable.class, 0L));
	}

	/** A team name longer than 15 characters keeps 15 and gets "..."; one of exactly 15 is shown whole. */
	@Test
	public void teamNamesAreCutAfter15Characters() {
		DashboardActivity activity = HomeFixture.dashboard();
		// 18 characters, so the text is cut; the 15-character name below is shown whole.
		activity.setActionbarRightText("Round Rock Dragons", null);
		assertEquals("Round Rock Drag...", text(activity, R.id.right_text));
		activity.setActionbarRightText("Round Rock Drag", null);
		assertEquals("Round Rock Drag", text(activity, R.id.right_text));
		activity.setActionbarRightText("Round Rock", null);
		assertEquals("Round Rock", text(activity, R.id.right_text));
	}
}
