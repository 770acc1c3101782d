package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: the chart that holds
 * line data.
 */
public interface LineDataProvider {
}
