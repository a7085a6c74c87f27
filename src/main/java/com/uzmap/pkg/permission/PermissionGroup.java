/*
 * Holds a fixed table of permission groups, each pairing one or more Android permission strings
 * with a Chinese label and a short key, and looks groups up by key or by permission. The constants
 * are built first, and the combined groups get their extra permissions in the static blocks that
 * follow them. Then all groups go into GROUPS in a set order. Both lookups walk GROUPS and return
 * the first match, so that order decides which group wins where groups overlap, and toPermissions
 * and the label joining build on these lookups.
 */
package com.uzmap.pkg.permission;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.Manifest;

import com.uzmap.pkg.permission2.PermissionUtils;

public class PermissionGroup {

    /**
     * Chinese text shown to the user; getLabel returns it only when the locale is Chinese.
     */
    private final String label;
    /**
     * Short identifier matched by findByKey; it is also what getLabel shows in other locales.
     */
    private final String key;

    /**
     * Ordered permission strings; the constructor adds the first and addPermission appends more
     * without checking for duplicates.
     */
    private final List<String> permissions;

    /**
     * Combined calendar group whose write permission is added in the next static block; static
     * initializers run in source order, so that block sees this constant already built.
     */
    public final static PermissionGroup CALENDAR = new PermissionGroup(
            Manifest.permission.READ_CALENDAR, "访问日历", "calendar");

    static {
        CALENDAR.addPermission(Manifest.permission.WRITE_CALENDAR);
    }

    public final static PermissionGroup CALENDAR_READ = new PermissionGroup(
            Manifest.permission.READ_CALENDAR, "读取日历", "calendar-r");

    public final static PermissionGroup CALENDAR_WRITE = new PermissionGroup(
            Manifest.permission.WRITE_CALENDAR, "写入日历", "calendar-w");

    public final static PermissionGroup CAMERA = new PermissionGroup(
            Manifest.permission.CAMERA, "相机", "camera");

    public final static PermissionGroup CONTACTS = new PermissionGroup(
            Manifest.permission.READ_CONTACTS, "联系人", "contacts");
    static {
        CONTACTS.addPermission(Manifest.permission.WRITE_CONTACTS);
    }

    public final static PermissionGroup CONTACTS_READ = new PermissionGroup(
            Manifest.permission.READ_CONTACTS, "读取联系人", "contacts-r");
    public final static PermissionGroup CONTACTS_WRITE = new PermissionGroup(
            Manifest.permission.WRITE_CONTACTS, "写入/删除联系人", "contacts-w");
    public final static PermissionGroup CONTACTS_ACCOUNTS = new PermissionGroup(
            Manifest.permission.GET_ACCOUNTS, "系统帐户", "contacts-a");

