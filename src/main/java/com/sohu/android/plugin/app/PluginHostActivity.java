/*
 * Plugin-side activity backed by a real host activity. Intent access, input event dispatch, dump
 * and finish are forwarded to the host instead of being handled by the PluginActivity base. The
 * plugin context and theme go to the base constructor. The host activity determines which window
 * actually receives events and which screen closes.
 */
package com.sohu.android.plugin.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class PluginHostActivity extends PluginActivity {

    /**
     * The context and theme are passed to the PluginActivity constructor; the host reference is
     * assigned only after that constructor returns.
     */
    public PluginHostActivity(Activity hostActivity, Context context, int pluginTheme) {
        super(context,pluginTheme);
        this.hostActivity = hostActivity;
    }

    @Override
    public Intent getIntent() {
         // Reads and writes of the intent both go to the host, so the plugin sees, and can
         // replace, the intent the system delivered to the host.
         return hostActivity.getIntent();
    }

    @Override
    public void setIntent(Intent newIntent) {
        hostActivity.setIntent(newIntent);
    }

    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchGenericMotionEvent(android.view.MotionEvent)
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // The host's return value reports whether the event was consumed; TargetApi only silences
        // lint for the API 12 call.
        return hostActivity.dispatchGenericMotionEvent(ev);
    }
    
    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events follow the host's dispatch path, so the host window's key handling decides
        // the outcome.
        return hostActivity.dispatchKeyEvent(event);
    }
    
    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchKeyShortcutEvent(android.view.KeyEvent)
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return hostActivity.dispatchKeyShortcutEvent(event);
    }
    
    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent)
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return hostActivity.dispatchPopulateAccessibilityEvent(event);
    }

    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are handed to the host rather than processed by this object; trackball
        // events below are handled the same way.
        return hostActivity.dispatchTouchEvent(ev);
    }
    
    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dispatchTrackballEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return hostActivity.dispatchTrackballEvent(ev);
    }
    
    /* (non-Javadoc)
     * @see com.sohu.android.plugin.app.PluginActivity#dump(java.lang.String, java.io.FileDescriptor, java.io.PrintWriter, java.lang.String[])
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Dump output describes the host activity's state, not anything held by this object.
        hostActivity.dump(prefix, fd, writer, args);
    }
    
    @Override
    public void finish() {
        // Finishing closes the host activity itself, which ends the screen the plugin is shown in.
        hostActivity.finish();
    }
}
