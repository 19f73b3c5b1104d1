// Stand-in for MPAndroidChart 3.0.3's ViewPortHandler: the chart's plot area, handed to IValueFormatter.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
