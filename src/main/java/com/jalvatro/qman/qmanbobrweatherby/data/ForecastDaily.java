/*
 * Describes one row of the forecast_daily table, with one public field per column. The DAO
 * implementation binds these fields in insert order and fills them back from a cursor.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "forecast_daily")

public class ForecastDaily {


    /**
     * Primary key. Inserts use REPLACE, so saving a row whose id already exists overwrites the
     * earlier row instead of adding a second one.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "summary")
    public String summary;

    @ColumnInfo(name = "icon")
    public String icon;

    @ColumnInfo(name = "sunrise_time")
    public long sunriseTime;

    @ColumnInfo(name = "sunset_time")
    public long sunsetTime;

    @ColumnInfo(name = "humidity")
    public int humidity;

    @ColumnInfo(name = "pressure")
    public int pressure;

    @ColumnInfo(name = "wind_speed")
    public int windSpeed;

    @ColumnInfo(name = "wind_gust")
    public int windGust;

    @ColumnInfo(name = "wind_bearing")
    public int windBearing;

    @ColumnInfo(name = "temperature_min")
    public int temperatureMin;

    @ColumnInfo(name = "temperature_max")
    public int temperatureMax;

    /**
     * Kept as text. A null value is stored as SQL NULL.
     */
    @ColumnInfo(name = "date")
    public String date;

    @ColumnInfo(name = "precipitation")
    public float precipitation;

    @ColumnInfo(name = "moon_phase")
    public float moonPhase;

    @ColumnInfo(name = "ozone")
    public int ozone;

    @ColumnInfo(name = "time")
    public long time;
}
