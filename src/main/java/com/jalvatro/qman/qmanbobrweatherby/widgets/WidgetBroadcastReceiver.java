package com.jalvatro.qman.qmanbobrweatherby.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.jalvatro.qman.qmanbobrweatherby.Constants;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

// Ресивер обрабатывает действия AlarmManager'а и сервиса:
// 1) обновление времени, при получении которого обновляется время на виджете
// 2) обновление прогноза, которое запускает сервис обновления прогноза
// 3) завершение обновления прогноза, после которого обновляется виджет
public class WidgetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action strings here must match those used in WeatherWidget and UpdateService.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A partial wake lock keeps the CPU up until WeatherWidget releases it after
            // redrawing. The 600000 ms (10 minute) timeout limits how long it is held if that
            // release never happens.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wakeLock");
            // Захватываем вейклок на 10 минут
            wakeLock.acquire(600000);
            // The lock taken by an earlier broadcast is let go first, so only the newest is held.
            if (Constants.WakeLocker.wakelock != null && Constants.WakeLocker.wakelock.isHeld()) {
                Constants.WakeLocker.wakelock.release();
            }
            // Сохраняем вспомогательную ссылку на него
            Constants.WakeLocker.wakelock = wakeLock;
        }

        if (intent != null)
        {
            if (intent.getAction() != null && intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.time.update")){
                // Повторно вызываем отрисовку виджетов, заменяя время на более актуальное
                updateWidget(context.getApplicationContext());
                Log.v("BOBR.BY.LOG", "Receiver TIME_UPDATE_ACTION");
            }
            if (intent.getAction() != null && intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update")){
                // При получении данного действия запускается сервис обновления прогноза погоды
                Intent updateForecastIntent = new Intent(context.getApplicationContext(), UpdateService.class);
                updateForecastIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
                context.startService(updateForecastIntent);
                Log.v("BOBR.BY.LOG", "Receiver FORECAST_UPDATE_ACTION");
            }
            // A finished fetch starts the next 30-minute cycle. This is the only place the
            // forecast alarm is set with the long interval.
            if (intent.getAction() != null && intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished")){
                // При получении данного действия ставится следующий будильник обновления прогноза
                // и обновляется виджет с информацией о погоде
                setForecastAlarm(context.getApplicationContext());
                updateWidget(context.getApplicationContext());
                Log.v("BOBR.BY.LOG", "Receiver FORECAST_UPDATE_FINISHED_ACTION");
            }
        }
    }

    /**
     * This sends the standard update broadcast to WeatherWidget, which leads to onUpdate. The
     * redraw there also re-arms the next clock alarm.
     */
    private void updateWidget(Context context){
        Intent intent = new Intent(context, WeatherWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WeatherWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.getApplicationContext().sendBroadcast(intent);
    }

    private void setForecastAlarm(Context context) {
        // Создает будильник обновления прогноза со срабатыванием через 30 минут
        Intent intent = new Intent(context, WidgetBroadcastReceiver.class);
        intent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
        // FLAG_CANCEL_CURRENT replaces any pending forecast alarm, so only one stays scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 1800000 ms is 30 minutes.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1800000,
                        pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1800000, pendingIntent);
            }
            Log.v("BOBR.BY.LOG", "FORECAST_UPDATE_ALARM_CREATED");
        }
    }
}
