/*
 * Shows a floating debug button in its own window through the activity's `WindowManager`. A drag
 * moves it under the finger, and it fades to 40% opacity after `hideDelay` ms without a touch. A
 * tap asks an optional `ConnectInterceptor` first; unless that handles it and debug is enabled,
 * the Wi-Fi connect dialog opens. `DebugJob` callbacks are turned into toasts, a sync progress
 * dialog, and an app reboot with saved start info. One instance is kept per activity.
 */
package com.uzmap.pkg.uzcore.bar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.debug.DebugConnectDialog;
import com.uzmap.pkg.debug.DebugJob;
import com.uzmap.pkg.debug.DebugListener;
import com.uzmap.pkg.debug.DebugPrefs;
import com.uzmap.pkg.debug.SyncProgressDialog;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.drawable.BitmapLoader;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.widget.ShadowView;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.Toaster;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

/**
 * `run()` is the delayed fade-out posted by `scheduleFade`.
 */
public class DraggableDebugView extends ShadowView implements Runnable {

    /**
     * Screen coordinates of the latest touch, with Y reduced by the status bar height;
     * `updatePosition` uses them.
     */
    private float rawX, rawY;

    /**
     * Set once a move passes the slop; it stops the following up event from counting as a click.
     */
    private boolean moved;

    private Activity activity;

    /**
     * Set when an attempt is started from the dialog, and used by `onWifiFailed` to pick the
     * detailed failure message.
     */
    private boolean connecting;

    private int statusBarHeight;

    /**
     * Milliseconds; `setHideDrawable` raises any value of 2000 or less back to 5000.
     */
    private int hideDelay = 5 * 1000;

    /**
     * Replaced whenever `getInstance` is called with a different activity.
     */
    private static DraggableDebugView instance;

    private int size;

    private float downX, downY;

    private WindowManager windowManager;

    private long downTime;

    private int touchSlop;

    private boolean shown;

    private WindowManager.LayoutParams layoutParams;

    private ConnectInterceptor condition;

    private boolean debugEnabled;

    private SyncProgressDialog hintDialog;

    private String address;

    private boolean ideMode;

    private DebugConnectDialog connectDialog;

    /**
     * If the chosen address equals the saved one and the job is available, the existing connection
     * counts as success. Otherwise the address is saved, a loading message is shown, and a new
     * connect is started.
     */
    private DebugConnectDialog.ConnectListener wifiCallback = new DebugConnectDialog.ConnectListener() {
        @Override
        public void onAddressSelected(String address) {
            String savedAddress = DebugPrefs.getInstance(getContext())
                    .getTcpAddress();
            DebugJob job = DebugJob.getInstance(getContext());
            if (address.equals(savedAddress) && job.isAvailable()) {
                Toaster.showMessage("WiFi调试已连接");
                onConnectSuccess();
            } else {
                connecting = true;
                DebugPrefs.getInstance(getContext()).saveTcpAddress(address);
                setConnectMessage("正在连接中...");
                job.connect();
            }
        }
    };

    public static class DebugOption {

        public int code = 0;

        public String label = null;

        public boolean selected = false;

        public DebugOption(int c) {
            code = c;
        }

        /**
         * Always false in this class.
         */
        public boolean isAvailable() {
            return false;
        }

    }

    private DebugListener debugCallback = new DebugListener() {

        @Override
        public void onStatus(int status) {
            // Status 1 means connected; any other status is handled as a failure.
            if (1 == status) {
                onWifiConnected();
            } else {
                onWifiFailed();
            }
        }

        @Override
        public void onUrlReceived(String url) {
            openWifiDebug(url);
        }

        @Override
        public void onProgress(String caption, int total) {
            // The caption is ignored; `total` becomes the dialog's maximum.
            showErrorDialog(total);
        }

        @Override
        public void onAppDone(String startInfo) {
            writeStartInfo(startInfo);
        }

        @Override
        public void onFileProgress(String file, int index, int total) {
            updateErrorDialog(file, index, total);
        }
    };

