package com.jalvatro.qman.qmanbobrweatherby;

import android.app.Activity;
import android.widget.Toast;

import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import portal.PortalServer;

/**
 * The app's start under Robolectric, its host here, against the portal stand-in serving
 * stubs/portal/data on port 8089: it launches the app from its launcher intent, does the host's
 * part (runs the services and opens the activity that the app starts, lets the main looper run)
 * and prints what WeatherActivity then shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    static {
        try {
            PortalServer.start(Paths.get("stubs/portal/data"), 8089);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("portal.url", "http://localhost:8089");
    }

    @Test
    public void start() throws Exception {
        Host.reset();
        Activity splash = Host.launch(null).get();
        Host.await(splash::isFinishing);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        WeatherActivity weather = Host.openStartedActivity(WeatherActivity.class).get();
        for (int i = 0; i < 40; i++) {
            Host.await(() -> true);
            Host.idle(100);
        }
        System.out.println("== WeatherActivity ==");
        System.out.print(Host.visibleTexts(weather.getWindow().getDecorView()));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== Dialog ==");
            System.out.print(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
    }
}
