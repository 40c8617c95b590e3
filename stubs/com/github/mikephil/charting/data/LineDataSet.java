// Stands in for MPAndroidChart's LineDataSet: a line series with its dots and the fill under it.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private boolean mDrawCircleHole = true;
    private float mCircleRadius = 4f;
    private List<Integer> mCircleColors = new ArrayList<>();
    private boolean mDrawFilled = false;
    private Drawable mFillDrawable;
    /**
     * Stored only, as nothing here draws a highlight; MPAndroidChart draws the highlight lines of
     * a selected entry in this colour.
     */
    private int mHighLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors;
    }

    /** The dot colour for entry index, repeating the list when it is shorter. */
    public int getCircleColor(int index) {
        return mCircleColors.get(index % mCircleColors.size());
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }
}
