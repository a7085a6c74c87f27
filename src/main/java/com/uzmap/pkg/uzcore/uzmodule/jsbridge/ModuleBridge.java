/*
 * Carries out what a page asks of the native side through JsBridgeModule. getAttribute answers
 * fixed page attributes by index. callApi switches on a numeric API id and hands each call to the
 * page window (a PageView), the web view controller, the activity core found through engine(), or
 * helper singletons. require and invoke expose the declared modules by reflection. A call answers
 * either by returning a ModuleResult or later through the UZModuleContext made for it. Sensors,
 * audio and the API dispatcher are created on first use and released in clean. Ajax requests with
 * a tag sit in a static map shared by all bridges until they finish or are cancelled.
 */
package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.evdavex.api.handler.ApiDispatcher;
import com.evdavex.app.util.ApkInstaller;
import com.evdavex.api.handler.ApiRequest;
import com.evdavex.screenshot.ScreenshotManager;
import com.evdavex.web.CookieHelper;
import com.evdavex.util.PathUtil;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.storage.CacheManager;
import com.uzmap.pkg.uzcore.storage.MediaDownloadTask;
import com.uzmap.pkg.uzcore.uzmodule.options.ImageCacheContext;
import com.uzmap.pkg.uzcore.PageView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.NavBarState;
import com.uzmap.pkg.uzcore.bar.WindowFrame;
import com.uzmap.pkg.uzcore.common.JsonContext;
import com.uzmap.pkg.uzcore.control.ViewNode;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.actionsheet.ActionSheetDialog;
import com.uzmap.pkg.uzcore.external.PickerDialogs;
import com.uzmap.pkg.uzcore.external.Toaster;
import com.uzmap.pkg.uzcore.uzmodule.options.DialogContext;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;
import com.uzmap.pkg.uzcore.storage.StorageFacade;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.device.NotificationHelper;
import com.uzmap.pkg.device.MessageNotifier;
import com.uzmap.pkg.device.SensorModule;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.permission.PermissionCallback;
import com.uzmap.pkg.permission.PermissionGroup;
import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.permission.PermissionReport;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.uzmodule.options.AlertContext;
import com.uzmap.pkg.uzcore.uzmodule.options.AnimationRequest;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleFrameParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.NotificationContext;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;
import com.uzmap.pkg.uzcore.uzmodule.options.HeaderConfig;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzcore.uzmodule.options.SlidePaneContext;
import com.uzmap.pkg.uzcore.uzmodule.options.CustomParams;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What JsBridgeModule hands on: page attributes by index, built-in APIs by their ApiIdTable id
 * (each routed to the window, page or core code that does it) and the page's modules by name.
 */
public class ModuleBridge {

    /** The attributes A(index) reads, in index order; ApiScript defines api.<name> for each. */
    public static final String[] ATTRIBUTES = {"appId", "appName", "appVersion", "systemType",
            "systemVersion", "deviceModel", "winName", "frameName", "pageParam", "wgtRootDir", "debug", "wgtParam"};

    /**
     * The page this bridge serves; most calls also cast it to WebViewController to reach the
     * window and container.
     */
    private UZWebView webView;
    private JsBridgeModule module;
    /**
     * Created on first invokeApi or invokeApiSync call; clean sets it back to null so a later call
     * builds a new one.
     */
    private ApiDispatcher dispatcher;
    private SensorModule sensors;
    private MessageNotifier audio;

    /**
     * A sensor's position in this array is the number handed to SensorModule, so the order must
     * not change; "accelerometer" at 0 is also the default when a page names none.
     */
    private static final String[] SENSORS = {"accelerometer", "gyroscope", "magnetic_field", "proximity",
            "orientation", "pressure", "step_counter"};

    public ModuleBridge(UZWebView webView, JsBridgeModule module) {
        this.webView = webView;
        this.module = module;
    }

