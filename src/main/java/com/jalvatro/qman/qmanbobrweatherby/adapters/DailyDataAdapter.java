/*
 * Shows a list of daily forecasts as compact RecyclerView cells, each with a short date, a
 * min..max temperature, an icon and precipitation. Tapping a cell fills a separate detail panel
 * with that day's date, summary, pressure, wind, humidity and sunrise and sunset times. The
 * panel's views are looked up once in the constructor from the passed-in view and shared by every
 * row, so each click overwrites them. Each cell's minimum width is the recycler's current width
 * divided by recyclerItemsCount. Panel animations play only when
 * SettingsUtil.getAnimation(context) is true.
 */
package com.jalvatro.qman.qmanbobrweatherby.adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDaily;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//RecyclerViewAdapter который связывает RecyclerView с данными, которые требуется вывести.
public class DailyDataAdapter extends RecyclerView.Adapter<DailyDataAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<ForecastDaily> forecastDailyList;
    private Context context;
    private RecyclerView dailyRecyclerView;
    /**
     * Prints at most one fractional digit, for example 3.14 becomes "3.1" and 2.0 becomes "2". The
     * decimal separator depends on the locale, so callers replace a comma with a dot.
     */
    private final DecimalFormat temperatureFormat = new DecimalFormat("0.#");
    /**
     * Formats times as 24-hour hours and minutes in the device's default time zone, for example
     * "06:45".
     */
    private final DateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Raw pixel width of the display, read once when the adapter is created. It is compared
     * against 700 in onBindViewHolder to pick smaller fonts.
     */
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Number of cells meant to fit across the recycler's width. It is the divisor of the width
     * when sizing cells, so it must be positive.
     */
    private int recyclerItemsCount;
    //для анимации
    private TextView wind_direction_daily_text;
    /**
     * These panel views belong to the view passed to the constructor, not to any row. Every row's
     * click listener writes into the same instances.
     */
    private TextView daily_sunset_text;
    private TextView daily_sunrise_text;
    private TextView daily_date_text;
    private TextView daily_summary_text;
    private TextView pressure_text_daily;
    private TextView wind_text_daily;
    private TextView humidity_text_daily;
    private TextView daily_sunrise_time;
    private TextView daily_sunset_time;
    private ImageView sunriseIcon;
    private ImageView sunsetIcon;
    private ImageView pressureIcon;
    private ImageView humidityIcon;
    private ImageView windIcon;
    private ImageView windIconDirection;
    private TextView wind_direction_text_daily;
    private TextView pressure_text_daily_desc;
    private TextView humidity_text_daily_desc;
    private TextView wind_text_daily_desc;

    //добавлены listDaily,контекст и вьюшка которая будет использоваться.
    public DailyDataAdapter(Context context, List<ForecastDaily> forecastDailyList, RecyclerView dailyRecyclerView, int recyclerItemsCount, View view) {
        // The list is kept by reference and not copied, so getItemCount and onBindViewHolder
        // always read its current contents.
        this.forecastDailyList = forecastDailyList;
        this.inflater = LayoutInflater.from(context);
        this.dailyRecyclerView = dailyRecyclerView;
        this.context = context;
        this.recyclerItemsCount = recyclerItemsCount;
        // Each lookup returns null if the id is not in the given view, and the click listener
        // would then fail when it calls setText on that view.
        this.wind_direction_daily_text = view.findViewById(R.id.wind_direction_daily_text);
        this.daily_sunset_text = view.findViewById(R.id.daily_sunset_text);
        this.daily_sunrise_text = view.findViewById(R.id.daily_sunrise_text);
        this.daily_date_text = view.findViewById(R.id.daily_date_text);
        this.daily_summary_text = view.findViewById(R.id.daily_summary_text);
        this.pressure_text_daily = view.findViewById(R.id.pressure_text_daily);
        this.wind_text_daily = view.findViewById(R.id.wind_text_daily);
        this.humidity_text_daily = view.findViewById(R.id.humidity_text_daily);
        this.daily_sunrise_time = view.findViewById(R.id.daily_sunrise_time);
        this.daily_sunset_time = view.findViewById(R.id.daily_sunset_time);
        this.sunriseIcon = view.findViewById(R.id.sunrise_icon_daily);
        this.sunsetIcon = view.findViewById(R.id.sunset_icon_daily);
        this.pressureIcon = view.findViewById(R.id.pressure_icon_daily);
        this.humidityIcon = view.findViewById(R.id.humidity_icon_daily);
        this.windIcon = view.findViewById(R.id.wind_icon_daily);
        this.windIconDirection = view.findViewById(R.id.wind_direction_daily);
        this.wind_direction_text_daily = view.findViewById(R.id.wind_direction_text_daily);
        this.pressure_text_daily_desc = view.findViewById(R.id.pressure_text_daily_desc);
        this.humidity_text_daily_desc = view.findViewById(R.id.humidity_text_daily_desc);
        this.wind_text_daily_desc = view.findViewById(R.id.wind_text_daily_desc);
    }

    //Обязательно переопределить следующие 2 метода для корректной передачи данных с вьюшки!
    // Этот метод вызывается при инициализации каждого нового ViewHolder для его явного создания
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so the layout params from the XML apply.
        View view = inflater
                .inflate(R.layout.recycler_view_daily_item, parent, false);
        return new ViewHolder(view);
    }

    //Обязательный метод для передачи данных во вьюшку, и устанавливаем все параметры для вьюшек.
    // Получаем данные в определенной позиции и отображаем на ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Declared final so the click listener created below reads this position's forecast.
        final ForecastDaily forecastDaily = forecastDailyList.get(position);
        float dailyRecyclerWidth = dailyRecyclerView.getWidth();
        // Spreads the cells evenly across the recycler. For example, a 1080 px recycler with
        // recyclerItemsCount 5 gives a 216 px minimum width. If the recycler has not been laid out
        // yet, getWidth is 0 and so is the minimum.
        holder.itemView.setMinimumWidth(Math.round(dailyRecyclerWidth / recyclerItemsCount));
        holder.daily_date.setText(GetterHelper.getShortDate(forecastDaily.date, context));
        // Min and max are printed with String.valueOf, not temperatureFormat, for example
        // "-3°...5°".
        holder.daily_temperature.setText(String.valueOf(forecastDaily.temperatureMin) + "\u00B0" +
                "..." + String.valueOf(forecastDaily.temperatureMax) + "\u00B0");

        //Уменьшаем размер шрифта на узких дисплеях, чтобы текст помещался в одну строчку
        if (screenWidth < 700) {
            // screenWidth is fixed for the adapter's lifetime, so every recycled holder gets the
            // same size and nothing needs to be reset.
            holder.daily_temperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        holder.daily_icon.setImageDrawable(GetterHelper.getIcon(forecastDaily.icon, false, context));

        //Осадки на главном экране дэйли
        holder.precipitation_icon.setImageResource(R.drawable.ic_weather_precipitation);
        // The tint comes from a theme attribute, so the icon follows the active theme.
        holder.precipitation_icon.setColorFilter(GetterHelper.getColorTheme(R.attr.precipitationIconColorTheme, context));
        // For example, precipitation 2.0 shows as "2 мм", and 0.4 shows as "0.4 мм" even in a
        // locale that uses a comma.
        holder.precipitation_text.setText(temperatureFormat.format(forecastDaily.precipitation)
                .replaceAll(",", ".") + " мм");

        //Уменьшаем размер шрифта на узких дисплеях, чтобы текст помещался в одну строчку
        if (screenWidth < 700) {
            holder.precipitation_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        //Установка листенера на клик
        holder.daily_layout.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, replacing the one a recycled holder had for its
            // previous position.
            @Override
            public void onClick(View v) {

                // The panel shows the full date string, while the cell shows
                // GetterHelper.getShortDate of the same date.
                daily_date_text.setText(forecastDaily.date);
                daily_summary_text.setText(forecastDaily.summary);
                pressure_text_daily.setText(String.valueOf(forecastDaily.pressure));
                // Speed and gust are joined with a dash, for example windSpeed 3 and windGust 7
                // give "3-7 м/с".
                wind_text_daily.setText(String.format("%s-%s м/с", forecastDaily.windSpeed, forecastDaily.windGust));
                wind_direction_text_daily.setText(GetterHelper.getWindDirection(forecastDaily.windBearing));
                humidity_text_daily.setText(String.valueOf(forecastDaily.humidity) + "%");
                // The arrow is rotated by 360 minus the bearing. For example, bearing 90 gives a
                // rotation of 270 degrees.
                windIconDirection.setRotation(360 - forecastDaily.windBearing);

                // Times are seconds since the epoch. Multiplying by 1000L makes the millisecond
                // value a long, so 1500000000 seconds does not overflow int.
                daily_sunrise_time.setText(dateFormat.format(new Date(forecastDaily.sunriseTime * 1000L)));
                daily_sunset_time.setText(dateFormat.format(new Date(forecastDaily.sunsetTime * 1000L)));

                // All panel text is set before this check, so the panel still updates when
                // animations are off.
                if (!SettingsUtil.getAnimation(context)) return;
                // Animates the tapped cell's own icon, while the other targets are the shared
                // panel views.
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(holder.daily_icon);
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(pressureIcon);
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(humidityIcon);
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(windIcon);
                // The rotation is set again when the zoom starts, to the same 360-minus-bearing
                // value as above.
                YoYo.with(Techniques.ZoomIn).duration(700).onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        windIconDirection.setRotation(360 - forecastDaily.windBearing);
                    }
                }).playOn(windIconDirection);
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(sunriseIcon);
                YoYo.with(Techniques.ZoomIn).duration(700).playOn(sunsetIcon);
                // The date slides in with a decelerating curve. The summary below uses 500 ms
                // instead of 700 ms.
                YoYo.with(Techniques.SlideInRight).duration(700).interpolate(new DecelerateInterpolator()).playOn(daily_date_text);
                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(daily_summary_text);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(daily_sunrise_time);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(daily_sunset_time);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(pressure_text_daily);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(wind_text_daily);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(wind_direction_text_daily);
                YoYo.with(Techniques.SlideInDown).duration(700).playOn(humidity_text_daily);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(wind_direction_daily_text);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(daily_sunrise_text);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(daily_sunset_text);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(wind_text_daily_desc);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(pressure_text_daily_desc);
                YoYo.with(Techniques.SlideInUp).duration(700).playOn(humidity_text_daily_desc);

            }
        });

    }

    //Обязательный метод для получения размера списка прогнозов
    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and onBindViewHolder is then never called.
        return forecastDailyList.size();
    }

    //Создание нового ViewHolder Внутренний класс для кеширования элементов
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row views found once per inflated item and reused each time the holder is recycled and
         * rebound.
         */
        final LinearLayout daily_layout;
        final TextView daily_date;
        final TextView daily_temperature;
        final ImageView daily_icon;
        final TextView precipitation_text;
        final ImageView precipitation_icon;


        ViewHolder(View itemView) {
            super(itemView);
            precipitation_text = itemView.findViewById(R.id.precipitation_text);
            precipitation_icon = itemView.findViewById(R.id.precipitation_icon);
            daily_temperature = itemView.findViewById(R.id.daily_temperature);
            daily_layout = itemView.findViewById(R.id.daily_layout);
            daily_date = itemView.findViewById(R.id.daily_date);
            daily_icon = itemView.findViewById(R.id.daily_icon);
        }

    }

}
