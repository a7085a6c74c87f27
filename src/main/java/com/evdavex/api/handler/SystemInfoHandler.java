/*
 * Answers system-info calls with one JSON object built by buildSystemInfo, which holds device,
 * screen, locale and SDK details. getSystemInfo replies asynchronously through request.success.
 * getSystemInfoSync returns the same object as a ModuleResult. The other eight names accepted by
 * canHandle fall to the default branch and return null with no reply.
 */
package com.evdavex.api.handler;

import android.content.Context;
import android.os.Build;

import com.evdavex.content.sensor.ScreenUtils;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.util.Locale;

import org.json.JSONObject;

public class SystemInfoHandler extends ApiHandler {

    public SystemInfoHandler(JsBridgeModule module) {
        super(module);
    }

    @Override
    public boolean canHandle(String apiMethodName) {
        switch (apiMethodName) {
            case "getSystemInfo":
            case "getSystemInfoSync":
            case "getSystemInfoAsync":
            case "getDeviceInfo":
            case "getWindowInfo":
            case "getAppBaseInfo":
            case "getSystemSetting":
            case "getAppAuthorizeSetting":
            case "openSystemBluetoothSetting":
            case "openAppAuthorizeSetting":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync) {

        switch (apiMethodName) {
            case "getSystemInfo":
                // This reply is sent even when execSync is true; the method then returns null.
                request.success(buildSystemInfo());
                break;
            case "getSystemInfoSync":
                return new ModuleResult(buildSystemInfo());
            default:
                break;
        }

        return null;
    }

    private JSONObject buildSystemInfo() {
        // Fields are added in order inside one try, so an exception from any getter leaves out
        // that field and all later ones, and the partial object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("pixelRatio", ScreenInfo.pixelRatio);
            int width = ScreenInfo.toInt(ScreenInfo.getInstance().width);
            int height = ScreenInfo.toInt(ScreenInfo.getInstance().height);
            json.put("screenWidth", width);
            json.put("screenHeight", height);
            // The window size is reported as equal to the screen size; both come from the same
            // ScreenInfo width and height.
            json.put("windowWidth", width);
            json.put("windowHeight", height);
            json.put("statusBarHeight", ScreenInfo.toInt(ScreenUtils.getStatusBarHeight((Context) null)));
            // Locale.toString gives forms such as "en_US", with an underscore.
            json.put("language", Locale.getDefault().toString());
            json.put("version", ScreenInfo.getInstance().getVersion());
            // The value is "android " followed by Build.VERSION.RELEASE.
            json.put("system", "android " + Build.VERSION.RELEASE);
            json.put("platform", "android");
            json.put("SDKVersion", UZCoreUtil.getUzVersion());
            // The safe-area value comes from StatusBarHelper and needs the module's current
            // activity.
            json.put("safeArea", StatusBarHelper.getStatusBarInfo(module.activity()));
            json.put("enableDebug", module.getWidgetInfo().debug);
            json.put("deviceOrientation", ScreenInfo.isLandscape() ? "landscape" : "portrait");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
