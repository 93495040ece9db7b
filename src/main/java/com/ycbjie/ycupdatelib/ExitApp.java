/*
 * Ends the app outright. It finishes the given activity if it is not already finishing, kills
 * every running process whose name equals the package name, then calls System.exit(0). Any
 * exception along the way is swallowed, so callers get no failure signal.
 */
package com.ycbjie.ycupdatelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExitApp {
    @SuppressLint("WrongConstant")
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> result = am.getRunningAppProcesses();
        // Returns null for both a null and an empty process list, and callers treat null as having
        // no processes.
        return result != null && (!result.isEmpty()) ? result.iterator() : null;
    }

    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> pidList = new ArrayList<>();
        Iterator<ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcessInfos(context);
        if(processes != null) {
            String pkg = context.getPackageName();
            while (processes.hasNext()) {
                ActivityManager.RunningAppProcessInfo gameProcess = processes.next();
                // Exact name match, so only the process named after the package is collected, not
                // processes with a suffixed name.
                if(gameProcess.processName.equals(pkg)) {
                    pidList.add(gameProcess.pid);
                }
            }
        }
        return pidList;
    }

    public static void exitGameProcess(Context context){
        try{
            List<Integer> pidList = getGameProcessId(context);
            if (context instanceof Activity) {// 尝试关闭Activity
                Activity act = (Activity) context;
                if (!act.isFinishing()) {
                    act.finish();
                }
            }
            for(int pid : pidList){
                // A pid of 0 is skipped and never passed to killProcess.
                if(pid != 0){
                    android.os.Process.killProcess(pid);
                }
            }
            System.exit(0);
        }catch (Exception e){
        }
    }


}
