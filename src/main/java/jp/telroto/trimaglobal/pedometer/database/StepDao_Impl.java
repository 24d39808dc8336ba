/*
 * Implements StepDao over the database it is given. StepDao declares no queries, so the only other
 * member is getRequiredConverters, which reports no type converters.
 */
package jp.telroto.trimaglobal.pedometer.database;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepDao_Impl implements StepDao {
  private final RoomDatabase __db;

  public StepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
