/*
 * Handles page navigation calls by turning each one into an event on the bridge module, passing
 * the request's data string through. navigateTo and navigateBack forward the data unchanged.
 * reLaunch first adds a no-animation setting and a name to the data's "arg" object. redirectTo
 * combines two steps: it runs navigateTo, then after a delay sends the same event that
 * navigateBack uses. switchTab is accepted by canHandle but handle sends nothing for it.
 */
package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationHandler extends ApiHandler {

    public NavigationHandler(JsBridgeModule module) {
        super(module);
    }

    @Override
    public boolean canHandle(String apiMethodName) {
        switch (apiMethodName) {
            case "navigateTo":
            case "redirectTo":
            case "reLaunch":
            case "navigateBack":
            case "switchTab":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync) {
        switch (apiMethodName) {
            case "navigateTo":
                navigateTo(request);
                break;
            case "redirectTo":
                redirectTo(request);
                break;
            case "reLaunch":
                reLaunch(request);
                break;
            case "navigateBack":
                navigateBack(request);
                break;
            case "switchTab":
            default:
                break;
        }
        return null;
    }

    private void reLaunch(ApiRequest request) {
        String data = request.getData();
        // If the data can't be parsed, or has no "arg" object, addArgName returns "" and that
        // empty string is what gets dispatched.
        module.dispatchEvent(126, addArgName(data, "root"));
    }

    // Opens the new window, then closes the current one without animation
    private void redirectTo(ApiRequest request) {
        navigateTo(request);
        // The close step is posted to the UI thread 400 ms later instead of running right away, so
        // the new window is requested before the old one is dismissed.
        module.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                module.dispatchEvent(12, buildNoAnimationArg());
            }
        }, 400);
    }

    private void navigateTo(ApiRequest request) {
        module.dispatchEvent(112, request.getData());
    }

    private void navigateBack(ApiRequest request) {
        String data = request.getData();
        module.dispatchEvent(12, data);
    }

    private static String buildNoAnimationArg() {
        // Always yields {"arg":{"animation":{"type":"none"}}}, which is the argument for the
        // delayed close in redirectTo.
        JSONObject obj = new JSONObject();
        try {
            JSONObject arg = new JSONObject();

            JSONObject aniObj = new JSONObject();
            aniObj.put("type", "none");
            arg.put("animation", aniObj);
            obj.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static String addArgName(String data, String name) {
        try {
            // Example: {"arg":{"url":"a"}} with name "root" becomes an "arg" holding url "a",
            // animation {"type":"none"} and name "root". Any existing animation or name entries
            // are overwritten.
            JSONObject json = new JSONObject(data);
            JSONObject argJson = json.getJSONObject("arg");
            JSONObject jsonAni = new JSONObject();
            jsonAni.put("type", "none");
            argJson.put("animation", jsonAni);
            argJson.put("name", name);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
