/*
 * Reads and writes user settings through static methods over one private SharedPreferences file,
 * named by SETTINGS_PREF, with one getter and one setter for each key in Constants.SETTINGS. Each
 * call fetches the preferences anew. Getters return a fixed default when a key was never written.
 * Setters save with apply(), so a read in the same process sees the new value at once while the
 * disk write finishes later. ApplicationUpdater reads the start count to send it with its
 * statistics.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.content.Context;
import android.content.SharedPreferences;

import static com.jalvatro.qman.qmanbobrweatherby.Constants.SETTINGS.*;

public class SettingsUtil {

    /**
     * Defaults to false, so the policy counts as not accepted until setUserPolicy stores true.
     */
    public static boolean getUserPolicy(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(USER_POLICY, false);
    }

    public static boolean getUpdateForecastOnStart(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        // Updating on start defaults to true for forecast and news, while updating on enter
        // defaults to false for both.
        return pref.getBoolean(UPDATE_FORECAST_ON_START, true);
    }

    public static boolean getUpdateNewsOnStart(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(UPDATE_NEWS_ON_START, true);
    }

    public static boolean getUpdateForecastOnEnter(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(UPDATE_FORECAST_ON_ENTER, false);
    }

    public static boolean getUpdateNewsOnEnter(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(UPDATE_NEWS_ON_ENTER, false);
    }

    public static long getStartCount(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        // Stored as a long, so this key must be read and written with the long methods; reading it
        // as another type throws ClassCastException. It is 0 until setStartCount first writes it.
        return pref.getLong(START_COUNT, 0L);
    }

    public static boolean getAnimation(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        // Both animation switches default to on.
        return pref.getBoolean(ANIMATION, true);
    }

    public static boolean getWeatherAnimation(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(WEATHER_ANIMATION, true);
    }

    public static boolean getEngineeringMode(Context context){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        // Engineering mode stays off until enabled.
        return pref.getBoolean(ENGINEERING_MODE, false);
    }

    /**
     * Setters take boxed values, so passing null throws NullPointerException on unboxing before
     * anything is written.
     */
    public static void setUserPolicy(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(USER_POLICY, value);
        // apply() reports no failure, so a write that never reaches disk goes unnoticed here.
        editor.apply();
    }

    public static void setUpdateForecastOnStart(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UPDATE_FORECAST_ON_START, value);
        editor.apply();
    }

    public static void setUpdateNewsOnStart(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UPDATE_NEWS_ON_START, value);
        editor.apply();
    }

    public static void setUpdateForecastOnEnter(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UPDATE_FORECAST_ON_ENTER, value);
        editor.apply();
    }

    public static void setUpdateNewsOnEnter(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UPDATE_NEWS_ON_ENTER, value);
        editor.apply();
    }

    /**
     * Stores the value it is given as the new count; computing that count, such as the previous
     * value plus one, is up to the caller.
     */
    public static void setStartCount(Context context, Long value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(START_COUNT, value);
        editor.apply();
    }

    public static void setAnimation(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ANIMATION, value);
        editor.apply();
    }

    public static void setWeatherAnimation(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(WEATHER_ANIMATION, value);
        editor.apply();
    }

    public static void setEngineeringMode(Context context, Boolean value){
        SharedPreferences pref = context
                .getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ENGINEERING_MODE, value);
        editor.apply();
    }
}
