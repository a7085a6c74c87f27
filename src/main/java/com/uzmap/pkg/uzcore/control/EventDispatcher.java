/*
 * Keeps at most one listener per event name and, as listeners are added or removed, switches the
 * source that feeds each event on or off. The sources are shake, screenshot, battery and proximity
 * monitors, a tap and swipe detector gated by a bit mask of flags, a scroll-to-bottom switch, and
 * app-idle or intent calls on the activity's core manager. Each source's callback builds any
 * payload with JsonBuilder and calls notifyEvent or dispatchEvent, which hands it to the listener
 * stored under that name. Touches reach the detector through dispatchTouch, and key codes become
 * event names in handleKeyEvent. release detaches the monitor and screenshot callbacks and empties
 * the map.
 */
package com.uzmap.pkg.uzcore.control;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evdavex.util.StringUtils;
import com.evdavex.screenshot.ScreenshotListener;
import com.evdavex.screenshot.ScreenshotManager;
import com.evdavex.content.sensor.BatteryListener;
import com.evdavex.content.sensor.BatteryMonitor;
import com.evdavex.content.sensor.BatteryState;
import com.evdavex.content.sensor.ProximityListener;
import com.evdavex.content.sensor.ProximityMonitor;
import com.evdavex.content.sensor.ProximityState;
import com.evdavex.content.sensor.ShakeDetector;
import com.evdavex.content.sensor.ShakeListener;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.EventNames;
import com.uzmap.pkg.uzcore.SwipeGestureDetector;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

import java.util.Hashtable;

/**
 * 事件处理和转发
 */
public class EventDispatcher {

    private Context context;
    /**
     * Read once when the class loads and handed to the gesture detector, so a later density change
     * is not seen.
     */
    private static float screenDensity = ScreenInfo.density;

    private SwipeGestureDetector gestureHelper;

    private ShakeListener shakeListener;

    private ScreenshotListener screenshotListener;

    private BatteryListener batteryListener;

    private ProximityListener keyboardShowListener;

    private ProximityListener keyboardHideListener;

    /**
     * Bit mask of gesture events that have a listener: 1 tap, 4 swipeleft, 8 swiperight, 16
     * swipeup, 32 swipedown, as set in putListener.
     */
    private int flags;

    /**
     * Changed only by registering or removing a scrolltobottom listener; read through isActive.
     */
    private boolean active;

    /**
     * Keyed by EventListener.getName; registering another listener with the same name replaces the
     * earlier one.
     */
    private final Hashtable<String, EventListener> listeners;

    public EventDispatcher(Context context) {
        this.context = context;
        listeners = new Hashtable<String, EventListener>();
    }

    public final void registerListener(EventListener listener) {
        putListener(listener);
    }

    public void unregisterListener(String name) {
        // Null or empty names are ignored, since no listener can be stored under them.
        if (StringUtils.isEmpty((CharSequence) name))
            return;
        removeListenerByName(name);
    }

    public final boolean hasListener(String name) {
        return listeners.containsKey(name);
    }

    public void addFlag(int flags) {
        // Operator precedence makes this (old & ~mask) | (mask & mask), which sets the mask's
        // bits: flags 1 plus 16 gives 17.
        this.flags = this.flags & ~flags | flags & flags;
    }

    public void removeFlag(int flags) {
        // Evaluates to (old & ~mask) | 0, which clears the mask's bits: 17 minus 16 leaves 1.
        this.flags = this.flags & ~flags | 0 & flags;
    }

    public boolean hasFlag(int flag) {
        // True when any bit of the argument is set, so a multi-bit mask asks whether any of those
        // events is wanted.
        if ((this.flags & flag) != 0)
            return true;
        return false;
    }


    /**
     * 处理按键事件，返回是否有对应事件的监听；keyCode为1000时直接派发事件并返回false
     */
    public final boolean handleKeyEvent(int keyCode) {
        // A code that maps to no event name never counts as handled.
        String eventName = EventNames.keyEventName(keyCode);
        if (eventName == null) {
            return false;
        }
        boolean isThirdKey = hasListener(eventName);
        // Trace: code 1000 with a listener dispatches null data and returns false. Code 1000
        // without a listener returns false and sends nothing. Any other mapped code only reports
        // whether a listener exists.
        if (isThirdKey && keyCode == 1000) {
            isThirdKey = false;
            dispatchEvent(eventName, null);
        }
        return isThirdKey;
    }

    /**
     * 将触摸事件交给手势识别
     */
    public final boolean dispatchTouch(MotionEvent ev) {
        if (gestureHelper != null) {
            gestureHelper.onTouchEvent(ev);
        }
        // Always false, so callers never see the touch as consumed by gesture recognition.
        return false;
    }

    public final EventListener getListener(String eventName) {
        return listeners.get(eventName);
    }

    public void notifyEvent(String event, JsonBuilder data) {
        // A null builder is passed on as null data, not as an empty object.
        dispatchEvent(event, data != null ? data.toJsonObject() : null);
    }

