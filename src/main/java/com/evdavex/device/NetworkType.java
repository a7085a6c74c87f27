/*
 * Classifies the active network connection into a fixed set of types, each with a numeric code and
 * a short label, and reports a carrier name for a ready SIM. detect queries the connectivity
 * service on every call with no caching, and isConnected and isWifi both build on it.
 */
package com.evdavex.device;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evdavex.AppContext;
import com.evdavex.app.util.SystemServices;

public enum NetworkType {

    /**
     * Codes run from -1 for NONE to 6 for CELL_5G; isKnown and labelForCode depend on these
     * values.
     */
    NONE(-1, "none"), UNKNOWN(0, "unknown"), ETHERNET(1, "ethernet"), WIFI(
            2, "wifi"), CELL_2G(3, "2g"), CELL_3G(4, "3g"), CELL_4G(
            5, "4g"), CELL_5G(6, "5g");

    private final String label;
    private final int code;

    private NetworkType(int code, String label) {
        this.label = label;
        this.code = code;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    /**
     * True from ETHERNET upward; NONE (-1) and UNKNOWN (0) are not known.
     */
    public final boolean isKnown() {
        return code > 0;
    }

    /**
     * Linear scan over values(); a code with no match, such as 7, yields the UNKNOWN label
     * "unknown".
     */
    public static final String labelForCode(int code) {
        for (NetworkType n : values()) {
            if (n.getCode() == code) {
                return n.getLabel();
            }
        }
        return UNKNOWN.getLabel();
    }

    public static NetworkType detect() {
        ConnectivityManager cm = SystemServices.getConnectivityManager(AppContext.getContext());
        NetworkInfo ni = null;
        // A thrown exception leaves ni null, so it is reported the same as no active network.
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        if (ni == null || !ni.isAvailable()) {
            return NONE;
        }
        int nt = ni.getType();
        int nst = ni.getSubtype();
        switch (nt) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            // Mobile connections are graded by subtype; any subtype not listed falls to UNKNOWN.
            case ConnectivityManager.TYPE_MOBILE:
                switch (nst) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return CELL_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return CELL_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return CELL_4G;
                    case 20/* TelephonyManager.NETWORK_TYPE_NR */:
                        return CELL_5G;
                    default:
                        return UNKNOWN;
                }
            default:
                return UNKNOWN;
        }
    }

    public static boolean isConnected() {
        NetworkType nt = detect();
        // Same result as detect().isKnown(): Wi-Fi, Ethernet and any cellular grade count as
        // connected.
        return NONE != nt && UNKNOWN != nt;
    }

    public static boolean isWifi() {
        return WIFI == detect();
    }

    public static String getCarrierName() {
        // Stays "unknown" unless the SIM is ready and every lookup completes without throwing.
        String operator = "unknown";
        try {
            TelephonyManager tm = SystemServices.getTelephonyManager(AppContext.getContext());
            int simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY) {
                String opeartor = tm.getNetworkOperator();
                // Certain operator codes map to fixed names; any other code uses the SIM operator
                // name as reported.
                if (opeartor.equals("46000") || opeartor.equals("46002")) {
                    operator = "中国移动";
                } else if (opeartor.equals("46001")) {
                    operator = "中国联通";
                } else if (opeartor.equals("46003")) {
                    operator = "中国电信";
                } else {
                    operator = tm.getSimOperatorName();
                }
            }
        } catch (Exception ignored) {
        }
        return operator;
    }

}
