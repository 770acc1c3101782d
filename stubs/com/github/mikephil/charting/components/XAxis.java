package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: the horizontal axis.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }
}
