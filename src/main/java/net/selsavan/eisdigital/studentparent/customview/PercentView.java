/*
 * Draws a pie chart: a full disc in one resource color, covered by a wedge in a second color whose
 * angle follows the last value given to setPercentage, which stores it as a fraction and triggers
 * a redraw.
 */
package net.selsavan.eisdigital.studentparent.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.selsavan.eisdigital.R;

public class PercentView extends View {
	Paint paint, bgpaint;
	RectF rect;
	float percentage = 0;
	Context context;

	public PercentView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.percentage_circle_a));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		bgpaint = new Paint();
		bgpaint.setColor(getResources().getColor(R.color.percentage_circle_b));
		bgpaint.setAntiAlias(true);
		bgpaint.setStyle(Paint.Style.FILL);

		rect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = getWidth();
		// Both sides use the width, so the circle's diameter equals the view's width whatever its
		// height.
		rect.set(0, 0, 0 + width, 0 + width);

		canvas.drawArc(rect, -90, 360, true, bgpaint);

		// At zero the wedge is skipped; a fraction of 0.25 sweeps 90 degrees clockwise from the
		// top, since the arc starts at -90.
		if (percentage != 0) {
			canvas.drawArc(rect, -90, (360 * percentage), true, paint);
		}
	}

	public void setPercentage(float percentage) {
		// Takes a 0 to 100 value; 25 becomes 0.25, which onDraw multiplies by 360.
		this.percentage = (percentage / 100f);
		invalidate();
	}
}
