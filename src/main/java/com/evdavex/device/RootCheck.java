/*
 * Checks whether the device appears rooted, either by looking for an su binary in fixed system
 * directories or by running a command through su.
 */
package com.evdavex.device;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;

public class RootCheck {

    /**
     * Package-visible switch defaulting to true, which makes isRooted use the file check instead
     * of starting an su process.
     */
    static boolean useSuCheck = true;

    /**
     * Starts su, writes the command and then exit, waits and returns the exit code; -1 means it
     * could not run, and the stream and process are released in every case.
     */
    public static int runSuCommand(String aCommand) {

        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su ");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(aCommand + "\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            return process.exitValue();

        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }


    public static boolean isRooted() {
        // Either look for an su binary or try to run a command through su
        if (useSuCheck) return hasSuBinary();
        // Any exit code other than -1 counts, including a non-zero exit from the command itself.
        return (runSuCommand("echo test") != -1) ? true : false;
    }

    public static boolean hasSuBinary() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        String filename = "su";
        try {
            for (String path : paths) {
                File f = new File(path + filename);
                if (f != null && f.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
