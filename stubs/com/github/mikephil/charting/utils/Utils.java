package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: helpers.
 */
public final class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
