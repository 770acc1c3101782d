package com.github.mikephil.charting.interfaces.datasets;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: a line's data set.
 */
public interface ILineDataSet {
    float getYMin();

    int getEntryCount();
}
