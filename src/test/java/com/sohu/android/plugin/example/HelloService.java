package com.sohu.android.plugin.example;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sohu.android.plugin.app.PluginService;

import java.util.ArrayList;
import java.util.List;

/** The example plugin's service. */
public class HelloService extends PluginService {
    public static final List<String> events = new ArrayList<String>();
    public static IBinder binder;

    @Override
    public void onCreate() {
        events.add("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        events.add("onStartCommand " + intent.getAction());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder = new Binder();
    }
}
