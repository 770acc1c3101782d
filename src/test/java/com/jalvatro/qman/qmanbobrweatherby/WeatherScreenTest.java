/*
 * Checks what the weather fragment and the app-bar fragment of WeatherActivity show from stored
 * data. store fills the database the way the app does, through UpdateServiceTest.update.
 * weatherScreen builds the activity, and settled waits until both fragments have read the database
 * and their delayed display has passed. The helpers text, item and iconOf read the views back;
 * iconOf gives the resource id the weather icon came from, so it can be compared with R.drawable
 * ids. Hourly, daily, chart, news, rain and snow effects, the refresh tap and the engineering
 * dialog are all checked this way.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.fragments.NewsFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WeatherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

    /**
     * Each test starts from a fresh host state.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Accepting the policy up front means no policy dialog covers the screen or adds a
        // fragment.
        SettingsUtil.setUserPolicy(Host.app(), true);
    }

    /** Stores the forecast (and news) through UpdateService, as the app does. */
    static void store(String icon, double temperature, int news) throws Exception {
        Host.serve(PortalData.FORECAST, PortalData.forecast(icon, temperature));
        UpdateServiceTest.update(Constants.ACTION.FORECAST_UPDATE_ACTION);
        if (news > 0) {
            Host.serve(PortalData.FEED, PortalData.feed(news));
            UpdateServiceTest.update(Constants.ACTION.NEWS_UPDATE_ACTION);
        }
    }

    /** Opens WeatherActivity and lets it settle. */
    static WeatherActivity weatherScreen() throws InterruptedException {
        // setup() runs the activity through create, start and resume, and settled then waits for
        // its data.
        return settled(Robolectric.buildActivity(WeatherActivity.class).setup().get());
    }

    /** Waits until the weather screen and the app bar have read the database, then lets their delays pass. */
    static WeatherActivity settled(WeatherActivity activity) throws InterruptedException {
        // Each half of the condition holds either way: once the news layout is hidden or its title
        // is filled, and once the error layout is shown or the temperature is filled. This lets
        // the same wait end for an empty database as well as a filled one.
        assertTrue(Host.await(() -> (activity.findViewById(R.id.last_news_layout).getVisibility() != View.VISIBLE
                || text(activity, R.id.news_title).length() > 0)
                && (activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE
                || text(activity, R.id.temperature_text).length() > 0)));
        // Two seconds covers the app bar's delay; appBarShowsTodayAfterItsDelay shows the bar
        // still hidden before it idles 1700 ms.
        Host.idle(2000);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(WeatherActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that has not been laid out, so
     * callers ask only for early positions such as 1 and 2.
     */
    private static View item(WeatherActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An image view with no drawable yields 0, which never equals an R.drawable id.
     */
    static int iconOf(WeatherActivity activity) {
        Drawable icon = ((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void weatherScreenShowsTheUpdateTimeDaysDetailsHoursChartAndLatestNews() throws Exception {
        // The forecast is stored with three news items, so the latest-news block has a title to
        // show.
        store("snow", -3.4, 3);

        WeatherActivity activity = weatherScreen();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_fragment_layout).getVisibility());
        assertTrue(text(activity, R.id.time_update_text).matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
        // Position 1 is the second day. The details start on the first day and switch to the
        // second after the click.
        View day = item(activity, R.id.dailyRecuclerView, 1);
        assertEquals("Вт,  22 декабря", text(day, R.id.daily_date));
        assertEquals("-1°...1°", text(day, R.id.daily_temperature));
        assertEquals("0.5 мм", text(day, R.id.precipitation_text));

        assertEquals("Понедельник, 21 декабря", text(activity, R.id.daily_date_text));
        day.performClick();
        assertEquals("Вторник, 22 декабря", text(activity, R.id.daily_date_text));
        assertEquals("снег 1", text(activity, R.id.daily_summary_text));
        assertEquals("1001", text(activity, R.id.pressure_text_daily));
        assertEquals("3-6 м/с", text(activity, R.id.wind_text_daily));
        assertEquals("СВ", text(activity, R.id.wind_direction_text_daily));
        assertEquals("61%", text(activity, R.id.humidity_text_daily));
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        // The expected sunrise and sunset are formatted with the same default time zone the test
        // runs in, so the check holds in any zone.
        assertEquals(hours.format(new Date((1797638400L + 86400 + 5 * 3600) * 1000)), text(activity, R.id.daily_sunrise_time));
        assertEquals(hours.format(new Date((1797638400L + 86400 + 13 * 3600) * 1000)), text(activity, R.id.daily_sunset_time));

        View hour = item(activity, R.id.hourlyRecuclerView, 2);
        assertEquals("02:00", text(hour, R.id.hourly_hour));
        assertEquals("-2.4°", text(hour, R.id.hourly_temperature));
        assertEquals("СВ", text(hour, R.id.wind_direction_text_hourly));
        LineChart chart = activity.findViewById(R.id.chart);
        // The chart holds one entry per stored hour, 24 in all, and its x-axis formatter turns
        // index 17 into "17:00".
        assertEquals(24, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("17:00", chart.getXAxis().getValueFormatter().getFormattedValue(17, chart.getXAxis()));

        assertEquals("Новость 0", text(activity, R.id.news_title));
        assertEquals("Текст 0", text(activity, R.id.news_description));
        // A tap on the latest-news block replaces the fragment with NewsFragment once the
        // transaction runs.
        activity.findViewById(R.id.last_news_layout).performClick();
        Host.idle(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof NewsFragment);
    }

    @Test
    public void withNothingStoredTheWeatherLayoutStaysHiddenTheNewsIsGoneAndTheAppBarShowsItsError() throws Exception {
        // Nothing is stored: the weather layout stays invisible, the news block is gone, and the
        // app bar shows its error.
        WeatherActivity activity = weatherScreen();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.weather_fragment_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.last_news_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.appBarFragmentLayout).getVisibility());
    }

    @Test
    public void appBarShowsTodayAfterItsDelay() throws Exception {
        store("snow", -3.4, 0);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The temperature text is filled before the app bar is shown, so the bar stays invisible
        // until 1700 ms have passed.
        assertTrue(Host.await(() -> text(activity, R.id.temperature_text).length() > 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.appBarFragmentLayout).getVisibility());

        Host.idle(1700);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.appBarFragmentLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(R.drawable.ic_weather_snow_large, iconOf(activity));
        assertEquals("-3.4°", text(activity, R.id.temperature_text));
        assertEquals("-5.9°", text(activity, R.id.apperance_temperature_text));
        assertEquals("облачно", text(activity, R.id.summary_text));
        assertEquals("1015", text(activity, R.id.pressure_text));
        assertEquals("4 м/с", text(activity, R.id.wind_text));
        assertEquals("81%", text(activity, R.id.humidity_text));
    }

    @Test
    public void appBarShowsRainSnowOrBothByTheIconWhileTheWeatherAnimationIsOn() throws Exception {
        // Each row holds an icon, whether rain shows and whether snow shows: sleet shows both and
        // fog shows neither. Each case resets and stores its own forecast.
        String[][] cases = {{"rain", "true", "false"}, {"snow", "false", "true"}, {"sleet", "true", "true"},
                {"fog", "false", "false"}};
        for (String[] icon : cases) {
            Host.reset();
            store(icon[0], 1, 0);
            WeatherActivity activity = weatherScreen();
            assertEquals(icon[0], Boolean.parseBoolean(icon[1]), activity.findViewById(R.id.rain_effect).isShown());
            assertEquals(icon[0], Boolean.parseBoolean(icon[2]), activity.findViewById(R.id.snow_effect).isShown());
        }

        // With the weather animation off, both effects are GONE; the forecast stored last in the
        // loop is still in the database.
        SettingsUtil.setWeatherAnimation(Host.app(), false);
        WeatherActivity activity = weatherScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.rain_effect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.snow_effect).getVisibility());
    }

    @Test
    public void aTapOnTheAppBarIconDownloadsTheForecastAgainAndBothFragmentsShowIt() throws Exception {
        store("snow", -3.4, 0);
        WeatherActivity activity = weatherScreen();
        // The old daily adapter is kept so the test can later prove that the refresh replaced it.
        RecyclerView.Adapter<?> days = ((RecyclerView) activity.findViewById(R.id.dailyRecuclerView)).getAdapter();
        // The new answer is served before the tap, so the refresh downloads rain at 7.5.
        Host.serve(PortalData.FORECAST, PortalData.forecast("rain", 7.5));

        activity.findViewById(R.id.weather_icon).performClick();
        // Idling past the delays after the tap lets the refresh start before the polling begins.
        Host.idle(1500 + 600);
        // Each poll idles 50 ms and then checks the app bar temperature and hour 2. That hour's
        // view can be null while the list is being rebuilt, and the poll treats this as not ready.
        assertTrue(Host.await(() -> {
            Host.idle(50);
            RecyclerView.ViewHolder hour = ((RecyclerView) activity.findViewById(R.id.hourlyRecuclerView))
                    .findViewHolderForAdapterPosition(2);
            return text(activity, R.id.temperature_text).equals("7.5°") && hour != null
                    && text(hour.itemView, R.id.hourly_temperature).equals("8.5°");
        }));

        assertEquals(R.drawable.ic_weather_rain_large, iconOf(activity));
        // The daily list has been given a new adapter, so both fragments show the refreshed
        // forecast.
        assertNotSame(days, ((RecyclerView) activity.findViewById(R.id.dailyRecuclerView)).getAdapter());
    }

    @Test
    public void inEngineeringModeTheProviderTextOpensTheDialogWhoseIconReplacesTodays() throws Exception {
        store("snow", -3.4, 0);
        WeatherActivity activity = weatherScreen();
        // Without engineering mode a tap on the provider text adds no dialog, and only the two
        // fragments remain.
        activity.findViewById(R.id.provider_text).performClick();
        Host.idle(0);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        SettingsUtil.setEngineeringMode(Host.app(), true);
        activity.findViewById(R.id.provider_text).performClick();
        Host.idle(0);
        DialogFragment dialog = null;
        // The dialog is found as the DialogFragment among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) dialog = (DialogFragment) fragment;
        }
        Fragment weather = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        ((Spinner) dialog.getDialog().findViewById(R.id.weather_spinner)).setSelection(3);
        // On a device the dialog's fragment leaves the activity on the main looper's next turn, long
        // before the write ends; here the first dismiss is slower, so an open transaction holds the write back.
        SupportSQLiteDatabase database = ForecastDataBase.getInstance(Host.app()).getOpenHelper().getWritableDatabase();
        database.beginTransaction();
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        database.endTransaction();
        // The wait ends once fragment_layout holds a new fragment and the app bar icon has
        // switched to rain.
        assertTrue(Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) != weather
                && iconOf(activity) == R.drawable.ic_weather_rain_large));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof WeatherFragment);
        // The chosen icon replaced today's icon in the stored forecast.
        assertEquals("rain", Host.offMainThread(() -> ForecastDataBase.getInstance(Host.app()).forecastTodayDao().getForecast().icon));
    }
}
