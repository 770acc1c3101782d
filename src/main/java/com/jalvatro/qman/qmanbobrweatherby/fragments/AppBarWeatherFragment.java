/*
 * Shows today's stored forecast in the app bar: temperature, feels-like temperature, summary,
 * pressure, humidity, wind, an icon and rain or snow effects. onViewCreated binds the views, tints
 * the small icons and, unless forecasts are updated on entry, calls startUpdateFragment. That
 * method hides the layout and starts UpdateFragment, which reads the single forecast row from
 * ForecastDataBase off the main thread and fills the views. 1.7 seconds later it shows the layout,
 * with effects and entrance animations chosen by the user's settings. Tapping the weather icon
 * asks WeatherActivity for a weather update, after a hinge animation when animations are on.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jetradarmobile.snowfall.SnowfallView;

import java.text.DecimalFormat;

public class AppBarWeatherFragment extends Fragment {

    private RelativeLayout error_layout;

    private TextView temperature_text;

    private TextView summary_text;
    private TextView pressure_text;
    private TextView apperance_text;
    private TextView humidity_text;
    private TextView wind_text;

    private SnowfallView rain_effect;
    private SnowfallView snow_effect;

    private LinearLayout appBarFragmentLayout;

    private ImageView weather_icon;

    /**
     * Keeps at most one decimal and drops a trailing zero: 21.46 gives 21.5 and 20.0 gives 20.
     */
    private final DecimalFormat temperatureFormat = new DecimalFormat("0.#");

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        error_layout = view.findViewById(R.id.error_layout);

        temperature_text = view.findViewById(R.id.temperature_text);

        summary_text = view.findViewById(R.id.summary_text);
        pressure_text = view.findViewById(R.id.pressure_text);
        apperance_text = view.findViewById(R.id.apperance_temperature_text);
        humidity_text = view.findViewById(R.id.humidity_text);
        wind_text = view.findViewById(R.id.wind_text);

        rain_effect = view.findViewById(R.id.rain_effect);
        snow_effect = view.findViewById(R.id.snow_effect);
        appBarFragmentLayout = view.findViewById(R.id.appBarFragmentLayout);

        weather_icon = view.findViewById(R.id.weather_icon);
        weather_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() != null) {

                    if (SettingsUtil.getAnimation(getActivity())) {
                        // The update is requested only when the 1.5-second hinge ends, so the icon
                        // falls before the data reloads.
                        YoYo.with(Techniques.Hinge)
                                .duration(1500)
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        if (getActivity() != null) {
                                            ((WeatherActivity) getActivity()).updateWeather();
                                        }
                                    }
                                })
                                .playOn(weather_icon);
                        // Runs alongside the hinge and slides the icon right by about three
                        // quarters of its width: a 130-pixel icon at left 40 moves to x 140.
                        ObjectAnimator objectAnimator = ObjectAnimator
                                .ofFloat(weather_icon, "x",
                                        weather_icon.getLeft() + Math.round(weather_icon.getWidth() / 1.3));
                        objectAnimator.setDuration(500);
                        objectAnimator.start();
                    } else {
                        ((WeatherActivity) getActivity()).updateWeather();
                    }

                }

            }
        });

        ImageView pressure_icon = view.findViewById(R.id.pressure_icon);

        if (getActivity() != null) {
            pressure_icon.setColorFilter(GetterHelper
                    .getColorTheme(R.attr.appBarSmallWeatherIconColorTheme, getContext()));
        }

        ImageView humidity_icon = view.findViewById(R.id.humidity_icon);

        if (getActivity() != null) {
            humidity_icon.setColorFilter(GetterHelper
                    .getColorTheme(R.attr.appBarSmallWeatherIconColorTheme, getContext()));
        }

        ImageView apperance_icon = view.findViewById(R.id.apperance_icon);

        if (getActivity() != null) {
            apperance_icon.setColorFilter(GetterHelper
                    .getColorTheme(R.attr.appBarSmallWeatherIconColorTheme, getContext()));
        }

        ImageView wind_icon = view.findViewById(R.id.wind_icon);

        if (getActivity() != null) {
            wind_icon.setColorFilter(GetterHelper
                    .getColorTheme(R.attr.appBarSmallWeatherIconColorTheme, getContext()));
        }

        // When the update-on-entry setting is on, nothing is loaded here, and the views keep their
        // inflated state until startUpdateFragment is called.
        if (getActivity() != null && !SettingsUtil.getUpdateForecastOnEnter(getActivity())) {
            startUpdateFragment();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appbar, container, false);
    }

    /**
     * Must run after onViewCreated, which assigns appBarFragmentLayout. The layout stays invisible
     * until the delayed task in onPostExecute shows it, and it stays invisible for good when no
     * forecast is found.
     */
    public void startUpdateFragment() {
        appBarFragmentLayout.setVisibility(LinearLayout.INVISIBLE);
        if (getActivity() != null) {
            new UpdateFragment(getActivity()).execute();
        }
    }

    /**
     * Loads the stored forecast in doInBackground and fills the fragment's views in onPostExecute
     * on the main thread. A failing read is printed and leaves forecastToday null, which makes
     * onPostExecute show the error layout.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateFragment extends AsyncTask<Void, Void, Void> {

        private Context context = null;

        private ForecastToday forecastToday = null;

        UpdateFragment(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                forecastToday = ForecastDataBase.getInstance(context).forecastTodayDao().getForecast();
            } catch (Exception er) {
                er.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(null);
            if (forecastToday != null) {
                error_layout.setVisibility(RelativeLayout.INVISIBLE);
                weather_icon.setImageDrawable(GetterHelper.getIcon(forecastToday.icon, true, context));
                // The comma swap keeps a dot as the decimal separator in any locale, and the
                // degree sign is appended.
                temperature_text.setText(temperatureFormat.format(forecastToday.temperature).replaceAll(",", ".") + "°");
                if (getActivity() != null) {
                    apperance_text.setText(String.format("%s%s",
                            temperatureFormat.format(forecastToday.apparentTemperature).replaceAll(",", "."),
                            "°"));
                }
                summary_text.setText(forecastToday.summary);
                pressure_text.setText(String.valueOf(forecastToday.pressure));
                wind_text.setText(String.valueOf(forecastToday.windSpeed) + " м/с");
                humidity_text.setText(String.valueOf(forecastToday.humidity) + "%");
                // The handler belongs to the main thread, where onPostExecute runs; after 1700 ms
                // it shows the layout, sets the effects and runs the animations.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appBarFragmentLayout.setVisibility(LinearLayout.VISIBLE);

                        if (getActivity() != null) {

                            // Both effects are hidden first and then turned on by icon code: rain
                            // shows rain, snow shows snow, sleet shows both, and any other code
                            // shows neither.
                            if (SettingsUtil.getWeatherAnimation(getActivity())) {
                                rain_effect.setVisibility(SnowfallView.GONE);
                                snow_effect.setVisibility(SnowfallView.GONE);
                                if (forecastToday.icon.equals("rain")) {
                                    rain_effect.setVisibility(SnowfallView.VISIBLE);
                                }
                                if (forecastToday.icon.equals("snow")) {
                                    snow_effect.setVisibility(SnowfallView.VISIBLE);
                                }
                                if (forecastToday.icon.equals("sleet")) {
                                    snow_effect.setVisibility(SnowfallView.VISIBLE);
                                    rain_effect.setVisibility(SnowfallView.VISIBLE);
                                }
                            } else {
                                rain_effect.setVisibility(SnowfallView.GONE);
                                snow_effect.setVisibility(SnowfallView.GONE);
                            }

                            // With animations off, the layout appears without entrance motion.
                            // When the fragment has no activity by this point, the effects keep
                            // their current state and the animations below still run.
                            if (!SettingsUtil.getAnimation(getActivity())) return;

                        }

                        // The temperature slides up and pulses once the slide ends, while the icon
                        // and the summary slide in at the same time.
                        YoYo.with(Techniques.SlideInUp)
                                .duration(500)
                                .interpolate(new DecelerateInterpolator())
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        YoYo.with(Techniques.Pulse)
                                                .duration(1000)
                                                .playOn(temperature_text);
                                    }
                                })
                                .playOn(temperature_text);
                        YoYo.with(Techniques.SlideInRight)
                                .duration(500)
                                .interpolate(new DecelerateInterpolator())
                                .playOn(weather_icon);
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(1000)
                                .interpolate(new DecelerateInterpolator())
                                .playOn(summary_text);
                    }
                }, 1700);
            } else {
                // The forecast layout stays hidden from startUpdateFragment onward, so only the
                // error layout shows.
                error_layout.setVisibility(RelativeLayout.VISIBLE);
            }
        }
    }

}
