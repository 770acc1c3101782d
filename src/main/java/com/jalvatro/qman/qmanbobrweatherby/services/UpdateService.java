/*
 * Runs forecast and news downloads in the background when started with the matching action, and
 * tells the rest of the app the outcome by broadcast. Each request creates an updater in a
 * volatile field and starts an UpdateDataTask on the thread pool. The task blocks on the updater's
 * result, clears the field, and then broadcasts the action with ".finished" added, together with
 * an error flag and error text. The service stops itself once both fields are null, so it lives
 * until every running update has reported.
 */
package com.jalvatro.qman.qmanbobrweatherby.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.updaters.ForecastUpdater;
import com.jalvatro.qman.qmanbobrweatherby.updaters.NewsUpdater;

import java.util.concurrent.ExecutionException;

public class UpdateService extends Service {

    // volatile, since the main thread reads them and the update tasks set them back to null.
    private volatile ForecastUpdater forecastUpdater = null;
    private volatile NewsUpdater newsUpdater = null;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("WEATHER.PORTAL.LOG", "SERVICE_CREATED");
    }

    @Override
    public void onDestroy() {
        Log.v("WEATHER.PORTAL.LOG", "SERVICE_DESTROYED");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can get a null Intent, which is why the action is read only from a
        // non-null intent. Unknown or missing actions start nothing.
        String action = (intent != null) ? intent.getAction() : null;


        if (action != null && action.equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update")) {
            // Non-null while a forecast update runs, so a repeated request during it starts no
            // second task. It is set here, before the task starts, so that a request that comes
            // before the task runs finds it too.
            if (forecastUpdater == null) {
                forecastUpdater = new ForecastUpdater(getApplicationContext());
                new UpdateDataTask(action)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        } else if (action != null && action.equals("com.jalvatro.qman.qmanbobrweatherby.news.update")) {
            if (newsUpdater == null) {
                newsUpdater = new NewsUpdater(getApplicationContext());
                new UpdateDataTask("com.jalvatro.qman.qmanbobrweatherby.news.update")
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }

        }

        // The service is used only through startService, and its lifetime is ended by stopSelf()
        // in the task.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs one updater to completion. The task object keeps the action, which is rewritten to its
     * ".finished" form for the broadcast.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateDataTask extends AsyncTask<Void, Void, Boolean> {
        private String action;


        UpdateDataTask(String action) {
            this.action = action;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays true if the action matches neither branch or get() throws, so those cases are
            // reported as failures.
            boolean errors = true;

            try {
                if (action.equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update")) {
                    // Rewritten before the updater runs so that onPostExecute broadcasts the
                    // finished action even when get() throws.
                    action = "com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished";

                    // get() blocks this worker thread until the updater's doInBackground returns
                    // its flag, where true means failure.
                    errors = forecastUpdater.execute().get();
                    forecastUpdater = null;

                } else if (action.equals("com.jalvatro.qman.qmanbobrweatherby.news.update")) {
                    action = "com.jalvatro.qman.qmanbobrweatherby.news.update.finished";

                    errors = newsUpdater.execute().get();
                    newsUpdater = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return errors;
        }


        @Override
        protected void onPostExecute(Boolean error) {
            super.onPostExecute(error);

            Log.v("WEATHER.PORTAL.LOG", "ERROR: " + error);

            Intent intent = new Intent(action);
            intent.putExtra("error", error);

            if (action.equals("com.jalvatro.qman.qmanbobrweatherby.news.update.finished"))
                intent.putExtra("errorText", getString(R.string.news_error));

            if (action.equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished"))
                intent.putExtra("errorText", getString(R.string.forecast_error));

            sendBroadcast(intent);

            // Both fields must be null. For example, if forecast finishes while news still runs,
            // newsUpdater is non-null and the service stays; when news finishes both are null and
            // it stops.
            if (forecastUpdater == null &
                newsUpdater == null) {
                stopSelf();
            }

        }

    }


}