    /**
     * The result says only whether a listener was found; the boolean that onEvent returns is
     * dropped.
     */
    public boolean dispatchEvent(String eventName, Object data) {
        EventListener listener = getListener(eventName);
        if (listener != null) {
            listener.onEvent(data);
            return true;
        }
        return false;
    }

    /**
     * getName gives the key the listener is stored under, and getIntParam supplies numeric options
     * such as the appidle timeout.
     */
    public static interface EventListener {

        public String getName();

        public boolean onEvent(Object data);

        public int getIntParam(String key);

    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * Stores the listener first and then turns on the matching source; names with no case below
     * are only stored, and they fire only when other code dispatches them.
     */
    private void putListener(final EventListener listener) {

        String eventName = listener.getName();
        // A listener without a name is dropped without being stored.
        if (StringUtils.isEmpty((CharSequence) eventName)) {
            return;
        }

        listeners.put(eventName, listener);

        switch (eventName) {
            case "scrolltobottom":
                setActive(true);
                break;
            case "swipeup":
                updateFlag(true, 16);
                break;
            case "swipedown":
                updateFlag(true, 32);
                break;
            case "swipeleft":
                updateFlag(true, 4);
                break;
            case "swiperight":
                updateFlag(true, 8);
                break;
            case "tap":
                updateFlag(true, 1);
                break;
            case "shake":
                toggleShake(true);
                break;
            case "takescreenshot":
                toggleScreenshot(true);
                break;
            case "batterylow":
            case "batterystatus":
                toggleBattery(true);
                break;
            case "keyboardshow":
                toggleKeyboardShow(true);
                break;
            case "keyboardhide":
                toggleKeyboardHide(true);
                break;
            case "appidle":
                // The timeout is in seconds; setAppIdle turns it into milliseconds and skips
                // values of 0 or less.
                setAppIdle(true, listener.getIntParam("timeout"));
                break;
            case "appintent":
                // appintent and noticeclicked act once, as soon as they are registered, and have
                // no case on removal.
                openAppIntent();
                break;
            case "noticeclicked":
                openNoticeClicked();
                break;
        }
    }

    /**
     * A source is turned off only when a listener was actually stored under the name, so removing
     * an unknown name changes nothing.
     */
    private void removeListenerByName(String name) {

        EventListener removed = listeners.remove(name);

        if (removed == null)
            return;

        String eventName = name;

        switch (eventName) {
            case "scrolltobottom":
                setActive(false);
                break;
            case "tap":
                // Clearing a flag leaves the gesture detector in place; its callbacks check the
                // flags before they dispatch.
                updateFlag(false, 1);
                break;
            case "swipedown":
                updateFlag(false, 32);
                break;
            case "swipeup":
                updateFlag(false, 16);
                break;
            case "swipeleft":
                updateFlag(false, 4);
                break;
            case "swiperight":
                updateFlag(false, 8);
                break;
            case "shake":
                toggleShake(false);
                break;
            case "takescreenshot":
                toggleScreenshot(false);
                break;
            case "batterystatus":
            case "batterylow":
                // the battery monitor stays on while either battery event is still listened to
                if (!hasListener("batterylow") && !hasListener("batterystatus")) {
                    toggleBattery(false);
                }
                break;
            case "keyboardshow":
                toggleKeyboardShow(false);
                break;
            case "keyboardhide":
                toggleKeyboardHide(false);
                break;
            case "appidle":
                // A timeout of 0 is accepted here, because setAppIdle rejects non-positive
                // timeouts only when it turns idle on.
                setAppIdle(false, 0);
                break;
        }
    }

    /**
     * Each toggle follows the same pattern: the callback is created lazily and added to the
     * context's singleton monitor when enabled, then removed and nulled when disabled, so a later
     * enable makes a fresh one.
     */
    private void toggleShake(boolean enabled) {
        if (enabled) {
            if (shakeListener == null) {
                shakeListener = new ShakeListener() {

                    @Override
                    public void onShake() {
                        dispatchEvent("shake", null);
                    }

                };
            }
            ShakeDetector.getInstance(context).addListener(shakeListener);
        } else {
            if (shakeListener != null) {
                ShakeDetector.getInstance(context).removeListener(
                        shakeListener);
                shakeListener = null;
            }
        }
    }

    private void toggleKeyboardShow(boolean enabled) {
        if (enabled) {
            if (keyboardShowListener == null) {
                keyboardShowListener = new ProximityListener() {

                    @Override
                    public void onProximityChanged(ProximityState info) {
                        // Only the "near" transition is reported as keyboardshow, with the
                        // distance (already in pixels) as "h".
                        if (info.near) {
                            JsonBuilder builder = new JsonBuilder();
                            builder.put("h", info.distance);
                            notifyEvent("keyboardshow", builder);
                        }
                    }
                };
            }
            ProximityMonitor.getInstance(context).addListener(keyboardShowListener);
        } else {
            if (keyboardShowListener != null) {
                ProximityMonitor.getInstance(context).removeListener(keyboardShowListener);
                keyboardShowListener = null;
            }
        }
    }

