/*
 * Static entry points that start, start-for-result, or bind plugin components through host proxy
 * components. Every overload leads to createProxyIntent, which puts the plugin's Intent and name
 * into extras of a new Intent aimed at a proxy class. The default proxy is ProxyActivity for
 * activities and ProxyService for services. That intent is then passed to a Context, Activity or
 * Fragment, or to PluginServiceRouter for binding and unbinding. The only shared state is a static
 * counter that gives each proxy intent a distinct action.
 */
package com.sohu.android.plugin.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.Fragment;

import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.internal.PluginServiceRouter;

public class PluginHostHelper {
    /**
     * Increases once per proxy intent and is never reset during the process.
     */
    private static int actionCounter;

    public static Intent createProxyIntent(Context context, String className, String pluginName, Intent pluginIntent) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("pluginName", pluginName);
        intent.putExtra("pluginIntent", pluginIntent);

        ComponentName component = pluginIntent.getComponent();
        // With plugin "news", component "com.a.Main" and counter 3, the action is
        // "steamerhost:news/com.a.Main#3". A null component leaves the class part empty. Because
        // Intent.filterEquals ignores extras, this unique action is what keeps two proxy intents
        // for the same proxy class from being treated as equal.
        intent.setAction("steamerhost:" + pluginName + "/" +
                (component != null ? component.getClassName() : "") + "#" + (++actionCounter));

        // The plugin's flags are copied except SINGLE_TOP, CLEAR_TOP and REORDER_TO_FRONT. Plugin
        // activities launched through the same proxy class share one component, so those flags
        // would match an existing instance of the proxy rather than the intended plugin activity.
        int flags = pluginIntent.getFlags();
        flags &= ~(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(flags);

        return intent;
    }

    public static Intent createProxyIntent(Context context, String pluginName, Intent pluginIntent) {
        return createProxyIntent(context, ProxyActivity.class.getName(), pluginName, pluginIntent);
    }

    public static void startPluginActivity(Context context, String pluginName, Intent pluginIntent) {
        startPluginActivity(context, ProxyActivity.class, pluginName, pluginIntent);
    }

    public static void startPluginActivity(Context context, Class proxyClass, String pluginName, Intent pluginIntent) {
        startPluginActivity(context, proxyClass.getName(), pluginName, pluginIntent);
    }

    public static void startPluginActivity(Context context, String proxyClassName, String pluginName, Intent pluginIntent) {
        // When the context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK, and that
        // flag can only come from the plugin intent's flags.
        context.startActivity(createProxyIntent(context, proxyClassName, pluginName, pluginIntent));
    }

    public static void startPluginActivityForResult(Activity activity, String pluginName, Intent pluginIntent, int requestCode) {
        startPluginActivityForResult(activity, ProxyActivity.class, pluginName, pluginIntent, requestCode);
    }

    public static void startPluginActivityForResult(Activity activity, Class proxyClass, String pluginName, Intent pluginIntent, int requestCode) {
        startPluginActivityForResult(activity, proxyClass.getName(), pluginName, pluginIntent, requestCode);
    }

    public static void startPluginActivityForResult(Activity activity, String proxyClassName, String pluginName, Intent pluginIntent, int requestCode) {
        activity.startActivityForResult(createProxyIntent(activity, proxyClassName, pluginName, pluginIntent), requestCode);
    }

    public static void startPluginActivity(Fragment fragment, String pluginName, Intent pluginIntent) {
        startPluginActivity(fragment, ProxyActivity.class, pluginName, pluginIntent);
    }

    public static void startPluginActivity(Fragment fragment, Class proxyClass, String pluginName, Intent pluginIntent) {
        startPluginActivity(fragment, proxyClass.getName(), pluginName, pluginIntent);
    }

    public static void startPluginActivity(Fragment fragment, String proxyClassName, String pluginName, Intent pluginIntent) {
        // The fragment must be attached: getActivity() supplies the package for setClassName and
        // is null otherwise.
        fragment.startActivity(createProxyIntent(fragment.getActivity(), proxyClassName, pluginName, pluginIntent));
    }

    public static void startPluginActivityForResult(Fragment fragment, String pluginName, Intent pluginIntent, int requestCode) {
        startPluginActivityForResult(fragment, ProxyActivity.class, pluginName, pluginIntent, requestCode);
    }

    public static void startPluginActivityForResult(Fragment fragment, Class proxyClass, String pluginName, Intent pluginIntent, int requestCode) {
        startPluginActivityForResult(fragment, proxyClass.getName(), pluginName, pluginIntent, requestCode);
    }

    public static void startPluginActivityForResult(Fragment fragment, String proxyClassName, String pluginName, Intent pluginIntent, int requestCode) {
        // The result is delivered to the fragment's onActivityResult with the given request code.
        fragment.startActivityForResult(createProxyIntent(fragment.getActivity(), proxyClassName, pluginName, pluginIntent), requestCode);
    }


    public static void startPluginService(Context context, String pluginName, Intent pluginIntent) {
        startPluginService(context, ProxyService.class, pluginName, pluginIntent);
    }

    public static void startPluginService(Context context, Class proxyClass, String pluginName, Intent pluginIntent) {
        startPluginService(context, proxyClass.getName(), pluginName, pluginIntent);
    }

    public static void startPluginService(Context context, String proxyClassName, String pluginName, Intent pluginIntent) {
        // The service is started directly through the Context; only binding goes through the
        // router.
        context.startService(createProxyIntent(context, proxyClassName, pluginName, pluginIntent));
    }


    public static boolean bindPluginService(Context context, String pluginName, Intent pluginIntent, ServiceConnection conn, int flags) {
        return bindPluginService(context, ProxyService.class, pluginName, pluginIntent, conn, flags);
    }

    public static boolean bindPluginService(Context context, Class proxyClass, String pluginName, Intent pluginIntent, ServiceConnection conn, int flags) {
        return bindPluginService(context, proxyClass.getName(), pluginName, pluginIntent, conn, flags);
    }

    public static boolean bindPluginService(Context context, String proxyClassName, String pluginName, Intent pluginIntent, ServiceConnection conn, int flags) {
        // Binding goes through PluginServiceRouter rather than Context.bindService. Unbind the
        // same connection with unbindPluginService.
        return PluginServiceRouter.getInstance(context).bindService(createProxyIntent(context, proxyClassName, pluginName, pluginIntent), conn, flags);
    }

    public static void unbindPluginService(Context context, ServiceConnection conn) {
        PluginServiceRouter.getInstance(context).unbindService(conn);
    }
}
