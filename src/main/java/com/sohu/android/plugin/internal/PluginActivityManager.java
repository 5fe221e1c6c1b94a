/*
 * Tracks the plugin activities this manager creates as a stack of weak references, and decides for
 * each launched proxy activity whether it gets an existing plugin activity or a new one.
 * launchActivity asks findReusableActivity, which applies the intent's CLEAR_TASK, CLEAR_TOP,
 * SINGLE_TOP and REORDER_TO_FRONT flags to the stack. On a match, the new proxy takes over the
 * matched instance and the old proxy gets a fresh bare PluginActivity. Otherwise newPluginActivity
 * builds the plugin's class through its loader and pushes it. Entries whose activity has been
 * garbage collected are dropped whenever a scan meets them.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.app.BaseProxyActivity;
import com.sohu.android.plugin.app.PluginActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * 插件Activity管理器
 */
public class PluginActivityManager {

    /**
     * Read from the static SHPluginMananger.mananger at construction, so
     * SHPluginMananger.sharedInstance must have run first or this stays null.
     */
    private SHPluginMananger pluginManager;
    // 插件Activity栈
    private Stack activityStack = new Stack();

    /**
     * Package-private, so callers obtain instances through PluginActivityManagerRegistry, which
     * keeps one per plugin name.
     */
    PluginActivityManager() {
        super();
        this.pluginManager = SHPluginMananger.mananger;
    }

    /**
     * Returns the proxy that hosted the reused plugin activity before this call, or null when a
     * new plugin activity was created, so a non-null result tells the caller that reuse happened.
     */
    public BaseProxyActivity launchActivity(SHPluginLoader plugin, BaseProxyActivity proxyActivity, Intent intent) {

        // The intent must carry an explicit component: its package name is taken as the plugin
        // name and its class name as the plugin activity class.
        final ComponentName componentName = intent.getComponent();
        final String pluginName = componentName.getPackageName();
        final String className = componentName.getClassName();

        // 是否重用已有Activity
        PluginActivity availablePluginActivity = findReusableActivity(intent);

        BaseProxyActivity previousProxyActivity;

        // 已有可重用的Activity
        if (availablePluginActivity != null) {
            // Captured before the swap below, because after it the reused instance belongs to the
            // new proxy.
            previousProxyActivity = availablePluginActivity.getProxy();

            final SHPluginLoader loader = pluginManager.loadPlugin(pluginName);

            // 旧的ProxyActivity改为引用新创建的PluginActivity
            PluginActivity pluginActivity = new PluginActivity();
            // The old proxy's replacement is a plain PluginActivity rather than the plugin's
            // class, and it is neither pushed on the stack nor linked to this manager.
            pluginActivity.attachBaseContext(loader.getPluginBaseContext());
            previousProxyActivity.setPluginActivity(pluginActivity);

            // 新启动的ProxyActivity引用旧的PluginActivity(即重用旧的PluginActivity)
            proxyActivity.setPluginActivity(availablePluginActivity);

        } else {

            // 新创建PluginActivity
            PluginActivity newPluginActivity = newPluginActivity(pluginName, className);
            proxyActivity.setPluginActivity(newPluginActivity);

            // loadPlugin returns the cached loader, the same one newPluginActivity already used to
            // build the instance.
            final SHPluginLoader loader = pluginManager.loadPlugin(pluginName);

            newPluginActivity.attachBaseContext(loader.getPluginBaseContext());
            // Links the instance back to this manager; the finishing paths below set this link to
            // null before finishing a proxy.
            newPluginActivity.setPluginActivityManager(this);

            previousProxyActivity = null;
        }

        return previousProxyActivity;
    }

    /**
     * One pass removes every entry that refers to this exact instance, compared by reference,
     * along with every entry whose activity has been collected.
     */
    public void removeActivity(PluginActivity pluginActivity) {
        Iterator iterator = this.activityStack.iterator();
        do {
            if (!iterator.hasNext())
                break;
            WeakReference ref = (WeakReference) iterator.next();
            PluginActivity aActivity = (PluginActivity) ref.get();
            if (aActivity == null || aActivity == pluginActivity) {
                iterator.remove();
            }
        } while (true);
    }

