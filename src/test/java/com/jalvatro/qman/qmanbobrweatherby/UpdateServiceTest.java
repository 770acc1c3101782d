/*
 * Drives UpdateService directly, without the splash. Each test serves a portal answer, starts the
 * service with the forecast or news action, and waits for the "<action>.finished" broadcast, whose
 * error and errorText extras report the outcome. The stored rows are then read back from
 * ForecastDataBase through Host.offMainThread, because Room refuses main-thread queries by
 * default. WeatherScreenTest reuses update to fill the database the same way the app does.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.content.Intent;

import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDaily;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastHourly;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins with nothing served and a fresh host state; the missing-answer case
        // relies on this.
        Host.reset();
    }

    /** Asks UpdateService for the update and returns the finished broadcast it sends. */
    static Intent update(String action) throws InterruptedException {
        // Host.await polls the condition until the finished broadcast appears, and its boolean
        // result only says that it appeared. The broadcast is then fetched again so that it can be
        // returned.
        Host.app().startService(new Intent(Host.app(), UpdateService.class).setAction(action));
        assertTrue(Host.await(() -> Host.sentBroadcast(action + ".finished") != null));
        return Host.sentBroadcast(action + ".finished");
    }

    @Test
    public void forecastUpdateStoresTodayEveryDayAndEveryHour() throws Exception {
        // The served icon and temperature are the only varying parts of the forecast; the other
        // checked values are fixed in PortalData.forecast.
        Host.serve(PortalData.FORECAST, PortalData.forecast("rain", -3.4));

        Intent finished = update(Constants.ACTION.FORECAST_UPDATE_ACTION);

        // The default is true, so a broadcast that lacks the error extra fails this check instead
        // of passing it.
        assertFalse(finished.getBooleanExtra("error", true));
        ForecastDataBase dataBase = ForecastDataBase.getInstance(Host.app());
        ForecastToday today = Host.offMainThread(() -> dataBase.forecastTodayDao().getForecast());
        assertEquals("rain", today.icon);
        assertEquals("облачно", today.summary);
        assertEquals(-3.4f, today.temperature, 0.001);
        assertEquals(4, today.windSpeed);
        assertEquals(7, today.windGust);
        // The update time comes from the local clock, so only its shape is checked: two digits, a
        // dot, two digits, a dot, four digits, a dash, then hh:mm:ss.
        assertTrue(today.timeUpdate.matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
        List<ForecastDaily> days = Host.offMainThread(() -> dataBase.forecastDailyDao().getAll());
        // The served forecast holds 7 daily and 24 hourly entries, and every one is stored; index
        // 6 is the last day and index 23 the last hour.
        assertEquals(7, days.size());
        assertEquals("Воскресенье, 27 декабря", days.get(6).date);
        assertEquals(3.0f, days.get(6).precipitation, 0.001);
        assertEquals(180, days.get(6).windBearing);
        List<ForecastHourly> hours = Host.offMainThread(() -> dataBase.forecastHourlyDao().getAll());
        assertEquals(24, hours.size());
        assertEquals("23:00", hours.get(23).hour);
        assertEquals(8.1f, hours.get(23).temperature, 0.001);
    }

    @Test
    public void forecastWithAMissingKeyOrNoServerAnswerIsAnError() throws Exception {
        // Renaming the "hourlyForecast" key removes a key the service needs, so the whole update
        // reports the forecast error text.
        Host.serve(PortalData.FORECAST, PortalData.forecast("rain", 1).replace("hourlyForecast", "hours"));
        Intent finished = update(Constants.ACTION.FORECAST_UPDATE_ACTION);
        assertTrue(finished.getBooleanExtra("error", false));
        assertEquals("Не удалось обновить прогноз погоды", finished.getStringExtra("errorText"));

        // After the reset nothing is served at all. Clearing the earlier broadcasts stops await
        // from finding the old finished intent at once and returning its result.
        Host.reset();
        shadowOf(Host.app()).clearBroadcastIntents();
        assertTrue(update(Constants.ACTION.FORECAST_UPDATE_ACTION).getBooleanExtra("error", false));
    }

    @Test
    public void newsUpdateStoresEveryFeedItem() throws Exception {
        // Every one of the four items is stored, and the last one is at index 3.
        Host.serve(PortalData.FEED, PortalData.feed(4));

        Intent finished = update(Constants.ACTION.NEWS_UPDATE_ACTION);

        assertFalse(finished.getBooleanExtra("error", true));
        List<ForecastNews> news = Host.offMainThread(() -> ForecastDataBase.getInstance(Host.app()).forecastNewsDao().getAll());
        assertEquals(4, news.size());
        ForecastNews last = news.get(3);
        assertEquals("Новость 3", last.title);
        assertEquals("http://localhost/news/3", last.link);
        assertEquals("Текст 3", last.description);
        // The image link is built from the portal.url system property, so it follows whichever
        // portal the test points at.
        assertEquals(System.getProperty("portal.url") + "/pictures/pic_3_200", last.imageLink);
        assertEquals("13 December 2026", last.pubDate);
    }

    @Test
    public void aFeedOfTwoItemsIsAnError() throws Exception {
        // A feed of only two items makes the service report the news error, yet the check below
        // shows both items are still stored.
        Host.serve(PortalData.FEED, PortalData.feed(2));

        Intent finished = update(Constants.ACTION.NEWS_UPDATE_ACTION);

        assertTrue(finished.getBooleanExtra("error", false));
        assertEquals("Не удалось обновить новости", finished.getStringExtra("errorText"));
        assertEquals(2, Host.offMainThread(() -> ForecastDataBase.getInstance(Host.app()).forecastNewsDao().getAll()).size());
    }
}
