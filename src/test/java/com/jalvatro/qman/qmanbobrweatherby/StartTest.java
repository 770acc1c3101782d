/*
 * Checks the launch path under Robolectric, from the launcher through the splash activity and
 * UpdateService to WeatherActivity. Each test serves portal answers through Host.serve, launches
 * with Host.launch, and then opens the WeatherActivity that the splash started. The first test
 * pops the two started service intents and runs each by hand, so it can check that the splash
 * stays open until both updates have finished. The other tests cover failed updates and a push
 * message with both start-up updates turned off.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.SplashScreenActivity;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.fragments.AppBarWeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Host.reset runs before each test, so an answer served in one test is gone in the next,
        // as UpdateServiceTest shows when it finds no answer after a reset.
        Host.reset();
    }

    @Test
    public void launcherWaitsForBothUpdatesThenTheWeatherScreenShowsTheStoredForecast() throws Exception {
        // The forecast temperature -3.4 comes back as the "-3.4°" checked at the end, and a feed
        // of three items puts item 0 first on the weather screen.
        Host.serve(PortalData.FORECAST, PortalData.forecast("snow", -3.4));
        Host.serve(PortalData.FEED, PortalData.feed(3));
        // Engineering mode is switched on here only so that the check below can see the launch
        // turn it off.
        SettingsUtil.setEngineeringMode(Host.app(), true);

        Activity splash = Host.launch(null).get();

        assertTrue(splash instanceof SplashScreenActivity);
        assertFalse(SettingsUtil.getEngineeringMode(Host.app()));
        // The launch writes at least one log under the FirebaseMessaging tag, and the first such
        // message must end with "weatherRelease".
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.endsWith("weatherRelease"));
        // getNextStartedService removes each intent as it returns it, so the forecast intent comes
        // first and news second; swapping these two calls would fail the action checks.
        Intent forecast = shadowOf(Host.app()).getNextStartedService();
        Intent news = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), forecast.getComponent().getClassName());
        assertEquals(Constants.ACTION.FORECAST_UPDATE_ACTION, forecast.getAction());
        assertEquals(Constants.ACTION.NEWS_UPDATE_ACTION, news.getAction());

        // After only the forecast update has finished, the splash must neither finish nor start an
        // activity, because the news update is still pending.
        Robolectric.buildService(UpdateService.class, forecast).create().startCommand(0, 1);
        assertTrue(Host.await(() -> Host.sentBroadcast(Constants.ACTION.FORECAST_UPDATE_FINISHED_ACTION) != null));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        // A different start id keeps the news run separate from the forecast run; its finished
        // broadcast is the one that lets the splash finish.
        Robolectric.buildService(UpdateService.class, news).create().startCommand(0, 2);
        assertTrue(Host.await(splash::isFinishing));
        // settled waits until both fragments have read the stored rows, so the temperature and
        // news checks below see data and not empty views.
        WeatherActivity weather = WeatherScreenTest.settled(Host.openStartedActivity(WeatherActivity.class).get());

        assertTrue(weather.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof WeatherFragment);
        assertTrue(weather.getSupportFragmentManager().findFragmentById(R.id.appBarFrameLayout) instanceof AppBarWeatherFragment);
        assertEquals("-3.4°", ((TextView) weather.findViewById(R.id.temperature_text)).getText().toString());
        assertEquals("Новость 0", ((TextView) weather.findViewById(R.id.news_title)).getText().toString());
        // A successful update shows no toast, unlike the failed case in the next test.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedUpdatesShowTheirToastsAndTheWeatherScreenStillOpens() throws Exception {
        // Both answers are unparseable, so both updates fail, each shows its own toast, and the
        // splash still finishes.
        Host.serve(PortalData.FORECAST, "garbage");
        Host.serve(PortalData.FEED, "garbage");

        Activity splash = Host.launch(null).get();
        assertTrue(Host.await(splash::isFinishing));

        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Не удалось обновить прогноз погоды"));
        assertTrue(ShadowToast.showedToast("Не удалось обновить новости"));
        WeatherActivity weather = WeatherScreenTest.settled(Host.openStartedActivity(WeatherActivity.class).get());
        // Nothing was stored, so the weather screen falls back to its error layout.
        assertEquals(View.VISIBLE, weather.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void aPushMessageOpensTheWeatherScreenWithItsDialogAtOnceWhenNothingUpdatesOnStart() throws Exception {
        // With the policy already accepted, the push dialog is the only dialog the weather screen
        // shows, and getLatestDialog below returns it.
        SettingsUtil.setUserPolicy(Host.app(), true);
        SettingsUtil.setUpdateForecastOnStart(Host.app(), false);
        SettingsUtil.setUpdateNewsOnStart(Host.app(), false);
        Bundle push = new Bundle();
        push.putString("title", "Внимание");
        push.putString("text", "Сильный ветер");

        // The push title and text travel as extras on the launch intent. With both updates off,
        // the splash finishes at once and starts no service.
        Activity splash = Host.launch(new Intent().putExtras(push)).get();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(Host.app()).peekNextStartedService());
        Host.openStartedActivity(WeatherActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Внимание", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Сильный ветер", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // ShadowDialog.reset clears the latest dialog, so the null check below sees only what the
        // second launch does: a push without its text extra opens the screen with no dialog.
        ShadowDialog.reset();
        push.remove("text");
        Host.launch(new Intent().putExtras(push));
        Host.openStartedActivity(WeatherActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
