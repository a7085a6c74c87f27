/*
 * Builds a RootLayout as the content view, makes it the core manager's content, covers it with a
 * splash-coloured launch view, registers itself as listener, passes the launch intent as JSON and
 * asks the process-wide SuperWebview to parse the config with this activity as callback. Once
 * onParsed runs, it sets up the first page, the status bar and an update handler, then starts the
 * core. Lifecycle calls go to both the SuperWebview and the core manager. The launch view stays
 * until the first page finishes. An idle timer posted on the root view fires the appidle event.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.ConsoleMessage;

import com.evdavex.UpdateStrings;
import com.evdavex.core.UpdateHandler;
import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.debug.ErrorDialog;
import com.uzmap.pkg.drawable.ResourceDrawables;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.util.IntentParams;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.RootLayout;
import com.uzmap.pkg.uzcore.config.ParseCallback;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.webview.ErrorPageBuilder;
import com.uzmap.pkg.uzcore.webview.TouchBlockingLayout;

import org.json.JSONObject;

/**
 * The app's main screen. It hosts the core of this activity (ActivityCoreManager): it loads the
 * widget config, opens the root widget in its content view, and hands it the lifecycle, the back
 * key, new intents, activity and permission results. The core's requests to the host (finish,
 * orientation, full screen, starting activities) are carried out here.
 */
public class EntranceActivity extends Activity implements ActivityCoreManager.WebEventListener, ParseCallback {

