/*
 * Persists and loads a forecast in forecast_today, implementing ForecastTodayDao on a
 * RoomDatabase. An insertion adapter built in the constructor maps all thirteen ForecastToday
 * fields to the placeholders of an INSERT OR REPLACE, which insert runs in a transaction.
 * getForecast reads the row with id 0 back into a new object. A save with id 0 therefore
 * overwrites the row that getForecast returns, while rows saved with other ids are stored but
 * never returned here.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings({"unchecked", "deprecation"})
public class ForecastTodayDao_Impl implements ForecastTodayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfForecastToday;

  public ForecastTodayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfForecastToday = new EntityInsertionAdapter<ForecastToday>(__db) {
      @Override
      public String createQuery() {
        // Thirteen columns take thirteen placeholders, and the list order is the bind order, so
        // adding a field means adding a column name, a question mark and a bind call at the
        // matching index.
        return "INSERT OR REPLACE INTO `forecast_today`(`id`,`summary`,`icon`,`humidity`,`pressure`,`wind_speed`,`wind_gust`,`wind_bearing`,`temperature`,`apparent_temperature`,`ozone`,`time`,`time_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastToday value) {
        stmt.bindLong(1, value.id);
        if (value.summary == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.summary);
        }
        if (value.icon == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.icon);
        }
        // Primitive fields cannot be null, so they bind directly; int columns go through bindLong,
        // which widens them without loss.
        stmt.bindLong(4, value.humidity);
        stmt.bindLong(5, value.pressure);
        stmt.bindLong(6, value.windSpeed);
        stmt.bindLong(7, value.windGust);
        stmt.bindLong(8, value.windBearing);
        // Float temperatures are widened to double for binding and narrowed back by getFloat on
        // read, so a value such as 21.5f round-trips unchanged.
        stmt.bindDouble(9, value.temperature);
        stmt.bindDouble(10, value.apparentTemperature);
        stmt.bindLong(11, value.ozone);
        if (value.time == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.time);
        }
        if (value.timeUpdate == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.timeUpdate);
        }
      }
    };
  }

  @Override
  public void insert(ForecastToday forecastToday) {
    // The transaction keeps the replace atomic: endTransaction in finally rolls back unless
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfForecastToday.insert(forecastToday);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ForecastToday getForecast() {
    final String sql = "SELECT * FROM forecast_today WHERE id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks any expected column, so a missing column
      // fails before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfHumidity = _cursor.getColumnIndexOrThrow("humidity");
      final int _cursorIndexOfPressure = _cursor.getColumnIndexOrThrow("pressure");
      final int _cursorIndexOfWindSpeed = _cursor.getColumnIndexOrThrow("wind_speed");
      final int _cursorIndexOfWindGust = _cursor.getColumnIndexOrThrow("wind_gust");
      final int _cursorIndexOfWindBearing = _cursor.getColumnIndexOrThrow("wind_bearing");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfApparentTemperature = _cursor.getColumnIndexOrThrow("apparent_temperature");
      final int _cursorIndexOfOzone = _cursor.getColumnIndexOrThrow("ozone");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("time_update");
      final ForecastToday _result;
      // Only the first row is used; id is the primary key, so the query matches zero or one row.
      if (_cursor.moveToFirst()) {
        _result = new ForecastToday();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.summary = _cursor.getString(_cursorIndexOfSummary);
        _result.icon = _cursor.getString(_cursorIndexOfIcon);
        _result.humidity = _cursor.getInt(_cursorIndexOfHumidity);
        _result.pressure = _cursor.getInt(_cursorIndexOfPressure);
        _result.windSpeed = _cursor.getInt(_cursorIndexOfWindSpeed);
        _result.windGust = _cursor.getInt(_cursorIndexOfWindGust);
        _result.windBearing = _cursor.getInt(_cursorIndexOfWindBearing);
        _result.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _result.apparentTemperature = _cursor.getFloat(_cursorIndexOfApparentTemperature);
        _result.ozone = _cursor.getInt(_cursorIndexOfOzone);
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.timeUpdate = _cursor.getString(_cursorIndexOfTimeUpdate);
      } else {
        // When no forecast with id 0 is stored, the method returns null, so callers must handle an
        // empty table.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success, on a null result and on an exception alike, releasing the cursor and the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
