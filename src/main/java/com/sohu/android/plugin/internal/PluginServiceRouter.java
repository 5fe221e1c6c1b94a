/*
 * Routes the lifecycle of one proxy Android service to plugin service objects that live inside
 * loaded plugins. Each incoming intent is resolved to a plugin name and the plugin is initialised
 * through SHPluginMananger. A ServiceCallback then runs against a ServiceRecord from
 * getOrCreateService, kept by component in the shared services map. Bindings pass through
 * ProxyServiceConnection and the ServiceBinderImpl returned by onBind, which count references per
 * record, while the started flag tracks start commands. Records are torn down by tryDestroyService
 * on the main handler, and the proxy is stopped once the map is empty.
 */
package com.sohu.android.plugin.internal;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sohu.android.plugin.app.PluginService;
import com.sohu.android.plugin.app.PluginServiceCallbacks;
import com.sohu.android.plugin.app.ProxyService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PluginServiceRouter implements PluginServiceCallbacks {
	Context context;
	/**
	 * Maps plugin component to ServiceRecord; the callback and task classes read it and remove
	 * entries from it.
	 */
	Map services = new HashMap();
	/**
	 * Maps each client connection to its ProxyServiceConnection wrapper; weak keys let an entry
	 * vanish once the client connection is no longer referenced elsewhere.
	 */
	private Map connections = new WeakHashMap();
	private ProxyService proxyService;
	/**
	 * True for apps targeting SDK below 5, where onStartCommand returns 0 instead of START_STICKY
	 * by default.
	 */
	boolean legacyMode;
	
	private static PluginServiceRouter instance;
	/**
	 * Lazily creates the single router; only the first caller's context is used, converted to the
	 * application context.
	 */
	public static PluginServiceRouter getInstance(Context context) {
		if (instance == null) {
			synchronized (PluginServiceRouter.class) {
				if (instance == null) {
					instance = new PluginServiceRouter(context);
				}
			}
		}
		return instance;
	}

	private PluginServiceRouter(Context context) {
		this.context = context.getApplicationContext();
		this.legacyMode = this.context.getApplicationInfo().targetSdkVersion < 5;
	}

	public void setProxy(ProxyService proxyService) {
		this.proxyService = proxyService;
	}

	/**
	 * Returns true only when a record exists for name; teardown is deferred to the main handler
	 * rather than done inline.
	 */
	public boolean tryDestroyService(final ComponentName name) {
		ServiceRecord record = (ServiceRecord) services.get(name);
		boolean result = false;
		if (record != null) {
			result = true;
			PluginHandlerThread.mainHandler().post(new DelayedDestroyTask(this, name));
		}
		// Posted even without a record, and after the destroy task, so that, run in post order, it
		// sees the map after any removal; it stops the proxy only when no records remain.
		PluginHandlerThread.mainHandler().post(new StopServiceTask(this));
		return result;
	}

	@Override
	public void onCreate() {
		// Gives every existing plugin service the proxy currently set by setProxy.
		for (ServiceRecord rd : (Collection<ServiceRecord>) services.values()) {
			rd.service.setProxy(getProxy());
		}
	}

	/**
	 * Requires an intent with a component. An existing record is returned as it is; otherwise the
	 * plugin is loaded by the component's package and the component's class is instantiated.
	 */
	ServiceRecord getOrCreateService(Intent intent) {
		ComponentName component = intent.getComponent();
		ServiceRecord record = (ServiceRecord) services.get(component);
		// 插件中Service第一次启动
		if (record == null) {
			record = new ServiceRecord();
			// 加载插件
			SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(component.getPackageName());
			// 创建插件中Service对象
			try {
				record.service = (PluginService) loader.newComponent(component.getClassName());
				// The record enters the map before onCreate runs, and setProxy and
				// attachBaseContext come first so the plugin service has both during onCreate.
				services.put(component, record);
				record.service.setProxy(getProxy());
				record.service.attachBaseContext(loader.getPluginBaseContext());
				record.service.onCreate();
			} catch (Exception e) {
				// Any failure in creation or onCreate reaches the caller as an unchecked
				// RuntimeException.
				throw new RuntimeException(e);
			}
		}
		return record;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId) {
		final Result result = new Result();
		// Default used when no plugin service answers; 0 under legacyMode.
		result.value = legacyMode ? 0 : Service.START_STICKY;
		if (intent == null) {
			return (Integer) result.value;
		}

		ServiceCallback callback = new StartCommandCallback(this, result, flags, startId);
		loadPluginAndDispatch(intent, callback);
		// Returns whatever result holds when loadPluginAndDispatch returns, which is the default
		// unless StartCommandCallback has already stored the plugin's value.
		return (Integer) result.value;
	}

	/**
	 * Resolves the plugin name in this order: the pluginName extra, the package of the
	 * pluginIntent extra's component, then the proxy's default name for the intent. For example,
	 * with no pluginName and a pluginIntent for com.a/.S, the name is com.a.
	 */
	private void loadPluginAndDispatch(Intent intent, final ServiceCallback callback) {
		String name = "";
		try {
			name = intent.getStringExtra("pluginName");
		} catch (Exception e) {
			// extras that cannot be read are ignored
		}
		Intent pluginIntent = intent.getParcelableExtra("pluginIntent");		
		if (TextUtils.isEmpty(name)) {
			if (pluginIntent != null && pluginIntent.getComponent() != null) {
				name = pluginIntent.getComponent().getPackageName();
			} else {
				name = getProxy().getDefaultPluginName(intent);
			} 
		}	
		SHPluginMananger.sharedInstance(context).initPluginInBackground(name, new PluginLoadedCallback(this, pluginIntent, intent, callback));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (ServiceRecord rd : (Collection<ServiceRecord>) services.values()) {
			rd.service.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onDestroy() {
		// If plugin services remain, the proxy service class is started again so they stay hosted;
		// with none left, the proxy reference is dropped.
		if (!services.isEmpty()) {
			context.startService(new Intent(context, getProxy().getClass()));
		} else {
			proxyService = null;
		}
	}

	@Override
	public void onLowMemory() {
		for (ServiceRecord rd : (Collection<ServiceRecord>) services.values()) {
			rd.service.onLowMemory();
		}
	}

	public boolean bindService(Intent service, ServiceConnection connection, int flags) {
		// Wraps the client connection so the proxy's binder can be exchanged for the plugin's
		// binder; the pluginIntent extra names the target plugin service.
		ProxyServiceConnection conn = new ProxyServiceConnection(connection, (Intent) service.getParcelableExtra("pluginIntent"));
		this.connections.put(connection, conn);
		return context.bindService(service, conn, flags);
	}

	public void unbindService(ServiceConnection connection) {
		// A wrapped connection is unbound and then released, which lowers the plugin record's
		// reference count; an unknown connection goes straight to the context.
		ProxyServiceConnection conn = (ProxyServiceConnection) connections.remove(connection);
		if (conn != null) {
			context.unbindService(conn);
			conn.release();
		} else {
			context.unbindService(connection);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a fresh ServiceBinderImpl; the per-plugin binders are handed out later
		// through startServiceWithCallback.
		return new ServiceBinderImpl(this);
	}

	@Override
	public void onRebind(final Intent intent) {
		// Only intents that name a component are forwarded to the plugin's onRebind.
		if (intent != null && intent.getComponent() != null) {
			loadPluginAndDispatch(intent, new RebindCallback(this));
		}
	}

	public ProxyService getProxy() {
		return proxyService;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		for (ServiceRecord rd : (Collection<ServiceRecord>) services.values()) {
			rd.service.onTaskRemoved(rootIntent);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		for (ServiceRecord rd : (Collection<ServiceRecord>) services.values()) {
			rd.service.onTrimMemory(level);
		}
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		final Result result = new Result();
		// Returns false for a null intent or one without a component; otherwise it returns false
		// unless UnbindCallback has already stored the plugin's answer.
		result.value = false;
		if (intent != null) {
			if (intent.getComponent() == null) {
				return (Boolean) result.value;
			}
		} else {
			return false;
		}

		ServiceCallback callback = new UnbindCallback(this, result);
		loadPluginAndDispatch(intent, callback);
		return (Boolean) result.value;
	}
	
	/**
	 * Sits between a client and the proxy service. The proxy binder is used only to request the
	 * plugin binder, which BindResultCallback then delivers to the client connection.
	 */
	class ProxyServiceConnection implements ServiceConnection {
		ServiceConnection connection;
		Intent intent;

		final PluginServiceRouter router = PluginServiceRouter.this;
		public ProxyServiceConnection(ServiceConnection connection, Intent intent) {
			this.connection = connection;
			this.intent = intent;
		}
		
		private PluginServiceBinder serviceStub;
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Reports the plugin component, not the proxy's, so the client sees the name it asked
			// for.
			connection.onServiceDisconnected(intent.getComponent());
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				serviceStub = PluginServiceBinder.PluginServiceStub.asInterface(service);
				serviceStub.startServiceWithCallback(intent, new BindResultCallback(this));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		public void release() {
			// Calling release before onServiceConnected has set serviceStub is rejected, like
			// unbinding an unregistered connection.
			if (serviceStub == null) {
				throw new IllegalArgumentException("Service not registered: " + connection);
			}
			try {
				// On a ServiceBinderImpl this call lowers the record's refCount and calls onUnbind
				// when it reaches 0.
				serviceStub.startService(intent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Action run once a plugin service record is ready for an intent.
	 */
	interface ServiceCallback {
		public void onServiceReady(Intent intent, ServiceRecord sr);
	}

	/**
	 * refCount counts active bindings, binder caches the first onBind result, and started is set
	 * by StartCommandCallback and cleared by DelayedDestroyTask.
	 */
	class ServiceRecord {
		PluginService service;
		IBinder binder;
		int refCount;
		boolean started;

		private ServiceRecord() {
		}
	}
	
	/**
	 * Mutable holder that lets a callback set the value returned by onStartCommand (an Integer) or
	 * onUnbind (a Boolean).
	 */
	static class Result {
		Object value;

		private Result() {
		}
	}

}
