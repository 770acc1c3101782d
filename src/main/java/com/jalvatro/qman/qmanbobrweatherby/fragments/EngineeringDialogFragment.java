/*
 * Dialog that replaces the icon code of the stored current forecast with one picked from a
 * spinner. onCreateDialog builds the dialog from its layout, and onStart fills the spinner.
 * Applying reads the forecast row, swaps its icon and writes it back on a worker thread.
 * WeatherActivity then shows the weather screen, where AppBarWeatherFragment reads the changed
 * icon.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;

public class EngineeringDialogFragment extends DialogFragment {

    private Spinner weather_spinner;

    /**
     * Icon codes offered in the spinner, in display order; rain, snow and sleet are also the codes
     * that turn on AppBarWeatherFragment's rain and snow effects.
     */
    String[] data = {"cloudy", "partly-cloudy-day", "snow", "rain", "partly-cloudy-night", "wind",
            "sleet", "clear-night", "clear-day", "fog"};

    @Override
    public void onStart() {
        super.onStart();
        // Looked up from the dialog here rather than in onCreateDialog, where the dialog being
        // built does not yet exist to search.
        weather_spinner = getDialog().findViewById(R.id.weather_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_spinner, data);
        weather_spinner.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.fragment_dialog_engineering, null))
                .setPositiveButton("Применить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The read-modify-write of the stored forecast runs off the main thread.
                        // Only the switch to the weather screen is posted back to it, through the
                        // activity taken here: the dialog's fragment leaves it before the write ends.
                        final WeatherActivity activity = (WeatherActivity) getActivity();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ForecastToday forecast = ForecastDataBase
                                        .getInstance(activity).forecastTodayDao().getForecast();
                                // The chosen code overwrites only the icon; the other fields of
                                // the stored forecast are written back unchanged.
                                forecast.icon = weather_spinner.getSelectedItem().toString();
                                ForecastDataBase.getInstance(activity).forecastTodayDao().insert(forecast);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showFragment(R.id.nav_weather);
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    // Nothing to do here, since the AlertDialog closes itself when either button
                    // is pressed.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        return builder.create();
    }

}
