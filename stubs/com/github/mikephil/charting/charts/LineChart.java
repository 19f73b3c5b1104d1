// Stand-in for MPAndroidChart 3.0.3's LineChart: draws the LineData it is given with Canvas (lines in the
// data set's mode, point circles, values, x labels through the app's IAxisValueFormatter, left/right
// axes and grid as configured) and, when scaling is enabled, zooms and pans along x by touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {

    private static final int LABEL_COUNT = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;
    private boolean drawBorders;

    // Zoom along x: 1 shows the whole range; panStart is the first visible x as a fraction of the range.
    private float zoom = 1f;
    private float panStart = 0f;
    private final RectF content = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;

    public LineChart(Context context) {
        super(context);
        init(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float focus = content.width() > 0 ? (d.getFocusX() - content.left) / content.width() : 0.5f;
                float focusFraction = panStart + focus / zoom;
                // This stub zooms x only and caps it at 20 times. The library, with scaling
                // enabled, zooms y as well and by default sets no upper limit on x zoom.
                zoom = Math.max(1f, Math.min(20f, zoom * d.getScaleFactor()));
                panStart = focusFraction - focus / zoom;
                clampPan();
                invalidate();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom <= 1f || content.width() <= 0) {
                    return false;
                }
                panStart += dx / content.width() / zoom;
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    private void clampPan() {
        panStart = Math.max(0f, Math.min(1f - 1f / zoom, panStart));
    }

    @Override
    public void setData(LineData data) {
        zoom = 1f;
        panStart = 0f;
        super.setData(data);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub handles only pinch and drag. The library also highlights a tapped value, zooms
        // on a double tap and flings after a drag.
        if (!scaleEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private List<LineDataSet> sets() {
        List<LineDataSet> list = new ArrayList<>();
        for (ILineDataSet s : mData.getDataSets()) {
            if (s != null) {
                list.add((LineDataSet) s);
            }
        }
        return list;
    }

    /** {min, max} of the y values of the sets drawn against dep, or null when none has entries. */
    private float[] yRange(List<LineDataSet> sets, YAxis.AxisDependency dep) {
        float[] r = null;
        for (LineDataSet s : sets) {
            if (s.getAxisDependency() != dep) {
                continue;
            }
            for (Entry e : s.getValues()) {
                if (r == null) {
                    r = new float[]{e.getY(), e.getY()};
                }
                r[0] = Math.min(r[0], e.getY());
                r[1] = Math.max(r[1], e.getY());
            }
        }
        if (r != null) {
            // 10 % head room above and below, as the library does.
            float span = r[1] - r[0];
            // When all values are equal, this stub pads by 10% of the value's size, so 5 gives 4.5
            // to 5.5. The library first widens the range by 1 each way and then adds 10%, giving
            // 3.8 to 6.2.
            if (span == 0f) {
                span = Math.abs(r[0]) > 0 ? Math.abs(r[0]) : 1f;
            }
            r[0] -= span * 0.1f;
            r[1] += span * 0.1f;
        }
        return r;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        List<LineDataSet> sets = sets();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (LineDataSet s : sets) {
            for (Entry e : s.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        if (xMin > xMax) {
            return; // no entries
        }
        float[] left = yRange(sets, YAxis.AxisDependency.LEFT);
        float[] right = yRange(sets, YAxis.AxisDependency.RIGHT);
        if (left == null) left = right;
        if (right == null) right = left;

        float span = xMax - xMin;
        float visMin = xMin + panStart * span;
        float visMax = visMin + span / zoom;

        textPaint.setTextSize(10 * density);
        float textHeight = textPaint.descent() - textPaint.ascent();
        float margin = 12 * density;

        List<Float> leftValues = axisSteps(left[0], left[1], axisLeft);
        List<Float> rightValues = axisSteps(right[0], right[1], axisRight);
        content.set(area.left + margin, area.top + margin, area.right - margin, area.bottom - margin);
        if (showLabels(axisLeft)) content.left += maxWidth(leftValues, axisLeft) + 4 * density;
        if (showLabels(axisRight)) content.right -= maxWidth(rightValues, axisRight) + 4 * density;
        if (showLabels(xAxis)) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += textHeight + 4 * density;
            else content.bottom -= textHeight + 4 * density;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        viewPortHandler.getContentRect().set(content);

        paint.setStrokeWidth(1 * density);
        paint.setStyle(Paint.Style.STROKE);

        // y axes: grid, line, labels
        drawYAxis(canvas, axisLeft, left, leftValues, content.left, Paint.Align.RIGHT, -4 * density);
        drawYAxis(canvas, axisRight, right, rightValues, content.right, Paint.Align.LEFT, 4 * density);

        // x axis: grid, line, labels
        if (xAxis.isEnabled()) {
            float gran = xAxis.getGranularity();
            float step = niceStep((visMax - visMin) / LABEL_COUNT);
            if (gran > 0) step = Math.max(gran, (float) Math.ceil(step / gran) * gran);
            if (step <= 0) step = gran > 0 ? gran : 1f;
            double first = Math.ceil(visMin / step - 1e-4) * step;
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float axisY = top ? content.top : content.bottom;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.BLACK);
            for (int i = 0; ; i++) {
                float v = (float) (first + i * step) + 0f; // + 0f turns -0 into 0
                if (v > visMax + 1e-4 * Math.max(1f, Math.abs(visMax))) break;
                float px = xPx(v, visMin, visMax);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    String label = xAxis.getValueFormatter() != null
                            ? xAxis.getValueFormatter().getFormattedValue(v, xAxis) : formatNumber(v);
                    float ty = top ? axisY - 4 * density - textPaint.descent() : axisY + 4 * density - textPaint.ascent();
                    canvas.drawText(label, px, ty, textPaint);
                }
                if (visMax == visMin) break;
            }
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        if (drawBorders) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(content, paint);
        }

        // lines, circles and values, clipped to the plot area
        canvas.save();
        // Unzoomed, values at the ends may reach into the margins; zoomed, only the plot area shows.
        float clipLeft = zoom > 1f ? content.left - 6 * density : area.left;
        float clipRight = zoom > 1f ? content.right + 6 * density : area.right;
        canvas.clipRect(clipLeft, content.top - 20 * density, clipRight, content.bottom + 6 * density);
        float xLimit = xMin + span * phaseX;
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            float[] yr = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            List<PointF> pts = new ArrayList<>();
            List<Entry> drawn = new ArrayList<>();
            for (Entry e : set.getValues()) {
                if (e.getX() > xLimit) break;
                pts.add(new PointF(xPx(e.getX(), visMin, visMax), yPx(e.getY() * phaseY, yr)));
                drawn.add(e);
            }
            if (pts.isEmpty()) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(1 * density);
            canvas.drawPath(linePath(pts, set.getMode()), paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pts.size(); i++) {
                PointF p = pts.get(i);
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(p.x, p.y, 4 * density, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 2 * density, paint);
            }
            if (pts.size() < 100 * zoom) {
                textPaint.setTextSize(9 * density);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(set.getValueTextColor());
                for (int i = 0; i < pts.size(); i++) {
                    Entry e = drawn.get(i);
                    canvas.drawText(formatValue(e, e.getY(), s), pts.get(i).x, pts.get(i).y - 7 * density, textPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, List<Float> values, float x,
                           Paint.Align align, float labelOffset) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(align);
        textPaint.setColor(Color.BLACK);
        for (float v : values) {
            float py = yPx(v, range);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axisLabel(axis, v), x + labelOffset, py - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private boolean showLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private String axisLabel(AxisBase axis, float v) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(v, axis) : formatNumber(v);
    }

    private float maxWidth(List<Float> values, AxisBase axis) {
        float w = 0;
        for (float v : values) {
            w = Math.max(w, textPaint.measureText(axisLabel(axis, v)));
        }
        return w;
    }

    /** The label positions of a value axis: multiples of a round step inside [min, max]. */
    private List<Float> axisSteps(float min, float max, AxisBase axis) {
        List<Float> out = new ArrayList<>();
        float step = niceStep((max - min) / LABEL_COUNT);
        float gran = axis.getGranularity();
        if (gran > 0) step = Math.max(step, gran);
        if (step <= 0) return out;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max; i++) {
            out.add((float) (first + i * step) + 0f);
        }
        return out;
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        // Steps here are only 1, 2 or 5 times a power of ten. The library rounds the raw interval
        // to one significant digit and replaces digits above 5 with 10, so it can also pick steps
        // such as 3 or 4.
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) return 0f;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (nice * mag);
    }

    private float xPx(float x, float visMin, float visMax) {
        if (visMax == visMin) return content.centerX();
        return content.left + (x - visMin) / (visMax - visMin) * content.width();
    }

    private float yPx(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private static Path linePath(List<PointF> p, LineDataSet.Mode mode) {
        Path path = new Path();
        path.moveTo(p.get(0).x, p.get(0).y);
        float intensity = 0.2f;
        for (int j = 1; j < p.size(); j++) {
            PointF prev = p.get(j - 1), cur = p.get(j);
            switch (mode) {
                case STEPPED:
                    path.lineTo(cur.x, prev.y);
                    path.lineTo(cur.x, cur.y);
                    break;
                case HORIZONTAL_BEZIER: {
                    float mid = (prev.x + cur.x) / 2f;
                    path.cubicTo(mid, prev.y, mid, cur.y, cur.x, cur.y);
                    break;
                }
                case CUBIC_BEZIER: {
                    PointF prevPrev = p.get(Math.max(j - 2, 0));
                    PointF next = p.get(Math.min(j + 1, p.size() - 1));
                    path.cubicTo(prev.x + (cur.x - prevPrev.x) * intensity, prev.y + (cur.y - prevPrev.y) * intensity,
                            cur.x - (next.x - prev.x) * intensity, cur.y - (next.y - prev.y) * intensity,
                            cur.x, cur.y);
                    break;
                }
                default:
                    path.lineTo(cur.x, cur.y);
            }
        }
        return path;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData == null) return;
        for (LineDataSet s : sets()) {
            labels.add(s.getLabel() != null ? s.getLabel() : "");
            colors.add(s.getColor(0));
        }
    }
}
