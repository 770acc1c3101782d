package com.jalvatro.qman.qmanbobrweatherby;

import android.os.PowerManager;

public class Constants {

    public interface LOG{
        String LOG_TAG              = "WEATHER.APP.LOG";
    }

    public interface URL{
        /**
         * The system property "portal.url" (a scheme and host, such as http://127.0.0.1:8080)
         * replaces the portal's scheme and host in front of each path below. Unset, every address
         * stays as given.
         */
        String PORTAL               = System.getProperty("portal.url");
        /**
         * Fields initialize in textual order, so PORTAL must stay above these lines. Declared
         * below them, it would still be null when at() runs, and no address would be redirected.
         */
        String FORECAST_UPDATE_URL  = at("https://www2.weather-portal.example/api/weather/forecast");
        String NEWS_UPDATE_URL      = at("https://weather-portal.example/service/feeds/weather.xml");
        String WEBCAM_URL           = at("https://static.weather-portal.example/webcam.jpg");
        String APP_UPDATE_URL       = at("https://service.weather-portal.example/other/GP_weather/statistics.php");

        static String at(String address) {
            return PORTAL == null ? address : PORTAL + java.net.URI.create(address).getRawPath();
        }
    }

    public interface ACTION{
        String FORECAST_UPDATE_ACTION           = "com.jalvatro.qman.qmanbobrweatherby.forecast.update";
        String NEWS_UPDATE_ACTION               = "com.jalvatro.qman.qmanbobrweatherby.news.update";
        String THEME_CHANGE_ACTION              = "com.jalvatro.qman.qmanbobrweatherby.theme.changed";
        String FORECAST_UPDATE_FINISHED_ACTION  = "com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished";
        String NEWS_UPDATE_FINISHED_ACTION      = "com.jalvatro.qman.qmanbobrweatherby.news.update.finished";
        String TIME_UPDATE_ACTION               = "com.jalvatro.qman.qmanbobrweatherby.time.update";
    }

    public interface CONTACT{
        String QMANCORP_EMAIL = "developer@studio.example";
        String BOBR_EMAIL = "admin@weather-portal.example";
    }

    public interface POLICY{
        String POLICY_URL = "https://pogoda.weather-portal.example/rules";
    }

    public interface COPYRIGHT{
        String APP_COPYRIGHT = " DevStudio © 2019";
    }

    /**
     * These strings are the names stored in the preference file. Changing one makes values saved
     * under the old name read back as their defaults.
     */
    public interface SETTINGS{
        String SETTINGS_PREF                = "com.jalvatro.qman.qmanbobrweatherby.settings";
        String USER_POLICY                  = "user_policy";
        String ENGINEERING_MODE             = "engineering_mode";
        String UPDATE_FORECAST_ON_START     = "update_forecast_on_start";
        String UPDATE_NEWS_ON_START         = "update_news_on_start";
        String UPDATE_FORECAST_ON_ENTER     = "update_forecast_on_enter";
        String UPDATE_NEWS_ON_ENTER         = "update_news_on_enter";
        String START_COUNT                  = "start_counter";
        String ANIMATION                    = "animation";
        String WEATHER_ANIMATION            = "weather_animation";
    }

    public static class WakeLocker {
        /**
         * Not final and initially null, so it is one mutable slot shared by the whole process;
         * whatever code assigns it affects every reader.
         */
        public static PowerManager.WakeLock wakelock;
    }
}