    // 是否有可重用的Activity
    private PluginActivity findReusableActivity(Intent intent) {
        final ComponentName componentName = intent.getComponent();
        final String pluginName = componentName.getPackageName();
        final String className = componentName.getClassName();
    
        WeakReference ref = null;
        PluginActivity pluginActivity = null;
    
        final int flags = intent.getFlags();

        // CLEAR_TASK finishes and clears everything first, so the later checks scan an empty
        // stack, the result is null and a new activity is created.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAllActivities();
        }

        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The Stack iterator walks from the bottom (index 0) to the top. The first matching
            // entry is kept, and every live entry above it is removed and its proxy finished.
            // Example: stack [A, B, C] with an intent for A keeps A, finishes B and C, and leaves
            // [A].
            synchronized (activityStack) {
                // 复用已有的同名Activity，并销毁其上的所有Activity
                Iterator i = activityStack.iterator();
                while (i.hasNext()) {
                    ref = (WeakReference) i.next();
                    PluginActivity activity = (PluginActivity) ref.get();
                    if (activity == null) {
                        i.remove();
                        continue;
                    }
                    // A match has already been found lower down, so this entry sits above it and
                    // must go.
                    if (pluginActivity != null) {
                        i.remove();
                        activity.setPluginActivityManager(null);
                        activity.getProxy().finish();
                        continue;
                    }

                    if (isSameComponent(pluginName, className, activity)) {
                        pluginActivity = activity;
                    }
                }
            }
        }

        // 复用栈顶同名的Activity
        if (pluginActivity==null && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            // Reuses an instance only if the topmost live entry is the requested component.
            pluginActivity = peekActivity(componentName);
        }

        // 将已启动的同名Activity移到栈顶
        if (pluginActivity == null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            // The matching entry is taken out of its place and the same WeakReference is pushed
            // back on top. Example: [A, B, C] with an intent for A becomes [B, C, A].
            synchronized (activityStack) {
                Iterator i = activityStack.iterator();
                while (i.hasNext()) {
                    ref = (WeakReference) i.next();
                    PluginActivity activity = (PluginActivity) ref
                        .get();
                    if (activity == null) {
                        i.remove();
                        continue;
                    }
                    if (isSameComponent(pluginName, className, activity)) {
                        i.remove();
                        pluginActivity = activity;
                        break;
                    }
                }
                // ref still holds the matched reference because the loop breaks right after the
                // match; when nothing matched, nothing is pushed.
                if (pluginActivity != null)
                    activityStack.push(ref);
            }
        }

        // null makes launchActivity create a new plugin activity.
        return pluginActivity;
    }

    /**
     * Pops collected references off the top until it reaches a live one, and returns it only if it
     * matches. It never looks below the first live entry and returns null on an empty stack.
     */
    public PluginActivity peekActivity(ComponentName componentName) {
        final String pluginName = componentName.getPackageName();
        final String className = componentName.getClassName();

        PluginActivity activity = null;
        while (activity == null && !activityStack.isEmpty()) {
            WeakReference topRef = (WeakReference) activityStack.peek();
            activity = (PluginActivity) topRef.get();
            if (activity == null) {
                activityStack.pop();
                continue;
            }
            if (isSameComponent(pluginName, className, activity)) {
                return activity;
            }
            return null;
        }

        return null;
    }

    /**
     * Only instances created here are pushed onto the stack. Any failure, including a
     * ClassCastException when the class is not a PluginActivity, is wrapped in a RuntimeException.
     */
    private PluginActivity newPluginActivity(String pluginName, String className) {
        PluginActivity activity =
            null;
        try {
            activity = (PluginActivity) pluginManager.loadPlugin(pluginName)
                .newComponent(className);
            activityStack.push(new WeakReference(activity));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return activity;
    }

    /**
     * Detaches and finishes each live entry's proxy, then clears the whole stack, collected
     * references included.
     */
    private void finishAllActivities() {
        Iterator iterator = activityStack.iterator();
        do {
            if (!iterator.hasNext())
                break;
            WeakReference ref =
                (WeakReference) iterator.next();
            PluginActivity activity =
                (PluginActivity) ref.get();
            if (activity != null) {
                activity.setPluginActivityManager(null);
                activity.getProxy().finish();
            }
        } while (true);
        activityStack.clear();
    }

    /**
     * Both the activity's reported package name and its runtime class name must equal the
     * requested ones.
     */
    private boolean isSameComponent(String pluginName, String className,
        PluginActivity activity) {
        boolean pluginNameEqual = activity.getPackageName().equals(
            pluginName);
        boolean classNameEqual = activity.getClass().getName()
            .equals(className);
        return pluginNameEqual && classNameEqual;
    }
}
