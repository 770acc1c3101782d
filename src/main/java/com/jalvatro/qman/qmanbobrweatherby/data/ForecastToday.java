package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * This table holds a single row. The DAO reads only id 0, so a writer must leave or set id 0 for
 * the row to be found.
 */
@Entity(tableName = "forecast_today")
public class ForecastToday {

    @ColumnInfo(name = "id")
    @PrimaryKey
    public int id;

    @ColumnInfo(name = "summary")
    public String summary;                      // A human-readable text summary of this data point.

    @ColumnInfo(name = "icon")
    public String icon;                         // A machine-readable text summary of this data point.

    /**
     * Numeric fields are primitives, so they are never NULL. A value never set is stored as 0.
     */
    @ColumnInfo(name = "humidity")
    public int humidity;                        // The relative humidity.

    @ColumnInfo(name = "pressure")
    public int pressure;                        // The sea-level air pressure.

    @ColumnInfo(name = "wind_speed")
    public int windSpeed;                       // The wind speed.

    @ColumnInfo(name = "wind_gust")
    public int windGust;                        // The wind gust speed.

    @ColumnInfo(name = "wind_bearing")
    public int windBearing;                     // The direction that the wind is coming from in degrees.

    @ColumnInfo(name = "temperature")
    public float temperature;                   // The air temperature.

    @ColumnInfo(name = "apparent_temperature")
    public float apparentTemperature;           // The apparent (or “feels like”) temperature.

    @ColumnInfo(name = "ozone")
    public int ozone;                           // The columnar density of total atmospheric ozone.

    @ColumnInfo(name = "time")
    public String time;                         // The date/time of the forecast

    @ColumnInfo(name = "time_update")
    public String timeUpdate;                   // The date/time when this forecast was updated

}
