/*
 * Exercises WeatherActivity's navigation drawer, back-button handling and theme items. Drawer
 * items are fired through the NavigationView menu and judged by the fragment in fragment_layout,
 * the activity title or the started intent. Back presses are judged by drawer state changes,
 * toasts and isFinishing. Theme items are judged by the restarted activity's theme colour, the
 * number of shown dialogs and the start count kept by SettingsUtil.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.fragments.AboutFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.NewsFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.SettingsFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WeatherFragment;
import com.jalvatro.qman.qmanbobrweatherby.fragments.WebcamFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, back and the theme. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /**
     * A fresh host state is set before each test.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Accepting the policy up front keeps the policy dialog out of every test except the theme
        // test, which turns it off again.
        SettingsUtil.setUserPolicy(Host.app(), true);
    }

    @Test
    public void eachDrawerItemShowsItsScreenAndTitleAndTheSocialItemOpensItsPage() throws Exception {
        WeatherActivity activity = WeatherScreenTest.weatherScreen();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Each row holds a menu item id, the fragment class it must put in fragment_layout and the
        // title it must set. The last row returns to the weather screen.
        Object[][] items = {{R.id.nav_webcam, WebcamFragment.class, "Веб-камера"},
                {R.id.nav_news, NewsFragment.class, "Новости"}, {R.id.nav_about, AboutFragment.class, "О приложении"},
                {R.id.nav_settings, SettingsFragment.class, "Настройки"}, {R.id.nav_weather, WeatherFragment.class, "Погода"}};

        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            // Host.idle(0) lets the fragment transaction commit before the fragment is looked up.
            Host.idle(0);
            assertSame(item[1], activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
            assertEquals(item[2], activity.getTitle().toString());
        }

        // The social item starts an ACTION_VIEW activity for a page instead of swapping the
        // fragment.
        drawer.getMenu().performIdentifierAction(R.id.nav_vk_group, 0);
        Intent social = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals("https://vk.example/weather_portal", social.getDataString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSecondsAndClosesAnOpenDrawerFirst() throws Exception {
        WeatherActivity activity = WeatherScreenTest.weatherScreen();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes isDrawerOpen true at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        List<Integer> states = new ArrayList<>();
        // The listener records every drawer state change, so the test can see what the first back
        // press does.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });

        // With the drawer open, back only starts closing it: one SETTLING state, no toast and no
        // finish.
        activity.onBackPressed();
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), states);
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        // Robolectric draws no frames, so the host ends the closing slide itself.
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed, the first press shows the exit hint. After more than two seconds
        // the next press counts as a first press again, which gives a second toast and still no
        // finish.
        activity.onBackPressed();
        assertEquals("Нажмите «Назад» ещё раз, чтобы выйти", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app times back presses with System.currentTimeMillis, the real clock here
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within two seconds of the last one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeItemsRestartTheScreenInTheirThemeWithoutCountingAStartOrAskingThePolicyAgain() throws Exception {
        // With the policy not yet accepted, the first WeatherActivity shows the policy dialog. In
        // the default theme the news text colour is white.
        SettingsUtil.setUserPolicy(Host.app(), false);
        WeatherActivity dark = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals(Color.WHITE, GetterHelper.getColorTheme(R.attr.newsTextColorTheme, dark));

        ((NavigationView) dark.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_theme_light, 0);

        // A theme item finishes the current activity and starts a new one. One dialog shown in
        // total and a start count of 1 mean the restart neither asked for the policy again nor
        // counted as a start.
        assertTrue(dark.isFinishing());
        WeatherActivity light = Host.openStartedActivity(WeatherActivity.class).get();
        assertEquals(Color.BLACK, GetterHelper.getColorTheme(R.attr.newsTextColorTheme, light));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1L, SettingsUtil.getStartCount(Host.app()));

        ((NavigationView) light.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_theme_dark, 0);
        // Going back to the dark theme restarts the activity again, restores the white text and
        // still leaves the start count at 1.
        WeatherActivity darkAgain = Host.openStartedActivity(WeatherActivity.class).get();
        assertEquals(Color.WHITE, GetterHelper.getColorTheme(R.attr.newsTextColorTheme, darkAgain));
        assertEquals(1L, SettingsUtil.getStartCount(Host.app()));
    }
}
