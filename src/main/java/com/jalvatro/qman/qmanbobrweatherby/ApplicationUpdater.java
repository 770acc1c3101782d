/*
 * Runs as a background task that posts device and usage statistics as a form to the update
 * endpoint. Back on the main thread, it compares the "version" field of the JSON reply with the
 * built-in version "1.9". When the reply is newer, it shows a dialog two seconds later, whose
 * positive button opens the app's store listing. doInBackground hands the raw reply body, or null
 * after an IOException, to onPostExecute. getVersion and buildMessage each parse that same string
 * on their own. The single context field serves both for gathering statistics and for building the
 * dialog.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.Constants.LOG;
import com.jalvatro.qman.qmanbobrweatherby.Constants.URL;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ApplicationUpdater extends AsyncTask<Void, Void, String>{

    /**
     * Read on the background thread for preferences, the Android ID and network state, and on the
     * main thread to build the dialog. When it is an Activity that is finishing or destroyed, the
     * dialog is skipped.
     */
    private Context context;

    public ApplicationUpdater(Context context){
        this.context = context;
    }

    // Sends device statistics and receives information about the latest version
    @Override
    @SuppressLint("HardwareIds")
    protected String doInBackground(Void... params) {
        try{
            // A new client is made for each run. The call below is synchronous, which works here
            // because doInBackground runs off the main thread.
            OkHttpClient client = new OkHttpClient();
            // app_version is the same literal "1.9" that onPostExecute parses for its comparison,
            // so the two must change together. inet_type falls back to "ERROR" and firebase_token
            // to "NONE" when no value is available.
            RequestBody requestBody = new FormBody.Builder()
                    .add("device_model", String.format("%s %s", Build.BRAND, Build.MODEL))
                    .add("app_version", "1.9")
                    .add("os_version", Build.VERSION.RELEASE)
                    .add("start_count", String.valueOf(SettingsUtil.getStartCount(context)))
                    .add("inet_type", getNetworkType())
                    .add("firebase_token", getFirebaseToken())
                    .add("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .build();

            // APP_UPDATE_URL points elsewhere when the portal.url system property is set. The form
            // goes as a POST body with a fixed desktop-browser user-agent header.
            Request request = new Request.Builder()
                    .url(URL.APP_UPDATE_URL)
                    .addHeader("user-agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36")
                    .post(requestBody)
                    .build();

            // OkHttp does not throw on non-2xx statuses, so an error page's body also reaches
            // onPostExecute, where getVersion yields 0 and no dialog appears. Null comes only from
            // an IOException.
            return client.newCall(request).execute().body().string();
        }catch (IOException io){
            Log.v(LOG.LOG_TAG, io.getLocalizedMessage());
            io.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final String source){
        super.onPostExecute(source);
        // Null means the request failed, so nothing is shown.
        if (source == null){
            return;
        }
        try{
            final Float applicationVersion = Float.parseFloat("1.9");
            // Versions compare as floats. A reply of "2.0" gives 2.0 > 1.9 and shows the dialog,
            // while "1.10" parses to 1.1 and does not. Any reply getVersion can't read yields 0,
            // which is not greater than 1.9.
            if (getVersion(source) > applicationVersion){
                // Created inside onPostExecute, which runs on the main thread, so the delayed
                // runnable also runs there.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run(){
                        // An activity that was left or rotated away in the meantime has no
                        // window left to show the dialog in.
                        if (context instanceof Activity && (((Activity) context).isFinishing()
                                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && ((Activity) context).isDestroyed())) {
                            return;
                        }
                        // buildMessage parses the reply again to list the release entries.
                        AlertDialog.Builder dialog = alertDialog(context, buildMessage(source));
                        dialog.show();
                    }
                };
                // The dialog appears 2000 ms after the result arrives.
                handler.postDelayed(runnable, 2000);
            }
        }catch (NumberFormatException e){
            Log.v(LOG.LOG_TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog but does not show it; the caller calls show(). The positive button opens
     * the store page for this package through ACTION_VIEW. The negative listener is empty, so that
     * button just closes the dialog, and setCancelable(true) lets back or an outside touch close
     * it as well.
     */
    private AlertDialog.Builder alertDialog(final Context context, String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.dialog_updater_title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.dialog_updater_positive_button,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + context.getPackageName())
                        ));
                    }
                });
        dialog.setNegativeButton(R.string.dialog_updater_negative_button,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Returns the active network's type name in upper case, such as "WIFI" or "MOBILE". It returns
     * "ERROR" when there is no connectivity service, no active network, or the network is not
     * connected.
     */
    private String getNetworkType(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null){
            info = connectivityManager.getActiveNetworkInfo();
        }
        if ((info != null) && (info.isConnected())){
            return info.getTypeName().toUpperCase();
        }
        return "ERROR";
    }

    /**
     * Reads "version" as a float. It returns 0 for null input, an empty object, invalid JSON, a
     * missing key or a non-numeric value. getString also accepts a JSON number, turning 2 into
     * "2".
     */
    private float getVersion(String source){
        if (source == null){
            return 0F;
        }
        float result = 0;
        try{
            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.length() > 0){
                result = Float.parseFloat(jsonObject.getString("version"));
            }
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getToken returns null until a token has been issued, and "NONE" is sent in its place.
     */
    private String getFirebaseToken(){
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        if (firebaseToken != null){
            return firebaseToken;
        }
        return "NONE";
    }

    /**
     * Starts from the dialog_updater_text resource and replaces it with a header of version and
     * time, followed by one line per element of "entities". If version or time is missing, get
     * throws before the replacement and the resource text stays. If only entities is missing, the
     * header is already assigned and comes back without entries.
     */
    private String buildMessage(String source){
        String result = context.getResources().getString(R.string.dialog_updater_text);
        try{
            JSONObject mainObject = new JSONObject(source);
            if (mainObject.length() > 0){
                result =
                        "Обнаружена новая версия "
                                + (mainObject.get("version"))
                                + " от "
                                + (mainObject.get("time"))
                                + ":\n\n";
                JSONArray entities = mainObject.getJSONArray("entities");
                for(int i = 0; i < entities.length(); i++){
                    result += String.format("%s\n", entities.getString(i));
                }
            }
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

}
