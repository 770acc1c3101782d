/*
 * Robolectric tests of the weather home-screen widget: each test places a WeatherWidget through
 * the shadow AppWidgetManager and checks the resulting views, alarms, started services and wake
 * locks. placeWidget and alarm are shared by all tests, and setUp renews the two shadows after
 * Host.reset. Forecasts come from WeatherScreenTest.store, or from Host.serve followed by a fired
 * forecast alarm.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.SplashScreenActivity;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;
import com.jalvatro.qman.qmanbobrweatherby.widgets.WeatherWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.jalvatro.qman.qmanbobrweatherby.WeatherScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Shadow over the app's AppWidgetManager; it creates widgets and hands back their views and
     * providers.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Shadow over the app's AlarmManager; it lists scheduled alarms and fires them on demand.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Host.reset comes first so the shadows are taken over the managers of the app as this
        // test will see it.
        Host.reset();
        widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
        alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Places the first widget, as the home screen would, checks that it asked for the forecast
     * update (left unrun) and waits for its first drawing.
     */
    private int placeWidget() throws InterruptedException {
        int id = widgets.createWidget(WeatherWidget.class, R.layout.weather_widget);
        // The service intent is only read from the queue, never run, so its own work is not part
        // of this check.
        Intent update = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(Constants.ACTION.FORECAST_UPDATE_ACTION, update.getAction());
        // The wait ends when the clock alarm and the forecast alarm are both scheduled, exactly
        // two alarms.
        assertTrue(Host.await(() -> alarms.getScheduledAlarms().size() == 2));
        return id;
    }

    /**
     * Matches on the action of the intent saved in each alarm's PendingIntent and returns the
     * first hit, or null when none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals(action)) return alarm;
        }
        return null;
    }

    @Test
    public void aPlacedWidgetDrawsTheStoredForecastOpensTheAppAndSetsItsAlarms() throws Exception {
        // Stored before placing so the first drawing has data; now is read before placing to give
        // the half-hour check its base.
        WeatherScreenTest.store("snow", -3.4, 0);
        long now = System.currentTimeMillis();

        View widget = widgets.getViewFor(placeWidget());

        assertEquals("-3.4°", text(widget, R.id.appwidget_text));
        // Only the HH:mm:ss shape is checked, since the update time depends on when the update
        // ran.
        assertTrue(text(widget, R.id.widget_timeupdate_text).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(widget, R.id.widget_current_time));
        assertEquals(new SimpleDateFormat("E, d MMMM").format(new Date()), text(widget, R.id.widget_current_date));
        assertNotNull(((ImageView) widget.findViewById(R.id.widget_weather_icon)).getDrawable());
        // Expected clock alarm is second 1 of the next minute, e.g. drawn at 10:15:42 gives
        // 10:16:01; dividing by 1000 drops the milliseconds Calendar.getInstance keeps.
        Calendar nextMinute = Calendar.getInstance();
        nextMinute.add(Calendar.MINUTE, 1);
        nextMinute.set(Calendar.SECOND, 1);
        assertEquals(nextMinute.getTimeInMillis() / 1000,
                alarm(Constants.ACTION.TIME_UPDATE_ACTION).triggerAtTime / 1000);
        // The update that stored the forecast set the half-hour alarm, which is left waiting.
        assertEquals(now + 1800000, alarm(Constants.ACTION.FORECAST_UPDATE_ACTION).triggerAtTime, 1000);

        // A click on the root layout must start SplashScreenActivity.
        widget.findViewById(R.id.widget_layout).performClick();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingStoredTheWidgetIsLeftAsItWasButItsAlarmsAreSet() throws Exception {
        long now = System.currentTimeMillis();
        View widget = widgets.getViewFor(placeWidget());

        assertEquals("", text(widget, R.id.appwidget_text));
        assertNotNull(alarm(Constants.ACTION.TIME_UPDATE_ACTION));
        // With no stored forecast the retry is due 120000 ms (two minutes) after now, not 1800000
        // ms, within 1000 ms.
        assertEquals(now + 120000, alarm(Constants.ACTION.FORECAST_UPDATE_ACTION).triggerAtTime, 1000);
    }

    @Test
    public void theFirstWidgetStartsTheForecastUpdateAndRemovingTheLastCancelsBothAlarmsTillOneIsPlacedAgain() throws Exception {
        WeatherWidget provider = (WeatherWidget) widgets.getAppWidgetProviderFor(placeWidget());

        // Delivering ACTION_APPWIDGET_DISABLED to the provider directly stands for removing the
        // last widget; no alarm may remain.
        provider.onReceive(Host.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A new widget must bring the forecast alarm back.
        widgets.createWidget(WeatherWidget.class, R.layout.weather_widget);
        assertTrue(Host.await(() -> alarm(Constants.ACTION.FORECAST_UPDATE_ACTION) != null));
    }

    @Test
    public void theAlarmsRedrawTheWidgetAndUpdateTheForecastWhichSetsTheHalfHourAlarm() throws Exception {
        WeatherScreenTest.store("snow", -3.4, 0);
        View widget = widgets.getViewFor(placeWidget());
        ((TextView) widget.findViewById(R.id.appwidget_text)).setText("");

        // The text was blanked just before, so seeing -3.4° again proves the clock alarm redrew
        // the widget.
        alarms.fireAlarm(alarm(Constants.ACTION.TIME_UPDATE_ACTION));
        assertTrue(Host.await(() -> text(widget, R.id.appwidget_text).equals("-3.4°")));

        // Gives the forecast update a new value, rain at 7.5, to draw.
        Host.serve(PortalData.FORECAST, PortalData.forecast("rain", 7.5));
        long now = System.currentTimeMillis();
        alarms.fireAlarm(alarm(Constants.ACTION.FORECAST_UPDATE_ACTION));
        Host.idle(0);
        // The lock taken for this forecast update is kept so it can be checked as released once
        // the update finishes.
        PowerManager.WakeLock forecastLock = ShadowPowerManager.getLatestWakeLock();
        // peek leaves the started service queued.
        assertEquals(Constants.ACTION.FORECAST_UPDATE_ACTION, shadowOf(Host.app()).peekNextStartedService().getAction());
        assertTrue(Host.await(() -> text(widget, R.id.appwidget_text).equals("7.5°")));

        // The finished update resets the forecast alarm to half an hour after it fired.
        assertEquals(now + 1800000, alarm(Constants.ACTION.FORECAST_UPDATE_ACTION).triggerAtTime, 1000);
        assertFalse(forecastLock.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
