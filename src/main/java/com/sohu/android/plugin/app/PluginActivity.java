/*
 * Stands in for an Android Activity inside a plugin: it is a context wrapper rather than a real
 * Activity, and it works through a real Activity in the host. Calls that act on the screen or the
 * task go to hostActivity, such as the window, views, menus, titles, finishing, results and
 * starting activities. Lifecycle, input and menu callbacks go to the proxy's matching
 * proxy-prefixed methods. setProxy must run before any callback, getIntent, setIntent or dump,
 * because those use the proxy without checking it. Theme, override configuration and
 * system-service calls fall back to the wrapper when no proxy is set. finish and onDestroy
 * unregister the instance from pluginActivityManager when one is set.
 */
package com.sohu.android.plugin.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import com.sohu.android.plugin.content.PluginContextWrapper;
import com.sohu.android.plugin.internal.PluginActivityManager;
import com.sohu.android.plugin.internal.SHPluginLoader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 
 * Activity基类
 * 
 */
public class PluginActivity extends PluginContextWrapper implements
        KeyEvent.Callback, LayoutInflater.Factory,
        View.OnCreateContextMenuListener, Window.Callback {

    /**
     * The real Activity that receives outgoing calls. setProxy sets it to the proxy itself, and
     * setHostActivity can replace it later. Every delegating method below reads it without a null
     * check, so it must be set before they run.
     */
    Activity hostActivity;

    /**
     * Optional registry of live plugin activities. When it is set, both finish and onDestroy
     * remove this instance from it. When it is null, those removal steps are skipped and nothing
     * else changes.
     */
    private PluginActivityManager pluginActivityManager;

    /**
     * Target for callbacks and for the plugin's own intent. getTheme, setTheme,
     * applyOverrideConfiguration, onApplyThemeResource and getSystemService check it for null and
     * use the wrapper instead. Every other proxy call needs it to be non-null.
     */
    private BaseProxyActivity proxy;

    /**
     * Leaves the base context unset; attachBaseContext has to supply it before any context-backed
     * call works.
     */
    public PluginActivity() {
    }

    /**
     * Hands the context and theme resource straight to the wrapper's constructor.
     */
    public PluginActivity(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Accepts an untyped reference and casts it, so callers that hold the proxy only as Object can
     * still wire it in. Passing anything that is not a BaseProxyActivity throws
     * ClassCastException.
     */
    public void setProxy(Object proxy) {
        setProxy((BaseProxyActivity) proxy);
    }

    /**
     * One object fills both roles, so outgoing calls and callbacks reach the same proxy Activity.
     * Calling setHostActivity after this makes outgoing calls use a different Activity while
     * callbacks still go to the proxy.
     */
    public void setProxy(BaseProxyActivity proxy) {
        this.proxy = proxy;
        this.hostActivity = proxy;
    }

    /**
     * Replaces only the target of outgoing calls. The proxy, and with it getIntent and every
     * callback, is left as it was.
     */
    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public BaseProxyActivity getProxy() {
        return proxy;
    }

    /**
     * Only passes the host context to the wrapper. It is declared public so the instance can be
     * attached from outside the class.
     */
    @Override
    public void attachBaseContext(Context hostBase) {
        super.attachBaseContext(hostBase);
    }

    /**
     * Stores the registry that finish and onDestroy later use to unregister this instance; null
     * turns that step off.
     */
    public void setPluginActivityManager(PluginActivityManager manager) {
        this.pluginActivityManager = manager;
    }

    /**
     * With a proxy, the override configuration is applied to the proxy Activity, so the resources
     * the host shows are affected. Without one, it goes to the wrapper.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (proxy != null) {
            proxy.applyOverrideConfiguration(overrideConfiguration);
        } else {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Sends the theme to the same place getTheme reads from (proxy or wrapper), so a theme set
     * here is the one returned afterwards.
     */
    @Override
    public void setTheme(int resid) {
        if (proxy != null) {
            proxy.setTheme(resid);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Uses the same proxy-or-wrapper choice as setTheme, keeping the pair consistent.
        Resources.Theme theme = (proxy != null ? proxy.getTheme() : super.getTheme());
        return theme;
    }

    /**
     * The plugin has no window of its own; it draws into the host Activity's window.
     */
    public Window getWindow() {
        return this.hostActivity.getWindow();
    }

    /**
     * The proxy may hold an intent meant for the plugin, and that one wins. For example, after
     * setIntent(x), getIntent returns x. If the proxy holds none, the host's own launch intent is
     * returned instead.
     */
    public Intent getIntent() {
        Intent intent = proxy.getPluginIntent();
        if (intent == null) {
            intent = this.hostActivity.getIntent();
        }
        return intent;
    }

    /**
     * Stores the intent on the proxy only; the host Activity's own intent is not touched, so
     * getIntent returns it through the first branch.
     */
    public void setIntent(Intent intent) {
        proxy.setPluginIntent(intent);
    }

    public void closeContextMenu() {
        this.hostActivity.closeContextMenu();
    }

    public void closeOptionsMenu() {
        this.hostActivity.closeOptionsMenu();
    }

    /**
     * Each dispatch method hands the event to the proxy's proxyDispatch counterpart and returns
     * its consumed flag unchanged.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return proxy.proxyDispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return proxy.proxyDispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return proxy.proxyDispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return proxy.proxyDispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return proxy.proxyDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return proxy.proxyDispatchTrackballEvent(ev);
    }

    /**
     * Diagnostic dump goes through the proxy, like the other callbacks.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
            String[] args) {
        proxy.proxyDump(prefix, fd, writer, args);
    }

    /**
     * Views live in the host's window, so lookups search the host's content.
     */
    public View findViewById(int id) {
        return this.hostActivity.findViewById(id);
    }

    /**
     * Finishes the host Activity first and then unregisters. onDestroy also calls removeActivity,
     * so one instance can be removed from the manager twice.
     */
    public void finish() {
        this.hostActivity.finish();
        if (pluginActivityManager != null) {
            pluginActivityManager.removeActivity(this);
        }
    }

    /**
     * Outgoing call: the host finishes the activity it started with this request code.
     */
    public void finishActivity(int requestCode) {
        this.hostActivity.finishActivity(requestCode);
    }

    public void finishActivityFromChild(Activity child, int requestCode) {
        this.hostActivity.finishActivityFromChild(child, requestCode);
    }

    /**
     * The host API needs a real Activity, so a plugin child is replaced by its proxy. The same
     * swap is made in the other PluginActivity-typed child overloads.
     */
    public void finishActivityFromChild(PluginActivity child, int requestCode) {
        this.hostActivity.finishActivityFromChild(child.getProxy(),
                requestCode);
    }

    /**
     * Methods tagged with TargetApi are passed through unchanged; the caller must be running on at
     * least that API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void finishAffinity() {
        this.hostActivity.finishAffinity();
    }

    public void finishFromChild(Activity child) {
        this.hostActivity.finishFromChild(child);
    }

    /**
     * The plugin child is turned into its proxy before the host sees it.
     */
    public void finishFromChild(PluginActivity child) {
        this.hostActivity.finishFromChild(child.getProxy());
    }

    /**
     * Bars, fragments and loaders all belong to the host Activity, so the plugin shares them with
     * it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionBar getActionBar() {
        return this.hostActivity.getActionBar();
    }

    /**
     * Caller details and configuration flags describe the host Activity, because that is the
     * component the system actually launched.
     */
    public ComponentName getCallingActivity() {
        return this.hostActivity.getCallingActivity();
    }

    public String getCallingPackage() {
        return this.hostActivity.getCallingPackage();
    }

    public int getChangingConfigurations() {
        return this.hostActivity.getChangingConfigurations();
    }

    public View getCurrentFocus() {
        return this.hostActivity.getCurrentFocus();
    }

    /**
     * Returns the host's component, not a name for the plugin class.
     */
    public ComponentName getComponentName() {
        return this.hostActivity.getComponentName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FragmentManager getFragmentManager() {
        return this.hostActivity.getFragmentManager();
    }

    @Deprecated
    public Object getLastNonConfigurationInstance() {
        return this.hostActivity.getLastNonConfigurationInstance();
    }

    /**
     * The inflater and menu inflater come from the host Activity, which creates them for its own
     * window.
     */
    public LayoutInflater getLayoutInflater() {
        return this.hostActivity.getLayoutInflater();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoaderManager getLoaderManager() {
        return this.hostActivity.getLoaderManager();
    }

    public String getLocalClassName() {
        return this.hostActivity.getLocalClassName();
    }

    public MenuInflater getMenuInflater() {
        return this.hostActivity.getMenuInflater();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Intent getParentActivityIntent() {
        return this.hostActivity.getParentActivityIntent();
    }

    /**
     * Preferences are keyed to the host Activity, so plugins that share one host also share this
     * file.
     */
    public SharedPreferences getPreferences(int mode) {
        return this.hostActivity.getPreferences(mode);
    }

    /**
     * The window manager and search manager are taken from the host Activity, because the Activity
     * versions are bound to its window. All other services come from the proxy, or from the
     * wrapper when no proxy is set.
     */
    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name)
                || Context.SEARCH_SERVICE.equals(name)) {
            return this.hostActivity.getSystemService(name);
        } else {
            if (proxy != null) {
                return proxy.getSystemService(name);
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Window state, orientation and focus all reflect the host Activity.
     */
    public WindowManager getWindowManager() {
        return this.hostActivity.getWindowManager();
    }

    public int getRequestedOrientation() {
        return this.hostActivity.getRequestedOrientation();
    }

    public boolean hasWindowFocus() {
        return this.hostActivity.hasWindowFocus();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void invalidateOptionsMenu() {
        this.hostActivity.invalidateOptionsMenu();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isChangingConfigurations() {
        return this.hostActivity.isChangingConfigurations();
    }

    public boolean isFinishing() {
        return this.hostActivity.isFinishing();
    }

    public boolean isTaskRoot() {
        return this.hostActivity.isTaskRoot();
    }

    /**
     * Task moves and up-navigation apply to the host Activity's task.
     */
    public boolean moveTaskToBack(boolean nonRoot) {
        return this.hostActivity.moveTaskToBack(nonRoot);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean navigateUpTo(Intent upIntent) {
        return this.hostActivity.navigateUpTo(upIntent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        return this.hostActivity.navigateUpToFromChild(child, upIntent);
    }

    /**
     * Context and options menus are opened on the host; the resulting callbacks come back through
     * the proxy to the on-methods below.
     */
    public void openContextMenu(View view) {
        this.hostActivity.openContextMenu(view);
    }

    public void openOptionsMenu() {
        this.hostActivity.openOptionsMenu();
    }

    /**
     * Recreating the host also recreates the plugin it carries.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void recreate() {
        this.hostActivity.recreate();
    }

    public void registerForContextMenu(View view) {
        this.hostActivity.registerForContextMenu(view);
    }

    /**
     * Content set here fills the host Activity's window; the layout id is passed on unchanged.
     */
    public void setContentView(int layoutResID) {
        this.hostActivity.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        this.hostActivity.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.hostActivity.setContentView(view, params);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setFinishOnTouchOutside(boolean finish) {
        this.hostActivity.setFinishOnTouchOutside(finish);
    }

    public void setRequestedOrientation(int requestedOrientation) {
        this.hostActivity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Title changes apply to the host window.
     */
    public void setTitle(CharSequence title) {
        this.hostActivity.setTitle(title);
    }

    public void setTitle(int titleId) {
        this.hostActivity.setTitle(titleId);
    }

    @Deprecated
    public void setTitleColor(int textColor) {
        this.hostActivity.setTitleColor(textColor);
    }

    /**
     * Visibility is that of the host Activity.
     */
    public void setVisible(boolean visible) {
        this.hostActivity.setVisible(visible);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return this.hostActivity.shouldUpRecreateTask(targetIntent);
    }

    /**
     * Action modes run on the host window.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public android.view.ActionMode startActionMode(
            android.view.ActionMode.Callback callback) {
        return this.hostActivity.startActionMode(callback);
    }

    /**
     * Batch and fragment launches are passed to the host unchanged. Unlike startActivityForResult,
     * the loader does not rewrite these intents.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startActivities(Intent[] intents) {
        this.hostActivity.startActivities(intents);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivities(Intent[] intents, Bundle options) {
        this.hostActivity.startActivities(intents, options);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startActivityFromFragment(Fragment fragment, Intent intent,
            int requestCode) {
        this.hostActivity.startActivityFromFragment(fragment, intent,
                requestCode);
    }

    /**
     * Child launches go to the host as they are.
     */
    public void startActivityFromChild(Activity child, Intent intent,
            int requestCode) {
        this.hostActivity.startActivityFromChild(child, intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromChild(Activity child, Intent intent,
            int requestCode, Bundle options) {
        this.hostActivity
                .startActivityFromChild(child, intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromFragment(Fragment fragment, Intent intent,
            int requestCode, Bundle options) {
        this.hostActivity.startActivityFromFragment(fragment, intent,
                requestCode, options);
    }

    /**
     * Passed to the host without rewriting the intent.
     */
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return this.hostActivity.startActivityIfNeeded(intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean startActivityIfNeeded(Intent intent, int requestCode,
            Bundle options) {
        return this.hostActivity.startActivityIfNeeded(intent, requestCode,
                options);
    }

    /**
     * IntentSender launches go to the host; any SendIntentException from it reaches the caller.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSender(intent, fillInIntent, flagsMask,
                flagsValues, extraFlags);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSender(intent, fillInIntent, flagsMask,
                flagsValues, extraFlags, options);
    }

    public void startIntentSenderForResult(IntentSender intent,
            int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderForResult(intent, requestCode,
                fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startIntentSenderForResult(IntentSender intent,
            int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderForResult(intent, requestCode,
                fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    public void startIntentSenderFromChild(Activity child, IntentSender intent,
            int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderFromChild(child, intent,
                requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * Swaps the plugin child for its proxy before handing the launch to the host.
     */
    public void startIntentSenderFromChild(PluginActivity child,
            IntentSender intent, int requestCode, Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderFromChild(child.getProxy(), intent,
                requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startIntentSenderFromChild(Activity child, IntentSender intent,
            int requestCode, Intent fillInIntent, int flagsMask,
            int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderFromChild(child, intent,
                requestCode, fillInIntent, flagsMask, flagsValues, extraFlags,
                options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startIntentSenderFromChild(PluginActivity child,
            IntentSender intent, int requestCode, Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        this.hostActivity.startIntentSenderFromChild(child.getProxy(), intent,
                requestCode, fillInIntent, flagsMask, flagsValues, extraFlags,
                options);
    }

    /**
     * Search is started by the host Activity.
     */
    public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) {
        this.hostActivity.startSearch(initialQuery, selectInitialQuery,
                appSearchData, globalSearch);
    }

    /**
     * Cursor management is tied to the host's lifecycle.
     */
    @Deprecated
    public void startManagingCursor(Cursor c) {
        this.hostActivity.startManagingCursor(c);
    }

    public boolean startNextMatchingActivity(Intent intent) {
        return this.hostActivity.startNextMatchingActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        return this.hostActivity.startNextMatchingActivity(intent, options);
    }

    @Deprecated
    public void stopManagingCursor(Cursor c) {
        this.hostActivity.stopManagingCursor(c);
    }

    /**
     * Key capture is set on the host.
     */
    public void takeKeyEvents(boolean get) {
        this.hostActivity.takeKeyEvents(get);
    }

    public void triggerSearch(String query, Bundle appSearchData) {
        this.hostActivity.triggerSearch(query, appSearchData);
    }

    public void unregisterForContextMenu(View view) {
        this.hostActivity.unregisterForContextMenu(view);
    }

    /**
     * Both single launches end in startActivityForResult with request code -1, so the loader
     * rewrite applies to them as well.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Null options take the two-argument path, which in turn passes null options on.
        if (options != null) {
            this.startActivityForResult(intent, -1, options);
        } else {
            this.startActivityForResult(intent, -1);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /**
     * The plugin loader, inherited from the wrapper, may swap the intent for one that targets a
     * proxy Activity. A null result means no swap, and the original intent is launched as it is.
     * The API check is there because the three-argument host method exists only from API 16; below
     * that the options are dropped.
     */
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {
        Intent pluginIntent = getPluginLoader().getProxyActivityIntent(intent);
        if (pluginIntent != null) {
            intent = pluginIntent;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            this.hostActivity.startActivityForResult(intent, requestCode,
                    options);
        } else {
            this.hostActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * From here on, each lifecycle and input callback hands its arguments to the matching proxy
     * method and returns that method's result.
     */
    protected void onNewIntent(Intent intent) {
        proxy.proxyNewIntent(intent);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        proxy.proxyPostCreate(savedInstanceState);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        proxy.proxyActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        proxy.proxyActionModeStarted(mode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        proxy.proxyActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null-checked like the theme methods: without a proxy, the wrapper applies the theme resource
     * itself.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        if (proxy != null) {
            proxy.proxyApplyThemeResource(theme, resid, first);
        } else {
            super.onApplyThemeResource(theme, resid, first);
        }
    }

    @Override
    public void onAttachedToWindow() {
        proxy.proxyAttachedToWindow();
    }

    public void onAttachFragment(Fragment fragment) {
        proxy.proxyAttachFragment(fragment);
    }

    public void onBackPressed() {
        proxy.proxyBackPressed();
    }

    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        proxy.proxyChildTitleChanged(childActivity, title);
    }

    /**
     * A plugin child is replaced by its proxy before the title change is reported.
     */
    protected void onChildTitleChanged(PluginActivity childActivity,
            CharSequence title) {
        proxy.proxyChildTitleChanged(childActivity.getProxy(), title);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        proxy.proxyConfigurationChanged(newConfig);
    }

    @Override
    public void onContentChanged() {
        proxy.proxyContentChanged();
    }

    public boolean onContextItemSelected(MenuItem item) {
        return proxy.proxyContextItemSelected(item);
    }

    public void onContextMenuClosed(Menu menu) {
        proxy.proxyContextMenuClosed(menu);
    }

    /**
     * Entry point of the plugin lifecycle; the proxy method is called with the saved state as
     * received.
     */
    protected void onCreate(Bundle savedInstanceState) {
        proxy.proxyCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        proxy.proxyCreateContextMenu(menu, v, menuInfo);
    }

    public CharSequence onCreateDescription() {
        return proxy.proxyCreateDescription();
    }

    /**
     * Dialog creation is answered by the proxy.
     */
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return proxy.proxyCreateDialog(id);
    }

    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        return proxy.proxyCreateDialog(id, args);
    }

    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        proxy.proxyCreateNavigateUpTaskStack(builder);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return proxy.proxyCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return proxy.proxyCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return proxy.proxyCreatePanelView(featureId);
    }

    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return proxy.proxyCreateThumbnail(outBitmap, canvas);
    }

    /**
     * The inflater factory hook returns whatever view the proxy creates. A null return hands
     * creation back to the inflater.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return proxy.proxyCreateView(name, context, attrs);
    }

    public View onCreateView(View parent, String name, Context context,
            AttributeSet attrs) {
        return proxy.proxyCreateView(parent, name, context, attrs);
    }

    /**
     * The proxy's destroy step runs before the instance is removed from the manager.
     */
    protected void onDestroy() {
        proxy.proxyDestroy();
        if (pluginActivityManager != null) {
            pluginActivityManager.removeActivity(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        proxy.proxyDetachedFromWindow();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return proxy.proxyGenericMotionEvent(event);
    }

    /**
     * Key handlers return the proxy's consumed flag.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return proxy.proxyKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return proxy.proxyKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return proxy.proxyKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return proxy.proxyKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return proxy.proxyKeyUp(keyCode, event);
    }

    public void onLowMemory() {
        proxy.proxyLowMemory();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return proxy.proxyMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return proxy.proxyMenuOpened(featureId, menu);
    }

    public boolean onNavigateUp() {
        return proxy.proxyNavigateUp();
    }

    public boolean onNavigateUpFromChild(Activity child) {
        return proxy.proxyNavigateUpFromChild(child);
    }

    /**
     * The plugin child is replaced by its proxy.
     */
    public boolean onNavigateUpFromChild(PluginActivity child) {
        return proxy.proxyNavigateUpFromChild(child.getProxy());
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return proxy.proxyOptionsItemSelected(item);
    }

    public void onOptionsMenuClosed(Menu menu) {
        proxy.proxyOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        proxy.proxyPanelClosed(featureId, menu);
    }

    /**
     * The pause, resume, start, stop and restart steps each go to the proxy.
     */
    protected void onPause() {
        proxy.proxyPause();
    }

    protected void onPostResume() {
        proxy.proxyPostResume();
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        proxy.proxyPrepareDialog(id, dialog);
    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        proxy.proxyPrepareDialog(id, dialog, args);
    }

    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        proxy.proxyPrepareNavigateUpTaskStack(builder);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return proxy.proxyPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return proxy.proxyPreparePanel(featureId, view, menu);
    }

    protected void onRestart() {
        proxy.proxyRestart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        proxy.proxyRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        proxy.proxyResume();
    }

    /**
     * The retained object comes from the proxy, and getLastNonConfigurationInstance reads it back
     * from the host.
     */
    public Object onRetainNonConfigurationInstance() {
        return proxy.proxyRetainNonConfigurationInstance();
    }

    /**
     * Saving state is passed to the proxy with the same bundle the system supplied.
     */
    protected void onSaveInstanceState(Bundle outState) {
        proxy.proxySaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        return proxy.proxySearchRequested();
    }

    protected void onStart() {
        proxy.proxyStart();
    }

    protected void onStop() {
        proxy.proxyStop();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        proxy.proxyTitleChanged(title, color);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return proxy.proxyTouchEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return proxy.proxyTrackballEvent(event);
    }

    /**
     * The trim level is passed through unchanged.
     */
    public void onTrimMemory(int level) {
        proxy.proxyTrimMemory(level);
    }

    public void onUserInteraction() {
        proxy.proxyUserInteraction();
    }

    protected void onUserLeaveHint() {
        proxy.proxyUserLeaveHint();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        proxy.proxyWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        proxy.proxyWindowFocusChanged(hasFocus);
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(
            android.view.ActionMode.Callback callback) {
        // The proxy decides whether to start the action mode; a null result leaves starting it to
        // the window.
        return proxy.proxyWindowStartingActionMode(callback);
    }

    /**
     * Window.Callback forms added in API 23, handled as Activity does: a search event goes to
     * onSearchRequested(), and only a primary action mode is started.
     */
    public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
        // The search event itself is dropped; only the no-argument form reaches the proxy.
        return onSearchRequested();
    }

    public android.view.ActionMode onWindowStartingActionMode(
            android.view.ActionMode.Callback callback, int type) {
        // For example, a TYPE_FLOATING request gets null here, while a primary request goes
        // through the one-argument form to the proxy.
        return type == android.view.ActionMode.TYPE_PRIMARY ? onWindowStartingActionMode(callback) : null;
    }

    /**
     * Transition and shared-element calls act on the host's window.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAfterTransition() {
        this.hostActivity.finishAfterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        this.hostActivity.setEnterSharedElementCallback(callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        this.hostActivity.setExitSharedElementCallback(callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void postponeEnterTransition() {
        this.hostActivity.postponeEnterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startPostponedEnterTransition() {
        this.hostActivity.startPostponedEnterTransition();
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Animation ids from the plugin are translated by the loader, because the host Activity
        // looks them up in its own resources. With no loader, the ids are passed on untranslated.
        SHPluginLoader impl = getPluginLoader();
        if (impl != null) {
            enterAnim = impl.getHostAnimId(enterAnim);
            exitAnim = impl.getHostAnimId(exitAnim);
            this.hostActivity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            this.hostActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Extra views are added to the host's content.
     */
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.hostActivity.addContentView(view, params);
    }

    /**
     * The pending result is delivered to the host Activity, and from there back through
     * onActivityResult.
     */
    public PendingIntent createPendingResult(int requestCode, Intent data,
            int flags) {
        return this.hostActivity.createPendingResult(requestCode, data, flags);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAndRemoveTask() {
        this.hostActivity.finishAndRemoveTask();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Scene getContentScene() {
        return this.hostActivity.getContentScene();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TransitionManager getContentTransitionManager() {
        return this.hostActivity.getContentTransitionManager();
    }

    /**
     * The task id and destroyed and immersive state are those of the host.
     */
    public int getTaskId() {
        return this.hostActivity.getTaskId();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isDestroyed() {
        return this.hostActivity.isDestroyed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isImmersive() {
        return this.hostActivity.isImmersive();
    }

    /**
     * These methods are empty, so these newer callbacks do nothing unless a subclass overrides
     * them.
     */
    public void onActivityReenter(int resultCode, Intent data) {

    }

    /**
     * Drops the persistent state and continues through the single-bundle onCreate, which reaches
     * the proxy.
     */
    public void onCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        onCreate(savedInstanceState);
    }

    public void onEnterAnimationComplete() {
    }

    /**
     * Drops the persistent state, as onCreate does.
     */
    public void onPostCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        onPostCreate(savedInstanceState);
    }

    public void onProvideAssistData(Bundle data) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        // With a null bundle the restore step is skipped entirely, so the proxy is never called.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Unlike the neighbouring empty hooks, this one is forwarded to the proxy.
     */
    public void onVisibleBehindCanceled() {
        proxy.proxyVisibleBehindCanceled();
    }

    /**
     * Lock task, visible-behind, task description and action bar settings all apply to the host
     * Activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean releaseInstance() {
        return this.hostActivity.releaseInstance();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void reportFullyDrawn() {
        this.hostActivity.reportFullyDrawn();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setActionBar(Toolbar toolbar) {
        this.hostActivity.setActionBar(toolbar);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setContentTransitionManager(TransitionManager tm) {
        this.hostActivity.setContentTransitionManager(tm);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        this.hostActivity.setTaskDescription(taskDescription);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setImmersive(boolean i) {
        this.hostActivity.setImmersive(i);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean requestVisibleBehind(boolean visible) {
        return this.hostActivity.requestVisibleBehind(visible);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startLockTask() {
        this.hostActivity.startLockTask();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopLockTask() {
        this.hostActivity.stopLockTask();
    }

    /**
     * The final methods cannot be overridden by plugin subclasses, so these calls always reach the
     * host.
     */
    public final void dismissDialog(int id) {
        this.hostActivity.dismissDialog(id);
    }

    public final PluginApplication getApplication() {
        // The application comes from the plugin loader rather than the host, which is why the
        // return type is PluginApplication and not Application.
        return getPluginLoader().getApplication();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final MediaController getMediaController() {
        return this.hostActivity.getMediaController();
    }

    public final PluginActivity getParent() {
        Activity parent = this.hostActivity.getParent();
        // The host's parent is turned back into its plugin activity only when it is a proxy; any
        // other parent, or none, gives null.
        if (parent instanceof BaseProxyActivity) {
            return ((BaseProxyActivity) parent).getPluginActivity();
        }
        return null;
    }

    public final CharSequence getTitle() {
        return this.hostActivity.getTitle();
    }

    public final int getTitleColor() {
        return this.hostActivity.getTitleColor();
    }

    public final int getVolumeControlStream() {
        return this.hostActivity.getVolumeControlStream();
    }

    public final boolean isChild() {
        return this.hostActivity.isChild();
    }

    /**
     * The cursor is managed by the host, so its life follows the host Activity.
     */
    public final Cursor managedQuery(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return this.hostActivity.managedQuery(uri, projection, selection,
                selectionArgs, sortOrder);
    }

    @Deprecated
    public final void removeDialog(int id) {
        this.hostActivity.removeDialog(id);
    }

    /**
     * Window features apply to the host window and, as for any Activity, must be requested before
     * its content is set.
     */
    public final boolean requestWindowFeature(int feature) {
        return this.hostActivity.requestWindowFeature(feature);
    }

    /**
     * Runs the action on the host's UI thread.
     */
    public final void runOnUiThread(Runnable action) {
        this.hostActivity.runOnUiThread(action);
    }

    public final void setDefaultKeyMode(int mode) {
        this.hostActivity.setDefaultKeyMode(mode);
    }

    public final void setFeatureDrawable(int featureId, Drawable drawable) {
        this.hostActivity.setFeatureDrawable(featureId, drawable);
    }

    public final void setFeatureDrawableAlpha(int featureId, int alpha) {
        this.hostActivity.setFeatureDrawableAlpha(featureId, alpha);
    }

    public final void setFeatureDrawableResource(int featureId, int resId) {
        this.hostActivity.setFeatureDrawableResource(featureId, resId);
    }

    public final void setFeatureDrawableUri(int featureId, Uri uri) {
        this.hostActivity.setFeatureDrawableUri(featureId, uri);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void setMediaController(MediaController controller) {
        this.hostActivity.setMediaController(controller);
    }

    public final void setProgress(int value) {
        this.hostActivity.setProgress(value);
    }

    public final void setProgressBarIndeterminate(boolean indeterminate) {
        this.hostActivity.setProgressBarIndeterminate(indeterminate);
    }

    public final void setProgressBarIndeterminateVisibility(boolean visible) {
        this.hostActivity.setProgressBarIndeterminateVisibility(visible);
    }

    public final void setProgressBarVisibility(boolean visible) {
        this.hostActivity.setProgressBarVisibility(visible);
    }

    /**
     * Results are set on the host, which returns them to whoever started it.
     */
    public final void setResult(int resultCode) {
        this.hostActivity.setResult(resultCode);
    }

    public final void setResult(int resultCode, Intent data) {
        this.hostActivity.setResult(resultCode, data);
    }

    public final void setSecondaryProgress(int secondaryProgress) {
        this.hostActivity.setSecondaryProgress(secondaryProgress);
    }

    public final void setVolumeControlStream(int streamType) {
        this.hostActivity.setVolumeControlStream(streamType);
    }

    /**
     * Managed dialogs are shown by the host, which calls back into onCreateDialog and
     * onPrepareDialog through the proxy.
     */
    @Deprecated
    public final void showDialog(int id) {
        this.hostActivity.showDialog(id);
    }

    @Deprecated
    public final boolean showDialog(int id, Bundle args) {
        return this.hostActivity.showDialog(id, args);
    }

}
