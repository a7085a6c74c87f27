/*
 * SlidingPaneLayout with a left-to-right shadow and no fade over the content behind it. Panel
 * slide, open and close events are forwarded to the overridable hooks onSlide, onOpen and onClose.
 * Any exception from the superclass's touch handling is caught and reported as an unhandled event.
 */
package com.uzmap.pkg.widget2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShadowPanel extends SlidingPaneLayout {
	
	public ShadowPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The gradient runs from fully transparent to two translucent blacks, darkening toward the
		// right edge.
		GradientDrawable left2Right = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
			0,
			0x11000000, 
			0x33000000 
		});
		setShadowDrawable(left2Right);
		// A fade color of 0 is fully transparent, so the content under the sliding pane is not
		// dimmed.
		setSliderFadeColor(0);
		
		// The hooks below fire only through this listener. Calling setPanelSlideListener again
		// disconnects them.
		setPanelSlideListener(new PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				ShadowPanel.this.onSlide(slideOffset);
			}

			@Override
			public void onPanelOpened(View panel) {
				ShadowPanel.this.onOpen();
			}

			@Override
			public void onPanelClosed(View panel) {
				ShadowPanel.this.onClose();
			}
			
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Any exception makes the event count as unhandled instead of crashing.
			return super.onTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// Any exception here counts as not intercepting, which leaves the event for the
			// children.
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Receives the listener's slideOffset, where 0 means closed and 1 means fully open.
	 */
	protected void onSlide(float slideOffset) {
		
	}
	
	protected void onOpen() {
		
	}

	protected void onClose() {
		
	}
}
