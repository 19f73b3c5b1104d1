// Stand-in for MPAndroidChart 3.0.3's ChartData: the data sets a chart draws and the formatter for the
// values written beside the points.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    private final List<T> dataSets;
    private IValueFormatter valueFormatter;

    public ChartData(List<T> sets) {
        dataSets = sets != null ? sets : new ArrayList<T>();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    /** The formatter set by the app, or null for the chart's plain number format. */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
