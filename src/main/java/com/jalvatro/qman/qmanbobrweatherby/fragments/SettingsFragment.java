/*
 * Binds six switches to six stored preferences that are read and written through SettingsUtil:
 * forecast and news update on start, forecast and news update on enter, animation, and weather
 * animation. onViewCreated loads each stored value into its switch first and only then attaches
 * the listeners, so the initial setChecked calls fire no listener and write nothing back. After
 * that, every toggle is saved at once. onCreateView turns the preloader off because nothing loads
 * here, and a configuration change asks WeatherActivity, which must host this fragment, to show
 * the settings screen again.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;

/**
 * Фрагмент настроек.
 */
public class SettingsFragment extends Fragment {

    /**
     * Empty public constructor, which the fragment framework needs to re-create the fragment.
     */
    public SettingsFragment() {
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.menu_settings);
        }

        // All six switches come from fragment_settings; if an id is missing there, findViewById
        // returns null and the later setChecked calls throw NullPointerException.
        SwitchCompat forecast_on_start = view.findViewById(R.id.forecast_on_start);
        SwitchCompat news_on_start = view.findViewById(R.id.news_on_start);
        final SwitchCompat forecast_on_enter = view.findViewById(R.id.forecast_on_enter);
        final SwitchCompat news_on_enter = view.findViewById(R.id.news_on_enter);
        SwitchCompat animation = view.findViewById(R.id.animation);
        final SwitchCompat weather_animation = view.findViewById(R.id.weather_animation);

        // Задание состояния переключателя
        if (getActivity() != null) {
            // Skipped entirely when detached, in which case each switch keeps the checked state
            // from its layout.
            forecast_on_start.setChecked(SettingsUtil.getUpdateForecastOnStart(getActivity()));
            news_on_start.setChecked(SettingsUtil.getUpdateNewsOnStart(getActivity()));
            forecast_on_enter.setChecked(SettingsUtil.getUpdateForecastOnEnter(getActivity()));
            news_on_enter.setChecked(SettingsUtil.getUpdateNewsOnEnter(getActivity()));
            animation.setChecked(SettingsUtil.getAnimation(getActivity()));
            weather_animation.setChecked(SettingsUtil.getWeatherAnimation(getActivity()));
        }

        // Обработка переключения тумблера
        forecast_on_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Each listener follows the same pattern: it saves isChecked under its own key, and
            // drops the change when the fragment is no longer attached, since getActivity()
            // supplies the context.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setUpdateForecastOnStart(getActivity(), isChecked);
                }
            }
        });

        // Listeners are attached only after the initial state is set; attaching them earlier would
        // make the loading step rewrite each stored value with itself.
        news_on_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setUpdateNewsOnStart(getActivity(), isChecked);
                }
            }
        });

        // Writes the value WeatherFragment checks in onViewCreated to choose between
        // WeatherActivity.updateWeather() and a database load.
        forecast_on_enter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setUpdateForecastOnEnter(getActivity(), isChecked);
                }
            }
        });

        // Writes the value NewsFragment reads in onViewCreated to choose between starting
        // UpdateService and reading the database.
        news_on_enter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setUpdateNewsOnEnter(getActivity(), isChecked);
                }
            }
        });

        // Like the other switches, this only stores the value; no animation state is changed here.
        animation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setAnimation(getActivity(), isChecked);
                }
            }
        });

        weather_animation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Сохранение значения настройки
                if (getActivity() != null) {
                    SettingsUtil.setWeatherAnimation(getActivity(), isChecked);
                }
            }
        });

    }

    //Отображение/скрытие прелоадера
    private void showPreloader(boolean show, boolean animate) {
        // Casts to WeatherActivity and passes false for the third flag, the same call NewsFragment
        // makes.
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showPreloader(show, animate, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        showPreloader(false, false);
        // The preloader is turned off before inflating because this screen has no background load
        // to wait for.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    //При смене конфигурации повторно показываем фрагмент через активити.
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Hands the configuration change to the activity by requesting the nav_settings screen
        // again.
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showFragment(R.id.nav_settings);
        }
    }
}
