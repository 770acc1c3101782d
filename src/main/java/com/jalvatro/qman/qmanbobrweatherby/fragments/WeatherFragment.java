/*
 * Builds the main weather screen: today's update time, a daily list, an hourly list with a
 * temperature line chart, and a teaser for the first stored news row. onCreateView shows the
 * preloader and picks a count, passed to both adapters, from the orientation. onViewCreated hides
 * the content, tints icons by theme, sets placeholder adapters and configures the chart. It then
 * either asks WeatherActivity to update the weather or runs UpdateFragment to read four tables in
 * the background. UpdateFragment fills the views on the main thread and schedules delayed steps:
 * the hourly refresh at 1000 ms, the preloader hide at 1400 ms, and a click on the first daily
 * item at 1500 ms.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.adapters.DailyDataAdapter;
import com.jalvatro.qman.qmanbobrweatherby.adapters.EmptyAdapter;
import com.jalvatro.qman.qmanbobrweatherby.adapters.HourlyDataAdapter;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDaily;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastHourly;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Фрагмент погоды.
 */
public class WeatherFragment extends Fragment {

    /**
     * Kept INVISIBLE from onViewCreated until UpdateFragment finds a today row; INVISIBLE rather
     * than GONE keeps its space in the layout.
     */
    private LinearLayout weatherFragmentLayout;
    private TextView time_update_text;
    private TextView news_title;
    private TextView news_description;
    private TextView news_pubdate;
    private ImageView news_image;
    /**
     * Teaser container, shown with a click through to the news screen when news rows exist and set
     * to GONE otherwise.
     */
    private RelativeLayout last_news_layout;

    // Определение формата чисел
    private final DecimalFormat temperatureFormat = new DecimalFormat("0.#");
    // Ширина дисплея
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    // Holds daily forecast data
    private RecyclerView dailyRecyclerView;
    // Holds hourly forecast data
    private RecyclerView hourlyRecyclerView;
    /**
     * Set in onCreateView to 5 in landscape and 3 in portrait, then passed to both adapters; any
     * other orientation leaves the previous value, which is 0 on first creation.
     */
    private int recyclerItemsCount;

    // Graph
    private LineChart chart;

