/*
 * Turns a stream of touch events into a tap or one of four swipe directions, reported through the
 * abstract onTap and onSwipe. Each event feeds a velocity tracker and a focal point averaged over
 * the fingers down; the down event arms a possible tap, which a second finger or movement beyond
 * the touch slop cancels. On up, a still-possible tap is checked against the tap timeout;
 * otherwise, as on cancel, the tracked velocity decides the swipe.
 */
package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class SwipeGestureDetector {

    private boolean tapPossible;

    private float lastX, lastY;

    private int touchSlopSquared;

    private float velocityScale;

    private float downX, downY;

    public SwipeGestureDetector(int touchSlop, float velocityScale) {
        this.velocityScale = velocityScale;
        // Kept squared so distances compare without a square root: a slop of 8 gives 64.
        touchSlopSquared = touchSlop * touchSlop;
    }

    private VelocityTracker velocityTracker;

    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;

        // On a pointer-up event the lifting finger is left out of the average: with fingers at x
        // 100 and 300 and the second lifting, the focal x is 100.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float x = sumX / div;
        final float y = sumY / div;

        boolean touchCaptured = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                tapPossible = true;
                break;

            // Resetting the reference points whenever the finger count changes keeps the jump in
            // focal point from counting as movement.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                cancelTap();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                final float dx = lastX - x;
                final float dy = lastY - y;

                if (tapPossible) {
                    final int deltaX = (int) (x - downX);
                    final int deltaY = (int) (y - downY);
                    // With a slop of 8, a move of (5, 6) gives 61 and keeps the tap possible,
                    // while (6, 6) gives 72 and cancels it.
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > touchSlopSquared) {
                        lastX = x;
                        lastY = y;
                        tapPossible = false;
                    }
                } else if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                handleFling();
                break;

            case MotionEvent.ACTION_UP:
                if (tapPossible) {
                    handleTapUp(event);
                } else {
                    handleFling();
                }
                break;
        }
        // touchCaptured is never set, so every event returns false.
        return touchCaptured;
    }

    public abstract void onTap();

    public abstract void onSwipe(String direction);

    private void cancelTap() {
        tapPossible = false;
    }

    private void handleTapUp(MotionEvent event) {
        final int tapTimeout = ViewConfiguration.getTapTimeout();
        final long downTime = event.getDownTime();
        // A press held longer than the system tap timeout produces neither a tap nor a swipe.
        if ((event.getEventTime() - downTime) <= tapTimeout) {
            onTap();
        }
    }

    private final void handleFling() {
        final VelocityTracker vt = velocityTracker;
        // Velocities are in pixels per second and are divided by velocityScale before the 1000
        // threshold: 3000 px/s across with scale 2 gives 1500, a right swipe if the vertical speed
        // is smaller.
        vt.computeCurrentVelocity(1000);
        int xVelocity = (int) (vt.getXVelocity() / velocityScale);
        int yVelocity = (int) (vt.getYVelocity() / velocityScale);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        int speed = yVelocity < 0 ? -yVelocity : yVelocity;
        int speed2 = xVelocity < 0 ? -xVelocity : xVelocity;
        // The axis with the larger speed wins; equal speeds on both axes produce no swipe.
        if (xVelocity > 1000 && speed2 > speed) {
            onSwipe("swiperight");
        } else if (xVelocity < -1000 && speed2 > speed) {
            onSwipe("swipeleft");
        } else if (yVelocity > 1000 && speed > speed2) {
            onSwipe("swipedown");
        } else if (yVelocity < -1000 && speed > speed2) {
            onSwipe("swipeup");
        }
    }

}
