/*
 * Declares the operations on forecast_daily: a batch insert that replaces rows with matching ids,
 * and a read of every row.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ForecastDailyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(ForecastDaily ... daily);

    @Query("SELECT * FROM forecast_daily")
    public List<ForecastDaily> getAll();
}