    /**
     * Public no-argument constructor that the fragment framework needs to re-create the fragment.
     */
    public WeatherFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) getActivity().setTitle(R.string.menu_weather);

        //Элементы, которые нужно во время загрузки скрыть
        weatherFragmentLayout = view.findViewById(R.id.weather_fragment_layout);
        // Hidden here and shown only in onPostExecute when a today forecast row was read, so an
        // empty table leaves it invisible.
        weatherFragmentLayout.setVisibility(View.INVISIBLE);

        //ссылка на textView информации об обновлении
        time_update_text = view.findViewById(R.id.time_update_text);

        //новость:
        news_title = view.findViewById(R.id.news_title);
        news_description = view.findViewById(R.id.news_description);
        news_pubdate = view.findViewById(R.id.news_date);
        news_image = view.findViewById(R.id.news_image);
        last_news_layout = view.findViewById(R.id.last_news_layout);

        // Выставляем иконку давления по цветовой схеме
        ImageView pressure_icon_daily = view.findViewById(R.id.pressure_icon_daily);

        // Each tint resolves a theme attribute to a color through GetterHelper, so the icons
        // follow the active theme; the getActivity() guards skip tinting when the fragment is
        // detached.
        if (getActivity() != null) {
            pressure_icon_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
        }

        // Выставляем иконку общей влажности по цветовой схеме
        ImageView humidity_icon_daily = view.findViewById(R.id.humidity_icon_daily);

        if (getActivity() != null) {
            humidity_icon_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
        }

        // Выставляем иконки ветра по цветовой схеме
        ImageView wind_icon_daily = view.findViewById(R.id.wind_icon_daily);
        ImageView wind_direction_daily = view.findViewById(R.id.wind_direction_daily);

        if (getActivity() != null) {
            wind_direction_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
            wind_icon_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
        }

        // Выставляем иконки восхода/заката по цветовой схеме
        ImageView sunrise_icon_daily = view.findViewById(R.id.sunrise_icon_daily);

        if (getActivity() != null) {
            sunrise_icon_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
            ImageView sunset_icon_daily = view.findViewById(R.id.sunset_icon_daily);
            sunset_icon_daily.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.smallWeatherIconColorTheme, getContext()));
        }

        // Выставляем иконку синхронизации/несинхронизации по цветовой схеме
        ImageView synchronized_icon = view.findViewById(R.id.synchronized_icon);

        if (getActivity() != null) {
            synchronized_icon.setColorFilter(GetterHelper.getColorTheme(
                    R.attr.synchronizedTextColorTheme, getContext()));
        }

        // holds daily forecast data
        dailyRecyclerView = view.findViewById(R.id.dailyRecuclerView);
        // Nested scrolling is turned off only below API 21; on Lollipop and later the RecyclerView
        // keeps its default.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Отключаем вложенный скроллинг
            ViewCompat.setNestedScrollingEnabled(dailyRecyclerView, false);
        }
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // updates can skip a full relayout.
        dailyRecyclerView.setHasFixedSize(true);

        // The placeholder adapter keeps getAdapter() non-null before data arrives and whenever the
        // daily adapter is not set; the delayed notifyDataSetChanged call relies on that.
        dailyRecyclerView.setAdapter(new EmptyAdapter());

        // holds hourly forecast data
        hourlyRecyclerView = view.findViewById(R.id.hourlyRecuclerView);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Отключаем вложенный скроллинг
            ViewCompat.setNestedScrollingEnabled(hourlyRecyclerView, false);
        }
        hourlyRecyclerView.setHasFixedSize(true);

        hourlyRecyclerView.setAdapter(new EmptyAdapter());

        // Graph. Сам график
        chart = view.findViewById(R.id.chart);
        // Отключаем легенду
        chart.getLegend().setEnabled(false);
        // Запрещаем скроллить график по тачу
        chart.setTouchEnabled(false);

        // Настраиваем внешний вид графика
        Description description = chart.getDescription();
        // The legend, description and both Y axes are off, so only the line, value labels and the
        // bottom X axis are drawn.
        description.setEnabled(false);

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);

        // Настраиваем ось Х
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Up to 11 hour labels, rotated 270 degrees so they read vertically under the chart.
        xAxis.setLabelCount(11);
        xAxis.setLabelRotationAngle(270); // turn labels 270 degrees

        if (getActivity() != null) {
            xAxis.setTextColor(GetterHelper.getColorTheme(
                    R.attr.chartLabelColorTheme, getActivity()));
        }

        // проверяем настройки: если включено "обновлять при входе",
        // то обновляем погоду, иначе загружаем данные из бд.
        if (getActivity() != null) {
            // With update-on-enter on, the activity performs the update and this fragment does not
            // read the database here; otherwise the stored data is loaded through UpdateFragment.
            if (SettingsUtil.getUpdateForecastOnEnter(getActivity())) {
                ((WeatherActivity) getActivity()).updateWeather();
            } else {
                startUpdateFragment();
            }
        }

        TextView providerText = view.findViewById(R.id.provider_text);
        // The provider label opens EngineeringDialogFragment only when engineering mode is enabled
        // in settings; otherwise the click does nothing.
        providerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //если находимся в режиме отображения инженерной информации
                if (getActivity() != null &&
                        SettingsUtil.getEngineeringMode(getActivity())) {
                    new EngineeringDialogFragment()
                            .show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
    }

    //Отображение/скрытие прелоадера
    private void showPreloader(boolean show, boolean animate, boolean hideContent) {
        // hideContent is passed straight to WeatherActivity: onCreateView passes false, and the
        // final hide in UpdateFragment passes true.
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showPreloader(show, animate, hideContent);
        }
    }

    /**
     * Each call runs a new UpdateFragment with the activity as the database context.
     */
    public void startUpdateFragment() {
        new UpdateFragment(getActivity()).execute();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
        showPreloader(true, false, false);

        // определим ориентацию устройства
        int orientation = getResources().getConfiguration().orientation;
        // Orientation is read from the current resources each time the view is created, so the
        // count matches the orientation at inflation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerItemsCount = 5;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerItemsCount = 3;
        }

        return inflater.inflate(R.layout.fragment_weather, container, false);
    }

    /**
     * x is the list index and y the temperature. The same index fills labels, so the axis
     * formatter maps x back to the hour. For example, x = 2 is labelled with
     * hourlyForecasts.get(2).hour.
     */
    private void drawHourlyChart(List<ForecastHourly> hourlyForecasts) {
        // Лист содержащий значения для графика
        List<Entry> entries = new ArrayList<>();
        // labels is final so the axis formatter below can capture it; its length equals the number
        // of entries.
        final String[] labels = new String[hourlyForecasts.size()];

        // Example: three hours at 20, 21.5 and 19 degrees give entries (0,20), (1,21.5) and
        // (2,19), with labels[0..2] set to their hour strings.
        for (int i = 0; i < hourlyForecasts.size(); i++) {
            entries.add(new Entry(i, hourlyForecasts.get(i).temperature));
            labels[i] = hourlyForecasts.get(i).hour;
        }

        LineDataSet set = new LineDataSet(entries, "Label");
        set.setDrawFilled(true);

        // Fill drawable устанавливается начиная с SDK 18,
        // для более старых устанавливается простое заполнение
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Установка заполнения графика собственным типом
            if (getActivity() != null) {
                // Fill drawables are used only from API 18; the drawable comes from a theme
                // attribute and is skipped when the fragment is detached.
                Drawable drawable = GetterHelper.getDrawable(
                        R.attr.chartFillDrawableTheme, getActivity());
                set.setFillDrawable(drawable);
            }
        } else {
            // Below API 18 a plain theme color is used at alpha 20 of 255, which gives a faint
            // fill.
            set.setFillAlpha(20);
            set.setFillColor(GetterHelper.getColorTheme(
                    R.attr.chartFillColorTheme, getActivity()));
        }

        // Указание рисовать линии между точками и обозначать их же
        set.setMode(LineDataSet.Mode.LINEAR);
        // Установка положения заливки на графике
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The fill reaches 0.2 below the lowest temperature, for example down to 17.8 when
                // the minimum is 18, so it starts just under the lowest point.
                return dataSet.getYMin() - 0.2f;
            }
        });
        set.setCircleRadius(4f);

        LineData data = new LineData(set);
        if (getActivity() != null) {
            data.setValueTextColor(GetterHelper.getColorTheme(
                    R.attr.chartValueColorTheme, getContext()));
        }

        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // DecimalFormat uses the default locale's separator, so a comma is swapped for a
                // dot: 21.46 formats as 21,5 in a comma locale and is shown as 21.5°, while 20.0
                // becomes 20°.
                return temperatureFormat.format(value).replaceAll(",", ".") + "°";
            }
        });

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x value is truncated to an index into labels, which relies on the
                // entries using x equal to the list index.
                return labels[(int) value];
            }
        });

        data.setValueTextSize(8);
        chart.setData(data);
        // invalidate forces a redraw with the new data.
        chart.invalidate();
    }

    //При смене конфигурации повторно показываем фрагмент через активити.
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showFragment(R.id.nav_weather);
        }
    }

    /**
     * An inner class, so onPostExecute reads the fragment's views and fields directly; the lint
     * warning about holding the fragment is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateFragment extends AsyncTask<Void, Void, Void> {

        // Хранит контексты активити
        private Context context = null;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the main-thread callback.
         */
        private ForecastToday forecastToday = null;
        private List<ForecastDaily> forecastDailies = null;
        private List<ForecastHourly> forecastHourlies = null;
        private List<ForecastNews> forecastNews = null;

        UpdateFragment(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All four reads share one try, so an exception stops the remaining reads; any field
            // not yet read stays null and onPostExecute skips its section.
            try {
                // Получаем данные из бд
                forecastToday = ForecastDataBase.getInstance(context).forecastTodayDao().getForecast();
                forecastDailies = ForecastDataBase.getInstance(context).forecastDailyDao().getAll();
                forecastHourlies = ForecastDataBase.getInstance(context).forecastHourlyDao().getAll();
                forecastNews = ForecastDataBase.getInstance(context).forecastNewsDao().getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(null);
            // Only the row at index 0 is shown in the teaser.
            if (forecastNews != null && forecastNews.size() > 0) {
                last_news_layout.setVisibility(View.VISIBLE);
                // Clicking the teaser asks WeatherActivity to show the nav_news screen.
                last_news_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            ((WeatherActivity) getActivity()).showFragment(R.id.nav_news);
                        }
                    }
                });

                news_title.setText(forecastNews.get(0).title);
                news_description.setText(forecastNews.get(0).description);
                news_pubdate.setText(forecastNews.get(0).pubDate);

                // Скругление изображения новости с обводкой
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor((GetterHelper.getColorTheme(R.attr.newsImageStrokeColorTheme, context)))
                        .borderWidthDp(3)
                        .cornerRadiusDp(50)
                        .oval(false)
                        .build();

                // Picasso loads the image link with the rounded transformation (3 dp border, 50 dp
                // corner radius), scales it to the ImageView with fit(), and falls back to the
                // no-icon drawable on error.
                Picasso.get()
                        .load(forecastNews.get(0).imageLink)
                        .error(R.drawable.ic_weather_no_icon)
                        .transform(transformation)
                        .fit()
                        .into(news_image);
            } else {
                last_news_layout.setVisibility(View.GONE);
            }

            // The update time and the content layout appear only when a today row exists; without
            // one the screen stays INVISIBLE even if the lists load.
            if (forecastToday != null) {
                weatherFragmentLayout.setVisibility(View.VISIBLE);
                time_update_text.setText(forecastToday.timeUpdate);
            }

            if (forecastDailies != null && forecastDailies.size() > 0) {
                if (getActivity() != null) {
                    // The daily adapter receives the daily_weather_layout detail view, the
                    // RecyclerView itself and the item count.
                    View dailyWeatherLayout = getView().findViewById(R.id.daily_weather_layout);
                    DailyDataAdapter adapter = new DailyDataAdapter(
                            getActivity(), forecastDailies, dailyRecyclerView, recyclerItemsCount, dailyWeatherLayout);
                    dailyRecyclerView.setAdapter(adapter);
                }
                // Делаем отложенный клик через 1.5 сек
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            try {
                                // findViewHolderForAdapterPosition returns null if position 0 is
                                // not laid out yet; the resulting NullPointerException is caught
                                // and printed, so the refresh below still runs.
                                dailyRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not the click succeeded and whether or not the fragment
                        // is still attached.
                        dailyRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }, 1500);
            }

            // The hourly list and the chart use the same list; the chart is drawn right away,
            // while the list refresh waits one second.
            if (forecastHourlies != null && forecastHourlies.size() > 0) {
                if (getActivity() != null) {
                    // Заполняем почасовой прогноз
                    HourlyDataAdapter adapter = new HourlyDataAdapter(
                            getActivity(), forecastHourlies, hourlyRecyclerView, recyclerItemsCount);
                    hourlyRecyclerView.setAdapter(adapter);
                }
                // Делаем отложенное обновление почасового прогноза через 1 сек
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hourlyRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }, 1000);

                drawHourlyChart(forecastHourlies);
            }

            // Делаем отложенное скрытие прелоадера через 1.4 сек
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires at 1400 ms, after the hourly refresh at 1000 ms and before the daily
                    // click at 1500 ms; animate and hideContent are both true here.
                    showPreloader(false, true, true);
                }
            }, 1400);
        }
    }
}