    public final static PermissionGroup LOCATION = new PermissionGroup(
            Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", "location");

    /**
     * Shares the key "location" with LOCATION, which comes earlier in GROUPS, so
     * findByKey("location") returns LOCATION; this group is reached only by findByPermission for
     * coarse location.
     */
    public final static PermissionGroup LOCATION_COARSE = new PermissionGroup(
            Manifest.permission.ACCESS_COARSE_LOCATION, "位置信息", "location"
    );

    /**
     * Holds the same permission as LOCATION, which precedes it, so findByPermission returns
     * LOCATION for fine location; this group is found only through its key "locationAlways".
     */
    public final static PermissionGroup LOCATION_ALWAYS = new PermissionGroup(
            Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", "locationAlways");

    public final static PermissionGroup MICROPHONE = new PermissionGroup(
            Manifest.permission.RECORD_AUDIO, "麦克风", "microphone");

    public final static PermissionGroup PHONE = new PermissionGroup(
            Manifest.permission.READ_PHONE_STATE, "获取手机信息/直接拨打电话", "phone");

    static {
        PHONE.addPermission(Manifest.permission.CALL_PHONE);
    }

    public final static PermissionGroup PHONE_READ = new PermissionGroup(
            Manifest.permission.READ_PHONE_STATE, "获取手机信息", "phone-r");

    public final static PermissionGroup PHONE_CALL = new PermissionGroup(
            Manifest.permission.CALL_PHONE, "直接拨打电话", "phone-call");

    public final static PermissionGroup CALL_LOG_READ = new PermissionGroup(
            Manifest.permission.READ_CALL_LOG, "读取通话记录", "phone-r-log");

    public final static PermissionGroup CALL_LOG_WRITE = new PermissionGroup(
            Manifest.permission.WRITE_CALL_LOG, "写入通话记录", "phone-w-log");

    public final static PermissionGroup SIP = new PermissionGroup(
            Manifest.permission.USE_SIP, "SIP电话", "phone-sip");

    public final static PermissionGroup PHONE_OUTGOING = new PermissionGroup(
            Manifest.permission.PROCESS_OUTGOING_CALLS, "电话", "phone-out-call");

    /**
     * Given as a literal string rather than a Manifest constant; it is matched by plain string
     * equality like the others.
     */
    public final static PermissionGroup VOICEMAIL = new PermissionGroup(
            "com.android.voicemail.permission.ADD_VOICEMAIL", "电话", "phone-voice");

    public final static PermissionGroup SENSORS = new PermissionGroup(
            Manifest.permission.BODY_SENSORS, "身体传感器", "sensor");

    /**
     * Holds only SEND_SMS; because it precedes SMS_SEND in GROUPS, findByPermission(SEND_SMS)
     * returns this group.
     */
    public final static PermissionGroup SMS = new PermissionGroup(
            Manifest.permission.SEND_SMS, "读取/发送短信", "sms");

    public final static PermissionGroup SMS_SEND = new PermissionGroup(
            Manifest.permission.SEND_SMS, "发送短信", "sms-s");

    public final static PermissionGroup SMS_READ = new PermissionGroup(
            Manifest.permission.READ_SMS, "读取短信", "sms-r");
    public final static PermissionGroup SMS_RECEIVE = new PermissionGroup(
            Manifest.permission.RECEIVE_SMS, "接收短信", "sms-receive");

    public final static PermissionGroup WAP_PUSH = new PermissionGroup(
            Manifest.permission.RECEIVE_WAP_PUSH, "彩信", "sms-receive-wap");

    public final static PermissionGroup MMS = new PermissionGroup(
            Manifest.permission.RECEIVE_MMS, "彩信", "sms-receive-mms");

    public final static PermissionGroup STORAGE = new PermissionGroup(
            Manifest.permission.READ_EXTERNAL_STORAGE, "读写手机存储", "storage");
    static {
        STORAGE.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public final static PermissionGroup STORAGE_READ = new PermissionGroup(
            Manifest.permission.READ_EXTERNAL_STORAGE, "读手机存储", "storage-r");
    public final static PermissionGroup STORAGE_WRITE = new PermissionGroup(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, "写手机存储", "storage-w");

    public final static PermissionGroup PHOTOS = new PermissionGroup(
            Manifest.permission.READ_EXTERNAL_STORAGE, "读写手机存储", "photos");
    static {
        PHOTOS.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public final static PermissionGroup PHOTOS_WRITE = new PermissionGroup(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, "写手机存储", "photos-w"
    );

    /**
     * Uses the text "OP_POST_NOTIFICATION" rather than a Manifest constant, so only callers
     * passing exactly this string find it by permission.
     */
    public final static PermissionGroup NOTIFICATION = new PermissionGroup(
            "OP_POST_NOTIFICATION",
            "状态栏通知", "notification");

    /**
     * Lookup order matters: a combined group is added before its narrower parts, so READ_CALENDAR
     * resolves to CALENDAR, not CALENDAR_READ. Groups such as CALENDAR_READ, CONTACTS_WRITE,
     * STORAGE_WRITE and PHOTOS are never returned by findByPermission, because an earlier group
     * holds each of their permissions.
     */
    private final static LinkedList<PermissionGroup> GROUPS;

    static {
        GROUPS = new LinkedList<PermissionGroup>();
        GROUPS.add(CALENDAR);
        GROUPS.add(CALENDAR_WRITE);
        GROUPS.add(CALENDAR_READ);
        GROUPS.add(CAMERA);
        GROUPS.add(CONTACTS);
        GROUPS.add(CONTACTS_WRITE);
        GROUPS.add(CONTACTS_READ);
        GROUPS.add(CONTACTS_ACCOUNTS);
        GROUPS.add(LOCATION);
        GROUPS.add(LOCATION_COARSE);
        GROUPS.add(LOCATION_ALWAYS);
        GROUPS.add(MICROPHONE);
        GROUPS.add(PHONE);
        GROUPS.add(PHONE_READ);
        GROUPS.add(PHONE_CALL);
        GROUPS.add(CALL_LOG_READ);
        GROUPS.add(CALL_LOG_WRITE);
        GROUPS.add(SIP);
        GROUPS.add(PHONE_OUTGOING);
        GROUPS.add(VOICEMAIL);
        GROUPS.add(SENSORS);
        GROUPS.add(SMS);
        GROUPS.add(SMS_SEND);
        GROUPS.add(SMS_READ);
        GROUPS.add(SMS_RECEIVE);
        GROUPS.add(WAP_PUSH);
        GROUPS.add(MMS);
        GROUPS.add(STORAGE);
        GROUPS.add(STORAGE_WRITE);
        GROUPS.add(STORAGE_READ);
        GROUPS.add(PHOTOS);
        GROUPS.add(PHOTOS_WRITE);
        GROUPS.add(NOTIFICATION);
    }

    public PermissionGroup(String permission, String label, String key) {
        this.label = label;
        this.key = key;

        permissions = new ArrayList<String>();
        addPermission(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean matchesKey(String key) {
        return this.key.equals(key);
    }

    /**
     * Linear search by string equality; a null argument simply matches nothing and gives false.
     */
    public boolean hasPermission(String permission) {
        for (String p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the internal list itself, so adding to it changes the shared constant for every
     * caller.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        // Outside a Chinese locale the key, e.g. "camera", is shown instead of the Chinese text.
        return PermissionMessages.isChineseLocale() ? label : key;
    }

    @Override
    public String toString() {
        return label + "|" + key + "|" + super.toString();
    }

    /**
     * Keys are resolved in order and unknown or null keys are skipped; nothing is de-duplicated,
     * so ["storage", "storage-w"] gives READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
     * WRITE_EXTERNAL_STORAGE.
     */
    public static String[] toPermissions(List<String> keys) {
        List<String> permissions = new ArrayList<String>();
        for (String key : keys) {
            PermissionGroup g = findByKey(key);
            if (g != null) {
                permissions.addAll(g.getPermissions());
            }
        }
        return PermissionUtils.toArray(permissions);
    }

    /**
     * Returns the first group in GROUPS holding the permission, or null for null or unknown input.
     */
    public static PermissionGroup findByPermission(String permission) {
        if (permission == null) {
            return null;
        }
        for (PermissionGroup g : GROUPS) {
            if (g.hasPermission(permission)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns the first group whose key equals the argument, or null; later groups with a repeated
     * key are never returned.
     */
    public static PermissionGroup findByKey(String key) {
        if (key == null) {
            return null;
        }
        for (PermissionGroup g : GROUPS) {
            if (g.matchesKey(key)) {
                return g;
            }
        }
        return null;
    }

    public static String getLabels(String... permissions) {
        return joinLabels(PermissionUtils.asList(permissions));
    }

    /**
     * 连接标题
     */
    public static String joinLabels(List<String> permissions) {
        // Starts empty, so a list with no known permission, or an empty list, yields "".
        String labels = "";
        for (String permission : permissions) {
            PermissionGroup g = findByPermission(permission);
            if (g != null) {
                String label = g.getLabel();
                // Duplicates are found by substring search on the text built so far, so a label
                // occurring inside an earlier one is also skipped; fine and coarse location add
                // "位置信息" only once.
                if (labels.contains(label)) {
                    continue;
                }
                // Each label is wrapped in spaces, so CAMERA then RECORD_AUDIO in a Chinese locale
                // gives " 相机  麦克风 ", with a double space between labels.
                labels += " ";
                labels += label;
                labels += " ";
            }
        }
        return labels;
    }

}
