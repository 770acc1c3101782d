/*
 * Tests the news, webcam, about and settings screens. Each test resets the process and accepts the
 * policy, so no policy dialog covers the screens. open builds the weather screen with
 * WeatherScreenTest.weatherScreen, fires a drawer item through the NavigationView's menu as a tap
 * would, then runs the looper. The news and forecast come from WeatherScreenTest.store, and webcam
 * pictures from files served with Host.serve. The tests then check shown text, visibility,
 * dialogs, started activities and services, toasts, the clipboard and the stored settings.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.activities.WebcamFullscreenActivity;
import com.jalvatro.qman.qmanbobrweatherby.services.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static com.jalvatro.qman.qmanbobrweatherby.WeatherScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news, webcam, about and settings screens, each opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Without this, the policy dialog would be the latest dialog and would sit over every
        // screen.
        SettingsUtil.setUserPolicy(Host.app(), true);
    }

    static WeatherActivity open(int item) throws InterruptedException {
        WeatherActivity activity = WeatherScreenTest.weatherScreen();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.idle(0);
        return activity;
    }

    private static RecyclerView news(WeatherActivity activity) {
        return activity.findViewById(R.id.newsRecuclerView);
    }

    @Test
    public void newsScreenListsTheStoredNewsAndATapAsksBeforeOpeningTheLink() throws Exception {
        WeatherScreenTest.store("snow", 1, 3);
        WeatherActivity activity = open(R.id.nav_news);
        // After the list holds 3 items, 500 ms of clock lets layout finish so view holders exist
        // for the positions read below.
        Host.await(() -> news(activity).getAdapter().getItemCount() == 3);
        Host.idle(500);

        View item = news(activity).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Новость 2", text(item, R.id.news_title));
        assertEquals("Текст 2", text(item, R.id.news_description));
        // Item 2's pubDate is shown reformatted as the day number, then the month name, then the
        // year.
        assertEquals("12 December 2026", text(item, R.id.news_date));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());

        // The tap only shows a confirmation dialog; peek checks that no activity was started yet,
        // without consuming one.
        item.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        // Only the positive button starts a view intent, carrying the link of item 2.
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/news/2", opened.getDataString());
    }

    @Test
    public void swipeToRefreshDownloadsTheNewsAgain() throws Exception {
        WeatherScreenTest.store("snow", 1, 3);
        WeatherActivity activity = open(R.id.nav_news);
        // Five items are served after the screen has loaded three, so five items can only come
        // from a new download.
        Host.serve(PortalData.FEED, PortalData.feed(5));

        activity.onRefresh();

        // The loading layout shows right after onRefresh, before the download completes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(Host.await(() -> news(activity).getAdapter().getItemCount() == 5));
        Host.idle(500);
        // Position 4 may have no view holder until it is scrolled into view and laid out.
        news(activity).scrollToPosition(4);
        Host.idle(100);
        assertEquals("Новость 4", text(news(activity).findViewHolderForAdapterPosition(4).itemView, R.id.news_title));
    }

    private static Bitmap webcamPicture(Activity activity, int view) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable()).getBitmap();
    }

    @Test
    public void webcamPictureLoadsAndATapOpensItFullScreen() throws Exception {
        Host.serve(PortalData.WEBCAM, PortalData.jpeg(64, 48));
        WeatherActivity activity = open(R.id.nav_webcam);
        // The save button becomes visible only once a picture has loaded, so it serves as the load
        // signal.
        assertTrue(Host.await(() -> activity.findViewById(R.id.save_image_button).getVisibility() == View.VISIBLE));
        Bitmap shown = webcamPicture(activity, R.id.webcam_image);
        // 4 × 48 = 192 = 3 × 64, so the shown bitmap keeps the served 4:3 ratio even if it was
        // scaled.
        assertEquals(4 * shown.getHeight(), 3 * shown.getWidth());

        activity.findViewById(R.id.webcam_image).performClick();

        // openStartedActivity fails unless the next started activity is the fullscreen one; it
        // then builds and shows that activity.
        Activity fullscreen = Host.openStartedActivity(WebcamFullscreenActivity.class).get();
        assertEquals(shown.getWidth(), webcamPicture(fullscreen, R.id.webcam_image_fullscreen).getWidth());
        assertEquals(shown.getHeight(), webcamPicture(fullscreen, R.id.webcam_image_fullscreen).getHeight());
    }

    @Test
    public void aFailedWebcamLoadKeepsSaveHiddenAndShowsItsToast() throws Exception {
        // Nothing is served at the webcam path, because the reset emptied the data folder, so the
        // load fails.
        WeatherActivity activity = open(R.id.nav_webcam);

        assertTrue(Host.await(() -> ShadowToast.showedToast("Не удалось загрузить снимок веб-камеры")));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save_image_button).getVisibility());
        activity.findViewById(R.id.webcam_image).performClick();
        // With no picture loaded, a tap starts nothing.
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
    }

    @Test
    public void saveAsksForTheStoragePermissionThenStoresThePictureInTheGallery() throws Exception {
        Host.serve(PortalData.WEBCAM, PortalData.jpeg(64, 48));
        WeatherActivity activity = open(R.id.nav_webcam);
        assertTrue(Host.await(() -> activity.findViewById(R.id.save_image_button).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.save_image_button).performClick();
        // Saving first requests write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Denying gives the failure toast. The second tap asks again, and granting stores the
        // picture.
        Host.answerPermissions(activity, false);
        assertTrue(ShadowToast.showedToast("Не удалось сохранить снимок"));

        activity.findViewById(R.id.save_image_button).performClick();
        Host.answerPermissions(activity, true);
        assertTrue(ShadowToast.showedToast("Снимок сохранён в галерею"));
    }

    @Test
    public void swipeToRefreshLoadsTheWebcamPictureAgain() throws Exception {
        Host.serve(PortalData.WEBCAM, PortalData.jpeg(64, 48));
        WeatherActivity activity = open(R.id.nav_webcam);
        assertTrue(Host.await(() -> activity.findViewById(R.id.save_image_button).getVisibility() == View.VISIBLE));
        // A square picture replaces the 4:3 one, so the await below can recognise the new load by
        // equal width and height.
        Host.serve(PortalData.WEBCAM, PortalData.jpeg(32, 32));

        activity.onRefresh();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        // During a reload, saving is hidden until the new picture arrives.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save_image_button).getVisibility());
        assertTrue(Host.await(() -> ((ImageView) activity.findViewById(R.id.webcam_image)).getDrawable() != null
                && webcamPicture(activity, R.id.webcam_image).getHeight() == webcamPicture(activity, R.id.webcam_image).getWidth()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_image_button).getVisibility());
    }

    @Test
    public void aboutScreenShowsTheAppAndDeviceAndCopiesTheIdAndToken() throws Exception {
        WeatherActivity activity = open(R.id.nav_about);

        String about = text(activity, R.id.about_text);
        // The memory figure is any number of digits and dots, followed by a unit in kilobytes or
        // megabytes.
        assertTrue(about, about.matches("Версия приложения: 1\\.9\nВерсия Android: " + Build.VERSION.RELEASE
                + "\nИспользуется памяти: [0-9.]+ (Кб|Мб)"));
        assertEquals("E-mail: developer@mail.example", text(activity, R.id.about_qmancorp));
        assertEquals("E-mail: admin@portal.example", text(activity, R.id.about_bobr));
        // The id is the ANDROID_ID that Host.reset wrote; "NONE" is shown when there is no token.
        assertEquals(Host.DEVICE_ID, text(activity, R.id.app_id_text));
        assertEquals("NONE", text(activity, R.id.app_token_text));

        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy icon puts its text as the first item of the primary clip and shows its own
        // toast.
        activity.findViewById(R.id.app_id_copy_icon).performClick();
        assertEquals(Host.DEVICE_ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID устройства скопирован", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.app_token_copy_icon).performClick();
        assertEquals("NONE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Токен скопирован", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTenthTapOnTheLogoPlaysTheSoundAndTurnsEngineeringModeOn() throws Exception {
        // Giving every source a 300 ms duration lets the shadow player prepare and start. The
        // listener captures the shadow of any player that is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        WeatherActivity activity = open(R.id.nav_about);

        // Nine taps change nothing, and no player has been created yet.
        for (int tap = 1; tap <= 9; tap++) activity.findViewById(R.id.logo_qmancorp_image).performClick();
        assertFalse(SettingsUtil.getEngineeringMode(Host.app()));
        assertNull(player[0]);

        activity.findViewById(R.id.logo_qmancorp_image).performClick();
        assertTrue(SettingsUtil.getEngineeringMode(Host.app()));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals("Инженерный режим включён", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSettingsSwitchShowsAndStoresItsSetting() throws Exception {
        // Two settings start off their defaults so the expected shown states differ from the
        // defaults; each click then flips its switch, and every stored value ends as the opposite.
        SettingsUtil.setUpdateNewsOnStart(Host.app(), false);
        SettingsUtil.setUpdateForecastOnEnter(Host.app(), true);
        WeatherActivity activity = open(R.id.nav_settings);
        int[] switches = {R.id.forecast_on_start, R.id.news_on_start, R.id.forecast_on_enter,
                R.id.news_on_enter, R.id.animation, R.id.weather_animation};
        // Matches switches by index: news on start and news on enter show off, and the other four
        // show on.
        boolean[] shown = {true, false, true, false, true, true};

        for (int i = 0; i < switches.length; i++) {
            SwitchCompat setting = activity.findViewById(switches[i]);
            assertEquals(shown[i], setting.isChecked());
            setting.performClick();
        }

        assertFalse(SettingsUtil.getUpdateForecastOnStart(Host.app()));
        assertTrue(SettingsUtil.getUpdateNewsOnStart(Host.app()));
        assertFalse(SettingsUtil.getUpdateForecastOnEnter(Host.app()));
        assertTrue(SettingsUtil.getUpdateNewsOnEnter(Host.app()));
        assertFalse(SettingsUtil.getAnimation(Host.app()));
        assertFalse(SettingsUtil.getWeatherAnimation(Host.app()));
    }

    @Test
    public void theOnEnterSettingsUpdateTheScreenAsItOpens() throws Exception {
        SettingsUtil.setUpdateForecastOnEnter(Host.app(), true);
        SettingsUtil.setUpdateNewsOnEnter(Host.app(), true);
        Robolectric.buildActivity(WeatherActivity.class).setup();
        // 600 ms lets a delayed update start fall due; the first started service must carry the
        // forecast update action.
        Host.idle(600);
        assertEquals(Constants.ACTION.FORECAST_UPDATE_ACTION, shadowOf(Host.app()).getNextStartedService().getAction());

        SettingsUtil.setUpdateForecastOnEnter(Host.app(), false);
        // With the forecast-on-enter setting now off, opening the news screen must start
        // UpdateService with the news action.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        Host.idle(0);
        Intent news = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), news.getComponent().getClassName());
        assertEquals(Constants.ACTION.NEWS_UPDATE_ACTION, news.getAction());
    }

    @Test
    public void withAnimationsOffATapOnTheAppBarIconUpdatesWithoutWaitingForTheHinge() throws Exception {
        // The third argument is 0 here, so only the forecast is on the screen.
        WeatherScreenTest.store("snow", 1, 0);
        SettingsUtil.setAnimation(Host.app(), false);
        WeatherActivity activity = WeatherScreenTest.weatherScreen();

        activity.findViewById(R.id.weather_icon).performClick();
        // With animations off, the forecast update service has started within 600 ms of the tap.
        Host.idle(600);

        assertEquals(Constants.ACTION.FORECAST_UPDATE_ACTION, shadowOf(Host.app()).getNextStartedService().getAction());
    }
}
