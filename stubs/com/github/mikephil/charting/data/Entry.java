package com.github.mikephil.charting.data;

/**
 * Part of the stand-in for MPAndroidChart 3, which is not served here: one point (x, y).
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
