/*
 * A vertical ScrollView that hosts one ScrollContent and passes its scroll, layout, touch and draw
 * callbacks to a StickyScrollHelper, which draws pinned children over the content. User scrolls
 * and edge hits go to a ScrollEventEmitter. Programmatic scrolls raise programmaticScroll so that
 * onScrollChanged does not report them. A tap is judged from the raw down and up positions and
 * fires the ScrollAction. Before each measure, percent heights on the content's direct Yoga
 * children are turned into pixels of this container's height and remembered, so they are worked
 * out again when that height changes.
 */
package com.dorrobex.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.sticky.StickyScrollHelper;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

public class ScrollContainer extends ScrollView implements ScrollViewDelegate{

    /**
     * Shared by every instance and overwritten by each constructor with a third of the scaled
     * touch slop. isTap allows this many pixels of drift on each axis; for example, a scaled slop
     * of 24 gives 8.
     */
    private static int touchSlop = 0;

    private ScrollContent content;

    /**
     * Written by setRefreshEnabled. When false, onTouchEvent still tracks taps but consumes the
     * event without scrolling.
     */
    private boolean touchEnabled = true;

    private boolean edgeEffectEnabled = false;

    private ScrollEventEmitter scrollListener;

    /**
     * Called from notifyClick after a tap; when it is null, taps do nothing.
     */
    private ScrollAction clickListener;

    private StickyScrollHelper scrollHelper;

    // set by programmatic scrolls so that the next scroll change is not reported.
    private boolean programmaticScroll;

    /**
     * Raw screen position of the last ACTION_DOWN, compared against the ACTION_UP position by
     * isTap.
     */
    private float downX, downY;

    /**
     * Elapsed-realtime clock reading at the last ACTION_DOWN.
     */
    private long downTime;

    /**
     * Longest time in milliseconds from down to up that still counts as a tap.
     */
    private static int tapTimeout = ViewConfiguration.getJumpTapTimeout();

    /**
     * Created only on API 21 to 28 by applyEdgeColor, in the same pass as edgeEffectBottom, so the
     * two are either both null or both set.
     */
    private EdgeEffect edgeEffect;

    private EdgeEffect edgeEffectBottom;

    // Per child node: percent and last resolved pixels for height, min height and max height.
    private final Map<YogaNode, float[]> percentHeights = new WeakHashMap<>();

