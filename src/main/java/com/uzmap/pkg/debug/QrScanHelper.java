/*
 * Starts a QR scan and passes the server address read from its result to a DebugConnectDialog.
 * startScan checks camera permission, then opens a capture activity, loaded by class name, through
 * ActivityCoreManager. The result callback hands the returned JSON text to parseServerAddress,
 * which calls fillAddress on the dialog.
 */
package com.uzmap.pkg.debug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.util.ClassUtils;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.external.Toaster;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 二维码扫描工具
 *
 */
public class QrScanHelper {

    /**
     * Request code taken once from IdGenerator when the class loads and shared by every scan.
     */
    static final int REQUEST_CODE = IdGenerator.nextId();

    static void startScan(Activity activity, final DebugConnectDialog listener) {

        try {
            if (!PermissionManager.hasCameraPermission(activity)) {
                Toaster.showMessage("无相机权限，请在系统设置中为本应用开启权限后重试");
                return;
            }
            // The class is loaded by name, and the catch below turns any exception from loading or
            // starting it into a toast.
            String className = "com.dorrobex.loader.zxing.CaptureActivity";
            ActivityCoreManager acmInst = ActivityCoreManager.getInstanceSafe(activity);
            // When there is no ActivityCoreManager for this activity, nothing starts and no
            // message is shown.
            if (acmInst != null) {
                Intent capIntent = new Intent(activity, ClassUtils.forName(className));
                acmInst.startActivityForResult(new ActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data
                    ) {
                        // The result code is not checked, so any returned Intent is parsed.
                        if (data != null) {
                            String json = data.getStringExtra("result");
                            parseServerAddress(json, listener);
                        }
                    }

                }, capIntent, REQUEST_CODE,
                        true
                );
            }
        } catch (Exception ex) {
            Toaster.showMessage("未找到扫描组件");
        }

    }


    private static void parseServerAddress(String json, DebugConnectDialog listener) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObj = null;
        String server = null;
        String port = null;
        try {
            jsonObj = new JSONObject(json);
            JSONArray ips = jsonObj.optJSONArray("ips");
            // Only the first entry of ips is used, and a missing port gives an empty string. For
            // example, {"ips":["a","b"],"port":"8080"} leads to fillAddress("a", "8080"). With a
            // missing or empty array, server stays null and fillAddress is still called.
            if (ips != null && ips.length() > 0) {
                server = ips.getString(0);
            }
            port = jsonObj.optString("port");
            listener.fillAddress(server, port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
