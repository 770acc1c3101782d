package com.github.mikephil.charting.utils;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: the chart's drawing
 * area; this stand-in draws nothing, so it holds nothing.
 */
public class ViewPortHandler {
}
