/*
 * Lists the service lifecycle callbacks, mirroring android.app.Service, that ProxyService forwards
 * to its delegate, either a plugin service or the service router.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public interface PluginServiceCallbacks {
    void onCreate();

    IBinder onBind(Intent intent);

    void onRebind(Intent intent);

    boolean onUnbind(Intent intent);

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onLowMemory();

    void onTaskRemoved(Intent rootIntent);

    void onTrimMemory(int level);
}
