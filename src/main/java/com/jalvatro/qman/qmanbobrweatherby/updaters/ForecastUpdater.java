/*
 * Downloads one JSON forecast document and stores its current, daily and hourly parts through
 * ForecastDataBase, returning true when anything fails. doInBackground chains downloadData(),
 * which yields null on network or JSON errors, into parseJSON(), which writes rows as it reads
 * them. Callers read the result through get(); onPostExecute only logs. A failure partway leaves
 * the rows already inserted in place, while the result still reports an error.
 */
package com.jalvatro.qman.qmanbobrweatherby.updaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalvatro.qman.qmanbobrweatherby.Constants;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDaily;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastHourly;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ForecastUpdater extends AsyncTask<Void, Void, Boolean> {
    /**
     * Passed to ForecastDataBase.getInstance for every insert. UpdateService gives it the
     * application context.
     */
    private Context context = null;


    public ForecastUpdater(Context context) {
        this.context = context;

        Log.v("WEATHER.PORTAL.LOG", "FORECAST_UPDATER_CREATED");
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // May be null, and parseJSON treats that as an error without touching the database.
        JSONObject jsonObject = downloadData();

        return parseJSON(jsonObject);
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        Log.v("WEATHER.PORTAL.LOG", "FORECAST_UPDATER_FINISHED");

    }


    @Nullable
    private JSONObject downloadData() {
        Log.v("WEATHER.PORTAL.LOG", "FORECAST_UPDATER_DOWNLOAD_DATA");

        // A new client is built on each download. The call below is synchronous, which is allowed
        // because it runs on the task's background thread.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(Constants.URL.FORECAST_UPDATE_URL)
                .addHeader("user-agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
                                + "(KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36")
                .get()
                .build();

        try {
            // The HTTP status is not checked. Any body is parsed, and one that is not a JSON
            // object raises JSONException, so the method returns null.
            Response response = client.newCall(request).execute();

            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.v("WEATHER.PORTAL", e.getLocalizedMessage());
        }

        return null;
    }


    private boolean parseJSON(JSONObject jsonObject) {
        Log.v("WEATHER.PORTAL.LOG", "FORECAST_UPDATER_PARSE_DATA");

        // Becomes false only after all three sections have been stored.
        boolean errors = true;

        // Both a null result and an empty object count as errors and write nothing.
        if (jsonObject != null && jsonObject.length() > 0) {

            try {
                // getJSONObject and getJSONArray throw JSONException when a key is missing, which
                // ends parsing with errors still true.
                JSONObject currentData = jsonObject.getJSONObject("currentData");

                ForecastToday forecastToday = new ForecastToday();
                // Id 0 is fixed, so the current conditions always use a single row id.
                forecastToday.id = 0;
                forecastToday.summary = currentData.getString("summary").toLowerCase();
                forecastToday.icon = currentData.getString("icon");
                // Values are read as text and then parsed. A number that does not fit its parser
                // throws NumberFormatException, which is caught below; for example, a humidity of
                // "65.5" fails Integer.parseInt.
                forecastToday.temperature = Float.parseFloat(currentData.getString("temperature"));
                forecastToday.humidity = Integer.parseInt(currentData.getString("humidity"));
                forecastToday.pressure = Integer.parseInt(currentData.getString("pressure"));
                // Rounds to the nearest whole number, so "3.6" becomes 4 and "2.5" becomes 3.
                forecastToday.windSpeed = Math.round(Float.parseFloat(currentData.getString("windSpeed")));
                forecastToday.windGust = Math.round(Float.parseFloat(currentData.getString("windGust")));
                forecastToday.windBearing = Integer.parseInt(currentData.getString("windBearing"));
                forecastToday.time = currentData.getString("time");
                forecastToday.apparentTemperature = Float.parseFloat(currentData.getString("apparentTemperature"));
                forecastToday.ozone = Math.round(Float.parseFloat(currentData.getString("ozone")));

                // Local time when this update was parsed, not the time field from the server.
                forecastToday.timeUpdate = getTimeUpdate();

                // Inserted before the arrays are read, so this row is kept even if a later section
                // fails.
                ForecastDataBase.getInstance(context)
                        .forecastTodayDao()
                        .insert(forecastToday);


                JSONArray dailyForecast = jsonObject.getJSONArray("dailyForecast");
                for (int i = 0; i < dailyForecast.length(); i++) {
                    JSONObject jsonDailyObject = dailyForecast.getJSONObject(i);

                    ForecastDaily forecastDaily = new ForecastDaily();
                    // Ids are array positions, so each update reuses ids 0 to n-1 in server order.
                    forecastDaily.id = i;
                    forecastDaily.date = jsonDailyObject.getString("date");
                    forecastDaily.humidity = Integer.valueOf(jsonDailyObject.getString("humidity"));
                    forecastDaily.icon = jsonDailyObject.getString("icon");
                    forecastDaily.summary = jsonDailyObject.getString("summary").toLowerCase();
                    forecastDaily.pressure = Integer.parseInt(jsonDailyObject.getString("pressure"));
                    forecastDaily.windSpeed = Math.round(Float.parseFloat(jsonDailyObject.getString("windSpeed")));
                    forecastDaily.windGust = Math.round(Float.parseFloat(jsonDailyObject.getString("windGust")));
                    forecastDaily.windBearing = Integer.parseInt(jsonDailyObject.getString("windBearing"));
                    // Integer parsing here means a fractional minimum such as "-3.2" throws and
                    // marks the whole update as failed.
                    forecastDaily.temperatureMin = Integer.parseInt(jsonDailyObject.getString("temperatureMin"));
                    forecastDaily.temperatureMax = Integer.parseInt(jsonDailyObject.getString("temperatureMax"));
                    // Sunrise, sunset and time are parsed as long values straight from the text,
                    // with no unit conversion.
                    forecastDaily.sunriseTime = Long.parseLong(jsonDailyObject.getString("sunriseTime"));
                    forecastDaily.sunsetTime = Long.parseLong(jsonDailyObject.getString("sunsetTime"));
                    forecastDaily.ozone = Math.round(Float.parseFloat(jsonDailyObject.getString("ozone")));
                    forecastDaily.precipitation = Float.parseFloat(jsonDailyObject.getString("precipitation"));
                    forecastDaily.moonPhase = Float.parseFloat(jsonDailyObject.getString("moonPhase"));
                    forecastDaily.time = Long.parseLong(jsonDailyObject.getString("time"));

                    ForecastDataBase.getInstance(context)
                            .forecastDailyDao()
                            .insert(forecastDaily);

                }


                JSONArray hourlyForecast = jsonObject.getJSONArray("hourlyForecast");
                for (int i = 0; i < hourlyForecast.length(); i++) {
                    JSONObject jsonHourlyObject = hourlyForecast.getJSONObject(i);

                    ForecastHourly forecastHourly = new ForecastHourly();
                    // Hourly rows also take their position as id, starting from 0 again.
                    forecastHourly.id = i;
                    forecastHourly.hour = jsonHourlyObject.getString("hour");
                    forecastHourly.humidity = Integer.valueOf(jsonHourlyObject.getString("humidity"));
                    forecastHourly.icon = jsonHourlyObject.getString("icon");
                    forecastHourly.summary = jsonHourlyObject.getString("summary").toLowerCase();
                    forecastHourly.pressure = Integer.parseInt(jsonHourlyObject.getString("pressure"));
                    forecastHourly.windSpeed = Math.round(Float.parseFloat(jsonHourlyObject.getString("windSpeed")));
                    forecastHourly.windGust = Math.round(Float.parseFloat(jsonHourlyObject.getString("windGust")));
                    forecastHourly.windBearing = Integer.parseInt(jsonHourlyObject.getString("windBearing"));
                    forecastHourly.temperature = Float.parseFloat(jsonHourlyObject.getString("temperature"));
                    forecastHourly.ozone = Math.round(Float.parseFloat(jsonHourlyObject.getString("ozone")));
                    forecastHourly.time = Long.parseLong(jsonHourlyObject.getString("time"));

                    ForecastDataBase.getInstance(context)
                            .forecastHourlyDao()
                            .insert(forecastHourly);

                }

                // Reached only when no exception was thrown in any of the three sections.
                errors = false;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Log.v("WEATHER.PORTAL", e.getLocalizedMessage());
            }

        }

        return errors;
    }


    private String getTimeUpdate() {
        Calendar calendar = Calendar.getInstance();
        // Uses the default locale and time zone, giving day.month.year, then a dash, then the
        // 24-hour time with seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
        return dateFormat.format(calendar.getTime());
    }


}
