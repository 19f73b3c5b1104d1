// Stand-in for MPAndroidChart 3.0.3's PieChart: draws the PieData it is given with Canvas (one slice per
// entry in the data set's colours, entry labels and values on the slices, a hole with the centre text,
// size and colour the app sets).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private int centerTextColor = Color.BLACK;
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    private PieDataSet dataSet() {
        List<IPieDataSet> sets = mData.getDataSets();
        return sets.isEmpty() ? null : (PieDataSet) sets.get(0);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float radius = Math.min(area.width(), area.height()) / 2f - 4 * density;
        if (radius <= 0) {
            return;
        }
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = radius * 0.5f;

        PieDataSet set = dataSet();
        List<PieEntry> entries = set != null ? set.getValues() : null;
        float total = 0f;
        if (entries != null) {
            for (PieEntry e : entries) total += Math.abs(e.getValue());
        }

        if (total > 0f) {
            paint.setStyle(Paint.Style.FILL);
            float done = 0f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
                paint.setColor(set.getColor(i));
                // The start angle is fixed at 270 degrees in this stub, whereas the library's
                // PieChart starts its slices at its rotation angle, which defaults to 270 but can
                // be changed.
                canvas.drawArc(oval, 270f + done * phaseY, sweep * phaseX, true, paint);
                done += sweep;
            }
            // Entry label (white) and value on each slice, half-way between the hole and the rim.
            float labelRadius = (radius + holeRadius) / 2f;
            // Value and label text are fixed at 12 dp in this stub, while the library draws values
            // at the data set's value text size.
            textPaint.setTextSize(12 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float line = textPaint.descent() - textPaint.ascent();
            done = 0f;
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = Math.abs(e.getValue()) / total * 360f;
                if (sweep > 0f) {
                    double mid = Math.toRadians(270f + (done + sweep / 2f) * phaseY);
                    float x = cx + (float) Math.cos(mid) * labelRadius;
                    float y = cy + (float) Math.sin(mid) * labelRadius;
                    textPaint.setColor(set.getValueTextColor());
                    canvas.drawText(formatValue(e, e.getValue(), 0), x, y, textPaint);
                    if (!TextUtils.isEmpty(e.getLabel())) {
                        textPaint.setColor(Color.WHITE);
                        canvas.drawText(e.getLabel(), x, y + line, textPaint);
                    }
                }
                done += sweep;
            }
        }

        // transparent ring and hole
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * 0.55f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, holeRadius, paint);

        if (centerText.length() > 0) {
            centerPaint.setTextSize(centerTextSizeDp * density);
            centerPaint.setColor(centerTextColor);
            int width = Math.max(1, (int) (holeRadius * 2f * 0.9f));
            StaticLayout layout = new StaticLayout(centerText, centerPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData != null ? dataSet() : null;
        if (set == null) return;
        List<PieEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            labels.add(entries.get(i).getLabel() != null ? entries.get(i).getLabel() : "");
            colors.add(set.getColor(i));
        }
    }
}
