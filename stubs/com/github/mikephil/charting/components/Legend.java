// Stand-in for MPAndroidChart 3.0.3's Legend: when enabled, the chart draws one colour square and
// label per data set (line) or per slice (pie) along its bottom edge.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
