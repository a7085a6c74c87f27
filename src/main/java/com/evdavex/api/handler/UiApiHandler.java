/*
 * Claims about twenty UI call names (toast, loading, modal, action sheet, navigation bar, tab bar,
 * background and window-resize). canHandle checks a static table, so the dispatcher routes these
 * names here. handle then lets every name fall through to the default branch and returns null,
 * sending no reply. A name must be listed in the table for the dispatcher to route it here, and in
 * the switch for handle to act on it.
 */
package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.util.Hashtable;

public class UiApiHandler extends ApiHandler {

    /**
     * The static block fills this table once, when the class loads. Every entry maps a name to
     * itself, and canHandle relies on that, so a new entry must use the call name as its value
     * too.
     */
    static final Hashtable<String, String> supportedMethods = new Hashtable<>();

    static {
        supportedMethods.put("showToast", "showToast");
        supportedMethods.put("hideToast", "hideToast");
        supportedMethods.put("showLoading", "showLoading");
        supportedMethods.put("hideLoading", "hideLoading");
        supportedMethods.put("showModal", "showModal");
        supportedMethods.put("showActionSheet", "showActionSheet");

        supportedMethods.put("setNavigationBarTitle", "setNavigationBarTitle");
        supportedMethods.put("setNavigationBarColor", "setNavigationBarColor");

        supportedMethods.put("showNavigationBarLoading", "showNavigationBarLoading");
        supportedMethods.put("hideNavigationBarLoading", "hideNavigationBarLoading");

        supportedMethods.put("setTabBarItem", "setTabBarItem");
        supportedMethods.put("setTabBarStyle", "setTabBarStyle");
        supportedMethods.put("hideTabBar", "hideTabBar");
        supportedMethods.put("showTabBar", "showTabBar");
        supportedMethods.put("setTabBarBadge", "setTabBarBadge");
        supportedMethods.put("removeTabBarBadge", "removeTabBarBadge");
        supportedMethods.put("showTabBarRedDot", "showTabBarRedDot");
        supportedMethods.put("hideTabBarRedDot", "hideTabBarRedDot");

        supportedMethods.put("setBackgroundColor", "setBackgroundColor");
        supportedMethods.put("setBackgroundTextStyle", "setBackgroundTextStyle");

        supportedMethods.put("onWindowResize", "onWindowResize");
        supportedMethods.put("offWindowResize", "offWindowResize");
    }

    public UiApiHandler(JsBridgeModule module) {
        super(module);
    }

    @Override
    public boolean canHandle(String apiMethodName) {
        // Hashtable.contains checks the values, which equal the keys here
        return supportedMethods.contains(apiMethodName);
    }

    @Override
    public ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync) {
        // This switch ignores execSync, so async and sync callers both receive null.
        switch (apiMethodName) {
            case "showToast":
            case "hideToast":
            case "showLoading":
            case "hideLoading":
            case "showModal":
            case "showActionSheet":

            case "setNavigationBarTitle":
            case "setNavigationBarColor":
            case "showNavigationBarLoading":
            case "hideNavigationBarLoading":

            case "setBackgroundColor":
            case "setBackgroundTextStyle":

            case "setTabBarItem":
            case "setTabBarStyle":
            case "hideTabBar":
            case "showTabBar":
            case "setTabBarBadge":
            case "removeTabBarBadge":
            case "showTabBarRedDot":
            case "hideTabBarRedDot":
            case "onWindowResize":
            case "offWindowResize":
            default:
                break;
        }
        return null;
    }
}
