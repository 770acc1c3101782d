package com.jalvatro.qman.qmanbobrweatherby;

import android.content.Intent;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.SplashScreenActivity;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.fragments.AppBarWeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void launcherStartsBothUpdatesThenOpensTheWeatherScreen() throws Exception {
        SettingsUtil.setUpdateForecastOnStart(Host.app(), true);
        SettingsUtil.setUpdateNewsOnStart(Host.app(), true);

        ActivityController<?> splash = Host.launch(null);
        assertTrue(splash.get() instanceof SplashScreenActivity);

        List<String> actions = new ArrayList<>();
        for (Intent started : shadowOf(Host.app()).getAllStartedServices()) {
            assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
            actions.add(started.getAction());
        }
        assertTrue(actions.contains(Constants.ACTION.FORECAST_UPDATE_ACTION));
        assertTrue(actions.contains(Constants.ACTION.NEWS_UPDATE_ACTION));

        assertTrue(Host.await(() -> splash.get().isFinishing()));
        WeatherActivity weather = Host.openStartedActivity(WeatherActivity.class).get();
        Host.idle(2000);
        assertTrue(weather.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof WeatherFragment);
        assertTrue(weather.getSupportFragmentManager().findFragmentById(R.id.appBarFrameLayout) instanceof AppBarWeatherFragment);
    }
}
