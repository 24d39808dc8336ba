package jp.telroto.trimaglobal.pedometer.database;

import androidx.room.Dao;

/**
 * Access to the step database's `steps` table.
 */
@Dao
public interface StepDao {
}
