// Stands in for MPAndroidChart's PieData: the one slice series shown by a PieChart.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet mDataSet;
    private float mValueTextSize = 10f;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
