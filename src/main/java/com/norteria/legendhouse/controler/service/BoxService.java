/*
 * Runs a service that owns one AppModeReceiver for its lifetime. The receiver is registered in
 * onCreate and unregistered in onDestroy, so package broadcasts are handled only while the service
 * exists. onBind hands out a binder type that declares no methods.
 */
package com.norteria.legendhouse.controler.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norteria.legendhouse.controler.receiver.AppModeReceiver;

public class BoxService extends Service {

    public final static String TAG = "盒子服务";
    private final AppModeReceiver receiver = new AppModeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        registerReceiver(receiver,getIntentFilter());
    }

    private IntentFilter getIntentFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);// action:安装应用程序
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 删除应用程序
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);// 覆盖安装应用程序
        // Package broadcasts carry a package: URI, and a filter without this data scheme matches
        // none of them.
        filter.addDataScheme("package");
        return filter;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return new ServiceIBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The receiver is unregistered here because it was registered in onCreate. Unregistering a
        // receiver that is not registered throws.
        unregisterReceiver(receiver);
    }

    public static class ServiceIBinder extends Binder {

    }


}
