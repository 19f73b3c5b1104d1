// Stand-in for nikartm's ImageBadgeView: an ImageView that draws its badge count in a red circle at its
// top right corner (nothing while the count is 0; above 99 it shows "99+").
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws the badge count as white text in a red circle at the image's top right, sized by screen
 * density; setBadgeValue stores the count and redraws.
 */
public class ImageBadgeView extends ImageView {

    private int badgeValue;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        super(context);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = badgeValue > 99 ? "99+" : String.valueOf(badgeValue);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        float radius = Math.max(8 * density, textPaint.measureText(text) / 2f + 3 * density);
        float cx = getWidth() - radius;
        float cy = radius;
        badgePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, badgePaint);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
