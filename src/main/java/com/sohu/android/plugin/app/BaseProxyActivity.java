package com.sohu.android.plugin.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.sohu.android.plugin.internal.PluginActivityManagerRegistry;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 宿主中运行插件Activity的代理Activity. 系统回调转给PluginActivity, PluginActivity再通过proxyXxx调回Activity的实现.
 * 插件还没有PluginActivity时(加载中或加载失败), 回调直接由Activity处理.
 */
public class BaseProxyActivity extends Activity {

    private PluginActivity pluginActivity;
    private Intent pluginIntent;

    public PluginActivity getPluginActivity() {
        return pluginActivity;
    }

    /**
     * 代理与PluginActivity互相引用
     */
    public void setPluginActivity(PluginActivity pluginActivity) {
        this.pluginActivity = pluginActivity;
        pluginActivity.setProxy(this);
    }

    public Intent getPluginIntent() {
        return pluginIntent;
    }

    public void setPluginIntent(Intent pluginIntent) {
        this.pluginIntent = pluginIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        SHPluginLoader loader = SHPluginMananger.sharedInstance(this).loadPlugin(intent.getStringExtra("pluginName"));
        if (!loader.isInited()) {
            // 插件尚未初始化: 显示加载界面, 初始化成功后重建本Activity, 失败则关闭
            super.onCreate(savedInstanceState);
            int loadingLayoutId = loader.getDefaultLoadingLayoutId();
            if (loadingLayoutId != 0) {
                setContentView(loadingLayoutId);
            }
            loader.initInBackground(new SHPluginLoader.PluginInitListener() {
                @Override
                public void onPluginInited(SHPluginLoader pluginLoader, boolean success) {
                    if (success) {
                        recreate();
                    } else {
                        finish();
                    }
                }
            });
            return;
        }
        pluginIntent = intent.getParcelableExtra("pluginIntent");
        pluginIntent.setExtrasClassLoader(loader.getClassLoader());
        BaseProxyActivity previous = PluginActivityManagerRegistry.getInstance(intent.getStringExtra("pluginTaskAffinity"))
                .launchActivity(loader, this, pluginIntent);
        pluginActivity.onCreate(savedInstanceState);
        if (previous != null) {
            // 重用的插件Activity收到新Intent, 原来的代理无动画地关闭
            pluginActivity.onNewIntent(pluginIntent);
            new FinishActivityReceiver(previous).onReceive(this, intent);
        }
    }

