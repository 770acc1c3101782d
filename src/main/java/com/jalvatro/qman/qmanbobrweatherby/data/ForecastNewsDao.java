/*
 * Declares reading all forecast_news rows and inserting any number of items, where an existing id
 * is replaced instead of failing.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ForecastNewsDao {

        @Query("SELECT * FROM forecast_news")
        List<ForecastNews> getAll();

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(ForecastNews... newsList);
}
