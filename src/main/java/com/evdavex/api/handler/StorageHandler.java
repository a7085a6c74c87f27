package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.storage.LocalStorage;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves key-value storage calls against the shared LocalStorage instance. "Sync" names return a
 * ModuleResult directly. Their non-Sync twins reply through request.success or request.error when
 * execSync is false, and return null when it is true; getStorage is the exception and returns a
 * result when execSync is true. The two getStorageInfo names are accepted but get no reply.
 */
public class StorageHandler extends ApiHandler {

    private LocalStorage storage;

    public StorageHandler(JsBridgeModule module) {
        super(module);
        storage = LocalStorage.getInstance();
    }

    @Override
    public boolean canHandle(String apiMethodName) {
        switch (apiMethodName) {
            case "getStorageSync":
            case "getStorage":
            case "setStorageSync":
            case "setStorage":
            case "removeStorageSync":
            case "removeStorage":
            case "clearStorage":
            case "clearStorageSync":
            case "getStorageInfoSync":
            case "getStorageInfo":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync) {
        // The key is read once, before the switch, even for the clear and info names that don't
        // use it.
        final String key = request.optString("key");
        switch (apiMethodName) {
            case "getStorageSync":
                // Unlike getStorage, this path never reports a missing key; it wraps whatever
                // storage.get returns.
                String shortData = storage.get(key);
                return new ModuleResult(shortData);
            case "getStorage":
                String data = storage.getOrDefault(key, null);
                if (execSync) {
                    // With execSync set, a missing key is signalled as ModuleResult(false) instead
                    // of an error message.
                    return data == null ? new ModuleResult(false) : new ModuleResult(data);
                } else {
                    if (data == null) {
                        // The async error body is {"message":"Storage Not Found"}; success bodies
                        // are {"data":value}, built by wrapData.
                        request.error(wrapMessage("Storage Not Found"));
                    } else {
                        request.success(wrapData(data));
                    }
                }
                break;
            case "setStorageSync":
                String putValue = request.optString("data");
                storage.put(key, putValue);
                // The stored value is echoed back as the result, not a success flag.
                return new ModuleResult(putValue);
            case "setStorage":
                String putValue2 = request.optString("data");
                storage.put(key, putValue2);
                if (!execSync) {
                    request.success(wrapData(putValue2));
                }
                break;
            case "removeStorageSync":
                storage.remove(key);
                return new ModuleResult(true);
            case "removeStorage":
                storage.remove(key);
                if (!execSync) {
                    // Removal and clearing reply with a null success payload; no check is made
                    // that the key existed.
                    request.success(null);
                }
                break;
            case "clearStorage":
                storage.clear();
                if (!execSync) {
                    request.success(null);
                }
                break;
            case "clearStorageSync":
                storage.clear();
                return new ModuleResult(true);
            case "getStorageInfoSync":
            case "getStorageInfo":
            default:
                break;
        }
        return null;
    }

    private JSONObject wrapData(String val) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("data", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private JSONObject wrapMessage(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
