package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: the chart's legend.
 */
public class Legend extends ComponentBase {
}