    // ---- 系统回调转给插件Activity ----
    @Override public boolean dispatchGenericMotionEvent(MotionEvent ev) { return pluginActivity != null ? pluginActivity.dispatchGenericMotionEvent(ev) : super.dispatchGenericMotionEvent(ev); }
    @Override public boolean dispatchKeyEvent(KeyEvent event) { return pluginActivity != null ? pluginActivity.dispatchKeyEvent(event) : super.dispatchKeyEvent(event); }
    @Override public boolean dispatchKeyShortcutEvent(KeyEvent event) { return pluginActivity != null ? pluginActivity.dispatchKeyShortcutEvent(event) : super.dispatchKeyShortcutEvent(event); }
    @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return pluginActivity != null ? pluginActivity.dispatchPopulateAccessibilityEvent(event) : super.dispatchPopulateAccessibilityEvent(event); }
    @Override public boolean dispatchTouchEvent(MotionEvent ev) { return pluginActivity != null ? pluginActivity.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev); }
    @Override public boolean dispatchTrackballEvent(MotionEvent ev) { return pluginActivity != null ? pluginActivity.dispatchTrackballEvent(ev) : super.dispatchTrackballEvent(ev); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { if (pluginActivity != null) pluginActivity.dump(prefix, fd, writer, args); else super.dump(prefix, fd, writer, args); }
    @Override protected void onNewIntent(Intent intent) { if (pluginActivity != null) pluginActivity.onNewIntent(intent); else super.onNewIntent(intent); }
    @Override protected void onPostCreate(Bundle savedInstanceState) { if (pluginActivity != null) pluginActivity.onPostCreate(savedInstanceState); else super.onPostCreate(savedInstanceState); }
    @Override public void onActionModeFinished(ActionMode mode) { if (pluginActivity != null) pluginActivity.onActionModeFinished(mode); else super.onActionModeFinished(mode); }
    @Override public void onActionModeStarted(ActionMode mode) { if (pluginActivity != null) pluginActivity.onActionModeStarted(mode); else super.onActionModeStarted(mode); }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { if (pluginActivity != null) pluginActivity.onActivityResult(requestCode, resultCode, data); else super.onActivityResult(requestCode, resultCode, data); }
    @Override protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) { if (pluginActivity != null) pluginActivity.onApplyThemeResource(theme, resid, first); else super.onApplyThemeResource(theme, resid, first); }
    @Override public void onAttachedToWindow() { if (pluginActivity != null) pluginActivity.onAttachedToWindow(); else super.onAttachedToWindow(); }
    @Override public void onAttachFragment(Fragment fragment) { if (pluginActivity != null) pluginActivity.onAttachFragment(fragment); else super.onAttachFragment(fragment); }
    @Override public void onBackPressed() { if (pluginActivity != null) pluginActivity.onBackPressed(); else super.onBackPressed(); }
    @Override protected void onChildTitleChanged(Activity childActivity, CharSequence title) { if (pluginActivity != null) pluginActivity.onChildTitleChanged(childActivity, title); else super.onChildTitleChanged(childActivity, title); }
    @Override public void onConfigurationChanged(Configuration newConfig) { if (pluginActivity != null) pluginActivity.onConfigurationChanged(newConfig); else super.onConfigurationChanged(newConfig); }
    @Override public void onContentChanged() { if (pluginActivity != null) pluginActivity.onContentChanged(); else super.onContentChanged(); }
    @Override public boolean onContextItemSelected(MenuItem item) { return pluginActivity != null ? pluginActivity.onContextItemSelected(item) : super.onContextItemSelected(item); }
    @Override public void onContextMenuClosed(Menu menu) { if (pluginActivity != null) pluginActivity.onContextMenuClosed(menu); else super.onContextMenuClosed(menu); }
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { if (pluginActivity != null) pluginActivity.onCreateContextMenu(menu, v, menuInfo); else super.onCreateContextMenu(menu, v, menuInfo); }
    @Override public CharSequence onCreateDescription() { return pluginActivity != null ? pluginActivity.onCreateDescription() : super.onCreateDescription(); }
    @Override protected Dialog onCreateDialog(int id) { return pluginActivity != null ? pluginActivity.onCreateDialog(id) : super.onCreateDialog(id); }
    @Override protected Dialog onCreateDialog(int id, Bundle args) { return pluginActivity != null ? pluginActivity.onCreateDialog(id, args) : super.onCreateDialog(id, args); }
    @Override public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) { if (pluginActivity != null) pluginActivity.onCreateNavigateUpTaskStack(builder); else super.onCreateNavigateUpTaskStack(builder); }
    @Override public boolean onCreateOptionsMenu(Menu menu) { return pluginActivity != null ? pluginActivity.onCreateOptionsMenu(menu) : super.onCreateOptionsMenu(menu); }
    @Override public boolean onCreatePanelMenu(int featureId, Menu menu) { return pluginActivity != null ? pluginActivity.onCreatePanelMenu(featureId, menu) : super.onCreatePanelMenu(featureId, menu); }
    @Override public View onCreatePanelView(int featureId) { return pluginActivity != null ? pluginActivity.onCreatePanelView(featureId) : super.onCreatePanelView(featureId); }
    @Override public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) { return pluginActivity != null ? pluginActivity.onCreateThumbnail(outBitmap, canvas) : super.onCreateThumbnail(outBitmap, canvas); }
    @Override public View onCreateView(String name, Context context, AttributeSet attrs) { return pluginActivity != null ? pluginActivity.onCreateView(name, context, attrs) : super.onCreateView(name, context, attrs); }
    @Override public View onCreateView(View parent, String name, Context context, AttributeSet attrs) { return pluginActivity != null ? pluginActivity.onCreateView(parent, name, context, attrs) : super.onCreateView(parent, name, context, attrs); }
    @Override protected void onDestroy() { if (pluginActivity != null) pluginActivity.onDestroy(); else super.onDestroy(); }
    @Override public void onDetachedFromWindow() { if (pluginActivity != null) pluginActivity.onDetachedFromWindow(); else super.onDetachedFromWindow(); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return pluginActivity != null ? pluginActivity.onGenericMotionEvent(event) : super.onGenericMotionEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return pluginActivity != null ? pluginActivity.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event); }
    @Override public boolean onKeyLongPress(int keyCode, KeyEvent event) { return pluginActivity != null ? pluginActivity.onKeyLongPress(keyCode, event) : super.onKeyLongPress(keyCode, event); }
    @Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) { return pluginActivity != null ? pluginActivity.onKeyMultiple(keyCode, repeatCount, event) : super.onKeyMultiple(keyCode, repeatCount, event); }
    @Override public boolean onKeyShortcut(int keyCode, KeyEvent event) { return pluginActivity != null ? pluginActivity.onKeyShortcut(keyCode, event) : super.onKeyShortcut(keyCode, event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return pluginActivity != null ? pluginActivity.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event); }
    @Override public void onLowMemory() { if (pluginActivity != null) pluginActivity.onLowMemory(); else super.onLowMemory(); }
    @Override public boolean onMenuItemSelected(int featureId, MenuItem item) { return pluginActivity != null ? pluginActivity.onMenuItemSelected(featureId, item) : super.onMenuItemSelected(featureId, item); }
    @Override public boolean onMenuOpened(int featureId, Menu menu) { return pluginActivity != null ? pluginActivity.onMenuOpened(featureId, menu) : super.onMenuOpened(featureId, menu); }
    @Override public boolean onNavigateUp() { return pluginActivity != null ? pluginActivity.onNavigateUp() : super.onNavigateUp(); }
    @Override public boolean onNavigateUpFromChild(Activity child) { return pluginActivity != null ? pluginActivity.onNavigateUpFromChild(child) : super.onNavigateUpFromChild(child); }
    @Override public boolean onOptionsItemSelected(MenuItem item) { return pluginActivity != null ? pluginActivity.onOptionsItemSelected(item) : super.onOptionsItemSelected(item); }
    @Override public void onOptionsMenuClosed(Menu menu) { if (pluginActivity != null) pluginActivity.onOptionsMenuClosed(menu); else super.onOptionsMenuClosed(menu); }
    @Override public void onPanelClosed(int featureId, Menu menu) { if (pluginActivity != null) pluginActivity.onPanelClosed(featureId, menu); else super.onPanelClosed(featureId, menu); }
    @Override protected void onPause() { if (pluginActivity != null) pluginActivity.onPause(); else super.onPause(); }
    @Override protected void onPostResume() { if (pluginActivity != null) pluginActivity.onPostResume(); else super.onPostResume(); }
    @Override protected void onPrepareDialog(int id, Dialog dialog) { if (pluginActivity != null) pluginActivity.onPrepareDialog(id, dialog); else super.onPrepareDialog(id, dialog); }
    @Override protected void onPrepareDialog(int id, Dialog dialog, Bundle args) { if (pluginActivity != null) pluginActivity.onPrepareDialog(id, dialog, args); else super.onPrepareDialog(id, dialog, args); }
    @Override public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) { if (pluginActivity != null) pluginActivity.onPrepareNavigateUpTaskStack(builder); else super.onPrepareNavigateUpTaskStack(builder); }
    @Override public boolean onPrepareOptionsMenu(Menu menu) { return pluginActivity != null ? pluginActivity.onPrepareOptionsMenu(menu) : super.onPrepareOptionsMenu(menu); }
    @Override public boolean onPreparePanel(int featureId, View view, Menu menu) { return pluginActivity != null ? pluginActivity.onPreparePanel(featureId, view, menu) : super.onPreparePanel(featureId, view, menu); }
    @Override protected void onRestart() { if (pluginActivity != null) pluginActivity.onRestart(); else super.onRestart(); }
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) { if (pluginActivity != null) pluginActivity.onRestoreInstanceState(savedInstanceState); else super.onRestoreInstanceState(savedInstanceState); }
    @Override protected void onResume() { if (pluginActivity != null) pluginActivity.onResume(); else super.onResume(); }
    @Override public Object onRetainNonConfigurationInstance() { return pluginActivity != null ? pluginActivity.onRetainNonConfigurationInstance() : super.onRetainNonConfigurationInstance(); }
    @Override protected void onSaveInstanceState(Bundle outState) { if (pluginActivity != null) pluginActivity.onSaveInstanceState(outState); else super.onSaveInstanceState(outState); }
    @Override public boolean onSearchRequested() { return pluginActivity != null ? pluginActivity.onSearchRequested() : super.onSearchRequested(); }
    @Override protected void onStart() { if (pluginActivity != null) pluginActivity.onStart(); else super.onStart(); }
    @Override protected void onStop() { if (pluginActivity != null) pluginActivity.onStop(); else super.onStop(); }
    @Override protected void onTitleChanged(CharSequence title, int color) { if (pluginActivity != null) pluginActivity.onTitleChanged(title, color); else super.onTitleChanged(title, color); }
    @Override public boolean onTouchEvent(MotionEvent event) { return pluginActivity != null ? pluginActivity.onTouchEvent(event) : super.onTouchEvent(event); }
    @Override public boolean onTrackballEvent(MotionEvent event) { return pluginActivity != null ? pluginActivity.onTrackballEvent(event) : super.onTrackballEvent(event); }
    @Override public void onTrimMemory(int level) { if (pluginActivity != null) pluginActivity.onTrimMemory(level); else super.onTrimMemory(level); }
    @Override public void onUserInteraction() { if (pluginActivity != null) pluginActivity.onUserInteraction(); else super.onUserInteraction(); }
    @Override protected void onUserLeaveHint() { if (pluginActivity != null) pluginActivity.onUserLeaveHint(); else super.onUserLeaveHint(); }
    @Override public void onVisibleBehindCanceled() { if (pluginActivity != null) pluginActivity.onVisibleBehindCanceled(); else super.onVisibleBehindCanceled(); }
    @Override public void onWindowAttributesChanged(WindowManager.LayoutParams params) { if (pluginActivity != null) pluginActivity.onWindowAttributesChanged(params); else super.onWindowAttributesChanged(params); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { if (pluginActivity != null) pluginActivity.onWindowFocusChanged(hasFocus); else super.onWindowFocusChanged(hasFocus); }
    @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return pluginActivity != null ? pluginActivity.onWindowStartingActionMode(callback) : super.onWindowStartingActionMode(callback); }

    // ---- PluginActivity调回Activity的实现 ----
    public boolean proxyDispatchGenericMotionEvent(MotionEvent ev) { return super.dispatchGenericMotionEvent(ev); }
    public boolean proxyDispatchKeyEvent(KeyEvent event) { return super.dispatchKeyEvent(event); }
    public boolean proxyDispatchKeyShortcutEvent(KeyEvent event) { return super.dispatchKeyShortcutEvent(event); }
    public boolean proxyDispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return super.dispatchPopulateAccessibilityEvent(event); }
    public boolean proxyDispatchTouchEvent(MotionEvent ev) { return super.dispatchTouchEvent(ev); }
    public boolean proxyDispatchTrackballEvent(MotionEvent ev) { return super.dispatchTrackballEvent(ev); }
    public void proxyDump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { super.dump(prefix, fd, writer, args); }
    public void proxyNewIntent(Intent intent) { super.onNewIntent(intent); }
    public void proxyPostCreate(Bundle savedInstanceState) { super.onPostCreate(savedInstanceState); }
    public void proxyActionModeFinished(ActionMode mode) { super.onActionModeFinished(mode); }
    public void proxyActionModeStarted(ActionMode mode) { super.onActionModeStarted(mode); }
    public void proxyActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }
    public void proxyApplyThemeResource(Resources.Theme theme, int resid, boolean first) { super.onApplyThemeResource(theme, resid, first); }
    public void proxyAttachedToWindow() { super.onAttachedToWindow(); }
    public void proxyAttachFragment(Fragment fragment) { super.onAttachFragment(fragment); }
    public void proxyBackPressed() { super.onBackPressed(); }
    public void proxyChildTitleChanged(Activity childActivity, CharSequence title) { super.onChildTitleChanged(childActivity, title); }
    public void proxyConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); }
    public void proxyContentChanged() { super.onContentChanged(); }
    public boolean proxyContextItemSelected(MenuItem item) { return super.onContextItemSelected(item); }
    public void proxyContextMenuClosed(Menu menu) { super.onContextMenuClosed(menu); }
    public void proxyCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    public void proxyCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { super.onCreateContextMenu(menu, v, menuInfo); }
    public CharSequence proxyCreateDescription() { return super.onCreateDescription(); }
    public Dialog proxyCreateDialog(int id) { return super.onCreateDialog(id); }
    public Dialog proxyCreateDialog(int id, Bundle args) { return super.onCreateDialog(id, args); }
    public void proxyCreateNavigateUpTaskStack(TaskStackBuilder builder) { super.onCreateNavigateUpTaskStack(builder); }
    public boolean proxyCreateOptionsMenu(Menu menu) { return super.onCreateOptionsMenu(menu); }
    public boolean proxyCreatePanelMenu(int featureId, Menu menu) { return super.onCreatePanelMenu(featureId, menu); }
    public View proxyCreatePanelView(int featureId) { return super.onCreatePanelView(featureId); }
    public boolean proxyCreateThumbnail(Bitmap outBitmap, Canvas canvas) { return super.onCreateThumbnail(outBitmap, canvas); }
    public View proxyCreateView(String name, Context context, AttributeSet attrs) { return super.onCreateView(name, context, attrs); }
    public View proxyCreateView(View parent, String name, Context context, AttributeSet attrs) { return super.onCreateView(parent, name, context, attrs); }
    public void proxyDestroy() { super.onDestroy(); }
    public void proxyDetachedFromWindow() { super.onDetachedFromWindow(); }
    public boolean proxyGenericMotionEvent(MotionEvent event) { return super.onGenericMotionEvent(event); }
    public boolean proxyKeyDown(int keyCode, KeyEvent event) { return super.onKeyDown(keyCode, event); }
    public boolean proxyKeyLongPress(int keyCode, KeyEvent event) { return super.onKeyLongPress(keyCode, event); }
    public boolean proxyKeyMultiple(int keyCode, int repeatCount, KeyEvent event) { return super.onKeyMultiple(keyCode, repeatCount, event); }
    public boolean proxyKeyShortcut(int keyCode, KeyEvent event) { return super.onKeyShortcut(keyCode, event); }
    public boolean proxyKeyUp(int keyCode, KeyEvent event) { return super.onKeyUp(keyCode, event); }
    public void proxyLowMemory() { super.onLowMemory(); }
    public boolean proxyMenuItemSelected(int featureId, MenuItem item) { return super.onMenuItemSelected(featureId, item); }
    public boolean proxyMenuOpened(int featureId, Menu menu) { return super.onMenuOpened(featureId, menu); }
    public boolean proxyNavigateUp() { return super.onNavigateUp(); }
    public boolean proxyNavigateUpFromChild(Activity child) { return super.onNavigateUpFromChild(child); }
    public boolean proxyOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }
    public void proxyOptionsMenuClosed(Menu menu) { super.onOptionsMenuClosed(menu); }
    public void proxyPanelClosed(int featureId, Menu menu) { super.onPanelClosed(featureId, menu); }
    public void proxyPause() { super.onPause(); }
    public void proxyPostResume() { super.onPostResume(); }
    public void proxyPrepareDialog(int id, Dialog dialog) { super.onPrepareDialog(id, dialog); }
    public void proxyPrepareDialog(int id, Dialog dialog, Bundle args) { super.onPrepareDialog(id, dialog, args); }
    public void proxyPrepareNavigateUpTaskStack(TaskStackBuilder builder) { super.onPrepareNavigateUpTaskStack(builder); }
    public boolean proxyPrepareOptionsMenu(Menu menu) { return super.onPrepareOptionsMenu(menu); }
    public boolean proxyPreparePanel(int featureId, View view, Menu menu) { return super.onPreparePanel(featureId, view, menu); }
    public void proxyRestart() { super.onRestart(); }
    public void proxyRestoreInstanceState(Bundle savedInstanceState) { super.onRestoreInstanceState(savedInstanceState); }
    public void proxyResume() { super.onResume(); }
    public Object proxyRetainNonConfigurationInstance() { return super.onRetainNonConfigurationInstance(); }
    public void proxySaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
    public boolean proxySearchRequested() { return super.onSearchRequested(); }
    public void proxyStart() { super.onStart(); }
    public void proxyStop() { super.onStop(); }
    public void proxyTitleChanged(CharSequence title, int color) { super.onTitleChanged(title, color); }
    public boolean proxyTouchEvent(MotionEvent event) { return super.onTouchEvent(event); }
    public boolean proxyTrackballEvent(MotionEvent event) { return super.onTrackballEvent(event); }
    public void proxyTrimMemory(int level) { super.onTrimMemory(level); }
    public void proxyUserInteraction() { super.onUserInteraction(); }
    public void proxyUserLeaveHint() { super.onUserLeaveHint(); }
    public void proxyVisibleBehindCanceled() { super.onVisibleBehindCanceled(); }
    public void proxyWindowAttributesChanged(WindowManager.LayoutParams params) { super.onWindowAttributesChanged(params); }
    public void proxyWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); }
    public ActionMode proxyWindowStartingActionMode(ActionMode.Callback callback) { return super.onWindowStartingActionMode(callback); }
}
