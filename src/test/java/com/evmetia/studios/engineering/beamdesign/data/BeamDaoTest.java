/*
 * Runs BeamDao's static helpers against the database a DatabaseHelper opens under Robolectric. It
 * checks rows by id, row counts, the ids that inserts return, and findPosition on a sorted cursor.
 * Each test opens the helper before it runs and closes it after. The expected counts of 29
 * profiles and 20 strengths assume only the rows present when the database opens.
 */
package com.evmetia.studios.engineering.beamdesign.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The rows and positions the lists rest on: rows read by id, the count the size limits use, the
 * id an insert returns, and findPosition, which maps an id to its place in a sorted list.
 */
@RunWith(RobolectricTestRunner.class)
public class BeamDaoTest {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() {
        // Robolectric's application serves as the Context.
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The database is opened writable because the insert, update and delete test writes to it.
        db = helper.getWritableDatabase();
    }

    @After
    public void close() {
        // Closing the helper after each test releases the database opened in open.
        helper.close();
    }

    /** loadProfile / loadStrength give {id, label, numbers...}; an unknown id leaves nulls. */
    @Test
    public void rowsAreReadById() {
        // The id is an Integer and the dimensions are Doubles. assertArrayEquals compares elements
        // with equals, so an Integer 150 would not match.
        Object[] profile = BeamDao.loadProfile(db, 23);
        assertArrayEquals(new Object[]{23, "HWF 150 x 150 x 7 x 10", 150.0, 150.0, 7.0, 10.0}, profile);
        // getDimensions takes the four numbers that follow the id and the label.
        assertArrayEquals(new double[]{150, 150, 7, 10}, BeamDao.getDimensions(profile), 0);
        assertArrayEquals(new Object[]{5, "ASTM A572 Gr:50", 345.0, 450.0}, BeamDao.loadStrength(db, 5));

        // Ids 30 and 21 are one past the last rows. The result is a full-length array of nulls,
        // not null.
        assertArrayEquals(new Object[6], BeamDao.loadProfile(db, 30));
        assertArrayEquals(new Object[4], BeamDao.loadStrength(db, 21));
    }

    /** Inserts take the next id and raise count; update and delete touch only their own row. */
    @Test
    public void insertUpdateDeleteChangeOnlyTheirRow() {
        // These are the counts the size limits use.
        assertEquals(29, BeamDao.count(db, BeamContract.profileQuery));
        assertEquals(20, BeamDao.count(db, BeamContract.strengthQuery));

        // Each new id is one past the last row: 29 becomes 30 and 20 becomes 21.
        assertEquals(30, BeamDao.insertProfile(db, "P", 300, 150, 6, 9));
        assertEquals(21, BeamDao.insertStrength(db, "S", 300, 420));
        assertEquals(30, BeamDao.count(db, BeamContract.profileQuery));
        assertEquals(21, BeamDao.count(db, BeamContract.strengthQuery));

        BeamDao.updateProfile(db, 30, "Q", 310, 160, 7, 10);
        BeamDao.updateStrength(db, 21, "T", 320, 440);
        assertArrayEquals(new Object[]{30, "Q", 310.0, 160.0, 7.0, 10.0}, BeamDao.loadProfile(db, 30));
        assertArrayEquals(new Object[]{21, "T", 320.0, 440.0}, BeamDao.loadStrength(db, 21));
        // Row 29, next to the updated row, is unchanged.
        assertArrayEquals(new Object[]{29, "HWF 400 x 400 x 13 x 21", 400.0, 400.0, 13.0, 21.0}, BeamDao.loadProfile(db, 29));

        BeamDao.deleteProfile(db, 30);
        BeamDao.deleteStrength(db, 21);
        assertEquals(29, BeamDao.count(db, BeamContract.profileQuery));
        assertEquals(20, BeamDao.count(db, BeamContract.strengthQuery));
        // Deleting row 21 leaves row 20 intact.
        assertArrayEquals(new Object[]{20, "JIS SS540", 390.0, 540.0}, BeamDao.loadStrength(db, 20));
    }

    /** The position of an id in the profile list's sort order; -1 when it is absent or -1. */
    @Test
    public void findPositionMapsIdToSortedPosition() {
        // The cursor is sorted by h, b, tw, tf, and findPosition counts positions in this cursor's
        // order. Try-with-resources closes the cursor.
        try (Cursor profiles = db.query("profiles", BeamContract.ProfileColumns.columns, null, null, null, null, "h,b,tw,tf")) {
            assertEquals(0, BeamDao.findPosition(profiles, 21));  // HWF 100 x 100, the first row
            assertEquals(28, BeamDao.findPosition(profiles, 20)); // IWF 900, the last row
            // An absent id gives -1, and so does -1 itself.
            assertEquals(-1, BeamDao.findPosition(profiles, 30));
            assertEquals(-1, BeamDao.findPosition(profiles, -1));
        }
    }
}
