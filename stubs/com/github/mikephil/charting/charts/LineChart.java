// Stands in for MPAndroidChart's LineChart: draws the line series over a left axis and x labels,
// and reports taps (nearest entry by x) and long presses to the listeners.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

public class LineChart extends Chart<LineData> {

    /**
     * Fixed at five steps, so the left axis always shows six labels; its label count and force
     * flag are ignored, unlike MPAndroidChart, which spaces the labels by them.
     */
    private static final int Y_LABELS = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Never drawn or sized here, while MPAndroidChart draws the right axis unless it is disabled.
     */
    private final YAxis mAxisRight = new YAxis();
    /**
     * Stored only: this stub has no pinch or drag zoom, unlike MPAndroidChart, which scales the
     * chart on touch when this is on.
     */
    private boolean mScaleEnabled = true;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private final GestureDetector mDetector;
    private final DecimalFormat mYFormat = new DecimalFormat("#.##");
    // Plot area and value ranges, set by computeBounds().
    private final RectF mContent = new RectF();
    private float mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only single tap and long press reach the listeners; double tap, fling, scale and
        // translate callbacks never fire, and onNothingSelected is never called, unlike
        // MPAndroidChart.
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                Entry entry = nearestEntry(e.getX());
                if (entry != null && mSelectionListener != null) {
                    // No highlight indicator is drawn for the selected entry, unlike
                    // MPAndroidChart.
                    mSelectionListener.onValueSelected(entry, highlightOf(entry));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** The highlight of the entry nearest in x to the touch, or null without entries. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // y is ignored and no distance limit applies, so any touch gives an entry when one exists;
        // MPAndroidChart weighs both coordinates and can return null for a far touch.
        Entry entry = nearestEntry(x);
        return entry == null ? null : highlightOf(entry);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        mDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    private Entry nearestEntry(float touchX) {
        if (mData == null) return null;
        computeBounds();
        Entry nearest = null;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (nearest == null || Math.abs(px(e.getX()) - touchX) < Math.abs(px(nearest.getX()) - touchX)) {
                    nearest = e;
                }
            }
        }
        return nearest;
    }

    private Highlight highlightOf(Entry e) {
        return new Highlight(e.getX(), e.getY(), px(e.getX()), py(e.getY()));
    }

    private float px(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    /** x from the x-axis minimum to the last entry; y from the left-axis minimum to 10 % above the largest value. */
    private void computeBounds() {
        mMinX = mXAxis.getAxisMinimum();
        mMaxX = mMinX;
        mMinY = mAxisLeft.getAxisMinimum();
        mMaxY = mMinY;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                mMaxX = Math.max(mMaxX, e.getX());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        mMaxY = mMinY + (mMaxY - mMinY) * 1.1f;
        if (mMaxX == mMinX) mMaxX = mMinX + 1f;
        if (mMaxY == mMinY) mMaxY = mMinY + 1f;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float left = dp(8f) + (mAxisLeft.isEnabled() ? mPaint.measureText(mYFormat.format(mMaxY)) + dp(4f) : 0f);
        float labels = dp(mXAxis.getTextSize()) + dp(6f);
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mContent.set(left, dp(8f) + (bottom ? 0f : labels), getWidth() - dp(8f), getHeight() - dp(8f) - (bottom ? labels : 0f));
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeBounds();
        drawAxes(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntries().isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                if (i == 0) line.moveTo(px(e.getX()), py(e.getY()));
                else line.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntries().get(set.getEntries().size() - 1).getX()), mContent.bottom);
                fill.lineTo(px(set.getEntries().get(0).getX()), mContent.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(0));
                    mPaint.setAlpha(85);
                    canvas.drawPath(fill, mPaint);
                    mPaint.setAlpha(255);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // A fixed 1 dp stroke; MPAndroidChart uses the set's line width, 2.5 dp by default.
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), radius / 2f, mPaint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp(0.5f));
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= Y_LABELS; i++) {
                float value = mMinY + i * (mMaxY - mMinY) / Y_LABELS;
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.rgb(220, 220, 220));
                    canvas.drawLine(mContent.left, py(value), mContent.right, py(value), mPaint);
                }
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mYFormat.format(value), mContent.left - dp(4f), py(value) + dp(3f), mPaint);
            }
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mPaint);
        // With no formatter no x labels are drawn; MPAndroidChart falls back to its default number
        // formatter.
        if (mXAxis.getValueFormatter() == null) return;
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float textY = bottom ? mContent.bottom + dp(mXAxis.getTextSize()) + dp(3f) : mContent.top - dp(4f);
        int count = mXAxis.getLabelCount();
        float range = mMaxX - mMinX;
        // Forced: exactly count labels spread evenly; otherwise whole-number steps giving at most count labels.
        float step = mXAxis.isForceLabelsEnabled()
                ? (count > 1 ? range / (count - 1) : range + 1f)
                : Math.max(1f, (float) Math.ceil(range / Math.max(1, count - 1)));
        int labels = mXAxis.isForceLabelsEnabled() ? count : (int) (range / step) + 1;
        for (int i = 0; i < labels; i++) {
            float x = mMinX + i * step;
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.rgb(220, 220, 220));
                canvas.drawLine(px(x), mContent.top, px(x), mContent.bottom, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x), px(x), textY, mPaint);
        }
    }
}
