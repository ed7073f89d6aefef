/*
 * Exercises DBLoader under Robolectric with the TestHost server running around each test. The
 * first two tests call the row methods directly. The last one reaches the cache only through
 * CoreDataLoadManager. It depends on the server answering once and then being stopped, so the
 * cached copy is the only source left.
 */
package com.quavitor.coach.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavitor.coach.STApplication;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.data.DBLoader.BaseResponse;
import com.quavitor.coach.data.DBLoader.DrillDefinitionDetailTable;
import com.quavitor.coach.data.DBLoader.HomeCourtMessageTable;
import com.quavitor.coach.data.DBLoader.ShotLocationZoneMapTable;
import com.quavitor.coach.data.DBLoader.TeamsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The local cache the editors, teams and home court fall back to: rows are kept per table and
 * found by their content id.
 */
@RunWith(RobolectricTestRunner.class)
public class DBLoaderTest {

	private DBLoader db;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		db = DBLoader.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	@Test
	public void rowsAreAddedReadUpdatedAndDeletedByContentId() {
		Class<DrillDefinitionDetailTable> table = DrillDefinitionDetailTable.class;
		assertNull(db.getObjectFromTable(table, 11));
		// An empty table gives null rather than an empty array, so callers must check before
		// indexing the result.
		assertNull(db.getAllRowsFromTable(table));

		assertTrue(db.addTableRow(table, "{\"name\":\"one\"}", 11));
		assertTrue(db.addTableRow(table, "{\"name\":\"two\"}", 12));
		assertEquals("{\"name\":\"two\"}", db.getObjectFromTable(table, 12).content);

		assertTrue(db.updateTableRow(table, "{\"name\":\"three\"}", 12));
		// Updating an id that has no row reports false instead of creating the row.
		assertFalse(db.updateTableRow(table, "{}", 2));
		BaseResponse[] rows = db.getAllRowsFromTable(table);
		assertEquals(2, rows.length);
		// Row 11 comes before row 12, and row 12 holds the updated text, so an update replaces the
		// row's content rather than adding a second row.
		assertEquals(11, rows[0].contentId);
		assertEquals("{\"name\":\"one\"}", rows[0].content);
		assertEquals(12, rows[1].contentId);
		assertEquals("{\"name\":\"three\"}", rows[1].content);

		assertTrue(db.deleteTableRow(table, 11));
		// A second delete of the same id finds nothing and returns false.
		assertFalse(db.deleteTableRow(table, 11));
		assertEquals(1, db.getRowsCount(table));
		assertEquals(12, db.getAllRowsFromTable(table)[0].contentId);
	}

	@Test
	public void clearEmptiesOneTableAndLogoutDropsAllRows() {
		db.addTableRow(TeamsTable.class, "[{\"id\":1}]", 0);
		db.addTableRow(HomeCourtMessageTable.class, "[]", 0);
		db.addTableRow(DrillDefinitionDetailTable.class, "{}", 5);

		db.clearTable(TeamsTable.class);
		// Clearing TeamsTable leaves rows in the other tables untouched, as the home court row
		// read next shows.
		assertNull(db.getObjectFromTable(TeamsTable.class, 0));
		assertEquals("[]", db.getObjectFromTable(HomeCourtMessageTable.class, 0).content);

		// Logout empties every table. The add afterwards still succeeds, so the tables remain
		// usable after the wipe.
		STApplication.logout(Robolectric.buildActivity(Activity.class).get());
		assertEquals(0, db.getRowsCount(HomeCourtMessageTable.class));
		assertEquals(0, db.getRowsCount(DrillDefinitionDetailTable.class));
		assertTrue(db.addTableRow(TeamsTable.class, "[]", 0));
	}

	@Test
	public void zoneMapIsCachedOnceAndReadBackWhenTheServerFails() throws Exception {
		TestHost.start();
		TestHost.signUpAndSignIn("zonecoach");
		CoreDataLoadManager manager = new CoreDataLoadManager(RuntimeEnvironment.getApplication());
		manager.loadAll();
		TestHost.runRequests();
		// Loading twice must still leave a single zone map row, so repeated loads do not append
		// copies.
		manager.loadAll();
		TestHost.runRequests();
		int zones = manager.shotLocationZones.size();
		assertTrue(zones > 0);
		assertEquals(1, db.getRowsCount(ShotLocationZoneMapTable.class));

		// With the host stopped the requests cannot succeed, and the emptied list must be refilled
		// to the same size from the cached row.
		TestHost.stop();
		manager.shotLocationZones = new ArrayList<>();
		manager.loadAll();
		TestHost.runRequests();
		assertEquals(zones, manager.shotLocationZones.size());
	}
}
