package com.sohu.android.plugin.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.sohu.android.plugin.app.PluginActivity;

import java.util.ArrayList;
import java.util.List;

/** The example plugin's activity: its layout and text come from the plugin APK's resources. */
public class HelloActivity extends PluginActivity {
    public static final List<String> events = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events.add("onCreate");
        TextView view = (TextView) LayoutInflater.from(getApplication())
                .inflate(getResources().getIdentifier("hello", "layout", getPackageName()), null);
        try {
            view.append(" v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        events.add("onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        events.add("onDestroy");
    }
}
