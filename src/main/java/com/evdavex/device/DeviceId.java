/*
 * Produces a device identifier and a small device-info JSON object from telephony, settings, Wi-Fi
 * and build sources, most of them read only when the phone-permission check passes. getDeviceId
 * returns a readable IMEI first, caching it. Otherwise it returns the value stored in the
 * "UzAppStorage" preferences under "device_id", and resolves and stores a new one only when that
 * value fails isValidId. Resolution tries the sources in a fixed order and ends at a random
 * per-install id kept in a file under the app's files directory.
 */
package com.evdavex.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.evdavex.util.IoUtils;
import com.evdavex.util.StringUtils;
import com.evdavex.app.util.SystemServices;
import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.uzcore.external.CompatUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceId {

    /**
     * Set only on the IMEI path of getDeviceId; ids from preferences or resolution are not cached
     * here, so those calls read preferences each time.
     */
    private static String cachedId = null;
    /**
     * Built once by getDeviceInfo; every later call returns a new JSONObject made from this
     * builder.
     */
    private static JsonBuilder cachedInfo = null;

    public static String getDeviceId(Context context) {
        if (!StringUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        // An IMEI is accepted when merely non-empty, without the isValidId checks applied to the
        // other sources.
        String id = readImei(context);
        if (!StringUtils.isEmpty(id)) {
            cachedId = id;
            return id;
        }
        id = getStoredId(context);
        // A missing or rejected stored value triggers a full resolution, whose result is written
        // back so the next call finds it in preferences.
        if (!isValidId(id)) {
            id = resolveDeviceId(context);
            saveDeviceId(context, id);
        }
        return id;
    }

    // Tries each identifier source in turn and falls back to the instance id
    private static String resolveDeviceId(Context context) {
        String id = readImei(context);
        if (isValidId(id))
            return id;

        id = getAndroidId(context);
        if (isValidId(id))
            return id;

        id = getSerial();
        if (isValidId(id))
            return id;

        id = readMacAddress(context);
        if (isValidId(id))
            return id;

        // Last resort, returned unvalidated; it is null if the instance-id file could not be
        // created or read, and saveDeviceId then writes nothing.
        id = getInstanceId(context);
        return id;
    }

    private static String getAndroidId(Context context) {
        if (!PermissionManager.hasPhonePermission(context)) {
            return null;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return androidId;
    }

    private static String readImei(Context context) {
        if (!PermissionManager.hasPhonePermission(context)) {
            return null;
        }
        String imei = null;
        // From API 26 getImei is tried first; a null result or an exception falls through to
        // getDeviceId below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
            try {
                imei = SystemServices.getTelephonyManager(context).getImei();
            } catch (Exception ignored) {
            }
        }
        if (imei == null) {
            try {
                imei = SystemServices.getTelephonyManager(context).getDeviceId();
            } catch (Exception ignored) {
            }
        }
        return imei;
    }


    private static String readMacAddress(Context context) {
        if (!PermissionManager.hasPhonePermission(context)) {
            return null;
        }
        String mac = null;
        try {
            // The Wi-Fi manager is queried only below API 23; on newer releases mac stays null and
            // the fallback below decides the result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiMgr = SystemServices.getWifiManager(context);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            }
        } catch (Exception ignored) {
        }
        // An empty address, or one equal to this fixed value, is replaced by the fallback result.
        if (StringUtils.isEmpty(mac) || StringUtils.isEqual(mac, "02:00:00:00:00:00")) {
            mac = getFallbackMac(context);
        }
        return mac;
    }

    private static String getSerial() {
        String serial = null;
        try {
            // SERIAL is read through reflection as a static field, hence get(null); a missing
            // field or a null value ends in the catch and yields null.
            Field field = Build.class.getField("SERIAL");
            serial = field.get(null).toString();
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static String getPhoneNumber(Context context) {
        if (!PermissionManager.hasPhonePermission(context)) {
            return null;
        }
        String phone = null;
        try {
            phone = SystemServices.getTelephonyManager(context).getLine1Number();
        } catch (Exception ignored) {
        }
        return phone;
    }

    private static String getInstanceId(Context context) {
        return InstanceId.getInstanceId(context);
    }

    // No fallback source is queried; always yields null
    private static String getFallbackMac(Context context) {
        String mac = null;
        return mac;
    }

    // The address is not queried; always yields null
    private static String getIpAddress(Context context) {
        if (!PermissionManager.hasPhonePermission(context)) {
            return null;
        }
        return null;
    }

    private static String getStoredId(Context context) {
        // Same file and key as saveDeviceId; the two must stay in step or the stored id is not
        // found.
        SharedPreferences pref = context.getSharedPreferences("UzAppStorage", CompatUtil.defaultLayerType);
        return pref.getString("device_id", null);
    }

    private static void saveDeviceId(Context context, String id) {
        if (!StringUtils.isEmpty(id)) {
            SharedPreferences pref = context.getSharedPreferences("UzAppStorage", CompatUtil.defaultLayerType);
            Editor e = pref.edit();
            // commit writes synchronously, so the id is persisted before getDeviceId returns it.
            e.putString("device_id", id).commit();
        }
    }

    /**
     * Rejects empty ids, ids containing "unknown" in any case, two fixed literal values, and ids
     * whose characters are all the same once colons are removed; "00:00:00" becomes "000000" and
     * is rejected, while "a1:a1" becomes "a1a1" and passes.
     */
    private static boolean isValidId(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        if (id.toLowerCase().contains("unknown")) {
            return false;
        }
        if ("02:00:00:00:00:00".equals(id)) {
            return false;
        }
        if ("9774d56d682e549c".equals(id)) {
            return false;
        }
        //测试一串相同字符
        id = id.replace(":", "");
        int len = id.length();
        char mChar = id.charAt(0);
        boolean isChar = true;
        for (int i = 1; i < len; i++) {
            if (id.charAt(i) != mChar) {
                isChar = false;
                break;
            }
        }
        if (isChar) {
            return false;
        }
        return true;
    }

    /**
     * Builds the object once with keys i, m, ai, p and ip, using an empty string for any source
     * that returned nothing; values that change later are not reflected after caching.
     */
    public static final JSONObject getDeviceInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo.toJsonObject();
        }
        JsonBuilder jo = new JsonBuilder();
        String imei = readImei(context);
        imei = StringUtils.isEmpty(imei) ? "" : imei;
        jo.put("i", imei);
        String mac = readMacAddress(context);
        mac = StringUtils.isEmpty(mac) ? "" : mac;
        jo.put("m", mac);
        String androidId = getAndroidId(context);
        androidId = StringUtils.isEmpty(androidId) ? "" : androidId;
        jo.put("ai", androidId);
        String phone = getPhoneNumber(context);
        // Only a non-empty number goes through StringUtils.normalize.
        phone = StringUtils.isEmpty(phone) ? "" : StringUtils.normalize(phone);
        jo.put("p", phone);
        String ip = getIpAddress(context);
        ip = StringUtils.isEmpty(ip) ? "" : ip;
        jo.put("ip", ip);
        cachedInfo = jo;
        return cachedInfo.toJsonObject();
    }

    public static class InstanceId {

        private static String instanceId = null;

        /**
         * Reads the whole file into a buffer sized by its length and decodes it with the platform
         * default charset.
         */
        private static String readIdFile(File file) throws IOException {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] buf = new byte[(int) in.length()];
            in.readFully(buf);
            in.close();

            return new String(buf);
        }

        /**
         * Writes a random UUID with its dashes removed, 32 hex characters; if the write fails the
         * stream is closed and the partial file deleted before rethrowing, so the next call starts
         * over.
         */
        private static void writeNewId(File file) throws IOException {
            FileOutputStream out = new FileOutputStream(file);

            String token = UUID.randomUUID().toString();
            token = token.replaceAll("-", "");
            try {
                out.write(token.getBytes());
                out.close();
            } catch (IOException e) {
                IoUtils.closeQuietly(out);
                file.delete();
                throw e;
            }
        }

        /**
         * Synchronized so concurrent first calls cannot both create the file; on any failure
         * instanceId stays null and the next call tries again.
         */
        public synchronized static String getInstanceId(Context context) {
            if (instanceId == null) {
                File f = new File(context.getFilesDir(), "APICLOUD_INSTANCE_ID");
                try {
                    if (!f.exists()) {
                        writeNewId(f);
                    }
                    instanceId = readIdFile(f);
                } catch (Exception ignored) {
                }
            }
            return instanceId;
        }
    }
}
