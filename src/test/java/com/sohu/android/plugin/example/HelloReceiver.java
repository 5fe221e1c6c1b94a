package com.sohu.android.plugin.example;

import android.content.Context;
import android.content.Intent;

import com.sohu.android.plugin.app.PluginBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/** The example plugin's receiver, registered from the plugin manifest's intent filter. */
public class HelloReceiver extends PluginBroadcastReceiver {
    public static final List<String> events = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        events.add(intent.getAction());
    }
}
