/*
 * Host-side Android service that stands in for a plugin service. It loads the plugin named by
 * getPluginComponentName, creates that plugin's PluginService, and forwards lifecycle callbacks to
 * it through delegate. When no component name is given, the PluginServiceRouter becomes the
 * delegate instead. startState tracks progress: 0 means nothing is attached, 1 means the delegate
 * is attached, and 2 means the delegate's onCreate has run. runWhenState posts any callback that
 * arrives before its required state to the plugin handler thread.
 */
package com.sohu.android.plugin.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.Toast;

import com.sohu.android.plugin.internal.PluginHandlerThread;
import com.sohu.android.plugin.internal.PluginServiceRouter;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 辅助间接调用Plugin
 */
public class ProxyService extends Service implements SHPluginLoader.PluginInitListener {

    PluginServiceCallbacks delegate;

    private int startState = 0;

    /**
     * Loads the plugin package, creates the named class through the loader, and wires the result
     * to this proxy and to the plugin's base context. An instantiation failure is rethrown as a
     * RuntimeException.
     */
    private void attachPluginService() {
        if (startState < 1) {
            ComponentName name = getPluginComponentName();
            SHPluginMananger pluginManager = SHPluginMananger.sharedInstance(getBaseContext());
            SHPluginLoader pluginLoader = pluginManager.loadPlugin(name.getPackageName());
            PluginService service;
            try {
                service = (PluginService) pluginLoader.newComponent(name.getClassName());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // delegate is assigned before startState becomes 1, so a task run through
            // runWhenState(1, ...) never sees a null delegate.
            service.setProxy(this);
            service.attachBaseContext(pluginLoader.getPluginBaseContext());
            delegate = service;
            startState = 1;
        }
    }

    final void callPluginOnCreate() {
        // Called directly by onBind and onRebind; the state check keeps the plugin's onCreate from
        // running twice.
        if (startState < 2) {
            delegate.onCreate();
            startState = 2;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ComponentName pluginComponentName = getPluginComponentName();
        if (pluginComponentName != null) {
            SHPluginMananger pluginManager = SHPluginMananger.sharedInstance(getBaseContext());
            SHPluginLoader pluginLoader = pluginManager.loadPlugin(pluginComponentName.getPackageName());
            // An initialized loader lets the plugin service attach immediately. Otherwise
            // initialization runs in the background, onPluginInited attaches later, and startState
            // stays 0 in the meantime.
            if (pluginLoader.isInited()) {
                attachPluginService();
            } else {
                pluginLoader.initInBackground(this);
            }
        } else {
            /**
             * No real plugin service, so we'll route to an existing service.
             */
            PluginServiceRouter serviceRouter = PluginServiceRouter.getInstance((Context) this);
            // There is no plugin class to load on this path, so startState moves straight to 1
            // with the router as delegate.
            serviceRouter.setProxy(this);
            delegate = serviceRouter;
            startState = 1;
        }
    }

    @Override
    public void onPluginInited(SHPluginLoader pluginLoader, boolean success) {
        if (success) {
            attachPluginService();
        } else {
            // When plugin initialization fails, a short toast is shown and the proxy stops itself
            // without attaching a delegate.
            android.widget.Toast.makeText(this, "插件加载失败", android.widget.Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }

    /**
     * Runs the task at once if startState has reached the required level; otherwise it wraps the
     * task in PendingRunnable and posts it to the plugin handler thread. For example,
     * onStartCommand arriving at state 1 is deferred rather than run.
     */
    private void runWhenState(int state, Runnable runnable) {
        if (startState >= state) {
            runnable.run();
        } else {
            PluginHandlerThread.defaultHandler().post(new PendingRunnable(this, runnable));
        }
    }

    private boolean compatibilityMode = false;

    @Override
    public void onCreate() {
        compatibilityMode = getApplicationInfo().targetSdkVersion < 5;
        // The init step needs an attached delegate, so it waits for state 1.
        runWhenState(1, new InitRunnable(this));
    }

    public ComponentName getPluginComponentName() {
        // Returning null selects the router path in attachBaseContext; an override that returns a
        // name selects the plugin path instead.
        return null;
    }

    /**
     * 获取默认插件的package名
     *
     * @return 默认插件的package名
     */
    public String getDefaultPluginName() {
        return "com.sohu.newsclient.lite";
    }

    /**
     * 获取默认插件的package名
     *
     * @return 默认插件的package名
     * @param intent 用于获取用户指定的插件
     */
    public String getDefaultPluginName(Intent intent) {
        // The intent is ignored here, so both overloads return the same fixed package name unless
        // a subclass overrides this one.
        return getDefaultPluginName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind can arrive before the posted init step has run, so the delegate is attached and
        // created synchronously here; both calls do nothing once their state is reached.
        attachPluginService();
        callPluginOnCreate();
        return delegate.onBind(withPluginClassLoader(intent));
    }

    /**
     * 为 Intent 的 extras 指定插件的 ClassLoader
     *
     * @param intent Intent
     * @return Intent with PluginClassLoader
     */
    Intent withPluginClassLoader(Intent intent) {
        // A null intent is returned as null; with no delegate yet, the intent is returned
        // unchanged.
        if (null == intent) {
            return null;
        }
        if (null != delegate) {
            // Using the delegate's class loader lets Parcelable extras whose classes live in the
            // plugin be unmarshalled.
            intent.setExtrasClassLoader(delegate.getClass().getClassLoader());
        }
        return intent;
    }

    @Override
    public void onRebind(Intent intent) {
        attachPluginService();
        callPluginOnCreate();
        delegate.onRebind(withPluginClassLoader(intent));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unlike onBind, this neither attaches nor creates the delegate, so it relies on delegate
        // already being set.
        return delegate.onUnbind(withPluginClassLoader(intent));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        runWhenState(2, new StartRunnable(this, intent, startId));
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        runWhenState(2, new StartCommandRunnable(this, intent, flags, startId));
        // The return value is computed immediately, even when the plugin's handling is deferred. A
        // targetSdkVersion of 4 yields START_STICKY_COMPATIBILITY (0); 5 or above yields
        // START_STICKY (1).
        return compatibilityMode ? Service.START_STICKY_COMPATIBILITY : Service.START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        runWhenState(2, new ConfigurationChangedRunnable(this, newConfig));
    }

    @Override
    public void onDestroy() {
        // Teardown, like the other lifecycle callbacks, reaches the plugin only after its onCreate
        // has run, possibly later on the handler thread.
        runWhenState(2, new DestroyRunnable(this));
    }

    @Override
    public void onLowMemory() {
        runWhenState(2, new LowMemoryRunnable(this));
    }

    /* (non-Javadoc)
     * @see android.app.Service#onTaskRemoved(android.content.Intent)
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        runWhenState(2, new TaskRemovedRunnable(this, rootIntent));
    }

    @Override
    public void onTrimMemory(int level) {
        runWhenState(2, new TrimMemoryRunnable(this, level));
    }

}
