/*
 * Turns theme attributes, weather icon codes, Russian long-form dates and wind bearings into
 * values ready for display, through static methods that keep no state. The two theme helpers
 * resolve an attribute against the given context's current theme, so the result follows whichever
 * theme that context carries. getIcon maps an icon code to a small or large drawable, with a
 * fallback drawable for unknown codes. getShortDate swaps the weekday before the comma for a short
 * string resource. getWindDirection maps a bearing to a Russian compass abbreviation.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.jalvatro.qman.R;

public class GetterHelper {

    /**
     * With resolveRefs true, references are followed to the final value, so for a color attribute
     * data holds the packed ARGB int. The boolean result of resolveAttribute is not checked, so an
     * attribute the theme lacks returns the TypedValue default of 0.
     */
    public static int getColorTheme(int attr, Context context){
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Uses resourceId, so the attribute must point to a drawable resource. A raw color value or an
     * unknown attribute leaves resourceId at 0, and the lookup then fails.
     */
    public static Drawable getDrawable(int attr, Context context){
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue, true);
        return ContextCompat.getDrawable(context, typedValue.resourceId);
    }

    /**
     * Matching is exact and case-sensitive. "rain" with isLarge true gives ic_weather_rain_large,
     * while "hail" gives ic_weather_no_icon whatever isLarge is. A null icon throws on the switch.
     * isLarge is unboxed only in matched cases, so a null there throws only for a known code.
     */
    public static Drawable getIcon(String icon, Boolean isLarge, Context context){
        Drawable drawable;
        switch (icon){
            // Listing default first does not change matching; every case label is still tried
            // before it.
            default:
                drawable = ContextCompat
                        .getDrawable(context, R.drawable.ic_weather_no_icon);
                break;
            case "clear-day":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_clear_day_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_clear_day);
                }
                break;
            case "clear-night":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_clear_night_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_clear_night);
                }
                break;
            case "rain":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_rain_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_rain);
                }
                break;
            case "snow":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_snow_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_snow);
                }
                break;
            case "sleet":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_sleet_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_sleet);
                }
                break;
            case "wind":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_wind_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_wind);
                }
                break;
            case "fog":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_fog_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_fog);
                }
                break;
            case "cloudy":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_cloudy_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_cloudy);
                }
                break;
            case "partly-cloudy-day":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_partly_cloudy_day_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_partly_cloudy_day);
                }
                break;
            case "partly-cloudy-night":
                if (isLarge){
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_partly_cloudy_night_large);
                }else{
                    drawable = ContextCompat
                            .getDrawable(context, R.drawable.ic_weather_partly_cloudy_night);
                }
                break;
        }
        return drawable;
    }

    // Replaces the full weekday name before the comma with its short form
    public static String getShortDate(String longDate, Context context){
        String result = null;
        // Splitting "Среда, 1 мая" gives "Среда" and " 1 мая", and the result is short_date_3 + ",
        // " + " 1 мая", with the second part's leading space kept. Text after a second comma is
        // dropped.
        String[] shortDate = longDate.split(",");

        // A weekday not matched exactly, including one with a space before the comma, leaves the
        // result null. A known weekday with no comma has no second part and throws
        // ArrayIndexOutOfBoundsException.
        switch (shortDate[0]){
            case "Понедельник":
                result = context.getString(R.string.short_date_1)
                        + ", "
                        + shortDate[1];
                break;
            case "Вторник":
                result = context.getString(R.string.short_date_2)
                        + ", "
                        + shortDate[1];
                break;
            case "Среда":
                result = context.getString(R.string.short_date_3)
                        + ", "
                        + shortDate[1];
                break;
            case "Четверг":
                result = context.getString(R.string.short_date_4)
                        + ", "
                        + shortDate[1];
                break;
            case "Пятница":
                result = context.getString(R.string.short_date_5)
                        + ", "
                        + shortDate[1];
                break;
            case "Суббота":
                result = context.getString(R.string.short_date_6)
                        + ", "
                        + shortDate[1];
                break;
            case "Воскресенье":
                result = context.getString(R.string.short_date_7)
                        + ", "
                        + shortDate[1];
                break;
        }
        return result;
    }

    /**
     * degrees is the bearing the wind blows from, 0 being north. degrees is unboxed, so null
     * throws. The bands are about 45 degrees wide. Below 23 and 342 or more share one label, so the
     * band wraps around 0. Negative values and values over 360 land in that same label.
     */
    public static String getWindDirection(Integer degrees){
        // Each band is half-open: 22 gives "С" and 23 gives "СВ", while 90 falls in 69 to 114 and
        // gives "В".
        if (degrees < 23){
            return "С";
        }else if (degrees < 69){
            return "СВ";
        }else if (degrees < 115){
            return "В";
        }else if (degrees < 161){
            return "ЮВ";
        }else if (degrees < 206){
            return "Ю";
        }else if (degrees < 251){
            return "ЮЗ";
        }else if (degrees < 296){
            return "З";
        }else if (degrees < 342){
            return "СЗ";
        }else {
            return "С";
        }
    }
}
