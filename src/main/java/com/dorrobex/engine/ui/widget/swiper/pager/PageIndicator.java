/*
 * Draws one dot per page of the attached pager's adapter, centred across its width, and redraws
 * whenever the selected page changes. Without attachTo, or with no adapter, the count is zero and
 * nothing is drawn.
 */
package com.dorrobex.engine.ui.widget.swiper.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots under a pager, one per page, the current one in the indicator colour.
 */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotColor = 0x4D000000;
    private int activeColor = 0xff000000;
    private float radius = 5;
    private ViewPager pager;

    public PageIndicator(Context context) {
        super(context);
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    /**
     * The colour of the current page's dot.
     */
    public void setIndicatorValue(int color) {
        activeColor = color;
        invalidate();
    }

    public void setDotRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void attachTo(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public int getDotCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the dot diameter rounded up, e.g. radius 5 gives 10. Width follows the
        // parent's spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) Math.ceil(radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        // Centres are three radii apart, which leaves one radius of space between dots. Example:
        // width 100, radius 5 and 3 dots give a gap of 15 and a first centre at (100 - 30) / 2 =
        // 35, so the centres are at 35, 50 and 65.
        float gap = radius * 3;
        float x = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            // The pager is read only inside the loop, which runs only when the count is above
            // zero, and that needs an attached pager.
            paint.setColor(i == pager.getCurrentItem() ? activeColor : dotColor);
            canvas.drawCircle(x + i * gap, radius, radius, paint);
        }
    }
}
