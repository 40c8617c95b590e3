// Stands in for MPAndroidChart's IndexAxisValueFormatter: the label at whole-number x = i is the i-th string.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter {

    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    /** "" for a value that is not a whole number or lies outside the list. */
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || index != value) {
            return "";
        }
        return mValues.get(index);
    }
}
