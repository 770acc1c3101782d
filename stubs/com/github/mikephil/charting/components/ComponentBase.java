package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: what every chart
 * component keeps: whether it is shown and its text colour.
 */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
