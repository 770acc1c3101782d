package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: a vertical axis.
 */
public class YAxis extends AxisBase {
}
