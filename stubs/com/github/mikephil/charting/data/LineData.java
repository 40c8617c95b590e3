// Stands in for MPAndroidChart's LineData: the line series shown by a LineChart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> mDataSets;
    private boolean mDrawValues = true;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
