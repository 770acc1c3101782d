/*
 * Declares reading every forecast_hourly row and inserting any number of rows, where a row with an
 * existing id replaces the stored one.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ForecastHourlyDao {
    @Query("SELECT * FROM forecast_hourly")
    List<ForecastHourly> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ForecastHourly... hourlys);

}
