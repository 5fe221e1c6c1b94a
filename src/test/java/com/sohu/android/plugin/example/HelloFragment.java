package com.sohu.android.plugin.example;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.PluginHostFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.android.plugin.internal.SHPluginMananger;

/** The example plugin's fragment, shown through ProxyFragment. */
public class HelloFragment extends PluginHostFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context plugin = SHPluginMananger.sharedInstance(getActivity()).loadPlugin("com.sohu.android.plugin.example").getApplication();
        return LayoutInflater.from(plugin).inflate(plugin.getResources().getIdentifier("hello", "layout", plugin.getPackageName()), container, false);
    }
}
