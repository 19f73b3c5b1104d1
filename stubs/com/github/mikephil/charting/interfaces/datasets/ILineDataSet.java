// Stand-in for MPAndroidChart 3.0.3's ILineDataSet: the element type of LineData (LineDataSet implements it).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
