/*
 * Holds the app's single Room database file and gives out one DAO per table. getInstance builds
 * the database on first use and then returns the same object to every caller.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * If the version is raised without a migration, fallbackToDestructiveMigration makes Room drop and
 * recreate the tables, so stored data is lost.
 */
@Database(entities = {ForecastDaily.class, ForecastToday.class, ForecastHourly.class, ForecastNews.class, Webcam.class}, version = 4)

public abstract class ForecastDataBase extends RoomDatabase {

    private static final String DB_NAME = "bobrWeather.db";

    private static volatile ForecastDataBase instance;

    // Because the method is synchronized, two threads calling it at once cannot each build a
    // database.
    public static synchronized ForecastDataBase getInstance(Context context){
        if (instance == null){
            instance = create(context);
        }
        return instance;
    }

    private static ForecastDataBase create(final Context context){
        return Room.databaseBuilder(
                context,
                ForecastDataBase.class,
                DB_NAME).
                fallbackToDestructiveMigration().build();
    }

    public abstract ForecastDailyDao forecastDailyDao();
    public abstract ForecastTodayDao forecastTodayDao();
    public abstract ForecastHourlyDao forecastHourlyDao();
    public abstract ForecastNewsDao forecastNewsDao();
    public abstract WebcamDao webcamDao();

}