    /**
     * Shared across the process: SuperWebview.getInstance() hands back the same instance to every
     * caller.
     */
    private SuperWebview core;
    private ActivityCoreManager coreManager;
    private RootLayout rootView;
    private ErrorDialog errorDialog;
    /** Covers the windows from the start until the first page has finished or a page removes it. */
    private View launchView;
    /**
     * Set by the first finished page only. A launch view shown again later is therefore not
     * removed by later page loads, only by requestRemoveLaunchView.
     */
    private boolean pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        core = SuperWebview.getInstance();
        rootView = new RootLayout(this);
        setContentView(rootView);
        coreManager = ActivityCoreManager.getInstance(this);
        coreManager.setContentView(rootView);
        launchView = new View(this);
        launchView.setBackground(ResourceDrawables.getSplashBg(this));
        launchView.setClickable(true);
        requestShowLaunchView(false, null);
        // The listener and intent data are in place before parsing starts, so the core has them
        // when onParsed sets up the first page.
        coreManager.setListener(this);
        coreManager.setJsonData(IntentParams.intentToJson(getIntent()));
        core.dispatchActivityCreate(this);
        core.parseData(this);
    }

    @Override
    public void onParsed(boolean hasConfig, WidgetInfo config, String error) {
        // The parse result may come after the activity has begun finishing; it then sets nothing
        // up and does not start the core.
        if (isFinishing()) {
            return;
        }
        if (!hasConfig) {
            // Without a config the app still gets a widget: its page is a data: URL holding the
            // error text wrapped in HTML, so the error shows as the first page.
            config = WidgetInfo.createError("data:" + ErrorPageBuilder.wrapInHtml(error));
        }
        coreManager.initPageDelegate(config);
        // Shows the root widget's first page and sets the status bar for it.
        coreManager.applyStatusBar();
        core.setUpdateHandler(new UpdateHandler(new UpdateHandler.UpdateListener() {
            @Override
            public boolean requestFinishApp(boolean requestExit) {
                // Ignores requestExit; passing true means the close keeps its normal transition.
                return EntranceActivity.this.requestFinishApp(true);
            }

            @Override
            public boolean requestRebootApp() {
                return EntranceActivity.this.requestRebootApp(null);
            }

            @Override
            public boolean isFromNativeSDK() {
                return false;
            }

            @Override
            public Activity getActivity() {
                return EntranceActivity.this;
            }

            @Override
            public void onSmartUpdateFinish(boolean result, IncrementPackage increment) {
                // The smart-update outcome and its increment package go on to the core manager.
                coreManager.dispatchResult(result, increment);
            }

            /** A refused authorization closes the app once its message is read. */
            @Override
            public void onAuthResult(final boolean success, String assignUrl, final String msg) {
                if (success) {
                    return;
                }
                // The dialog is built on the UI thread, whichever thread reports the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.DialogConfig config = DialogHelper.newConfig(UpdateStrings.appLimitedMessage, msg);
                        config.setPositiveText(UpdateStrings.exitButton);
                        DialogHelper.showConfigDialog(EntranceActivity.this, config, new DialogHelper.ResultCallback() {
                            @Override
                            public void onResult(int result, String text) {
                                // Any result closes the app, so the limited app cannot be used
                                // past this dialog.
                                requestFinishApp(true);
                            }
                        });
                    }
                });
            }
        }));
        // Runs only after the update handler is set, so the handler is in place when startup
        // begins.
        core.startup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        core.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        coreManager.onResume();
        core.dispatchActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        coreManager.onPause();
        core.dispatchActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        core.onStop();
    }

    @Override
    protected void onDestroy() {
        // A pending appidle callback is dropped first, so it cannot fire into a destroyed core
        // manager.
        rootView.removeCallbacks(idleEvent);
        coreManager.destroy();
        core.dispatchActivityFinish(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the core reports pending work, the key is consumed and the activity stays.
        // Otherwise the platform handles it, which leads to onBackPressed and the same check
        // there.
        if (keyCode == KeyEvent.KEYCODE_BACK && coreManager.hasPendingWork()) {
            return true;
        }
        // The menu and volume keys go to a page listening for them (keymenu, volumeup/down).
        if (keyCode != KeyEvent.KEYCODE_BACK && coreManager.hasFeature(keyCode)) {
            // Passes whether the key is a long press, so a page can tell a hold from a tap.
            coreManager.setMode(keyCode, event.isLongPress());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A back press that comes without its key (a gesture, a host) takes the same one step back. */
    @Override
    public void onBackPressed() {
        if (!coreManager.hasPendingWork()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so requestHandlderIntent later reads this one, not the launch
        // intent.
        setIntent(intent);
        coreManager.deliverIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission manager sees the result before the pages do.
        PermissionManager.onActivityResult(requestCode, data);
        coreManager.deliverActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        core.dispatchConfigurationChanged(newConfig);
    }

    // ---- requests of the core ----

    @Override
    public void onReceivedPageTitle(WebViewProvider webview, String title) {
    }

    @Override
    public void deliverConsoleMessage(ConsoleMessage consoleMessage) {
    }

    @Override
    public void onFirstPageFinish() {
    }

    @Override
    public void deliverProgressChanged(WebViewProvider webview, int newProgress) {
    }

    @Override
    public void deliverPageStarted(WebViewProvider webview, String url, Bitmap favicon) {
    }

    @Override
    public void deliverPageFinished(WebViewProvider webView, String url) {
        // The first page has loaded: the launch view of the start goes away. (The core's
        // onFirstPageFinish comes earlier, when the root window is first shown, before it loads.)
        if (!pageLoaded) {
            pageLoaded = true;
            // Removes the launch view without animation.
            requestRemoveLaunchView(false, null);
        }
    }

    @Override
    public void deliverHtml5Event(WebViewController webView, String eventName, Object eventData) {
    }

    /** A page's script error (the core hands it on only when the app's debug option is set). */
    @Override
    public void deliverJsError(String logtag) {
        // The first error creates the dialog and shows it with this text. Later errors are
        // appended to the same dialog.
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(this);
            errorDialog.showError(this, logtag);
        } else {
            errorDialog.appendError(logtag);
        }
        // A dialog the user dismissed is shown again for the next error.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    public boolean deliverReceivedError(WebViewController webview, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean requestShouldOverrideUrlLoading(WebViewProvider webview, String url) {
        return false;
    }

    @Override
    public boolean requestShouldForbiddenAccess(String platformName, String platformVersion, String url) {
        return false;
    }

    @Override
    public boolean requestNativeAccess(WebViewProvider webview, UZModuleContext context) {
        return false;
    }

    @Override
    public boolean requestFinishApp(boolean animValue) {
        // finish() followed by overridePendingTransition(0, 0) closes with no animation; with true
        // the default transition plays.
        finish();
        if (!animValue) {
            overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    public boolean requestForceFinishAppWidthAlert(String title, String msg, String btns) {
        // Title, message and buttons are not used; the app closes at once without an alert.
        finish();
        return true;
    }

    /** Starts the entrance again (a url, when given, as its data) and closes this one. */
    @Override
    public boolean requestRebootApp(String url) {
        // The new entrance reads the config again: an installed update brings its own.
        core.resetConfig();
        Intent intent = new Intent(this, EntranceActivity.class);
        if (url != null) {
            intent.setData(android.net.Uri.parse(url));
        }
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void requestAppidle(boolean idle, int time) {
        // A time of 0 turns the timer off. onUserInteraction then cancels any wait and, if a time
        // is set, starts a new one. For example, (true, 5000) fires appidle after 5 s without
        // input.
        idleTime = idle ? time : 0;
        onUserInteraction();
    }

    private int idleTime;
    private final Runnable idleEvent = new Runnable() {
        @Override
        public void run() {
            // Fires once per wait; it is posted again only after the next touch or key.
            coreManager.fireEvent("appidle", null);
        }
    };

    /** Each touch or key starts the wait for appidle again. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        rootView.removeCallbacks(idleEvent);
        if (idleTime > 0) {
            rootView.postDelayed(idleEvent, idleTime);
        }
    }

    @Override
    public boolean requestAppInImmerseState() {
        // The app counts as immersive when the window has the translucent status-bar flag.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    @Override
    public boolean requestShowCustomView(TouchBlockingLayout view, int orientation) {
        // Added last, the custom view lies over the windows in the root layout.
        rootView.addView(view);
        setRequestedOrientation(orientation);
        return true;
    }

    @Override
    public boolean requestHideCustomView() {
        // Runs backwards because each removal shifts the later children down. This way every
        // TouchBlockingLayout child is removed, not only the first.
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            if (rootView.getChildAt(i) instanceof TouchBlockingLayout) {
                rootView.removeViewAt(i);
            }
        }
        // Lets the system choose the orientation again after a custom view forced one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        return true;
    }

    @Override
    public boolean requestOrientation(int orientation) {
        setRequestedOrientation(orientation);
        return true;
    }

    @Override
    public boolean requestFullScreen(boolean isFull, boolean animOn) {
        if (isFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return true;
    }

    @Override
    public boolean requestKeepScreenOn(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return true;
    }

    @Override
    public boolean requestRemoveLaunchView(boolean isAnim, AnimationPair pair) {
        // A launch view that is not attached gives false, so a second call does nothing.
        if (launchView.getParent() == null) {
            return false;
        }
        if (isAnim) {
            // A removed view that is animating is drawn until its animation ends.
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            // A 300 ms fade from opaque to transparent, drawn after the view leaves its parent.
            fadeOut.setDuration(300);
            launchView.startAnimation(fadeOut);
        }
        ((ViewGroup) launchView.getParent()).removeView(launchView);
        return true;
    }

    @Override
    public boolean requestShowLaunchView(boolean isAnim, AnimationPair pair) {
        // Already showing: it is not added twice, and the call gives false.
        if (launchView.getParent() != null) {
            return false;
        }
        // Added to the activity's content after the root layout, so it stays over every window.
        addContentView(launchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** Hands a page the intent this activity was started with: notification data or app params. */
    @Override
    public boolean requestHandlderIntent(String type) {
        Intent intent = getIntent();
        String data = IntentParams.eventData(intent, type);
        if (data == null) {
            return false;
        }
        try {
            coreManager.fireEvent(type, new JSONObject(data));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean requestStartActivity(Intent intent, int requestCode, boolean sCreate) {
        // Only with sCreate is the result returned, through onActivityResult to the core manager.
        if (sCreate) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        return true;
    }

    @Override
    public int requestVisualHeight(boolean dip) {
        // Measured from the root layout, so it is 0 before the first layout pass.
        return dip ? UZCoreUtil.pixToDip(rootView.getHeight()) : rootView.getHeight();
    }

    @Override
    public int requestVisualWidth(boolean dip) {
        return dip ? UZCoreUtil.pixToDip(rootView.getWidth()) : rootView.getWidth();
    }
}
