/*
 * A ViewPager that ignores touch so the user cannot drag between pages, while touches still reach
 * the page's own views.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only from code (setCurrentItem), not by swiping.
 */
public class ViewPagerWithoutSwipe extends ViewPager {

    public ViewPagerWithoutSwipe(Context context) {
        super(context);
    }

    public ViewPagerWithoutSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never takes touches away from child views, so buttons and fields on a page keep working.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags that reach the pager itself are not handled, so a swipe never moves the page.
        return false;
    }
}
