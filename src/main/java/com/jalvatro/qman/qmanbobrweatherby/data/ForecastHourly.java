/*
 * Maps one row of forecast_hourly to public fields. Each field name is bound to its column by
 * @ColumnInfo, and id is the primary key, so inserting another object with the same id replaces
 * the stored row.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "forecast_hourly")
public class ForecastHourly {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "summary")
    public String summary;

    @ColumnInfo(name = "icon")
    public String icon;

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

    /**
     * A float here, but stored as REAL and read back with getFloat, so any double precision in the
     * file is lost.
     */
    @ColumnInfo(name = "temperature")
    public float temperature;

    @ColumnInfo(name = "ozone")
    public int ozone;

    @ColumnInfo(name = "hour")
    public String hour;

    @ColumnInfo(name = "time")
    public long time;
}
