// Stand-in for MPAndroidChart 3.0.3's IPieDataSet: the data set type of PieData (PieDataSet implements it).
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
}
