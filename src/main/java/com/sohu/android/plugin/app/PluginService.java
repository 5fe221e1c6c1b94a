package com.sohu.android.plugin.app;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.sohu.android.plugin.content.PluginBaseContextWrapper;
import com.sohu.android.plugin.internal.PluginServiceRouter;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Base class for services that live in a plugin. It is not registered as an Android Service. A
 * host ProxyService drives it through PluginServiceCallbacks, and stop and foreground requests go
 * back through that proxy or the PluginServiceRouter.
 */
public abstract class PluginService extends PluginBaseContextWrapper implements PluginServiceCallbacks {
    /**
     * Lets callers that hold the proxy as Object set it. A value that is not a ProxyService fails
     * with ClassCastException.
     */
    public void setProxy(Object service) {
        setProxy((ProxyService) service);
    }

    private ProxyService proxy;

    /**
     * Starts with no base context. The real one arrives through attachBaseContext.
     */
    public PluginService() {
        super(null);
    }

    public void setProxy(ProxyService service) {
        proxy = service;
    }

    /**
     * Return the proxy {@link ProxyService} in host
     */
    public ProxyService getProxy() {
        return proxy;
    }

    /**
     * Return the plugin application this service will be running in.
     */
    public final PluginApplication getApplication() {
        return getPluginLoader().getApplication();
    }


    /**
     * Mask for the start flag bits.
     */
    public static final int START_CONTINUATION_MASK = 0x0000000f; // the bits that count continuations

    /**
     * Constant to return from {@link PluginServiceCallbacks#onStartCommand}: compatibility version of {@link #START_STICKY}.
     */
    public static final int START_STICKY_COMPATIBILITY = 0;

    /**
     * Constant to return from {@link PluginServiceCallbacks#onStartCommand}: keep the service started
     * without retaining the delivered intent.
     */
    public static final int START_STICKY = 1;

    /**
     * Constant to return from {@link PluginServiceCallbacks#onStartCommand}: do not recreate the service
     * unless there are pending start intents.
     */
    public static final int START_NOT_STICKY = 2;

    /**
     * Constant to return from {@link PluginServiceCallbacks#onStartCommand}: redeliver the last intent
     * when the service is restarted.
     */
    public static final int START_REDELIVER_INTENT = 3;

    /**
     * Flag for {@link PluginServiceCallbacks#onStartCommand}: set if the intent is a redelivery.
     */
    public static final int START_FLAG_REDELIVERY = 1;

    public static final String TAG = "PluginService";
    protected boolean mStartCompatibility = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before onStartCommand, which reads this flag. A target SDK below 5 gets
        // START_STICKY_COMPATIBILITY.
        mStartCompatibility = getApplicationInfo().targetSdkVersion < 5;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onRebind(Intent intent) {
    }

    /**
     * Called by the default {@link #onStartCommand(Intent, int, int)}.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // By default this delegates to onStart and always returns a sticky result. Subclasses
        // override either method.
        onStart(intent, startId);
        return mStartCompatibility ? START_STICKY_COMPATIBILITY : START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    public final void stopSelf() {
        // -1 stops the service regardless of any later start ids.
        stopSelf(-1);
    }

    /**
     * <p>Old version of {@link #stopSelfResult(int)} that doesn't return a result.
     *
     * @param startId The most recent start identifier received in {@link PluginServiceCallbacks#onStartCommand}.
     * May be -1 to stop the service regardless.
     * @see #stopSelfResult(int)
     */
    public final void stopSelf(int startId) {
        // With no proxy, or a proxy without a plugin component name, the service runs under the
        // router. The router is then asked to destroy the component named after this class.
        if (proxy != null && proxy.getPluginComponentName() != null) {
            proxy.stopSelf(startId);
        } else {
            PluginServiceRouter serviceRouter = PluginServiceRouter.getInstance(this);
            ComponentName name = new ComponentName(this, getClass().getName());
            serviceRouter.tryDestroyService(name);
        }
    }

    /**
     * Stop the service, through the proxy or the service router.
     *
     * @param startId The most recent start identifier received in {@link PluginServiceCallbacks#onStartCommand}.
     * @return Returns true if the service will be stopped, else false.
     * @see #stopSelf(int)
     */
    public final boolean stopSelfResult(int startId) {
        // Picks the same route as stopSelf(int) and returns whether the stop will take effect.
        if (proxy == null || proxy.getPluginComponentName() == null) {
            PluginServiceRouter serviceRouter = PluginServiceRouter.getInstance(this);
            ComponentName name = new ComponentName(this, getClass().getName());
            return serviceRouter.tryDestroyService(name);
        } else {
            return proxy.stopSelfResult(startId);
        }
    }

    /**
     * This API should not be used.
     *
     * @deprecated This does nothing but log a warning.
     */
    @Deprecated
    public final void setForeground(boolean isForeground) {
        Log.w(TAG, "setForeground: ignoring old API call on " + getClass().getName());
    }

    /**
     * Make the proxy service run in the foreground, supplying the ongoing
     * notification to be shown to the user while in this state.
     *
     * @param id     The identifier for this notification.
     * @param notification The Notification to be displayed.
     * @see #stopForeground(boolean)
     */
    public final void startForeground(int id, Notification notification) {
        // Foreground state belongs to the host's proxy Service, because only that object is known
        // to the system.
        proxy.startForeground(id, notification);
    }

    /**
     * Remove the proxy service from the foreground state.
     * @param removeNotification whether the notification is removed as well
     * @see #startForeground(int, Notification)
     */
    public final void stopForeground(boolean removeNotification) {
        proxy.stopForeground(removeNotification);
    }

    /**
     * Print the Service's state into the given stream.
     *
     * @param fd The raw file descriptor that the dump is being sent to.
     * @param writer The PrintWriter to which you should dump your state.
     * @param args additional arguments to the dump request.
     */
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("nothing to dump");
    }

    @Override
    public abstract IBinder onBind(Intent intent);
}
