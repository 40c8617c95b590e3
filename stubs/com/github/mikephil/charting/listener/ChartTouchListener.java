// Stands in for MPAndroidChart's ChartTouchListener: only the gesture kinds reported to OnChartGestureListener.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, SINGLE_TAP, LONG_PRESS
    }
}