	public ScrollContainer(Context context) {
        super(context, null, android.R.attr.scrollViewStyle);

        // Created before the setClipToPadding call below, because the overridden setClipToPadding
        // calls into the helper.
        scrollHelper = new StickyScrollHelper(this);

        // fillViewport stretches the content to at least this container's height; clipToPadding
        // false lets the content draw into the padding.
        setFillViewport(true);
        setClipToPadding(false);
        enableNestedScrolling(true);

        setVerticalScrollBarEnabled(true);
        setScrollBarSize(StyleManager.toPixels(4));
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalFadingEdgeEnabled(false);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Overwrites the static slop that every instance shares.
        touchSlop = configuration.getScaledTouchSlop() / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The content must already be set through setContentView, because its Yoga node is read
        // here.
        YogaNode yogaNode = content.getYogaNode();
        int childCount = yogaNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            YogaNode childAt = yogaNode.getChildAt(i);
            // Height, min height and max height use slots 0, 1 and 2 of resolvePercent. A NaN
            // result leaves that style as it is.
            float newHeight = resolvePercent(childAt, 0, childAt.getHeight(), heightSize);
            if (!Float.isNaN(newHeight)) {
                childAt.setHeight(newHeight);
            }
            float newMinHeight = resolvePercent(childAt, 1, childAt.getMinHeight(), heightSize);
            if (!Float.isNaN(newMinHeight)) {
                childAt.setMinHeight(newMinHeight);
            }
            float newMaxHeight = resolvePercent(childAt, 2, childAt.getMaxHeight(), heightSize);
            if (!Float.isNaN(newMaxHeight)) {
                childAt.setMaxHeight(newMaxHeight);
            }
        }
        // Runs after the Yoga styles are rewritten, so the measure uses the pixel values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the pixel value for a percent this node has, or had when it was last resolved here,
     * or NaN when the value is not such a percent.
     */
    private float resolvePercent(YogaNode node, int slot, YogaValue value, int heightSize) {
        // For slot s, saved holds the percent at index 2s and the last resolved pixels at 2s+1. A
        // percent value is stored and resolved. A later non-percent value equal to the last
        // resolved pixels is treated as one this method wrote, and it is resolved again from the
        // stored percent. Any other value returns NaN.
        float[] saved = percentHeights.get(node);
        if (value != null && YogaUnit.PERCENT == value.unit) {
            if (saved == null) {
                // NaN pixel entries make the equality check fail for slots that never held a
                // percent, because NaN equals nothing.
                saved = new float[] {Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
                percentHeights.put(node, saved);
            }
            saved[slot * 2] = value.value;
        } else if (saved == null || value == null || value.value != saved[slot * 2 + 1]) {
            return Float.NaN;
        }
        // Example: 50 percent with a height of 800 gives 400. On the next measure the node holds
        // 400 points, which matches, so a height of 600 now gives 300.
        saved[slot * 2 + 1] = saved[slot * 2] / 100.f * heightSize;
        return saved[slot * 2 + 1];
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }

    @Override
    public void setOffsetTop(int offsetTop) {
        // Returns without change when over-scroll is disabled; otherwise the argument is used as
        // the glow color.
        int overScrollMode = getOverScrollMode();
        if(OVER_SCROLL_NEVER == overScrollMode) {
            return;
        }
        applyEdgeColor(offsetTop);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The flag is set around the synchronous scroll so the resulting onScrollChanged is not
        // reported. It is cleared afterwards in case nothing moved.
        this.programmaticScroll = true;
        super.scrollTo(x, y);
        this.programmaticScroll = false;
    }

    public void smoothScrollToPosition(int x, int y) {
        // The flag stays set until the next onScrollChanged clears it, so the later steps of an
        // animated scroll are reported.
        this.programmaticScroll = true;
        super.smoothScrollTo(x, y);
    }

    @Override
    public boolean fullScroll(int direction) {
        this.programmaticScroll = true;
        boolean handled = super.fullScroll(direction);
        // When nothing scrolled, no onScrollChanged follows to clear the flag, so it is cleared
        // here; otherwise the next user scroll would go unreported.
        if (!handled) {
            this.programmaticScroll = false;
        }
        return handled;
    }

    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The sticky helper receives every change, programmatic or not, before the listener does.
		scrollHelper.onSizeChanged(l, t, oldl, oldt);

        if(!programmaticScroll && scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Cleared after every change, so one programmatic flag covers only one change.
        this.programmaticScroll = false;
    }

	@Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Edge hits are forwarded whether or not the scroll was programmatic.
        if (scrollListener != null) {
            scrollListener.onScrollEdge(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are tracked before the touchEnabled check, so the click action still fires while
        // scrolling is turned off.
        handleTouch(event);

        if(!touchEnabled) {
            // Consuming the event here keeps ScrollView from scrolling and keeps the sticky helper
            // from seeing it.
            return true;
        }
        scrollHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollHelper.onLayout(changed, l, t, r, b);
    }

	@Override
	public void setClipToPadding(boolean clipToPadding) {
		super.setClipToPadding(clipToPadding);
		// The helper gets the same flag so its padding handling matches the clipping.
		scrollHelper.setPaddingEnabled(clipToPadding);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Sticky views are drawn after the children so they appear on top.
		scrollHelper.drawSticky(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper receives every event before normal dispatch, including events that a child
		// later handles.
		scrollHelper.onInterceptTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
    public void setScrollListener(ScrollEventEmitter listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setScrollAction(ScrollAction clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public void setRestoreEnabled(boolean enabled) {
        this.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public boolean isScrolling() {
        // Returns the vertical scroll bar flag that setRestoreEnabled writes; it is true after
        // construction.
        return isVerticalScrollBarEnabled();
    }

    @Override
	public void setOffsetLeft(int scrollDirection) {
        // The argument goes to fullScroll as a focus direction such as View.FOCUS_UP or
        // View.FOCUS_DOWN.
        fullScroll(scrollDirection);
    }

    @Override
    public void setBounceEnabled(boolean enabled) {
        edgeEffectEnabled = enabled;
    }

    @Override
    public int getScrollOffset() {
        // The bottom edge of the content, in pixels, in this container's coordinates.
        return content.getBottom();
    }

    @Override
    public boolean canScrollInDirection(int direction) {
        return canScrollVertically(direction);
    }

    @Override
    public int getScrollRange() {
        return getScrollY();
    }
    
    @Override
    public void setContentView(ScrollContent contentView) {
        // The previous content is removed so the container keeps a single child, as ScrollView
        // requires.
        if (content != null) {
            super.removeView(content);
        }

        content = contentView;
        // -1 is MATCH_PARENT for both width and height.
        super.addView(content, -1, -1);
        // Only children added to or removed from the content after this call reach the sticky
        // helper.
        content.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				scrollHelper.removeStickyView(child);
            }
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				scrollHelper.addStickyView(child);
            }
		});
    }

	public final void enableNestedScrolling(boolean enabled) {
        // View.setNestedScrollingEnabled exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(enabled);
        }
    }
    

    protected void notifyClick() {
        if(clickListener != null) {
            clickListener.performAction();
        }
    }

    private final void handleTouch(MotionEvent event) {
        int action = event.getAction();
        float currentY = event.getRawY();
        float currentX = event.getRawX();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = currentX;
            downY = currentY;
            downTime = SystemClock.elapsedRealtime();
        } else if (action == MotionEvent.ACTION_UP) {
            if(isTap(currentX, currentY)) {
                notifyClick();
            }
        }
    }

    private final boolean isTap(float x2, float y2) {
        // A tap needs the up event within tapTimeout milliseconds of the down event and no more
        // than touchSlop pixels of drift on each axis. For example, with a slop of 8, a touch that
        // drifts 6 px passes the drift test.
        long centreTapTime = SystemClock.elapsedRealtime() - downTime;

        float dx =  Math.abs(x2 - downX);
        float dy =  Math.abs(y2 - downY);

        boolean isClick = centreTapTime <= tapTimeout && dx <= touchSlop && dy <= touchSlop;
        return isClick;
    }

    /**
     * On API 29 and later the public setter is used. On API 21–28 the private glow fields are
     * replaced once with their own EdgeEffects, which later calls only recolor. Below API 21
     * nothing happens. Any reflection failure is ignored and the default glow stays.
     */
    private void applyEdgeColor(int offset) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            	super.setEdgeEffectColor(offset);
            	return;
            }
        	// After the first replacement, later calls only recolor.
        	if(edgeEffect != null) {
                edgeEffect.setColor(offset);
                edgeEffectBottom.setColor(offset);
        		return;
        	}
            // older platforms: replace the private top and bottom glow effects
            Class<ScrollView> clazz = ScrollView.class;
            Field edgeGlowTop = clazz.getDeclaredField("mEdgeGlowTop");
            Field edgeGlowBottom = clazz.getDeclaredField("mEdgeGlowBottom");
            edgeGlowTop.setAccessible(true);
            edgeGlowBottom.setAccessible(true);
            
            // Each effect is colored before it is installed into the private field, so the first
            // glow already uses the color.
            edgeEffect = new EdgeEffect(getContext());
            edgeEffect.setColor(offset);
            edgeEffectBottom = new EdgeEffect(getContext());
            edgeEffectBottom.setColor(offset);
            edgeGlowTop.set(this, edgeEffect);
            edgeGlowBottom.set(this, edgeEffectBottom);
        } catch (Exception e) {
        }
    }
}