    /**
     * The index must follow the order of ATTRIBUTES, so index 6 ("winName") answers the window
     * holder's name and 7 ("frameName") this view's own name. Any index outside 0 to 11 gives an
     * empty string.
     */
    public String getAttribute(int idx) {
        UZWidgetInfo widget = webView.getPageInfo().getWidgetInfo();
        WebViewController view = (WebViewController) webView;
        switch (idx) {
            case 0: return widget.id;
            case 1: return widget.name;
            case 2: return widget.version;
            case 3: return "android";
            case 4: return Build.VERSION.RELEASE;
            case 5: return Build.MODEL;
            case 6: return view.getWindowHolder().getName();
            case 7: return view.getName();
            // String.valueOf turns a missing parameter object into the text "null", not a Java
            // null; index 11 does the same.
            case 8: return String.valueOf(view.getRootWindow());
            case 9: return widget.widgetPath;
            case 10: return String.valueOf(widget.debug);
            case 11: return String.valueOf(view.getScriptWindow());
            default: return "";
        }
    }

    /** The API's direct result, or null when it answers through the call's callback (or has none). */
    public ModuleResult callApi(int id, String args) {
        // Every call starts by treating the page's view as a WebViewController, even for APIs that
        // never use it.
        WebViewController view = (WebViewController) webView;
        WebViewCallback holder = view.getWindowHolder();
        // When the holder is not a PageView, window stays null, and each window-level API below
        // then does nothing and sends no callback.
        PageView window = holder instanceof PageView ? (PageView) holder : null;
        // Made once per call and final, because the action sheet, cache cleaning, picker, audio
        // and ajax callbacks capture it and answer the page later.
        final UZModuleContext ctx = new UZModuleContext(args, webView);
        switch (id) {
            case 7: // openWin
                if (window != null) {
                    // The third ModuleParamBase argument is true for opening and false for closing
                    // (closeWin and closeToWin/openToWin pass false).
                    window.openWindow(new ModuleParamBase(JsonContext.parse(args), webView, true), false);
                }
                break;
            case 112: // openTabLayout
                if (window != null) {
                    // Only the tab layout opens with the second argument true; the window, drawer
                    // and slide layouts pass false.
                    window.openWindow(new WindowFrame(args, webView), true);
                }
                break;
            case 94: // openDrawerLayout
                if (window != null) {
                    window.openWindow(new SlidePaneContext(args, webView), false);
                }
                break;
            case 8: // openSlidLayout
                if (window != null) {
                    window.openWindow(new CustomParams(args, webView), false);
                }
                break;
            case 95: // openDrawerPane
            case 96: // closeDrawerPane
            case 9: // openSlidPane
            case 10: // closeSlidPane
                if (window != null) {
                    // Four ids share one branch: 95 and 9 open the pane, 96 and 10 close it, on
                    // the side given by "type" (left when none is given).
                    window.setPaneOpen(id == 95 || id == 9, ctx.optString("type", "left"));
                }
                break;
            case 2: // installApp: the package installer gets the apk through DataProvider's content uri
                String apk = UrlResolver.resolveUrl(ctx.optString("appUri"), webView.getPageInfo().getWidgetInfo());
                if (apk != null) {
                    ApkInstaller.install(module.activity(), apk.replaceFirst("^file://", ""));
                }
                break;
            case 4: // openWidget: its path is resolved against the calling page's widget
                WidgetContext widgetRequest = new WidgetContext(args, webView, true);
                widgetRequest.resolvePath(webView.getPageInfo().getWidgetInfo());
                engine().openWidget(widgetRequest);
                break;
            case 5: // closeWidget
                // closeWidget builds its WidgetContext with false and goes through sendModuleCall,
                // not openWidget.
                engine().sendModuleCall(new WidgetContext(args, webView, false), false);
                break;
            case 12: // closeWin
                if (window != null) {
                    window.closeWindow(new ModuleParamBase(JsonContext.parse(args), webView, false));
                }
                break;
            case 14: // execScript: into the window `name` (none: the current one) or its frame `frameName`
                if (window != null) {
                    ScriptOptions script = new ScriptOptions();
                    script.winName = ctx.optString("name");
                    script.frameName = ctx.optString("frameName");
                    script.script = ctx.optString("script");
                    window.execScript(script);
                }
                break;
            case 15: // openFrame
                // Unlike the other frame calls, openFrame goes straight to the holder, so it does
                // not depend on the holder being a PageView.
                holder.bindFrame(new ModuleFrameParams(args, webView));
                break;
            case 16: // setFrameAttr
                if (window != null) {
                    window.setFrameAttr(new SlideContext(args, webView));
                }
                break;
            case 17: // bringFrameToFront
                if (window != null) {
                    window.bringFrameToFront(ctx.optString("from"));
                }
                break;
            case 18: // sendFrameToBack
                if (window != null) {
                    window.sendFrameToBack(ctx.optString("from"));
                }
                break;
            case 19: // closeFrame
                if (window != null) {
                    window.closeFrame(view, ctx.optString("name"));
                }
                break;
            case 20: // animation
                view.getContainer().startPageAnimation(new AnimationRequest(args, webView));
                break;
            case 13: // closeToWin
            case 126: // openToWin
                if (window != null) {
                    // Both ids reach closeToWindow; the last argument is true only for openToWin
                    // (126).
                    window.closeToWindow(new ModuleParamBase(JsonContext.parse(args), webView, false), id == 126);
                }
                break;
            case 21: // openFrameGroup
                if (window != null) {
                    window.openFrameGroup(view, new PageModel(args, webView));
                }
                break;
            case 22: // setFrameGroupAttr
                if (window != null) {
                    window.setFrameGroupAttr(new PageModel(args, webView));
                }
                break;
            case 23: // setFrameGroupIndex
                if (window != null) {
                    window.setFrameGroupIndex(view, new PageModel(args, webView));
                }
                break;
            case 24: // closeFrameGroup
                if (window != null) {
                    window.closeFrameGroup(ctx.optString("name"));
                }
                break;
            case 25: // setRefreshHeaderInfo
                // The plain refresh header passes false; the custom one in the next case passes
                // true.
                view.setHeader(new HeaderConfig(args, webView), false);
                break;
            case 97: // setCustomRefreshHeaderInfo: the frame's module header, shown whatever the options say
                view.setHeader(new HeaderConfig(args, webView), true);
                break;
            case 29: // refreshHeaderLoading
                view.getContainer().startRefresh();
                break;
            case 26: // refreshHeaderLoadDone
                view.getContainer().onRelease();
                break;
            case 27: // addEventListener
                view.handleEvent(new EventContext(args, webView));
                break;
            case 28: // removeEventListener
                view.removeEventListener(ctx.optString("name"));
                break;
            case 30: // log
                // Every page log is written at INFO level, whatever the message says.
                LogUtils.logAtLevel(android.util.Log.INFO, ctx.optString("msg"));
                break;
            case 31: // alert
                // The last AlertContext argument picks the kind: 0 for alert, 1 for confirm, 2 for
                // prompt, and each goes to its own DialogHelper method.
                DialogHelper.showButtonDialog(new AlertContext(args, webView, 0));
                break;
            case 32: // confirm
                DialogHelper.showMultiButtonDialog(new AlertContext(args, webView, 1));
                break;
            case 33: // prompt
                DialogHelper.showInputDialog(new AlertContext(args, webView, 2));
                break;
            case 36: // setPrefs
                // Page preferences go into the same PreferenceStore file as the core's own
                // settings.
                PreferenceStore.getInstance().putString(ctx.optString("key"), ctx.optString("value"));
                break;
            case 37: // getPrefs
                // A missing key answers the empty string, both as the result and as {"value": ""}
                // in the callback.
                return answer(ctx, PreferenceStore.getInstance().getString(ctx.optString("key"), ""));
            case 38: // removePrefs
                PreferenceStore.getInstance().remove(ctx.optString("key"));
                break;
            case 41: // ajax
                ajax(ctx);
                break;
            case 42: // cancelAjax
                // The map entry is removed on both paths, cancel and finish, so a tag that has
                // already finished or was never used does nothing here.
                Request ajax = AJAX.remove(ctx.optString("tag"));
                if (ajax != null) {
                    ajax.cancel();
                }
                break;
            case 127: // setCookie
                CookieHelper.getInstance().setCookie(ctx.optString("url"), ctx.optString("value"));
                break;
            case 39: // loadSecureValue
                return answer(ctx, SuperWebview.getInstance().getPageCache().getValue(ctx.optString("key")));
            case 58: // setFullScreen
                engine().setFullScreen(ctx.optBoolean("fullScreen"), false);
                break;
            case 61: // removeLaunchView
                // The launch view is animated only when the call carries an "animation" object;
                // its contents are not read. showLaunchView below follows the same rule.
                engine().removeLaunchView(ctx.optJSONObject("animation") != null, null);
                break;
            case 103: // showLaunchView
                engine().showLaunchView(ctx.optJSONObject("animation") != null, null);
                break;
            case 67: // toast
                Toaster.ToastOptions toast = new Toaster.ToastOptions(ctx.optBoolean("global"));
                toast.text = ctx.optString("msg");
                // A toast lasts 2000 ms unless "duration" is given.
                toast.duration = ctx.optInt("duration", 2000);
                String location = ctx.optString("location", "bottom");
                // "top" gives gravity 2 and "middle" gives 1; "bottom" and any other text give 0.
                toast.gravity = "top".equals(location) ? 2 : "middle".equals(location) ? 1 : 0;
                // Only a PageView applies the full options; without one, only the text is shown
                // and the duration, gravity and global flag are dropped.
                if (window != null) {
                    window.applyBehavior(toast);
                } else {
                    Toaster.showMessage(toast.text);
                }
                break;
            case 34: // showProgress
                if (window != null) {
                    DialogContext progress = new DialogContext(args, webView);
                    // The progress dialog's animation, text, title and modal flag all come from
                    // one DialogContext parsed from the arguments.
                    window.showPopup(progress.animationType, progress.text, progress.title, progress.modal);
                }
                break;
            case 35: // hideProgress
                if (window != null) {
                    window.hidePopup();
                }
                break;
            case 62: // openPicker
                openPicker(ctx);
                break;
            case 65: // actionSheet
                ActionSheetDialog sheet = new ActionSheetDialog(webView.getContext()) {
                    @Override
                    public void onItemClick(DialogInterface dialog, int index) {
                        // The page gets the index the dialog reports for the tapped item as
                        // buttonIndex.
                        ctx.success(new JsonBuilder().put("buttonIndex", index).toJsonObject());
                    }
                };
                sheet.setTheme(ActionSheetDialog.parseTheme(ctx.optJSONContext("style")));
                sheet.updateConfig(ActionSheetDialog.parseConfig(ctx));
                sheet.show();
                break;
            case 69: // notification
                // Whatever sendAlert returns becomes the call's direct result; this case sends
                // nothing through the callback.
                return new ModuleResult(NotificationHelper.getInstance(webView.getContext()).sendAlert(new NotificationContext(args, webView)));
            case 70: // cancelNotification
                // Without an "id", -1 goes to cancelNotification.
                NotificationHelper.getInstance(webView.getContext()).cancelNotification(ctx.optInt("id", -1));
                break;
            case 74: // setKeepScreenOn
                engine().setKeepScreenOn(ctx.optBoolean("keepOn"));
                break;
            case 75: // historyBack
            case 76: // historyForward
                // One branch serves both directions; the result tells the page whether it could
                // move. For example, historyBack on the first page in the history returns false
                // and stays put.
                boolean back = id == 75;
                boolean can = back ? webView.canGoBack() : webView.canGoForward();
                if (can && back) {
                    webView.goBack();
                } else if (can) {
                    webView.goForward();
                }
                return new ModuleResult(can);
            case 77: // sendEvent
                engine().deliverEvent(view, new EventContext(args, webView));
                break;
            case 82: // pageDown
                return new ModuleResult(view.scrollPageDown(ctx.optBoolean("bottom")));
            case 83: // pageUp
                return new ModuleResult(view.scrollPageUp(ctx.optBoolean("top")));
            case 85: // pageScrollBy
                // Page coordinates pass through toPixels before scrolling; pageScrollTo does the
                // same, and both return whether the scroll happened.
                return new ModuleResult(view.scrollContentBy(webView.toPixels(ctx.optInt("x")), webView.toPixels(ctx.optInt("y"))));
            case 86: // pageScrollTo
                return new ModuleResult(view.scrollContentTo(webView.toPixels(ctx.optInt("x")), webView.toPixels(ctx.optInt("y"))));
            case 110: // windows
                // Without a PageView, windows and frames answer null, not an empty array.
                return window != null ? new ModuleResult(ViewNode.toJsonArray(window.getWindows())) : null;
            case 111: // frames
                return window != null ? new ModuleResult(ViewNode.toJsonArray(window.describe())) : null;
            case 84: // imageCache: a cache_only (priority 3) miss answers {url, status: false} without a request
                ImageCacheContext image = new ImageCacheContext(args, webView);
                // When loadCached reports true, nothing more is done here.
                if (image.loadCached()) {
                    break;
                }
                if (image.request != null && image.request.priority == 3) {
                    image.success(new JsonBuilder().put("url", image.request.url).put("status", false).put("tag", image.request.tag).toJsonObject());
                } else {
                    // Any miss other than cache_only fetches the image in the background.
                    image.fetchAsync();
                }
                break;
            case 63: // download
                String saveDir = ctx.optString("savePath", null);
                // A savePath is resolved against the widget; without one, null is passed and the
                // task decides where to save.
                new MediaDownloadTask(ctx.optString("url"), saveDir != null ? UrlResolver.resolveUrl(saveDir, webView.getPageInfo().getWidgetInfo()) : null, ctx).start();
                break;
            case 64: // cancelDownload
                MediaDownloadTask.cancel(ctx.optString("url"));
                break;
            case 66: // clearCache
                CacheManager.CacheCleanTask clean = new CacheManager.CacheCleanTask(webView.getPageInfo().getWidgetInfo().id) {
                    @Override
                    public void onClean() {
                        ctx.success(new JSONObject());
                    }
                };
                // timeThreshold defaults to 0 and is narrowed to a float before it reaches the
                // task.
                clean.setExpiry("", (float) ctx.optDouble("timeThreshold", 0));
                clean.execute();
                break;
            case 90: // getCacheSize
                long size = CacheManager.getCacheSize(webView.getPageInfo().getWidgetInfo().id);
                // The size goes to the callback as {size} and is also returned directly, so both
                // sync and async callers get it.
                ctx.success(new JsonBuilder().put("size", size).toJsonObject());
                return new ModuleResult(size);
            case 99: // rebootApp
                engine().rebootApp(ctx.optString("url", null));
                break;
            case 113: // setTabLayoutAttr
            case 114: // setTabBarAttr
            case 115: // setTabBarItemAttr
            case 117: // setNavBarAttr
                // Four ids share one ModuleTabParams; the id is passed along so the params know
                // which attribute set they carry.
                holder.applyBarParams(new ModuleTabParams(args, webView, id));
                break;
            case 125: // getNavBarAttr: the nav/tab layout window's nav bar, {hidden, background}
                NavBarState bar = window != null ? window.getNavBarState() : null;
                // When there is no PageView or the window has no nav bar state, the call returns
                // null and the callback is not called.
                if (bar == null) {
                    break;
                }
                // bar.style is sent under the name "background".
                JSONObject state = new JsonBuilder().put("hidden", bar.hidden).put("background", bar.style).toJsonObject();
                ctx.success(state);
                return new ModuleResult(state);
            case 108: // setGlobalData
                StorageFacade.put(ctx.optString("key"), ctx.optObject("value"));
                break;
            case 109: // getGlobalData
                Object value = StorageFacade.get(ctx.optString("key"));
                // A missing key gives an empty ModuleResult, not null, so the call still counts as
                // answered directly.
                return value != null ? new ModuleResult(value) : new ModuleResult();
            case 122: // invokeApi
                // invokeApi hands the request to the dispatcher and returns nothing; invokeApiSync
                // (123) returns the dispatcher's result instead.
                getDispatcher().dispatch(new ApiRequest(args, webView));
                break;
            case 105: // hasPermission
                List<String> keys = ctx.optArray("list");
                // The report is rebuilt for the same keys the page sent and returned directly,
                // with no callback.
                JSONArray report = PermissionManager.checkPermissions(webView.getContext(), keys).toJson(keys);
                return new ModuleResult(report);
            case 106: // requestPermission
                requestPermission(ctx);
                break;
            case 55: // startSensor
                // Without a "sensitivity", -1 is passed; a type not found in SENSORS becomes -1 as
                // well.
                getSensors().startSensor(sensorType(ctx), ctx.optInt("sensitivity", -1), ctx);
                break;
            case 56: // stopSensor
                getSensors().stopSensor(sensorType(ctx));
                break;
            case 48: // startRecord: a file path as it is, else resolved as download's (fs://, cache://…), to a plain file path
                String path = audioPath(ctx);
                path = path != null ? path.replaceFirst("^file://", "") : "";
                // The recording format is the text after the last '.', so "/a/b.amr" gives "amr";
                // a path without a dot passes the whole path, and an unresolvable path passes ""
                // for both.
                getAudio().putValue(path, path.substring(path.lastIndexOf('.') + 1));
                break;
            case 49: // stopRecord
                // stopRecord only installs the listener; the notifier reports through it with the
                // recorded path and duration, or an error message on failure.
                getAudio().setListener(new MessageNotifier.StoreCallback() {
                    @Override
                    public void onResult(boolean successful, String reason) {
                        if (!successful) {
                            ctx.error(new JsonBuilder().put("msg", reason).toJsonObject());
                            return;
                        }
                        ctx.success(new JsonBuilder().put("path", getAudio().getValue())
                                .put("duration", getAudio().getIntValue()).toJsonObject());
                    }
                });
                break;
            case 50: // startPlay
                // The callbacks are registered before hasMessage is given the path to play, and
                // they answer the page on error or completion.
                getAudio().sendMessage(new MessageNotifier.MessageCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        ctx.error(new JsonBuilder().put("msg", errorMsg).toJsonObject());
                    }

                    @Override
                    public void onCompletion() {
                        ctx.success(new JsonBuilder().put("status", true).toJsonObject());
                    }
                });
                getAudio().hasMessage(audioPath(ctx));
                break;
            case 51: // stopPlay
                getAudio().stop();
                break;
            case 121: // screenCapture: savePath resolved as download's (fs://, cache://…), to a plain file path
                String shot = UrlResolver.resolveUrl(ctx.optString("savePath"), webView.getPageInfo().getWidgetInfo());
                ScreenshotManager.captureScreen(module.activity(), view, ctx.optString("region"), ctx.optString("type"),
                        ctx, shot != null ? shot.replaceFirst("^file://", "") : "");
                break;
            case 57: // setStatusBarStyle
                String color = ctx.optString("color", null);
                // Without a color, Integer.MAX_VALUE is passed in its place, as it is for the
                // other two colour arguments; only style "dark" gives true.
                StatusBarHelper.setStatusBarColors(module.activity(), color != null ? UZCoreUtil.parseCssColor(color) : Integer.MAX_VALUE,
                        Integer.MAX_VALUE, Integer.MAX_VALUE, "dark".equals(ctx.optString("style", "light")));
                break;
            case 123: // invokeApiSync
                return getDispatcher().dispatchForResult(new ApiRequest(args, webView));
            default:
                break;
        }
        // Every case that breaks returns null: it either answers later through ctx or has no
        // result.
        return null;
    }

    /**
     * Date (type "date"), time ("time") or both ("date_time": the date dialog, the time as given),
     * starting from "date" (yyyy-MM-dd[ HH:mm], or HH:mm for a time) or now; the callback gets
     * {year, month (1-12), day, hour, minute}.
     */
    private void openPicker(final UZModuleContext ctx) {
        String type = ctx.optString("type", "date");
        // Only "time" gives mode 1 and "date_time" mode 2; "date" and any other text give mode 0.
        int mode = "time".equals(type) ? 1 : "date_time".equals(type) ? 2 : 0;
        Calendar calendar = Calendar.getInstance();
        String date = ctx.optString("date", null);
        if (date != null) {
            // "yyyy-MM-dd" text is exactly 10 characters, so a longer date is read with the time
            // pattern; mode 1 always reads "HH:mm".
            String pattern = mode == 1 ? "HH:mm" : date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
            try {
                Calendar given = Calendar.getInstance();
                given.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
                // A time only copies hour and minute onto the current moment, keeping today's
                // date; a date replaces the calendar entirely.
                if (mode == 1) {
                    calendar.set(Calendar.HOUR_OF_DAY, given.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, given.get(Calendar.MINUTE));
                } else {
                    calendar = given;
                }
            } catch (ParseException e) {
            }
        }
        // On a ParseException the picker simply starts from now.
        PickerDialogs.createPickerDialog(webView.getContext(), mode, calendar, new PickerDialogs.DateTimeCallback() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int min) {
                ctx.success(new JsonBuilder().put("year", year).put("month", month).put("day", day)
                        .put("hour", hour).put("minute", min).toJsonObject());
            }
        }).show();
    }

    /** The page's permission names (PermissionGroup keys) asked of the user; the callback gets {list: [{name, granted}]}. */
    private void requestPermission(final UZModuleContext ctx) {
        final List<String> keys = ctx.optArray("list");
        // The request code defaults to 0, and the page's names are turned into platform
        // permissions through PermissionGroup; the answer is built for the page's own names.
        PermissionManager.requestPermissions(ctx.optInt("code", 0), PermissionGroup.toPermissions(keys), new PermissionCallback(keys) {
            @Override
            public Activity getActivity() {
                // The activity is fetched when the permission manager asks for it, not when the
                // request is made.
                return module.activity();
            }

            @Override
            public void onPermissionsResult(int requestCode, PermissionReport report) {
                ctx.success(new JsonBuilder().put("list", report.toJson(keys)).toJsonObject());
            }
        });
    }

    /** The sensor a page names by SENSORS' index, as SensorModule numbers them. */
    private static int sensorType(UZModuleContext ctx) {
        // For example, "gyroscope" gives 1 and a name not in the list gives -1.
        return Arrays.asList(SENSORS).indexOf(ctx.optString("type", SENSORS[0]));
    }

    /** The page's path for recording or playing: a file path as it is, an app path resolved. */
    private String audioPath(UZModuleContext ctx) {
        String path = ctx.optString("path");
        // Paths PathUtil treats as absolute skip resolution; the rest, such as app-relative ones,
        // are resolved against the page's widget.
        return PathUtil.isAbsolutePath(path) ? path : UrlResolver.resolveUrl(path, webView.getPageInfo().getWidgetInfo());
    }

    private MessageNotifier getAudio() {
        // One notifier per bridge, shared by recording and playback, so stopPlay and stopRecord
        // act on whatever that instance is doing.
        if (audio == null) {
            audio = new MessageNotifier(webView.getContext());
        }
        return audio;
    }

    private SensorModule getSensors() {
        if (sensors == null) {
            sensors = new SensorModule();
        }
        return sensors;
    }

    /** Requests by the tag a page gave them, for cancelAjax. */
    private static final Map<String, Request> AJAX = new ConcurrentHashMap<String, Request>();

    /**
     * api.ajax over the uzkit client: method get/post/put/delete/head/options/trace/patch, data.values
     * as form values (or data.body as the body), headers, timeout (s) and tag; dataType "json" (the
     * default) answers the parsed body, "text" {"value": body}; a failure answers the error
     * {statusCode, code (HttpResult error type), msg, body}.
     */
    private void ajax(final UZModuleContext ctx) {
        RequestParam param = new RequestParam();
        param.setUrl(ctx.optString("url"));
        // Unknown methods fall back to get, because indexOf gives -1 and max turns it into 0;
        // "PATCH" is lowercased and gives 7.
        param.setMethod(Math.max(0, Arrays.asList("get", "post", "put", "delete", "head", "options", "trace", "patch")
                .indexOf(ctx.optString("method", "get").toLowerCase(Locale.US))));
        JSONObject data = ctx.optJSONObject("data");
        JSONObject values = data != null ? data.optJSONObject("values") : null;
        if (values != null) {
            param.setRqValue(toMap(values));
        }
        // A body is set only when data.body is given; otherwise null goes to the request.
        param.setBody(data != null ? data.optString("body", null) : null);
        JSONObject headers = ctx.optJSONObject("headers");
        if (headers != null) {
            param.setRqHeads(toMap(headers));
        }
        final String tag = ctx.optString("tag", null);
        param.setTag(tag);
        Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
        // The timeout is given in seconds and defaults to 30, so it becomes 30000 ms here.
        request.setTimeout(ctx.optInt("timeout", 30) * 1000);
        // Only a dataType of exactly "text" turns off JSON parsing; any other value is parsed as
        // JSON.
        final boolean json = !"text".equals(ctx.optString("dataType", "json"));
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                // The tag is dropped before answering, so a cancelAjax that comes after the result
                // finds nothing.
                if (tag != null) {
                    AJAX.remove(tag);
                }
                if (result.success()) {
                    try {
                        // A JSON body that starts with '[' is parsed as an array and sent on as
                        // JSON text, since the object branch below would not accept it.
                        if (json && result.data.trim().startsWith("[")) {
                            ctx.success(new JSONArray(result.data).toString(), true, true);
                            return;
                        }
                        ctx.success(json ? new JSONObject(result.data) : new JsonBuilder().put("value", result.data).toJsonObject());
                        return;
                    } catch (Exception e) {
                        // A 2xx body that fails to parse becomes an ERROR_SERVER failure carrying
                        // the parse message and falls through to ctx.error.
                        result.setErrorType(HttpResult.ERROR_SERVER);
                        result.setDes(String.valueOf(e.getMessage()));
                    }
                }
                ctx.error(new JsonBuilder().put("statusCode", result.statusCode).put("code", result.getErrorType())
                        .put("msg", result.getDes()).put("body", result.data).toJsonObject());
            }
        });
        // The request is registered under its tag before it is sent, so cancelAjax can reach it at
        // once; a second request with the same tag replaces the first in the map.
        if (tag != null) {
            AJAX.put(tag, request);
        }
        APICloudHttpClient.instance().request(request);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        // LinkedHashMap keeps the order in which the JSON keys are iterated; values stay as opt
        // returns them, so nested objects are not converted.
        Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /** A value both returned and sent to the call's callback as {"value": …}. */
    private static ModuleResult answer(UZModuleContext ctx, String value) {
        JSONObject ret = new JSONObject();
        try {
            // With a null value, JSONObject.put removes the key, so the callback gets {} while the
            // direct result carries null.
            ret.put("value", value);
        } catch (Exception e) {
        }
        ctx.success(ret);
        return new ModuleResult(value);
    }

    private ActivityCoreManager engine() {
        // The core is looked up again from the module's activity on each call, not cached here.
        return ActivityCoreManager.getInstanceSafe(module.activity());
    }

    private ApiDispatcher getDispatcher() {
        if (dispatcher == null) {
            // The dispatcher is bound to the window holder present at first use.
            dispatcher = new ApiDispatcher(module, ((WebViewController) webView).getWindowHolder());
        }
        return dispatcher;
    }

    /**
     * The methods a page may call on the module (those taking a UZModuleContext) as a JSON array;
     * null when no module of that name is declared, "error:…" when its class can't be loaded.
     */
    public String require(String name) {
        String className = ModuleRegistry.getInstance().getModuleClass(name);
        if (className == null) {
            return null;
        }
        try {
            JSONArray methods = new JSONArray();
            // getMethods lists public methods, inherited ones included, and only those with
            // exactly one UZModuleContext parameter are offered to the page.
            for (Method m : Class.forName(className).getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 1 && types[0] == UZModuleContext.class) {
                    methods.put(m.getName());
                }
            }
            return methods.toString();
        } catch (Throwable e) {
            // Catching Throwable also turns class loading errors into "error:" text, not an
            // exception in the bridge.
            return "error:" + e;
        }
    }

    public Object invoke(String moduleName, String method, UZModuleContext context) {
        // Module calls go to the controller's own invokeModule, not the registry.
        return ((WebViewController) webView).invokeModule(moduleName, method, context);
    }

    /** No built-in API here waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void clean() {
        // Sensors and audio are stopped but kept. The audio listener is cleared before stop, and
        // the dispatcher is dropped so the next call builds a fresh one.
        if (sensors != null) {
            sensors.stopAll();
        }
        if (audio != null) {
            audio.setListener(null);
            audio.stop();
        }
        dispatcher = null;
    }

    /** Nothing the bridge routes depends on the page's transparency or its host package. */
    public void applyState(boolean isTransparent, String hostPkg) {
    }
}
