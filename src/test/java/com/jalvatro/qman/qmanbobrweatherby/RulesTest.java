/*
 * Checks the app's helper rules without any screen: short date labels, wind direction bands, icon
 * choice by name and size, and the settings' defaults. No reset is done here; each test relies on
 * Robolectric's fresh application, whose settings are empty.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.graphics.drawable.Drawable;

import com.jalvatro.qman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: short dates, wind directions, icons and the settings' defaults. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void shortDateReplacesEachFullWeekdayAndKeepsOnlyTheTextUpToTheNextComma() {
        // The expected short form has two spaces after the comma: a full weekday becomes its short
        // name, and the text from the comma is kept.
        String[] shortNames = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};
        for (int i = 0; i < 7; i++) {
            assertEquals(shortNames[i] + ",  5 мая",
                    GetterHelper.getShortDate(PortalData.WEEKDAYS[i] + ", 5 мая", Host.app()));
        }
        // Text from the second comma on is dropped, so "Среда, 5, x" becomes "Ср,  5".
        assertEquals("Ср,  5", GetterHelper.getShortDate("Среда, 5, x", Host.app()));
        // The weekday must match at the very start and in the same case; otherwise the result is
        // null.
        assertNull(GetterHelper.getShortDate("среда, 5 мая", Host.app()));
        assertNull(GetterHelper.getShortDate(" Среда, 5 мая", Host.app()));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void shortDateOfAWeekdayWithoutACommaThrows() {
        // A weekday with no comma indexes past the split result and throws.
        GetterHelper.getShortDate("Среда", Host.app());
    }

    @Test
    public void windDirectionBandsWrapAroundZero() {
        // Each pair of neighbouring degrees sits on a band edge: 22 is north and 23 north-east,
        // and so on every 45 degrees. Values below 0, from 342 up, and above 360 all give north.
        int[] degrees = {-10, 0, 22, 23, 68, 69, 114, 115, 160, 161, 205, 206, 250, 251, 295, 296, 341, 342, 400};
        String[] names = {"С", "С", "С", "СВ", "СВ", "В", "В", "ЮВ", "ЮВ", "Ю", "Ю", "ЮЗ", "ЮЗ", "З", "З",
                "СЗ", "СЗ", "С", "С"};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals(degrees[i] + "°", names[i], GetterHelper.getWindDirection(degrees[i]));
        }
    }

    /**
     * The drawable is mapped back to its resource id through Robolectric's shadow, so the chosen
     * resource can be compared directly.
     */
    private static int icon(String name, Boolean large) {
        Drawable drawable = GetterHelper.getIcon(name, large, Host.app());
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void iconsAreChosenByNameAndSizeAndAnUnknownNameGetsTheNoIconPicture() {
        // true picks the _large variant and false the normal one. "tornado" is unknown, and "Rain"
        // differs only in case; both give the no-icon picture, even with a null size.
        assertEquals(R.drawable.ic_weather_partly_cloudy_night, icon("partly-cloudy-night", false));
        assertEquals(R.drawable.ic_weather_partly_cloudy_night_large, icon("partly-cloudy-night", true));
        assertEquals(R.drawable.ic_weather_clear_day, icon("clear-day", false));
        assertEquals(R.drawable.ic_weather_fog_large, icon("fog", true));
        assertEquals(R.drawable.ic_weather_no_icon, icon("tornado", true));
        assertEquals(R.drawable.ic_weather_no_icon, icon("Rain", null));
    }

    @Test
    public void settingsDefaultToUpdatingOnStartOnlyWithAnimationsAndNothingAccepted() {
        // These defaults hold only while nothing has been written to the settings.
        assertTrue(SettingsUtil.getUpdateForecastOnStart(Host.app()));
        assertTrue(SettingsUtil.getUpdateNewsOnStart(Host.app()));
        assertFalse(SettingsUtil.getUpdateForecastOnEnter(Host.app()));
        assertFalse(SettingsUtil.getUpdateNewsOnEnter(Host.app()));
        assertTrue(SettingsUtil.getAnimation(Host.app()));
        assertTrue(SettingsUtil.getWeatherAnimation(Host.app()));
        assertFalse(SettingsUtil.getUserPolicy(Host.app()));
        assertFalse(SettingsUtil.getEngineeringMode(Host.app()));
        assertEquals(0L, SettingsUtil.getStartCount(Host.app()));
    }
}
