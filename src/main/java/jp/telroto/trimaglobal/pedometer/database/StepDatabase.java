package jp.telroto.trimaglobal.pedometer.database;

import androidx.room.RoomDatabase;

/**
 * The pedometer's step database; Room generates {@link StepDatabase_Impl} from it.
 */
public abstract class StepDatabase extends RoomDatabase {
  /**
   * Room implements this, returning the DAO for the steps table.
   */
  public abstract StepDao stepDao();
}
