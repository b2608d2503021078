/*
 * Finds the running process's name by trying three sources in turn: Application.getProcessName on
 * Android P and later, then the ActivityManager's running-process list matched on this pid, then
 * the first line of /proc/<pid>/cmdline. A source that throws or yields nothing falls through to
 * the next one. Null comes back only when all three fail.
 */
package com.taltatia.cicloud.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtil {

    /**
     * 当前进程名，取不到时返回 null
     */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // This runs below P, or when that API returns an empty name. Either the service or its
        // list may be null, and any exception drops to the file read.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "UTF-8"))) {
            String line = reader.readLine();
            if (line != null) {
                line = line.trim();
                // cmdline separates arguments with NUL bytes, so everything from the first NUL on
                // is cut, leaving the process name.
                int end = line.indexOf('\0');
                if (end >= 0) {
                    line = line.substring(0, end);
                }
                if (!TextUtils.isEmpty(line)) {
                    return line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
