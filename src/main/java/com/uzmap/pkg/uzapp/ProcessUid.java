/*
 * Records this process's uid so it can later be compared with the uid of the current binder
 * caller.
 */
package com.uzmap.pkg.uzapp;

import android.os.Binder;
import android.os.Process;

public final class ProcessUid {

    /**
     * Stays -1 until captureUid runs, and -1 never matches a real calling uid.
     */
    private static int uid = -1;

    public static void captureUid() {
        uid = Process.myUid();
    }

    public static boolean isCallerSameUid() {
        int checkUid = Binder.getCallingUid();
        if (uid == checkUid) {
            return true;
        }
        return false;
    }

}
