package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

/**
 * Accepts seven network call names, so the dispatcher routes them here, but handle sends no reply
 * and returns null for every name, whether or not execSync is set.
 */
public class NetworkApiHandler extends ApiHandler {

    public NetworkApiHandler(JsBridgeModule module) {
        super(module);
    }

    @Override
    public boolean canHandle(String apiMethodName) {
        switch (apiMethodName) {
            case "request":
            case "downloadFile":
            case "uploadFile":
            case "connectSocket":
            case "loadFontFace":
            case "createUDPSocket":
            case "createTCPSocket":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync) {
        switch (apiMethodName) {
            case "request":
            case "downloadFile":
            case "uploadFile":
            case "connectSocket":
            default:
                break;
        }
        return null;
    }
}
