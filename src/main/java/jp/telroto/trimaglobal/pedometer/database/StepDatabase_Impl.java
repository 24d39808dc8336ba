/*
 * Defines the Room database that stores step records: one `steps` table indexed on `timestamp` and
 * `session_id`, plus Room's own `room_master_table`. `createOpenHelper` wires a schema delegate
 * into the configured SQLite helper factory. Room calls the delegate to create, drop, migrate,
 * validate and open the database. Every SQL statement goes through the instrumentation wrapper
 * when the handle is a platform `SQLiteDatabase`, and through plain `execSQL` otherwise. The one
 * `StepDao` is created lazily and shared.
 */
package jp.telroto.trimaglobal.pedometer.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepDatabase_Impl extends StepDatabase {
  // Volatile so that a DAO published by one thread under the lock in `stepDao` is seen fully built
  // by threads that read it without locking.
  private volatile StepDao _stepDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 1. The two hash strings are passed to the open helper to
    // compare against the identity hash stored in the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Both branches run identical SQL; only the execution path differs, picked by the runtime
        // type of the handle.
        final boolean isLegacy3StatementMigration = (Object) db instanceof SQLiteDatabase;
        if (!isLegacy3StatementMigration) {db.execSQL("CREATE TABLE IF NOT EXISTS `steps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `sensor_total_steps` INTEGER NOT NULL, `calculated_steps` INTEGER NOT NULL, `session_id` TEXT NOT NULL)");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "CREATE TABLE IF NOT EXISTS `steps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `sensor_total_steps` INTEGER NOT NULL, `calculated_steps` INTEGER NOT NULL, `session_id` TEXT NOT NULL)");}
        if (!isLegacy3StatementMigration) {db.execSQL("CREATE INDEX IF NOT EXISTS `index_steps_timestamp` ON `steps` (`timestamp`)");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "CREATE INDEX IF NOT EXISTS `index_steps_timestamp` ON `steps` (`timestamp`)");}
        if (!isLegacy3StatementMigration) {db.execSQL("CREATE INDEX IF NOT EXISTS `index_steps_session_id` ON `steps` (`session_id`)");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "CREATE INDEX IF NOT EXISTS `index_steps_session_id` ON `steps` (`session_id`)");}
        if (!isLegacy3StatementMigration) {db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");}
        // INSERT OR REPLACE lets a repeated create overwrite the stored identity row instead of
        // failing on the primary key.
        if (!isLegacy3StatementMigration) {db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05e0da8505a6fb9fc000adeb63a80a27')");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05e0da8505a6fb9fc000adeb63a80a27')");}
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        if (!((Object) db instanceof SQLiteDatabase)) {db.execSQL("DROP TABLE IF EXISTS `steps`");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, "DROP TABLE IF EXISTS `steps`");}
        // Drops only `steps`, then tells each registered callback that a destructive migration
        // happened; `mCallbacks` may be null when none were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored and the invalidation tracker is set up before user callbacks run,
        // so a callback that queries sees a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Describes the expected `steps` schema. All five columns are NOT NULL with no default. A
        // primary-key position of 1 marks `id` as the sole key column, and 0 marks a column
        // outside the key.
        final HashMap<String, TableInfo.Column> _columnsSteps = new HashMap<String, TableInfo.Column>(5);
        _columnsSteps.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSteps.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSteps.put("sensor_total_steps", new TableInfo.Column("sensor_total_steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSteps.put("calculated_steps", new TableInfo.Column("calculated_steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSteps.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSteps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSteps = new HashSet<TableInfo.Index>(2);
        _indicesSteps.add(new TableInfo.Index("index_steps_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        _indicesSteps.add(new TableInfo.Index("index_steps_session_id", false, Arrays.asList("session_id"), Arrays.asList("ASC")));
        final TableInfo _infoSteps = new TableInfo("steps", _columnsSteps, _foreignKeysSteps, _indicesSteps);
        // Reads the schema actually on disk and compares columns, foreign keys and indices. On a
        // mismatch, the failure message carries both descriptions, so a renamed or retyped column
        // shows up side by side.
        final TableInfo _existingSteps = TableInfo.read(db, "steps");
        if (!_infoSteps.equals(_existingSteps)) {
          return new RoomOpenHelper.ValidationResult(false, "steps(jp.telroto.trimaglobal.pedometer.database.StepEntity).\n"
                  + " Expected:\n" + _infoSteps + "\n"
                  + " Found:\n" + _existingSteps);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "05e0da8505a6fb9fc000adeb63a80a27", "b98024d410115d1103c83a8dcf2cbf92");
    // The helper is named after `config.name` and built by whatever factory the configuration
    // supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `steps` is observed; the empty maps mean there are no shadow tables or views to
    // resolve.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "steps");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction that is committed only if it finishes;
      // `endTransaction` in `finally` rolls back otherwise.
      if (!((Object) _db instanceof SQLiteDatabase)) {_db.execSQL("DELETE FROM `steps`");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `steps`");}
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM then compacts it, but only when no outer transaction is active, since SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {if (!((Object) _db instanceof SQLiteDatabase)) {_db.execSQL("VACUUM");} else {SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");}}
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes it declares, so Room can check that each one was
    // supplied.
    _typeConvertersMap.put(StepDao.class, StepDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: this schema declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist at version 1, so the list stays empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public StepDao stepDao() {
    // Double-checked locking: the unlocked read returns quickly once the DAO exists. The second
    // check inside the lock stops two racing threads from each building an instance.
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        if (_stepDao == null) {
          _stepDao = new StepDao_Impl(this);
        }
        return _stepDao;
      }
    }
  }
}
