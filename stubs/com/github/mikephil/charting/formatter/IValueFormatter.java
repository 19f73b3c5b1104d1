// Stand-in for MPAndroidChart 3.0.3's IValueFormatter: turns a drawn point's value into the text shown
// beside it (set through ChartData.setValueFormatter; the app's IntegerValueFormatter implements it).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
