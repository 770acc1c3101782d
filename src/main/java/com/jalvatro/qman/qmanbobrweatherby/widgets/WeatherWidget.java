/*
 * Drives a home-screen weather widget from the newest forecast row in the local database. Each
 * update runs UpdateWidgetTask, which reads that row on a background thread. Then, on the main
 * thread, it sets the time and forecast alarms and redraws every placed widget. The time alarm
 * wakes WidgetBroadcastReceiver about once a minute, and the receiver asks for another update, so
 * the clock keeps itself going; the forecast alarm makes the receiver start UpdateService. Placing
 * the first widget starts that service, removing the last one cancels both alarms, and the wake
 * lock the receiver stores in Constants.WakeLocker is let go at the end of each redraw.
 */
package com.jalvatro.qman.qmanbobrweatherby.widgets;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.Constants;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.activities.SplashScreenActivity;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherWidget extends AppWidgetProvider {
    /**
     * Keeps at most one fractional digit and drops a zero one, so 21.46 prints as 21.5 and 18.0 as
     * 18; the separator follows the default locale, which is why the drawn text is passed through
     * replace.
     */
    private final DecimalFormat temperatureFormat = new DecimalFormat("0.#");

    /**
     * The ids given here are not used; the task looks up all ids of this provider after its
     * database read, so any update redraws every widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Здесь производится обновление всех виджетов.
        new UpdateWidgetTask(context).execute();
    }

    @Override
    public void onEnabled(Context context) {
        // При добавлении первого виджета запускается сервис обновления прогноза
        super.onEnabled(context);
        // Uses the same action the forecast alarm carries, so the first widget gets a fetch
        // without waiting for an alarm to fire.
        context.startService(new Intent(context.getApplicationContext(), UpdateService.class)
                .setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update"));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // При удалении последнего виджета с рабочего стола отменяются будильники AlarmManager'а,
        // подающие сигналы обновления
        Intent intent = new Intent(context, WidgetBroadcastReceiver.class);
        intent.setAction("com.jalvatro.qman.qmanbobrweatherby.time.update");
        // FLAG_CANCEL_CURRENT still yields an intent equal to the one setTimeAlarm scheduled (same
        // receiver, action and request code 0), so the cancel below finds and drops that minute
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            Intent forecastIntent = new Intent(context.getApplicationContext(), WidgetBroadcastReceiver.class);
            forecastIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
            // The forecast alarm is cancelled too, so no fetches run once no widget is left. Its
            // PendingIntent goes with it, so that setForecastAlarm sets it again for a new widget.
            PendingIntent forecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                    forecastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(forecastPendingIntent);
            forecastPendingIntent.cancel();
            Log.v("BOBR.BY.LOG", "RECEIVER_DESTROYED");
        }
    }

    /**
     * The database read stays off the main thread in doInBackground; forecastToday carries its
     * result to onPostExecute, which runs on the main thread and does all view and alarm work.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateWidgetTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ForecastToday forecastToday;

        UpdateWidgetTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Выполняется попытка получить последний объект модели ForecastToday из базы данных,
            // чтобы использовать его как источник информации для обновления виджета.
            ForecastDataBase dataBase = ForecastDataBase.getInstance(context);
            forecastToday = dataBase.forecastTodayDao().getForecast();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Найденный объект используется для установки значений визуальным компонентам виджета
            super.onPostExecute(aVoid);

            // Alarms are set before the null check below, so they keep being scheduled even while
            // the database holds no forecast yet.
            setTimeAlarm(context.getApplicationContext());
            setForecastAlarm(context.getApplicationContext());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherWidget.class);
            // Ids are read here rather than passed in, so updates started by onUpdate and by the
            // receiver's update broadcast both cover every widget.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            for (int i = 0; i < appWidgetIds.length; i++) {
                int widgetId = appWidgetIds[i];
                // With no stored forecast no widget is touched, and the previous views stay on
                // screen.
                if (forecastToday != null) {
                    RemoteViews remoteViews = new RemoteViews(
                            context.getPackageName(),
                            R.layout.weather_widget
                    );
                    // Example: a temperature of 21.46 gives 21.5 with the suffix character
                    // appended; a comma from the locale becomes a dot.
                    remoteViews.setTextViewText(
                            R.id.appwidget_text,
                            String.format(
                                    "%s%s",
                                    temperatureFormat.format(forecastToday.temperature).replace(",","."),
                                    Character.toString((char) 0x00B0)
                            )
                    );
                    // Shows only the clock part of the stored update time, as cut out by getDate.
                    remoteViews.setTextViewText(
                            R.id.widget_timeupdate_text,
                            getDate(forecastToday.timeUpdate)
                    );
                    remoteViews.setTextViewText(
                            R.id.widget_current_time,
                            getCurrentTime()
                    );
                    remoteViews.setImageViewBitmap(
                            R.id.widget_weather_icon,
                            ((BitmapDrawable) GetterHelper.getIcon(forecastToday.icon, false, context)).getBitmap()
                    );
                    remoteViews.setTextViewText(
                            R.id.widget_current_date,
                            new SimpleDateFormat("E, d MMMM").format(new Date())
                    );

                    Intent appIntent = new Intent(context, SplashScreenActivity.class);
                    // Request code 0 and no flags, so each pass reuses the same PendingIntent that
                    // opens SplashScreenActivity on a tap.
                    PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.widget_layout, appPendingIntent);
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);

                }
            }
            // Runs last so the lock taken in WidgetBroadcastReceiver stays held through the whole
            // redraw; the null check covers updates the system starts without that receiver, and
            // clearing the field stops the receiver from releasing it a second time.
            if (Constants.WakeLocker.wakelock != null && Constants.WakeLocker.wakelock.isHeld()) {
                Constants.WakeLocker.wakelock.release();
                Constants.WakeLocker.wakelock = null;
            }
        }
    }

    /**
     * Text in the source pattern ending "- 14:07:09" comes back as just "14:07:09"; if parsing
     * fails, the input string is returned unchanged.
     */
    private String getDate(String time){
        SimpleDateFormat sdfOrigin = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = sdfOrigin.parse(time);
            SimpleDateFormat sdfNew = new SimpleDateFormat("HH:mm:ss");
            time = sdfNew.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date());
    }

    private void setForecastAlarm(Context context) {
        // Проверяет, существует ли alarm с тем же кодом; если нет, то создается новый
        // со срабатыванием через 2 минуты
        Intent intent = new Intent(context, WidgetBroadcastReceiver.class);
        intent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
        // FLAG_NO_CREATE returns null instead of making a PendingIntent, so a non-null result
        // means a forecast alarm intent already exists, whether made here or by the receiver's
        // 30-minute setForecastAlarm, and that one is left alone.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_NO_CREATE);
        boolean alarmUp = (pendingIntent != null);
        if (!alarmUp) {
            Log.v("BOBR.BY.LOG", "FORECAST_ALARM_NOT_SET");
            Intent alarmIntent = new Intent(context, WidgetBroadcastReceiver.class);
            alarmIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,
                    0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 120000 ms is two minutes; setExact is used from KitKat on because set there
                    // may be delivered late as part of a batch.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000,
                            alarmPendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000, alarmPendingIntent);
                }
                Log.v("BOBR.BY.LOG", "FORECAST_UPDATE_ALARM_CREATED");
            }
        } else {
            Log.v("BOBR.BY.LOG", "FORECAST_UPDATE_ALARM_WAITING_TIME");
        }

    }

    /**
     * Schedules the next tick one second past the next whole minute: at 12:59:40 the minute
     * becomes 60, which the lenient Calendar rolls over to 13:00, so the alarm fires at 13:00:01.
     */
    private void setTimeAlarm(Context context){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Date date = calendar.getTime();
        int minute = date.getMinutes();
        calendar.set(Calendar.MINUTE, (minute + 1));
        calendar.set(Calendar.SECOND, 1);

        Intent intent = new Intent(context, WidgetBroadcastReceiver.class);
        intent.setAction("com.jalvatro.qman.qmanbobrweatherby.time.update");
        // FLAG_CANCEL_CURRENT replaces any earlier time alarm intent, and setting an alarm with an
        // equal PendingIntent replaces its schedule, so only one minute tick is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            Log.v("BOBR.BY.LOG", "TIME_UPDATE_ALARM_CREATED");
        }
    }

}
