// Stands in for MPAndroidChart's PieChart: draws one slice per entry in the data set's colours,
// entry labels (outside with a leader line when asked), the centre hole and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    /**
     * Stored only: no translucent ring is drawn around the hole, unlike MPAndroidChart.
     */
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    /**
     * Ignored: the centre text is drawn as one line and never wrapped or fitted to the hole,
     * unlike MPAndroidChart.
     */
    private float mCenterTextRadiusPercent = 100f;
    private float mCenterTextSize = 12f;
    private Typeface mCenterTextTypeface;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Percent of the pie radius. */
    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextRadiusPercent(float percent) {
        mCenterTextRadiusPercent = percent;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    /**
     * Only slices, entry labels, hole and centre text are drawn; slice values are never drawn,
     * whereas MPAndroidChart draws them by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += e.getValue();
        if (total <= 0f) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Outside labels need room around the pie.
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(getWidth(), getHeight()) / 2f * (outside ? 0.6f : 0.9f);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = e.getValue() / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            if (mDrawEntryLabels && e.getLabel() != null) {
                drawEntryLabel(canvas, set, e.getLabel(), Math.toRadians(angle + sweep / 2f), cx, cy, radius, outside);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(dp(mCenterTextSize));
            mPaint.setTypeface(mCenterTextTypeface);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy + mPaint.getTextSize() / 3f, mPaint);
            mPaint.setTypeface(null);
        }
    }

    private void drawEntryLabel(Canvas canvas, PieDataSet set, String label, double mid,
                                float cx, float cy, float radius, boolean outside) {
        float cos = (float) Math.cos(mid);
        float sin = (float) Math.sin(mid);
        mPaint.setTextSize(dp(mEntryLabelTextSize));
        mPaint.setColor(mEntryLabelColor);
        if (!outside) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, cx + radius * 0.7f * cos, cy + radius * 0.7f * sin, mPaint);
            return;
        }
        // Leader line: out from the slice edge, then sideways; the label follows it.
        float x1 = cx + radius * (1f + set.getValueLinePart1Length()) * cos;
        float y1 = cy + radius * (1f + set.getValueLinePart1Length()) * sin;
        float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
        mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(label, x2 + (cos >= 0 ? 1 : -1) * dp(3f), y1 + mPaint.getTextSize() / 3f, mPaint);
        mPaint.setColor(set.getValueLineColor());
        mPaint.setStrokeWidth(dp(1f));
        // The leader line starts at the slice edge; the set's part-1 offset percentage, which
        // MPAndroidChart uses to start it inside the slice, is ignored.
        canvas.drawLine(cx + radius * cos, cy + radius * sin, x1, y1, mPaint);
        canvas.drawLine(x1, y1, x2, y1, mPaint);
    }
}