    private DraggableDebugView(Activity a) {
        super(a);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity = a;
        size = a.getResources().getDimensionPixelSize(
                android.R.dimen.app_icon_size);

        windowManager = a.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Two thirds of the platform slop in integer steps. For example, 24 gives 24 / 3 = 8, then
        // 8 * 2 = 16.
        touchSlop = ViewConfiguration.get(a).getScaledTouchSlop() / 3 * 2;

        statusBarHeight = StatusBarHelper.getStatusBarHeight(a);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, so key input stays with the app. Not touch modal, so touches outside the
        // button reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.height = size;
        layoutParams.width = size;

        layoutParams.alpha = 1.0f;

        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts at the right screen edge, halfway down.
        layoutParams.x = dm.widthPixels - size;
        layoutParams.y = dm.heightPixels / 2;
        layoutParams.windowAnimations = android.R.style.Animation_Activity;
        // Stays disabled until `onWifiConnected` enables it.
        setTouchEnabled(false);
    }

    public static DraggableDebugView getInstance(Activity a) {
        // A restarted app's new screen gets a button of its own: the old one went with its window.
        if (instance == null || instance.activity != a) {
            instance = new DraggableDebugView(a);
        }
        return instance;
    }

    public void setCondition(ConnectInterceptor con) {
        condition = con;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        if (debugEnabled) {
            DebugJob job = DebugJob.getInstance(getContext());
            // `setDebugInfo` must run before this so the job is configured with the intended mode
            // and address. Passing false only records the flag.
            job.configure(ideMode, address, UZCoreUtil.getUzVersion());
            job.setListener(debugCallback);
            job.start();
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugInfo(boolean useIDE, String addr) {
        address = addr;
        ideMode = useIDE;
    }

    public void setTouchEnabled(boolean enabled) {
        if (enabled) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    public void setHideConfig(int delay, String path) {
        Drawable d = null;
        if (path != null) {
            d = BitmapLoader.loadDrawable(path, getContext());
        }
        setHideDrawable(delay, d);
    }

    public void setHideDrawable(int delay, Drawable drawable) {
        // Any delay up to 2000 ms, including zero or negative, becomes 5000. For example, 1500
        // becomes 5000 and 3000 stays 3000.
        if (delay <= 2000) {
            delay = 5 * 1000;
        }
        hideDelay = delay;
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    public void stopDebug() {
        if (!isDebugEnabled()) {
            return;
        }
        DebugJob.getInstance(getContext()).stop();
    }

    public void startDebug() {
        if (!isDebugEnabled()) {
            return;
        }
        DebugJob.getInstance(getContext()).start();
    }

    public final void sendDebugInfo(int type, String server, String refer) {
        if (!isDebugEnabled()) {
            return;
        }
        DebugJob.getInstance(getContext()).sendLog(type, server, refer);
    }

    public final void sendDebugText(String aT, String action, String content) {
        if (!isDebugEnabled()) {
            return;
        }
        DebugJob.getInstance(getContext()).trackEvent(aT, action, content);
    }

    /**
     * Restores full opacity and removes any pending fade-out.
     */
    private void cancelFade() {
        fadeIn();
        removeCallbacks(this);
    }

    private void scheduleFade() {
        postDelayed(this, hideDelay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        rawX = event.getRawX();
        // Converts screen Y into the same coordinate space as `layoutParams.y` by removing the
        // status bar height.
        rawY = event.getRawY() - statusBarHeight;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            cancelFade();
            downX = event.getX();
            downY = event.getY();
            downTime = SystemClock.uptimeMillis();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            scheduleFade();
            downX = downY = 0;
            long now = SystemClock.uptimeMillis();
            // A click is an up or cancel within 400 ms of the down event with no drag. A cancelled
            // gesture can therefore also trigger `handleClick`.
            if ((now - downTime) <= 400 && !moved) {
                handleClick();
            }
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float moveX = event.getX();
            float moveY = event.getY();
            // A drag starts once either axis moves more than `touchSlop` from the down point in
            // view coordinates.
            boolean dragX = Math.abs(moveX - downX) > touchSlop;
            boolean dragY = Math.abs(moveY - downY) > touchSlop;
            if (dragX || dragY) {
                updatePosition();
                moved = true;
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    private void updatePosition() {

        int f;

        // Centres the button under the finger. For example, rawX 500 with size 96 gives x = 500 -
        // 48 = 452.
        f = (int) (rawX - size / 2);
        layoutParams.x = f;

        f = (int) (rawY - size / 2);
        layoutParams.y = f;

        // `WindowManager` only accepts this for a view it has added, so it relies on `addToWindow`
        // having run.
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fade timer starts as soon as the button is in a window.
        scheduleFade();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFade();
    }

    private void fadeOut() {
        layoutParams.alpha = 0.4f;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void fadeIn() {
        layoutParams.alpha = 1.0f;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void run() {
        fadeOut();
    }

    /**
     * Reports the `addToWindow`/`removeFromWindow` flag rather than the view hierarchy's
     * visibility.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    public void removeFromWindow() {
        if (shown) {
            // Removes the view synchronously, and the flag guards against removing it twice.
            windowManager.removeViewImmediate(this);
            shown = false;
        }
    }

    public void addToWindow() {
        // `WindowManager` rejects adding the same view twice, so repeated calls are ignored.
        if (shown) {
            return;
        }
        windowManager.addView(this, layoutParams);
        shown = true;
    }

    private void launchEntrance() {
        // Brings the entrance activity forward only when this activity has lost window focus.
        // `NEW_TASK` is required because the start comes from the application context.
        if (!activity.hasWindowFocus()) {
            Intent i = new Intent(getContext(), EntranceActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().getApplicationContext().startActivity(i);
        }
    }

    private void showConnectDialog() {
        // The dialog and its connect panel are built once. Later taps reattach the listener and
        // show it again if it is hidden.
        if (connectDialog == null) {
            connectDialog = new DebugConnectDialog(getContext());
            connectDialog.showConnectPanel();
        }
        connectDialog.setConnectListener(wifiCallback);
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
    }

    private void onConnectSuccess() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismissConnectPanel();
        }
        // Clearing the flag means a later failure shows the generic message.
        connecting = false;
    }
    
    private void onConnectFailed() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.hideLoading();
        }
    }

    private void setConnectMessage(String msg) {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.showLoading(msg);
        }
    }

    private void openWifiDebug(String url) {
        launchEntrance();
        // The view's context is cast to `Activity`; when no core manager exists for it, the URL is
        // dropped.
        ActivityCoreManager core = ActivityCoreManager.getInstanceSafe((Activity) getContext());
        if(core == null) return;
        core.startWifiDebug(url);
    }

    private void showErrorDialog(int max) {
        launchEntrance();
        if (hintDialog == null) {
            hintDialog = new SyncProgressDialog(getContext());
            hintDialog.initContent();
        }
        // Resets progress to 0 of `max` each time a new sync begins.
        hintDialog.updateProgress("", 0, max);
        hintDialog.show();
    }

    private void updateErrorDialog(String file, int index, int total) {
        // File progress that arrives before `showErrorDialog` has created the dialog is ignored.
        if (hintDialog == null) {
            return;
        }
        hintDialog.updateProgress(file, index, total);
    }

    private void writeStartInfo(String startInfo) {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        ActivityCoreManager core = ActivityCoreManager.getInstanceSafe((Activity) getContext());
        if(core == null) return;

        // Start info is written under the app path for `address` only while the core is starting.
        // The reboot below happens in every case where a core manager exists.
        if (core.isStarting()) {
            String infoPath = AppFileSystem.getInstance()
                    .getAppPath(address)
                    + "startInfo.txt";
            UZCoreUtil.writeString(infoPath, startInfo, false);
        }
        core.rebootApp("");
    }

    private void onWifiConnected() {
        // The posted `onConnectSuccess` clears this flag again, so it ends false once the UI
        // thread has run.
        connecting = true;
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                onConnectSuccess();
                setTouchEnabled(true);
                Toaster.showMessage("WiFi调试已连接");
            }
        });
    }

    private void onWifiFailed() {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                setTouchEnabled(false);
                onConnectFailed();
                String title = "WiFi调试未连接";
                // A failure after a dialog-started attempt gets the detailed message; otherwise a
                // short not-connected message is shown.
                if (connecting) {
                    title = "连接失败！\n请检查ip和port，确保手机和IDE在同一个WiFi下";
                }
                Toaster.showMessage(title);
            }
        });
    }

    private void handleClick() {
        boolean existOnWeb = false;
        if (condition != null) {
            // An interceptor returning true handles the tap, and the connect dialog is skipped.
            existOnWeb = condition.intercept();
        }

        if (!existOnWeb) {
            if (isDebugEnabled()) {
                showConnectDialog();
            }
        }

    }

    public interface ConnectInterceptor {

        boolean intercept();
    }

}