    private void toggleKeyboardHide(boolean enabled) {
        if (enabled) {
            if (keyboardHideListener == null) {
                keyboardHideListener = new ProximityListener() {

                    @Override
                    public void onProximityChanged(ProximityState info) {
                        // Only the far transition counts as keyboardhide, and it carries no
                        // payload.
                        if (!info.near) {
                            dispatchEvent("keyboardhide", null);
                        }
                    }
                };
            }
            ProximityMonitor.getInstance(context).addListener(keyboardHideListener);
        } else {
            if (keyboardHideListener != null) {
                ProximityMonitor.getInstance(context).removeListener(keyboardHideListener);
                keyboardHideListener = null;
            }
        }
    }

    private void toggleScreenshot(boolean enabled) {
        if (enabled) {
            if (screenshotListener == null) {
                screenshotListener = new ScreenshotListener() {

                    @Override
                    public void onScreenshot(String path) {
                        JsonBuilder json = new JsonBuilder();
                        // The screenshot path is sent under the key url.
                        json.put("url", path);
                        notifyEvent("takescreenshot", json);
                    }

                };
            }
            ScreenshotManager.getInstance(context).addListener(screenshotListener);
        } else {
            if (screenshotListener != null) {
                ScreenshotManager.getInstance(context).removeListener(
                        screenshotListener);
                screenshotListener = null;
            }
        }
    }

    private void toggleBattery(boolean enabled) {
        if (enabled) {
            if (batteryListener == null) {
                // One callback serves both battery events: low picks batterylow and otherwise
                // batterystatus, each with level and isPlugged.
                batteryListener = new BatteryListener() {

                    @Override
                    public void onBatteryChanged(boolean low, BatteryState state) {
                        JsonBuilder builder = new JsonBuilder();
                        builder.put("level", state.level);
                        builder.put("isPlugged", state.charging);
                        if (!low) {
                            notifyEvent("batterystatus", builder);
                        } else {
                            notifyEvent("batterylow", builder);
                        }
                    }
                };
            }
            BatteryMonitor.getInstance(context).addListener(batteryListener);
        } else {
            if (batteryListener != null) {
                BatteryMonitor.getInstance(context).removeListener(batteryListener);
                batteryListener = null;
            }
        }
    }

    /**
     * Adding a gesture flag also makes sure the detector exists; it is created once and then kept.
     */
    private void updateFlag(boolean listen, int flag) {
        if (listen) {
            addFlag(flag);
            startGestureHelper();
        } else {
            removeFlag(flag);
        }
    }

    // 4 | 8 | 16 | 32: any swipe direction
    private boolean hasSwipeFlag() {
        return hasFlag(60);
    }

    private boolean hasTapFlag() {
        return hasFlag(1);
    }

    public boolean isIdle() {
        // Idle means no tap or swipe flag is set; scrolltobottom and sensor listeners do not
        // affect it.
        if (hasTapFlag() || hasSwipeFlag()) {
            return false;
        } else {
            return true;
        }
    }

    private void startGestureHelper() {
        if (gestureHelper != null) {
            return;
        }

        // The platform's scaled touch slop is passed to the detector along with the screen
        // density.
        int maxTapSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureHelper = new SwipeGestureDetector(maxTapSlop, screenDensity) {

            @Override
            public void onTap() {
                if (hasTapFlag()) {
                    dispatchEvent("tap", null);
                }
            }

            @Override
            public void onSwipe(String name) {
                if (hasSwipeFlag()) {
                    // Any swipe flag lets every swipe name through, but dispatchEvent fires only
                    // when that exact name has a listener. With only swipeleft registered, an
                    // upward swipe finds no swipeup listener and is dropped.
                    dispatchEvent(name, null);
                }
            }
        };
    }


    public boolean isActive() {
        return active;
    }

    private void setActive(boolean listen) {
        this.active = listen;
    }

    private void setAppIdle(boolean listen, int timeout) {
        if (listen && timeout <= 0)
            return;
        // Example: a timeout of 30 becomes 30000 ms. Because of the cast, the constructor's
        // context must be an Activity for appidle, appintent and noticeclicked to work.
        ActivityCoreManager.getInstanceSafe((Activity) context).setAppIdle(listen, timeout * 1000);
    }

    private void openAppIntent() {
        ActivityCoreManager.getInstanceSafe((Activity) context).handleAppIntent("appintent");
    }

    private void openNoticeClicked() {
        ActivityCoreManager.getInstanceSafe((Activity) context).handleAppIntent("noticeclicked");
    }

    public final void release() {
        // Detaches the shake, battery, screenshot and both proximity callbacks before it drops all
        // listeners; flags, active and the gesture detector keep their values.
        toggleShake(false);
        toggleBattery(false);
        toggleScreenshot(false);
        toggleKeyboardShow(false);
        toggleKeyboardHide(false);
        clearListeners();
    }


}
