/*
 * Downloads a news feed as text, extracts items with one regular expression, and stores each match
 * through ForecastDataBase. Matches get ids 0, 1, 2 and so on in feed order. The image link and
 * the date are rewritten before storing. The task returns true (error) when two or fewer items
 * match or the request fails, and callers read that result through get().
 */
package com.jalvatro.qman.qmanbobrweatherby.updaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvatro.qman.qmanbobrweatherby.Constants;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("StaticFieldLeak")
public class NewsUpdater extends AsyncTask<Void, Void, Boolean> {
    @SuppressLint("StaticFieldLeak")
    private Context context = null;


    public NewsUpdater(Context context) {
        this.context = context;

        Log.v("WEATHER.PORTAL.LOG", "NEWS_UPDATER_CREATED");
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        Log.v("WEATHER.PORTAL.LOG", "NEWS_UPDATER_DOWNLOAD_DATA");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(Constants.URL.NEWS_UPDATE_URL)
                .addHeader("user-agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36")
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();

            Log.v("WEATHER.PORTAL.LOG", "NEWS_UPDATER_PARSE_DATA");
            String htmlResponse = response.body().string();
            // Serves both as the next row id and as the match count checked at the end.
            int countNews = 0;

            // Captures title, link, image, description and publication date of each feed item
            Pattern newsPattern = Pattern.compile("<item>.*?<title>.*?<..CDATA.(.*?)..><.*?<link>(.*?)<.*?<description>.*?img src=\"(.*?)\".*?</a>(.*?)..>.*?<.*?<pubDate>(.*?)<", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher newsMatcher = newsPattern.matcher(htmlResponse);

            while (newsMatcher.find()) {
                ForecastNews news = new ForecastNews();

                news.id = countNews;
                news.title = newsMatcher.group(1).trim();
                news.link = newsMatcher.group(2).trim();
                // ".$" matches only the last character, so a link ending in "x" ends in "200"
                // instead.
                news.imageLink = newsMatcher.group(3).trim().replaceAll(".$", "200");
                news.description = newsMatcher.group(4).trim();
                news.pubDate = getDate(newsMatcher.group(5).trim());

                ForecastDataBase.getInstance(context)
                        .forecastNewsDao()
                        .insert(news);

                countNews++;
            }

            // Three or more matches count as success; with 0, 1 or 2 matches the rows are still
            // stored, but the result is an error.
            return countNews <= 2;

        } catch (IOException e) {
            e.printStackTrace();
            Log.v("WEATHER.PORTAL", e.getLocalizedMessage());
        }

        // Reached only after an IOException, so a failed download always reports an error.
        return true;
    }


    @Override
    protected void onPostExecute(Boolean error) {
        super.onPostExecute(error);

        Log.v("WEATHER.PORTAL.LOG", "NEWS_UPDATER_FINISHED");
    }


    private String getDate(String date) {
        // Parses English day and month names with a numeric zone offset, the usual feed date
        // style.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

        try {
            Date newsDate = dateFormat.parse(date);
            // Reformats to a two-digit day, full month name and year in the device's default
            // locale.
            dateFormat = new SimpleDateFormat("dd MMMM yyyy");
            date = dateFormat.format(newsDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Holds the reformatted text after a successful parse. After a ParseException the input is
        // returned unchanged.
        return date;
    }

}
