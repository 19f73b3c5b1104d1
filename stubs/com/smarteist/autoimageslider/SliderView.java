// Stand-in for smarteist autoimageslider 1.3.x's SliderView: a FrameLayout holding a SliderPager whose
// adapter is the SliderViewAdapter, with page dots drawn over its bottom edge and an auto-cycle (Handler)
// that moves right, left or back and forth every scroll-time seconds, pausing while touched.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    private static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final SliderPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorAnimations indicatorAnimation = IndicatorAnimations.FILL;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private int scrollTimeSec = 2;
    private boolean cycling;
    private boolean forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
            if (count > 1) {
                int cur = pager.getCurrentItem();
                int next;
                if (direction == AUTO_CYCLE_DIRECTION_LEFT) {
                    next = cur == 0 ? count - 1 : cur - 1;
                } else if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                    if (forward && cur == count - 1) forward = false;
                    else if (!forward && cur == 0) forward = true;
                    next = forward ? cur + 1 : cur - 1;
                } else {
                    next = cur == count - 1 ? 0 : cur + 1;
                }
                pager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, scrollTimeSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new SliderPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        pager.setAdapter(adapter);
        invalidate();
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
        invalidate();
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // SIMPLETRANSFORMATION is the pager's plain slide: no page transformer.
        pager.setPageTransformer(false, null);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setScrollTimeInSec(int time) {
        scrollTimeSec = Math.max(1, time);
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeSec * 1000L);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (cycling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(cycle);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (cycling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeSec * 1000L);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    /**
     * This stub paints the page dots straight onto this view, whereas the library's SliderView
     * shows them through a page-indicator child view that has many more indicator animations than
     * the FILL and SCALE_DOWN handled here.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        if (count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density, gap = 6 * density;
        float total = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() - 12 * density;
        int current = pager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            boolean selected = i == current;
            dotPaint.setColor(selected ? selectedColor : unselectedColor);
            float r = !selected && indicatorAnimation == IndicatorAnimations.SCALE_DOWN ? radius * 0.7f : radius;
            canvas.drawCircle(x, y, r, dotPaint);
            x += 2 * radius + gap;
        }
    }
}
