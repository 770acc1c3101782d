package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: a chart component. The
 * stand-in draws nothing, so the drawing settings are accepted and not kept.
 */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }
}
