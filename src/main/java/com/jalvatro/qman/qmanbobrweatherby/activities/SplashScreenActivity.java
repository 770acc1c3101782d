package com.jalvatro.qman.qmanbobrweatherby.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Активити для обеспечения зоны показа на старте приложения.
 * Также, при помощи сервиса загрузки данных при старте, обновляет данные для приложения.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Held in a field so the anonymous receiver, or onDestroy, can unregister it. It is null when
     * neither update runs on start, and once it is unregistered.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //выключаем режим разработчика
        SettingsUtil.setEngineeringMode(this, false);

        //подписка на уведомления
        FirebaseMessaging.getInstance().subscribeToTopic("weatherRelease");

        final Context context = getBaseContext();
        // These are one-element arrays so the anonymous receiver can flip flags captured from
        // onCreate. A captured local must be effectively final.
        final boolean[] updateForecastFinished = {false};
        final boolean[] updateNewsFinished = {false};
        final boolean updateForecastOnStart = SettingsUtil.getUpdateForecastOnStart(context);
        final boolean updateNewsOnStart = SettingsUtil.getUpdateNewsOnStart(context);

        // Both settings are already read, so the non-short-circuit OR gives the same result as ||.
        if (updateForecastOnStart| updateNewsOnStart) {
            //зарегистрировать BroadcastReceiver на получение сообщений от сервиса об окончании его работы
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //отображаем ошибки
                    if (intent.getBooleanExtra("error", false))
                        Toast.makeText(context, intent.getStringExtra("errorText"), Toast.LENGTH_SHORT).show();

                    // An intent with a null action skips the waiting below and moves straight on
                    // to the weather screen.
                    if (intent.getAction() != null) {
                        //ждем окончания всех обновлений, запущенных при старте
                        if (intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished")) {
                            updateForecastFinished[0] = true;
                            // If the forecast finishes first while the requested news update is
                            // still running, keep waiting. The receiver stays registered.
                            if (updateNewsOnStart & !updateNewsFinished[0]) return;
                        }
                        if (intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.news.update.finished")) {
                            updateNewsFinished[0] = true;
                            // This is the same wait from the other side, for when the news
                            // finishes before a requested forecast.
                            if (updateForecastOnStart & !updateForecastFinished[0]) return;
                        }
                    }

                    //убираем регистрацию ресивера
                    if (broadcastReceiver != null) context.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;

                    //запускаем активити
                    startWeatherActivity();
                    finish();
                }
            };

            //регистрируем интент фильтр
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished");
            intentFilter.addAction("com.jalvatro.qman.qmanbobrweatherby.news.update.finished");
            // The receiver is registered before the services start, so a fast finish broadcast is
            // not missed.
            context.registerReceiver(broadcastReceiver, intentFilter);

            //запускаем сервис для загрузки данных при старте приложения
            if (updateForecastOnStart) {
                Intent updateForecastIntent = new Intent(context, UpdateService.class);
                updateForecastIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
                context.startService(updateForecastIntent);
            }
            if (updateNewsOnStart) {
                Intent updateNewsIntent = new Intent(context, UpdateService.class);
                updateNewsIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.news.update");
                context.startService(updateNewsIntent);
            }
        } else {
            //отправляем к активити, если не надо обновлять данные
            startWeatherActivity();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left before the updates finish lets its receiver go, so that it opens no
        // weather screen after it is gone.
        if (broadcastReceiver != null) getBaseContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * The notification title and text are passed on only when both are present. Otherwise the
     * weather screen opens with no extras.
     */
    private void startWeatherActivity() {
        //проверим полученное сообщение(если приложение запущено из уведомления)
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            String text = bundle.getString("text");

            //данные получены, передаём их в активити
            if (text != null && title != null) {
                Intent fbIntent = new Intent(this, WeatherActivity.class);
                fbIntent.putExtra("title", title);
                fbIntent.putExtra("text", text);
                startActivity(fbIntent);
            } else startActivity(new Intent(this, WeatherActivity.class));
        } else startActivity(new Intent(this, WeatherActivity.class));
    }
}
