/*
 * Builds the bodies that tests place on the local portal with Host.serve: the resource paths, a
 * forecast JSON, a JPEG and an RSS feed. Every generated value is derived from its index, so a
 * test can predict what the screen shows for any day, hour or item.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the tests make the portal stand-in serve, in the shapes the app reads. */
public final class PortalData {

    /**
     * The paths are relative; Host.serve resolves them under PORTAL_DATA and creates the folders
     * they need.
     */
    public static final String FORECAST = "api/weather/forecast";
    public static final String FEED = "service/feeds/weather.xml";
    public static final String RELEASE = "other/GP_weather/statistics.php";
    public static final String WEBCAM = "webcam.jpg";

    /**
     * Runs Monday to Sunday; RulesTest pairs index i with the short name at the same index.
     */
    static final String[] WEEKDAYS = {"Понедельник", "Вторник", "Среда", "Четверг", "Пятница",
            "Суббота", "Воскресенье"};

    /**
     * pubDate weekdays for item i are taken at i % 7, paired with day 1 followed by i; for
     * example, item 2 gets "Sat" and day 12.
     */
    private static final String[] DECEMBER_10_ON = {"Thu", "Fri", "Sat", "Sun", "Mon", "Tue", "Wed"};

    private PortalData() {
    }

    /**
     * A forecast with today at the given icon and temperature, a week of days (day i: min -i, max
     * i, precipitation i/2, bearing 30 i) and a day of hours (hour h: temperature + h/2, bearing 15 h).
     */
    public static String forecast(String icon, double temperature) throws JSONException {
        // The apparent temperature is always 2.5 below the given temperature; most values are
        // stored as strings, not numbers.
        JSONObject current = new JSONObject()
                .put("summary", "Облачно").put("icon", icon).put("temperature", temperature)
                .put("apparentTemperature", temperature - 2.5).put("humidity", "81")
                .put("pressure", "1015").put("windSpeed", "3.6").put("windGust", "7.4")
                .put("windBearing", "200").put("time", "1797674400").put("ozone", "300.4");
        JSONArray days = new JSONArray();
        // For example, day 3 gets min -3, max 3, precipitation 1.5, bearing 90 and a date label of
        // WEEKDAYS[3] with day 24. Sunrise and sunset fall 5 and 13 hours after the day's time.
        for (int i = 0; i < 7; i++) {
            days.put(new JSONObject()
                    .put("date", WEEKDAYS[i] + ", " + (21 + i) + " декабря").put("humidity", 60 + i)
                    .put("icon", "snow").put("summary", "Снег " + i).put("pressure", 1000 + i)
                    .put("windSpeed", 2 + i).put("windGust", 5 + i).put("windBearing", 30 * i)
                    .put("temperatureMin", -i).put("temperatureMax", i)
                    .put("sunriseTime", 1797638400L + 86400L * i + 5 * 3600)
                    .put("sunsetTime", 1797638400L + 86400L * i + 13 * 3600)
                    .put("ozone", "301.6").put("precipitation", i / 2.0).put("moonPhase", "0.5")
                    .put("time", 1797638400L + 86400L * i));
        }
        JSONArray hours = new JSONArray();
        // Hour 7 gets the label "07:00", temperature plus 3.5, and bearing 105. Its time is 3600 s
        // per hour after the first day's time.
        for (int h = 0; h < 24; h++) {
            hours.put(new JSONObject()
                    .put("hour", String.format("%02d:00", h)).put("humidity", "70").put("icon", "rain")
                    .put("summary", "Дождь").put("pressure", "1010").put("windSpeed", "4.5")
                    .put("windGust", "8").put("windBearing", 15 * h).put("temperature", temperature + h / 2.0)
                    .put("ozone", "299").put("time", 1797638400L + 3600L * h));
        }
        // The app reads the three sections under these top-level keys.
        return new JSONObject().put("currentData", current).put("dailyForecast", days)
                .put("hourlyForecast", hours).toString();
    }

    /** A one-colour JPEG of the given size. */
    public static byte[] jpeg(int width, int height) throws IOException {
        // A new TYPE_INT_RGB image has all pixels zero, which gives the single colour. Its size is
        // kept so tests can compare the shown dimensions.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** An RSS feed of the given number of items, item i titled "Новость i" with picture pic_i. */
    public static String feed(int items) {
        // The XML header and channel title are written once; the items follow, then the closing
        // tags.
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\"?><rss><channel><title>Погода</title>\n");
        for (int i = 0; i < items; i++) {
            // The title has spaces inside the CDATA, yet tests expect "Новость i", so the shown
            // title has no surrounding spaces. The description wraps the link around an image
            // under portal.url (set by Host) and ends with "Текст i".
            feed.append("<item>\n<title><![CDATA[ Новость ").append(i).append(" ]]></title>\n")
                    .append("<link>http://localhost/news/").append(i).append("</link>\n")
                    .append("<description><![CDATA[<a href=\"http://localhost/news/").append(i)
                    .append("\"><img src=\"").append(System.getProperty("portal.url"))
                    .append("/pictures/pic_").append(i).append("_1\" /></a> Текст ").append(i)
                    .append(" ]]></description>\n<pubDate>").append(DECEMBER_10_ON[i % 7]).append(", 1").append(i)
                    .append(" Dec 2026 10:30:00 +0300</pubDate>\n</item>\n");
        }
        return feed.append("</channel></rss>").toString();
    }
}
