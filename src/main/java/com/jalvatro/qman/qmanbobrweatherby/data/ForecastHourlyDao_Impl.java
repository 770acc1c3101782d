/*
 * Implements ForecastHourlyDao against the shared RoomDatabase. An EntityInsertionAdapter turns
 * each ForecastHourly into one INSERT OR REPLACE, and getAll copies cursor rows back into new
 * objects. Both methods use only the database passed to the constructor, and the adapter is built
 * once and reused for every insert.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ForecastHourlyDao_Impl implements ForecastHourlyDao {
  private final RoomDatabase __db;
  
  /**
   * Holds the INSERT OR REPLACE text and the mapping of fields onto its 12 placeholders.
   */
  private final EntityInsertionAdapter __insertionAdapterOfForecastHourly;
  
  public ForecastHourlyDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfForecastHourly = new EntityInsertionAdapter<ForecastHourly>(database) {
        // Placeholder positions 1 to 12 follow the column order in createQuery. The nullable
        // Strings go through bindNull, because bindString does not accept null.
        public void bind(SupportSQLiteStatement statement, ForecastHourly hourly) {
          statement.bindLong(1, hourly.id);
          if (hourly.summary == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, hourly.summary);
          } 
          if (hourly.icon == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, hourly.icon);
          } 
          statement.bindLong(4, hourly.humidity);
          statement.bindLong(5, hourly.pressure);
          statement.bindLong(6, hourly.windSpeed);
          statement.bindLong(7, hourly.windGust);
          statement.bindLong(8, hourly.windBearing);
          // The float temperature is widened to double for the REAL column.
          statement.bindDouble(9, hourly.temperature);
          statement.bindLong(10, hourly.ozone);
          if (hourly.hour == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, hourly.hour);
          } 
          statement.bindLong(12, hourly.time);
        }
        
        public String createQuery() {
          return "INSERT OR REPLACE INTO `forecast_hourly`(`id`,`summary`,`icon`,`humidity`,`pressure`,`wind_speed`,`wind_gust`,`wind_bearing`,`temperature`,`ozone`,`hour`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        }
      };
  }
  
  /**
   * All given rows are written in one transaction. If any insert throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back every row from this call, while an empty array
   * commits nothing.
   */
  public void insert(ForecastHourly... hourlys) {
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfForecastHourly.insert(hourlys);
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  /**
   * Looks up each column index by name once, then copies every cursor row into a new
   * ForecastHourly. An empty table gives an empty list, and a missing column makes
   * getColumnIndexOrThrow throw.
   */
  public List<ForecastHourly> getAll() {
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM forecast_hourly", 0);
    Cursor cursor = this.__db.query(roomSQLiteQuery);
    try {
      int idColumn = cursor.getColumnIndexOrThrow("id");
      int summaryColumn = cursor.getColumnIndexOrThrow("summary");
      int iconColumn = cursor.getColumnIndexOrThrow("icon");
      int humidityColumn = cursor.getColumnIndexOrThrow("humidity");
      int pressureColumn = cursor.getColumnIndexOrThrow("pressure");
      int windSpeedColumn = cursor.getColumnIndexOrThrow("wind_speed");
      int windGustColumn = cursor.getColumnIndexOrThrow("wind_gust");
      int windBearingColumn = cursor.getColumnIndexOrThrow("wind_bearing");
      int temperatureColumn = cursor.getColumnIndexOrThrow("temperature");
      int ozoneColumn = cursor.getColumnIndexOrThrow("ozone");
      int hourColumn = cursor.getColumnIndexOrThrow("hour");
      int timeColumn = cursor.getColumnIndexOrThrow("time");
      // The row count is used as the list capacity, so filling the list needs no resizing.
      ArrayList<ForecastHourly> arrayList = new ArrayList<ForecastHourly>(cursor.getCount());
      while (cursor.moveToNext()) {
        ForecastHourly forecastHourly = new ForecastHourly();
        forecastHourly.id = cursor.getInt(idColumn);
        // getString returns null for SQL NULL, which matches the nullable TEXT columns.
        forecastHourly.summary = cursor.getString(summaryColumn);
        forecastHourly.icon = cursor.getString(iconColumn);
        forecastHourly.humidity = cursor.getInt(humidityColumn);
        forecastHourly.pressure = cursor.getInt(pressureColumn);
        forecastHourly.windSpeed = cursor.getInt(windSpeedColumn);
        forecastHourly.windGust = cursor.getInt(windGustColumn);
        forecastHourly.windBearing = cursor.getInt(windBearingColumn);
        forecastHourly.temperature = cursor.getFloat(temperatureColumn);
        forecastHourly.ozone = cursor.getInt(ozoneColumn);
        forecastHourly.hour = cursor.getString(hourColumn);
        forecastHourly.time = cursor.getLong(timeColumn);
        arrayList.add(forecastHourly);
      } 
      return arrayList;
    } finally {
      cursor.close();
      roomSQLiteQuery.release();
    } 
  }
}
