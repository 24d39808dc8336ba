/*
 * Checks the Room StepDatabase against real SQLite files under Robolectric: the created schema and
 * its identity hash, reopening with data kept, clearing tables only off the main thread, and
 * refusing a file whose steps table has another shape. Helpers open a database by file name, read
 * one value with raw SQL and insert a step row with fixed step counts.
 */
package jp.telroto.trimaglobal.pedometer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StepDatabase open(String name) {
        // Each test uses its own file name, so databases don't share rows.
        return Room.databaseBuilder(context, StepDatabase.class, name).build();
    }

    private static String one(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            // Returns the first column of the first row as a string, or null when the query has no
            // rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Fills the sensor and calculated step columns with fixed values 120 and 20; only timestamp
     * and session_id vary.
     */
    private static void insertStep(SupportSQLiteDatabase db, long timestamp, String session) {
        db.execSQL("INSERT INTO steps (timestamp, sensor_total_steps, calculated_steps, session_id)"
                + " VALUES (?, ?, ?, ?)", new Object[] {timestamp, 120, 20, session});
    }

    @Test
    public void createsTheSchemaAndReopensIt() {
        StepDatabase database = open("steps.db");
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // Three sqlite_master rows are expected: the steps table and its timestamp and session_id
        // indexes.
        assertEquals("3", one(db, "SELECT count(*) FROM sqlite_master WHERE tbl_name = 'steps'"
                + " AND name IN ('steps', 'index_steps_timestamp', 'index_steps_session_id')"));
        assertEquals("05e0da8505a6fb9fc000adeb63a80a27",
                one(db, "SELECT identity_hash FROM room_master_table WHERE id = 42"));
        insertStep(db, 1000L, "walk");
        database.close();

        // Reopening the same file must keep the row inserted before closing.
        StepDatabase again = open("steps.db");
        assertEquals("walk", one(again.getOpenHelper().getReadableDatabase(),
                "SELECT session_id FROM steps WHERE timestamp = 1000"));
        again.close();
    }

    @Test
    public void clearAllTablesOffTheMainThreadOnly() throws Exception {
        StepDatabase database = open("clear.db");
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        insertStep(db, 1L, "a");
        // The test thread runs as the main thread, and Room refuses clearAllTables there.
        assertThrows(IllegalStateException.class, database::clearAllTables);

        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                database.clearAllTables();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        worker.join();
        // A failure on the worker thread is caught into failure, so the join still returns and the
        // check sees it.
        assertEquals(null, failure.get());
        assertEquals("0", one(db, "SELECT count(*) FROM steps"));
        // Clearing empties steps but leaves Room's own one-row master table.
        assertEquals("1", one(db, "SELECT count(*) FROM room_master_table"));
        database.close();
    }

    @Test
    public void rejectsADifferentStepsTable() {
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("legacy.db"), null);
        // A steps table with other columns than StepDatabase defines, under a set user version, so
        // the file is not opened as a new one.
        legacy.execSQL("CREATE TABLE steps (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " timestamp INTEGER NOT NULL)");
        legacy.setVersion(1);
        legacy.close();

        StepDatabase database = open("legacy.db");
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> database.getOpenHelper().getWritableDatabase());
        // Room's check fails with a message that shows the expected and found table side by side.
        assertTrue(e.getMessage(), e.getMessage().contains(" Expected:\n")
                && e.getMessage().contains(" Found:\n"));
    }
}
