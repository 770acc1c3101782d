/*
 * Shows stored news items in a RecyclerView inside WeatherActivity, which must be the host because
 * the preloader and re-show calls cast to it. onCreateView turns the preloader on. onViewCreated
 * then takes one of two paths: when the news update-on-enter setting is on, it starts
 * UpdateService with a news update action; otherwise it runs UpdateFragment to read the news table
 * in the background. UpdateFragment swaps in a NewsDataAdapter on the main thread. Half a second
 * later it refreshes the list and hides the preloader.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.adapters.EmptyAdapter;
import com.jalvatro.qman.qmanbobrweatherby.adapters.NewsDataAdapter;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import java.util.List;

public class NewsFragment extends Fragment {

    /**
     * Assigned in onViewCreated before any UpdateFragment is started from there; the task's
     * main-thread callbacks use it to swap and refresh the adapter.
     */
    private RecyclerView newsRecyclerView;

    public NewsFragment() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) getActivity().setTitle(R.string.menu_news);

        newsRecyclerView = view.findViewById(R.id.newsRecuclerView);
        newsRecyclerView.setHasFixedSize(true);

        // An EmptyAdapter goes in first so getAdapter() is never null when the delayed refresh
        // runs after an empty read, where no NewsDataAdapter replaces it.
        newsRecyclerView.setAdapter(new EmptyAdapter());


        if (getActivity() != null) {
            // With the setting on, the list is not loaded here and this fragment does not hide the
            // preloader on this path; only the service is started.
            if (SettingsUtil.getUpdateNewsOnEnter(getActivity())) {
                Intent updateServiceIntent = new Intent(getActivity(), UpdateService.class);
                updateServiceIntent.setAction("com.jalvatro.qman.qmanbobrweatherby.news.update");
                getActivity().startService(updateServiceIntent);
            } else {
                startUpdateFragment();
            }
        }
    }

    //Отображение/скрытие прелоадера
    private void showPreloader(boolean show, boolean animate) {
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showPreloader(show, animate, false);
        }
    }

    /**
     * Each call creates and runs a fresh UpdateFragment, passing the activity as the database
     * context.
     */
    public void startUpdateFragment() {
        new UpdateFragment(getActivity()).execute();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs before onViewCreated, so the preloader is up before either loading
        // path starts.
        showPreloader(true, false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    //При смене конфигурации повторно показываем фрагмент через активити.
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showFragment(R.id.nav_news);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class UpdateFragment extends AsyncTask<Void, Void, Void> {

        // Хранит контексты активити
        private Context context = null;
        private List<ForecastNews> forecastNewsList = null;

        UpdateFragment(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            //получаем данные из бд
            forecastNewsList = ForecastDataBase.getInstance(context).forecastNewsDao().getAll();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter is replaced only when rows exist and the fragment is still attached;
            // otherwise the EmptyAdapter stays in place.
            if (forecastNewsList != null &&
                    forecastNewsList.size() > 0 &&
                    NewsFragment.this.getActivity() != null) {

                NewsDataAdapter news_adapter = new NewsDataAdapter(NewsFragment.this.getActivity(), forecastNewsList);
                newsRecyclerView.setAdapter(news_adapter);

            }
            //отложенное обновление списка и скрытие прелоадера
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 500 ms after onPostExecute; the refresh and the
                    // preloader hide happen whether or not any news was found.
                    newsRecyclerView.getAdapter().notifyDataSetChanged();
                    showPreloader(false, false);
                }
            }, 500);
        }
    }
}
