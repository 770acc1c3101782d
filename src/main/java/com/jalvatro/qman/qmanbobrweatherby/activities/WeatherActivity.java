/*
 * Hosts the app's main screen. A drawer menu swaps a content fragment into fragment_layout and,
 * for the weather item only, an app bar fragment into appBarFrameLayout. Data refreshes run
 * through UpdateService. A receiver registered in onResume and dropped in onPause listens for the
 * service's forecast and news finished broadcasts, then tells the fragment on screen to redraw.
 * updateWeather sets waitData before it starts a forecast update, so only forecast broadcasts it
 * asked for lead to a redraw. The theme choice is kept in this activity's preferences under "dark"
 * and read at the start of onCreate, so changing it restarts the activity with
 * THEME_CHANGED_ACTION.
 */
package com.jalvatro.qman.qmanbobrweatherby.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.ApplicationUpdater;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.fragments.AboutFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.AppBarWeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.NewsFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.SettingsFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WebcamFragment;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

/**
 * Главное активити, которое с помощью сервисов и бродкаст ресиверов работает с данными из интернета и выводит в информацию в удобном виде.
 */
public class WeatherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FrameLayout appBarFrameLayout;
    /**
     * Overlay holding the progress spinner. It is made visible when an update starts from this
     * class and is shown or hidden through showPreloader.
     */
    public RelativeLayout loadingLayout;

    /**
     * Static, so the time of the last back press outlives this instance. It is 0 until the first
     * press, so the first press can never count as the second one.
     */
    private static long back_pressed; //для двойного нажатия при выходе
    /**
     * Set only by updateWeather's delayed task and cleared by the first forecast finished
     * broadcast after it. While it is false, forecast broadcasts redraw nothing.
     */
    private boolean waitData = false; //для определения, нужно запускать обновление погоды после принятия данных или нет

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so broadcasts reach
     * this screen only while it is in the foreground.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied below, before setContentView inflates any view. A missing "dark"
        // key reads as true, so the default theme stays unless the light one was chosen.
        super.onCreate(savedInstanceState);

        //если при последнем запуске использовалась светлая тема - ставим стиль
        if (!getPreferences(Context.MODE_PRIVATE).getBoolean("dark", true))
            setTheme(R.style.AppThemeLight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getWindow().getDecorView() != null)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // On API 19 and 20 only, the status bar is made translucent so the layout can extend under
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        // Lays the content out as if the status bar were absent, so the app bar can be drawn
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // From API 21 the translucent flag is cleared again, and the bar colour is set to
        // transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_weather);

        // A start from a notification carries title and text extras, passed on by the splash
        // screen. Both must be present for the dialog to be shown.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                String titleFB = getIntent().getStringExtra("title");
                String textFB = getIntent().getStringExtra("text");

                //данные получены, показываем диалог
                if (textFB != null && titleFB != null) {
                    firebaseMessage(titleFB, textFB).show();
                }
            }
        }

        // Restarts from changeTheme carry THEME_CHANGED_ACTION. They do not count as a start and
        // do not repeat the policy or config step. Nor does an activity recreated with its saved
        // state count or repeat the config step, but it shows the policy dialog again, which is
        // not kept across the recreation.
        if (getIntent().getAction() == null || !getIntent().getAction().equals(WeatherActivity.THEME_CHANGED_ACTION)) {
            // Counts only fresh creations, not recreations that restore saved state.
            if (savedInstanceState == null)
                SettingsUtil.setStartCount(this, SettingsUtil.getStartCount(this) + 1);
            // Until the policy is accepted, the config task is not run here. Accepting in
            // privacyDialog runs it instead.
            if (SettingsUtil.getUserPolicy(this)) {
                //создание и выполнение Task для получения конфигов для приложения с сервера
                if (savedInstanceState == null)
                    new ApplicationUpdater(this).execute();
            } else {
                //диалог с сообщением о политике и соглашением
                privacyDialog(this).show();
            }
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        appBarLayout = findViewById(R.id.appbar_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        appBarFrameLayout = findViewById(R.id.appBarFrameLayout);

        //устанавливаем цвет прелоадера
        Drawable circularProgressBar = ((ProgressBar) findViewById(R.id.loading_progress)).getIndeterminateDrawable();
        // The spinner colour is read from a theme attribute, so it follows the light or dark theme
        // set at the start of onCreate.
        circularProgressBar.setColorFilter(GetterHelper.getColorTheme(R.attr.loaderProgressColorTheme, this), PorterDuff.Mode.SRC_ATOP);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Draws the toolbar's drawer icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the weather item as checked, to match the fragment shown next.
        navigationView.setCheckedItem(R.id.nav_weather);

        //показ фрагмента при первой загрузке приложения
        showFragment(R.id.nav_weather);
    }

    /**
     * Builds, but does not show, a dialog with the notification's title and text. The button's
     * listener is empty because an AlertDialog button dismisses the dialog by itself.
     */
    private AlertDialog.Builder firebaseMessage(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.positive_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        //просто закрываем диалог
                    }
                });
        dialog.setCancelable(true);
        return dialog;
    }

    //фикс разрисовки статус бара под кит-кат
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        // Changes to the returned LayoutParams take effect only once they are written back through
        // setAttributes at the end. For example, on=false with FLAG_TRANSLUCENT_STATUS clears just
        // that bit and keeps all other flags.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        // The receiver below handles both finished actions. Its error toast fires for either
        // action, before the action-specific work.
        super.onResume();

        //зарегистрировать BroadcastReceiver на получение сообщений от сервиса об окончании его работы
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                //отображаем ошибки, если такие есть(пришли из сервиса)
                if (intent.getBooleanExtra("error", false)) {
                    Toast.makeText(context, intent.getStringExtra("errorText"), Toast.LENGTH_SHORT).show();
                }

                //обработка в зависимости от полученных действий из ресивера
                if (intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished")) {
                    // A forecast broadcast not requested through updateWeather is ignored. One
                    // that was requested clears the flag, so any later broadcast for the same
                    // request redraws nothing.
                    if (!waitData) return;
                    else waitData = false;

                    // Whatever fragment sits in fragment_layout is cast to WeatherFragment. If
                    // another screen is shown, the cast throws and the catch skips both redraws,
                    // the app bar included, although waitData is already cleared.
                    try {
                        //вызываем обновление погоды на главном фрагменте
                        FragmentManager fm = getSupportFragmentManager();
                        WeatherFragment mainFragment = (WeatherFragment) fm.findFragmentById(R.id.fragment_layout);
                        if (mainFragment != null) mainFragment.startUpdateFragment();

                        //вызываем обновление информации в аппбаре
                        fm = getSupportFragmentManager();
                        AppBarWeatherFragment appBarFragment = (AppBarWeatherFragment) fm.findFragmentById(R.id.appBarFrameLayout);
                        if (appBarFragment != null) appBarFragment.startUpdateFragment();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                // News broadcasts need no request flag. They redraw the news list whenever it is
                // on screen; on any other screen the cast fails and is caught.
                if (intent.getAction().equals("com.jalvatro.qman.qmanbobrweatherby.news.update.finished")) {
                    try {
                        //вызываем обновление новостей на главном фрагменте
                        FragmentManager fm = getSupportFragmentManager();
                        NewsFragment mainFragment = (NewsFragment) fm.findFragmentById(R.id.fragment_layout);
                        if (mainFragment != null) mainFragment.startUpdateFragment();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //регистрируем интент фильтр
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update.finished");
        intentFilter.addAction("com.jalvatro.qman.qmanbobrweatherby.news.update.finished");
        // Registered in onResume so that it pairs with the unregister in onPause.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Each resume registers a new receiver object, and the field holds the latest one, which
        // is the one dropped here.
        super.onPause();

        //убираем регистрацию ресивера
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and that press does not count toward leaving.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Leaves only when this press comes within 2000 ms of the previous one. Presses at
            // 10000 and 11500 ms leave, since 12000 > 11500. A press at 12500 ms would only show
            // the hint.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, getString(R.string.exit_confirm), Toast.LENGTH_SHORT).show();
            }
            // Recorded on every press made while the drawer is closed, including the one that
            // leaves.
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Показ фрагментов в активити
     *
     * @param id идентификатор вида меню
     */
    public void showFragment(int id) {
        android.support.v4.app.Fragment frg = null;
        WeatherFragment mainFragment;
        AppBarWeatherFragment appBarFragment = null;
        // Each screen sets the pull-to-refresh switch, the toolbar title and the app bar area,
        // then a new fragment replaces the old one.
        switch (id) {
            case R.id.nav_weather:
                // Pull-to-refresh is enabled only for webcam and news, the two screens onRefresh
                // handles.
                swipeRefreshLayout.setEnabled(false);
                collapsingToolbarLayout.setTitle(getString(R.string.menu_weather));
                appBarFrameLayout.setVisibility(View.VISIBLE);
                collapsingToolbarLayout.setTitleEnabled(true);
                mainFragment = new WeatherFragment();
                frg = mainFragment;
                // Only the weather screen gets an app bar fragment. The other screens hide its
                // container instead.
                appBarFragment = new AppBarWeatherFragment();
                break;
            case R.id.nav_webcam:
                swipeRefreshLayout.setEnabled(true);
                collapsingToolbarLayout.setTitle(getString(R.string.menu_webcam));
                appBarFrameLayout.setVisibility(View.GONE);
                collapsingToolbarLayout.setTitleEnabled(false);
                frg = new WebcamFragment();
                break;
            case R.id.nav_news:
                swipeRefreshLayout.setEnabled(true);
                appBarFrameLayout.setVisibility(View.GONE);
                collapsingToolbarLayout.setTitleEnabled(false);
                collapsingToolbarLayout.setTitle(getString(R.string.menu_news));
                frg = new NewsFragment();
                break;
            case R.id.nav_about:
                swipeRefreshLayout.setEnabled(false);
                appBarFrameLayout.setVisibility(View.GONE);
                collapsingToolbarLayout.setTitleEnabled(false);
                collapsingToolbarLayout.setTitle(getString(R.string.menu_about));
                frg = new AboutFragment();
                break;
            case R.id.nav_settings:
                swipeRefreshLayout.setEnabled(false);
                appBarFrameLayout.setVisibility(View.GONE);
                collapsingToolbarLayout.setTitleEnabled(false);
                collapsingToolbarLayout.setTitle(getString(R.string.menu_settings));
                frg = new SettingsFragment();
                break;
            // Unknown ids change no view and leave frg null, so nothing is replaced and the
            // current screen stays.
            default:
                break;
        }
        if (frg != null) {
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

            android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_layout, frg);
            // commitAllowingStateLoss lets the swap go through even after state has been saved.
            // The swap can then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        }
        if (appBarFragment != null) {
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

            android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.appBarFrameLayout, appBarFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The link item opens a web page and the two theme items restart the activity. Every other
        // item is treated as a screen id for showFragment.
        switch (item.getItemId()) {
            case R.id.nav_vk_group:
                String url = "https://vk.example/weather_portal";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.nav_theme_light:
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                //применение светлой темы
                changeTheme(false);
                break;
            case R.id.nav_theme_dark:
                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                //применение тёмной темы
                changeTheme(true);
                break;
            default:
                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                showFragment(item.getItemId());
                break;
        }
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Marks the intent that changeTheme uses to restart this activity, so onCreate can skip start
     * counting and the policy and config steps.
     */
    private static final String THEME_CHANGED_ACTION = "com.jalvatro.qman.qmanbobrweatherby.theme.changed";

    /**
     * Обработка смены темы.
     *
     * @param darkTheme true=тёмная тема, false=светлая
     */
    private void changeTheme(boolean darkTheme) {
        // The choice goes into this activity's own preferences, the same file onCreate reads.
        // apply writes to disk later but updates the in-memory value at once, so the new instance
        // below already sees it.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dark", darkTheme);
        editor.apply();

        Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
        intent.setAction(THEME_CHANGED_ACTION);
        // A fresh instance is started and this one finished, because a theme takes effect only
        // when set in onCreate.
        startActivity(intent);
        finish();
    }

    /**
     * Отображение или скрытие прелоадера в активити
     *
     * @param show    true=показать, false=убрать
     * @param expand  раскрыть или закрыть аппбар
     * @param animate анимировать ли аппбар
     */
    public void showPreloader(boolean show, boolean expand, boolean animate) {
        // INVISIBLE hides the overlay but keeps its space in the layout.
        if (show) loadingLayout.setVisibility(View.VISIBLE);
        else loadingLayout.setVisibility(View.INVISIBLE);
        appBarLayout.setExpanded(expand, animate);
    }

    /**
     * Метод для показа позицианирования анимации загрузки и последующего обновления фрагмента погоды.
     */
    public void updateWeather() {
        // Collapses the app bar first. The overlay and the forecast update follow only after the
        // 600 ms delay below.
        appBarLayout.setExpanded(false);
        final Context context = this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before the service starts, so the finished broadcast that follows is
                // recognised as this request's.
                waitData = true;
                loadingLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, UpdateService.class);
                intent.setAction("com.jalvatro.qman.qmanbobrweatherby.forecast.update");
                startService(intent);
            }
        }, 600);
    }

    @Override
    public void onRefresh() {
        //обновление фрагмента с новостями
        try {
            // Only one of the two casts succeeds, depending on which screen is in fragment_layout.
            // The other throws ClassCastException and is skipped. On the news screen, the update
            // runs through the service, whose finished broadcast redraws the list.
            FragmentManager fm = getSupportFragmentManager();
            NewsFragment mainFragment = (NewsFragment) fm.findFragmentById(R.id.fragment_layout);
            if (mainFragment != null) {
                // The pull spinner is stopped at once and the full-screen overlay is shown
                // instead.
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.VISIBLE);
                //запуск сервиса обновления данных
                Intent intent = new Intent(this, UpdateService.class);
                intent.setAction("com.jalvatro.qman.qmanbobrweatherby.news.update");
                startService(intent);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        //обновления фрагмента с вебкамерой
        try {
            // The webcam screen reloads itself directly, without the service.
            FragmentManager fm = getSupportFragmentManager();
            WebcamFragment mainFragment = (WebcamFragment) fm.findFragmentById(R.id.fragment_layout);
            if (mainFragment != null) {
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.VISIBLE);
                mainFragment.startUpdateFragment();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Диалоговое окно с политикой и соглашением.
     *
     * @param context контекст приложения
     * @return диалоговое окно
     */
    private AlertDialog.Builder privacyDialog(final Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0435 \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435");
        final TextView textView = new TextView(context);
        int dpValue = 22;
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // 22 dp is converted to pixels with the screen density, for example 22 × 2.0 = 44 px on a
        // density of 2.
        int padding = Math.round(dpValue * d.density);
        textView.setPadding(padding, padding, padding, padding);
        // Makes the link in the text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The first colour comes from the theme, so the text is readable on either theme.
        String text = "<font color=\"" + GetterHelper.getColorTheme(R.attr.newsTextColorTheme, context) + "\">\u0412 \u0446\u0435\u043b\u044f\u0445 \u043f\u043e\u0432\u044b\u0448\u0435\u043d\u0438\u044f \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0430 \u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u043c\u044b\u0445 \u0443\u0441\u043b\u0443\u0433, \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0441\u043e\u0431\u0438\u0440\u0430\u0435\u0442 \u0434\u0430\u043d\u043d\u044b\u0435 \u043e \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0435. \u041d\u0430\u0436\u0438\u043c\u0430\u044f \"\u041f\u0440\u0438\u043d\u044f\u0442\u044c\", \u0412\u044b \u0441\u043e\u0433\u043b\u0430\u0448\u0430\u0435\u0442\u0435\u0441\u044c \u0441 \u0443\u0441\u043b\u043e\u0432\u0438\u044f\u043c\u0438 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u0438 \u043f\u043e\u043b\u0438\u0442\u0438\u043a\u043e\u0439 \u043a\u043e\u043d\u0444\u0438\u0434\u0435\u043d\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u0438: </font><br><br>";
        text += "<font color=\"#7DC02C\"><a href=\"https://weather.example/rules\">\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0435 \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0438 \u043f\u043e\u043b\u0438\u0442\u0438\u043a\u0430 \u043a\u043e\u043d\u0444\u0438\u0434\u0435\u043d\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u0438</a></font>";
        textView.setText(fromHtml(text));
        dialog.setView(textView);
        dialog.setPositiveButton("\u041f\u0440\u0438\u043d\u044f\u0442\u044c",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the acceptance, so later starts skip this dialog and run the
                        // config task directly. It also runs that task once now.
                        SettingsUtil.setUserPolicy(context, true);
                        new ApplicationUpdater(context).execute();
                    }
                });
        // Declining stores nothing, so the dialog appears again on the next start.
        dialog.setNegativeButton("\u041e\u0442\u043a\u0430\u0437\u0430\u0442\u044c\u0441\u044f",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //закрываем приложение
                        WeatherActivity.this.finish();
                    }
                });
        // Not cancelable, so back or a tap outside cannot close it without a choice.
        dialog.setCancelable(false);
        return dialog;
    }

    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String html) {
        // The one-argument fromHtml is deprecated from API 24. The legacy mode flag keeps the same
        // parsing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
