// Stand-in for MPAndroidChart 3.0.3's Chart: the View base of LineChart and PieChart. It keeps the data,
// Description and Legend, runs animateXY, and in onDraw draws the chart, the legend and the description.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private ValueAnimator animatorX, animatorY;
    /**
     * Values with no formatter get up to two decimals with trailing zeros dropped, so 3 gives "3",
     * 2.5 gives "2.5" and 1234.567 gives "1,234.57". The library's default formatter keeps a fixed
     * number of decimals chosen from the size of the data, so zeros stay.
     */
    private final DecimalFormat numberFormat = new DecimalFormat("#,##0.##");

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Draws the data growing along x over durationMillisX and along y over durationMillisY. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatorX = startPhase(animatorX, true, durationMillisX);
        animatorY = startPhase(animatorY, false, durationMillisY);
    }

    private ValueAnimator startPhase(ValueAnimator old, final boolean isX, int duration) {
        if (old != null) {
            old.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float v = (Float) a.getAnimatedValue();
                if (isX) {
                    phaseX = v;
                } else {
                    phaseY = v;
                }
                invalidate();
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (legend.isEnabled()) {
            area.bottom = drawLegend(canvas, area);
        }
        drawChart(canvas, area);
        drawDescription(canvas);
    }

    /** Draws the chart inside area (what is left once the legend has its row). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The legend's labels and colours, in drawing order. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the legend rows along the bottom of area and returns the top of the first row. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return area.bottom;
        }
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = 8 * density, gap = 6 * density, rowHeight = 14 * density;
        // First pass counts the rows, second pass draws them.
        int rows = 1;
        float x = area.left;
        for (String label : labels) {
            float w = form + 3 * density + textPaint.measureText(label) + gap;
            // Entries here always wrap to a new row when they would pass the right edge. The
            // library's legend has word wrap off by default and keeps one row.
            if (x + w > area.right && x > area.left) {
                rows++;
                x = area.left;
            }
            x += w;
        }
        float top = area.bottom - rows * rowHeight;
        float y = top;
        x = area.left;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            float w = form + 3 * density + textPaint.measureText(label) + gap;
            if (x + w > area.right && x > area.left) {
                y += rowHeight;
                x = area.left;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            float mid = y + rowHeight / 2f;
            canvas.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, paint);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(label, x + form + 3 * density, mid - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            x += w;
        }
        return top;
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || TextUtils.isEmpty(description.getText())) {
            return;
        }
        textPaint.setTextSize(8 * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.BLACK);
        float x, y;
        if (description.hasCustomPosition()) {
            x = description.getX();
            y = description.getY();
        } else {
            x = getWidth() - getPaddingRight() - 5 * density;
            y = getHeight() - getPaddingBottom() - 5 * density;
        }
        canvas.drawText(description.getText(), x, y, textPaint);
    }

    /** Text for a value drawn beside its point: the app's formatter, or a plain number. */
    protected String formatValue(Entry e, float value, int dataSetIndex) {
        IValueFormatter f = mData.getValueFormatter();
        if (f != null) {
            return f.getFormattedValue(value, e, dataSetIndex, viewPortHandler);
        }
        return formatNumber(value);
    }

    protected String formatNumber(float value) {
        return numberFormat.format(value);
    }
}
