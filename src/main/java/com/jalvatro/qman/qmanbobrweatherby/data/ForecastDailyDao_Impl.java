/*
 * Implements ForecastDailyDao on top of a RoomDatabase. The constructor builds one insertion
 * adapter that holds the INSERT OR REPLACE statement and maps each ForecastDaily field to one of
 * its 17 placeholders. insert runs that adapter inside a transaction, and getAll turns each cursor
 * row back into a new ForecastDaily. The column order in the SQL, the bind indexes and the cursor
 * reads must stay in step with the entity's fields.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ForecastDailyDao_Impl implements ForecastDailyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfForecastDaily;

  public ForecastDailyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once and kept, so each insert call reuses it instead of building the
    // SQL again.
    this.__insertionAdapterOfForecastDaily = new EntityInsertionAdapter<ForecastDaily>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE carries out the REPLACE conflict strategy: a row with an existing id is
        // deleted and the new one is written in its place.
        return "INSERT OR REPLACE INTO `forecast_daily`(`id`,`summary`,`icon`,`sunrise_time`,`sunset_time`,`humidity`,`pressure`,`wind_speed`,`wind_gust`,`wind_bearing`,`temperature_min`,`temperature_max`,`date`,`precipitation`,`moon_phase`,`ozone`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastDaily value) {
        // Placeholder indexes start at 1 and follow the column list in createQuery. Shifting one
        // would store a value in the wrong column.
        stmt.bindLong(1, value.id);
        // Only the three String fields can be null, and a null String is bound as SQL NULL. The
        // primitive fields are bound directly.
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
        stmt.bindLong(4, value.sunriseTime);
        stmt.bindLong(5, value.sunsetTime);
        stmt.bindLong(6, value.humidity);
        stmt.bindLong(7, value.pressure);
        stmt.bindLong(8, value.windSpeed);
        stmt.bindLong(9, value.windGust);
        stmt.bindLong(10, value.windBearing);
        stmt.bindLong(11, value.temperatureMin);
        stmt.bindLong(12, value.temperatureMax);
        if (value.date == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.date);
        }
        // Floats are widened to double for binding, and getAll reads them back with getFloat.
        stmt.bindDouble(14, value.precipitation);
        stmt.bindDouble(15, value.moonPhase);
        stmt.bindLong(16, value.ozone);
        stmt.bindLong(17, value.time);
      }
    };
  }

  @Override
  public void insert(ForecastDaily... daily) {
    // All entities from one call are written in a single transaction, so if any bind or insert
    // throws, none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfForecastDaily.insert(daily);
      // Marks the work for commit. endTransaction in the finally block commits only if this line
      // was reached and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ForecastDaily> getAll() {
    final String _sql = "SELECT * FROM forecast_daily";
    // The query takes no arguments, so it is acquired with zero bindings. The release in the
    // finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfSunriseTime = _cursor.getColumnIndexOrThrow("sunrise_time");
      final int _cursorIndexOfSunsetTime = _cursor.getColumnIndexOrThrow("sunset_time");
      final int _cursorIndexOfHumidity = _cursor.getColumnIndexOrThrow("humidity");
      final int _cursorIndexOfPressure = _cursor.getColumnIndexOrThrow("pressure");
      final int _cursorIndexOfWindSpeed = _cursor.getColumnIndexOrThrow("wind_speed");
      final int _cursorIndexOfWindGust = _cursor.getColumnIndexOrThrow("wind_gust");
      final int _cursorIndexOfWindBearing = _cursor.getColumnIndexOrThrow("wind_bearing");
      final int _cursorIndexOfTemperatureMin = _cursor.getColumnIndexOrThrow("temperature_min");
      final int _cursorIndexOfTemperatureMax = _cursor.getColumnIndexOrThrow("temperature_max");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfPrecipitation = _cursor.getColumnIndexOrThrow("precipitation");
      final int _cursorIndexOfMoonPhase = _cursor.getColumnIndexOrThrow("moon_phase");
      final int _cursorIndexOfOzone = _cursor.getColumnIndexOrThrow("ozone");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // The list is presized to the row count. An empty table yields an empty list, not null.
      final List<ForecastDaily> _result = new ArrayList<ForecastDaily>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForecastDaily _item;
        _item = new ForecastDaily();
        // Each row produces a fresh ForecastDaily, filled field by field from the same column set
        // the insert writes.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.summary = _cursor.getString(_cursorIndexOfSummary);
        _item.icon = _cursor.getString(_cursorIndexOfIcon);
        _item.sunriseTime = _cursor.getLong(_cursorIndexOfSunriseTime);
        _item.sunsetTime = _cursor.getLong(_cursorIndexOfSunsetTime);
        _item.humidity = _cursor.getInt(_cursorIndexOfHumidity);
        _item.pressure = _cursor.getInt(_cursorIndexOfPressure);
        _item.windSpeed = _cursor.getInt(_cursorIndexOfWindSpeed);
        _item.windGust = _cursor.getInt(_cursorIndexOfWindGust);
        _item.windBearing = _cursor.getInt(_cursorIndexOfWindBearing);
        _item.temperatureMin = _cursor.getInt(_cursorIndexOfTemperatureMin);
        _item.temperatureMax = _cursor.getInt(_cursorIndexOfTemperatureMax);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.precipitation = _cursor.getFloat(_cursorIndexOfPrecipitation);
        _item.moonPhase = _cursor.getFloat(_cursorIndexOfMoonPhase);
        _item.ozone = _cursor.getInt(_cursorIndexOfOzone);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
