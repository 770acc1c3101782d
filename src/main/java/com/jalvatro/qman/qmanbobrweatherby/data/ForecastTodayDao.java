/*
 * Declares the Room access for forecast_today: an insert that replaces on key conflict, and a read
 * of only the row whose id is 0.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ForecastTodayDao {

    @Query("SELECT * FROM forecast_today WHERE id = 0")
    ForecastToday getForecast();

    @Insert(onConflict = REPLACE)
    void insert(ForecastToday forecastToday);

}
