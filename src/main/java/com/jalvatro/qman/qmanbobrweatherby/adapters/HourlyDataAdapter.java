package com.jalvatro.qman.qmanbobrweatherby.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastHourly;

import java.text.DecimalFormat;
import java.util.List;

//RecyclerViewAdapter который связывает RecyclerView с данными, которые требуется вывести.
public class HourlyDataAdapter extends RecyclerView.Adapter<HourlyDataAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<ForecastHourly> forecastHourlyList;
    private RecyclerView hourlyRecyclerView;
    private Context context;
    private final DecimalFormat temperatureFormat = new DecimalFormat("0.#");
    private int recyclerItemsCount;

    //добавлены listHorly,контекст и вьюшка которая будет использоваться.
    public HourlyDataAdapter(Context context, List<ForecastHourly> forecastHourlyList, RecyclerView hourlyRecyclerView, int recyclerItemsCount) {

        this.forecastHourlyList = forecastHourlyList;
        this.inflater = LayoutInflater.from(context);
        this.hourlyRecyclerView = hourlyRecyclerView;
        this.context = context;
        this.recyclerItemsCount = recyclerItemsCount;
    }

    //Обязательно переопределить следующие 2 метода для корректной передачи данных с вьюшки!
    // Этот метод вызывается при инициализации каждого нового ViewHolder для его явного создания
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot must be false, because RecyclerView attaches item views itself.
        View view = inflater
                .inflate(R.layout.recycler_view_hourly_item, parent, false);
        return new ViewHolder(view);
    }

    //Обязательный метод для передачи данных во вьюшку, и устанавливаем все параметры для вьюшек.
    // Получаем данные в определенной позиции и отображаем на ViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ForecastHourly forecastHourly = forecastHourlyList.get(position);
        float hourlyRecyclerWidth = hourlyRecyclerView.getWidth();
        // Each item gets an equal share of the list width, e.g. 1080 px / 6 = 180 px. The result
        // is 0 before the list is laid out, and `recyclerItemsCount` must be positive.
        holder.itemView.setMinimumWidth(Math.round(hourlyRecyclerWidth / recyclerItemsCount));

        holder.hourly_hour.setText(forecastHourly.hour);
        // One decimal at most, with the locale comma replaced by a dot, e.g. -3.46 -> "-3.5°", and
        // 12.0 -> "12°".
        holder.hourly_temperature.setText(temperatureFormat.format(forecastHourly.temperature).replaceAll(",", ".") + "\u00B0");
        holder.hourly_icon.setImageDrawable(GetterHelper.getIcon(forecastHourly.icon, false, context));
        holder.wind_direction_text_hourly.setText(GetterHelper.getWindDirection(forecastHourly.windBearing));
        // The tint is read from the current theme attribute on every bind, so a recycled holder
        // always gets the active theme's colour.
        holder.wind_direction_icon_hourly.setColorFilter(GetterHelper.getColorTheme(R.attr.smallWeatherIconColorTheme, context));
        // The arrow turns by the inverse of the bearing, e.g. 45 -> 315.
        holder.wind_direction_icon_hourly.setRotation(360 - forecastHourly.windBearing);

    }

    //Обязательный метод для получения размера списка прогнозов
    @Override
    public int getItemCount() {
        return forecastHourlyList.size();
    }

    //Создание нового ViewHolder Внутренний класс для кеширования элементов
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView hourly_temperature;
        final TextView hourly_hour;
        final ImageView hourly_icon;
        final TextView wind_direction_text_hourly;
        final ImageView wind_direction_icon_hourly;

        ViewHolder(View itemView) {
            super(itemView);

            hourly_temperature = itemView.findViewById(R.id.hourly_temperature);
            hourly_hour = itemView.findViewById(R.id.hourly_hour);
            hourly_icon = itemView.findViewById(R.id.hourly_icon);
            wind_direction_text_hourly = itemView.findViewById(R.id.wind_direction_text_hourly);
            wind_direction_icon_hourly = itemView.findViewById(R.id.wind_direction_icon_hourly);

        }

    }
}
