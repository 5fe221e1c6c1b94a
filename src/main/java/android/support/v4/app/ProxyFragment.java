/*
 * Hosts a fragment that lives in a plugin, inside a FrameLayout that it builds itself. The
 * arguments bundle holds the plugin name, the fragment class name, the plugin arguments and an
 * optional loading layout. If the plugin loader is already initialized when the view is created,
 * the plugin fragment is created and added as a child fragment at once. Otherwise a loading view,
 * a message text and a hidden progress bar are shown while the plugin is initialized locally or
 * fetched from the server. Download broadcasts and the listener callbacks drive that UI, and
 * `onPluginInited` finally attaches the child fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.android.plugin.internal.PluginUpgradeManager;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.widget.PluginUpgradeStateTextViewController;

import android.support.v4.view.ViewCompat;

public class ProxyFragment extends Fragment implements SHPluginMananger.InitFromServerListener {

	public static final String PLUGIN_FRAGMENT_TAG = "steamer:support:fragments";
	
	/**
	 * Created at most once per ProxyFragment instance; later attach calls reuse it.
	 */
	private PluginHostFragment pluginFragment;
	/**
	 * Intent waiting for the plugin fragment to exist; `attachPluginFragment` copies it into the
	 * plugin arguments under "pluginIntent" and then clears it.
	 */
	Intent pluginIntent;
	private BroadcastReceiver downloadReceiver;
	TextView progressTextView = null;
	ProgressBar progressBar = null;
	TextView loadMsgTextView = null;
	private ViewGroup container;
	
	/**
	 * Set right after the add transaction is committed, because `isAdded()` can still be false
	 * until the transaction runs; this stops a second add of the same fragment.
	 */
	private boolean fragmentAdded;
	
	public ProxyFragment() {}
	
	/**
	 * Everything is kept in the arguments bundle, because that bundle, unlike constructor
	 * parameters, survives when the system recreates the fragment with the no-arg constructor.
	 */
	public ProxyFragment(String pluginName, String pluginFragment,
			Bundle bundle, int loadingLayoutId) {
		setArguments(newPluginBundle(pluginName, pluginFragment, bundle,
				loadingLayoutId));
	}

	/**
	 * Passes loadingLayoutId 0, which `onCreateView` treats as "use onCreateLoadingView".
	 */
	public static Bundle newPluginBundle(String pluginName,
			String pluginFragmentName, Bundle pluginArgs) {
		return newPluginBundle(pluginName, pluginFragmentName, pluginArgs, 0);
	}

	public static Bundle newPluginBundle(String pluginName,
			String pluginFragmentName, Bundle pluginArgs, int loadingLayoutId) {
		Bundle bundle = new Bundle();
		bundle.putString("pluginName", pluginName);
		bundle.putString("pluginFragmentName", pluginFragmentName);
		bundle.putBundle("pluginArgs", pluginArgs);
		bundle.putInt("loadingLayoutId", loadingLayoutId);
		return bundle;
	}

	/**
	 * These accessors need non-null arguments, set by a constructor, `setArguments` or
	 * `onInflate`; otherwise they throw NullPointerException.
	 */
	final String getPluginName() {
		return getArguments().getString("pluginName");
	}

	private String getPluginFragmentName() {
		return getArguments().getString("pluginFragmentName");
	}

	private Bundle getPluginArgs() {
		return getArguments().getBundle("pluginArgs");
	}

	private int getLoadingLayoutId() {
		return getArguments().getInt("loadingLayoutId");
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

		//      PluginName/PluginFragmentName
		String[] pluginfo = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name").split("/");
		// The loading layout comes from android:src and is 0 when that attribute is absent.
		int loadingLayoutId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        
        // android:name must contain a '/', because a name without one yields a one-element array
        // and the next line throws ArrayIndexOutOfBoundsException.
        String pluginName = pluginfo[0];
        String pluginFragmentName = pluginfo[1];
        // A relative name is expanded, so "com.ex.plugin/.Home" becomes the fragment
        // "com.ex.plugin.Home".
        if (pluginFragmentName.charAt(0) == '.') {
        	pluginFragmentName = pluginName + pluginFragmentName;
        }
        setArguments(newPluginBundle(pluginName, pluginFragmentName, null,
				loadingLayoutId));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public Fragment getPluginFragment() {
		return pluginFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String pluginName = getPluginName();
		SHPluginLoader loader = SHPluginMananger.sharedInstance(getActivity())
				.loadPlugin(pluginName);
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// a generated id for the child fragment's container, kept in the arguments so that a
		// recreated view gets the same id
		if (getArguments().getInt("containerId") == 0) {
			getArguments().putInt("containerId", ViewCompat.generateViewId());
		}
		layout.setId(getArguments().getInt("containerId"));
		// Kept so that `onPluginInited` can later clear the loading views and attach the plugin
		// fragment into this same layout.
		this.container = layout;
		// An already initialized loader skips all loading UI.
		if (loader.isInited()) {
			attachPluginFragment(loader, layout);
		} else {
			int loadingLayoutId = getLoadingLayoutId();
			View loadingView = null;
			// A zero id falls back to the overridable `onCreateLoadingView`, which may return
			// null.
			if (loadingLayoutId == 0) {
				loadingView = onCreateLoadingView(inflater, layout,
						savedInstanceState);
				if (loadingView != null) {
					layout.addView(loadingView);
				}
			} else {
				// With attachToRoot true, inflate returns the root layout itself, so in this
				// branch the check below creates a separate message TextView.
				loadingView = inflater.inflate(loadingLayoutId, layout, true);
			}

			// Load Msg
			if (loadingView != null && loadingView instanceof TextView) {
				loadMsgTextView = (TextView) loadingView;
			} else {
				loadMsgTextView = new TextView(getActivity());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				lp.setMargins(0, 0, 0, 50);
				layout.addView(loadMsgTextView, lp);
			}
			// A tap retries loading only while the text color is exactly Color.RED; taps at any
			// other color are ignored.
			loadMsgTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (((TextView)view).getCurrentTextColor() == Color.RED) {
						loadPlugin();
					}
				}
			});
			
			// 进度条
			View progressView = onCreateProgressView(inflater, layout,
					savedInstanceState);
			if (progressView != null) {
				layout.addView(progressView);
			}
			// Results arrive later through `onPluginInited`, `onStateChanged` and the download
			// receiver.
			loadPlugin();
		}
		return layout;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleans up here because the receiver is registered on the application context and would
		// otherwise outlive this fragment.
		if (downloadReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		getPluginLoader2().removePluginInitFromServerCallback(this);
	}
	
	protected void loadPlugin() {
		
		// Always asks for user notification and an asynchronous check.
		initOrUpgradePluginFromServer(true, true);
	}

	public View onCreateProgressView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// On Lollipop and later the four-argument constructor applies the style from
		// `overrideProgressBarStyle`; older versions use the horizontal style attribute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			progressBar = new ProgressBar(getActivity(), null, 0, overrideProgressBarStyle());
		} else {
			progressBar = new ProgressBar(getActivity(), null,
					android.R.attr.progressBarStyleHorizontal);
		}
		// An 8 px full-width strip at the bottom with max 100; it stays GONE until a progress
		// broadcast arrives.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				8, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.setMargins(0, 0, 0, 0);
		progressBar.setLayoutParams(lp);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		return progressBar;
	}

	/**
	 * Subclasses can override this to return another style resource; it is read only on Lollipop
	 * and later.
	 */
	public int overrideProgressBarStyle() {
        return android.R.style.Widget_ProgressBar_Horizontal;
    }
	
	public View onCreateLoadingView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText("正在加载...");
		return textView;
	}

	private void attachPluginFragment(SHPluginLoader loader, View container) {
		// The receiver is not needed once the plugin fragment is being attached.
		if (downloadReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		
		if (pluginFragment == null) {
			Bundle bundle = getPluginArgs();
			// A pending intent from `sendIntent` goes into the plugin arguments; a new bundle is
			// created when none exists and is stored back into this fragment's arguments.
			if (pluginIntent != null) {
				if (bundle == null) {
					bundle = new Bundle();
					getArguments().putBundle("pluginArgs", bundle);
				}
				bundle.putParcelable("pluginIntent", pluginIntent);
				pluginIntent = null;
			}
			// The class is instantiated by name with the Context from `loader.getApplication()`
			// and cast, so the named class must extend PluginHostFragment.
			pluginFragment = (PluginHostFragment) PluginHostFragment
					.instantiate(loader.getApplication(),
							getPluginFragmentName(), bundle);
		}
		if (!isDetached()) {
			if (!pluginFragment.isAdded() && !fragmentAdded) {
				// Uses this fragment's tag and `commitAllowingStateLoss`, so an attach that
				// arrives after state was saved does not throw.
				getChildFragmentManager().beginTransaction()
						.add(container.getId(), pluginFragment, getTag())
						.commitAllowingStateLoss();
				fragmentAdded = true;
			}
		}
	}

	/**
	 * InitFromServerListener callback
	 */
	@Override
	public void onPluginInited(SHPluginLoader loader, boolean updated) {
		// An update attaches the fragment only if the view exists and nothing was added yet;
		// otherwise only the message text is refreshed with state 9.
		if (updated) {
			if (container != null && !fragmentAdded) {
				container.removeAllViews();
				attachPluginFragment(loader, container);
			}
		} else {
			PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, 9);
		}
	}

	@Override
	public void onStateChanged(int state) {
		// The message is refreshed for every state. States 3, 5, 7 and 8 unregister this listener,
		// and state 6 first starts a background init.
		PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, state);
		SHPluginLoader loader = getPluginLoader2();
		switch (state) {
		case 3:
		case 5:
		case 7:
		case 8:
			loader.removePluginInitFromServerCallback(this);
			break;
		case 6:
			loader.initInBackground(this);
			loader.removePluginInitFromServerCallback(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void performSaveInstanceState(Bundle outState) {
		onSaveInstanceState(outState);
	}

	public void sendIntent(Intent intent) {
		// Delivered at once when the plugin fragment exists; otherwise it is held, and a later
		// call replaces an earlier pending intent.
		if (pluginFragment != null) {
			pluginFragment.onNewIntent(intent);
			pluginIntent = null;
		} else {
			pluginIntent = intent;
		}
	}
	
	private void registerDownloadReceiver() {
		// Registered at most once until `attachPluginFragment` or `onDetach` unregisters it and
		// resets the field.
		if (downloadReceiver == null) {
			downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Uri data = intent.getData();
					// The plugin comes from the data URI, for example
					// "pluginupgrade:com.ex.plugin" gives "com.ex.plugin"; broadcasts for other
					// plugins are ignored.
					String pluginName = data.getSchemeSpecificPart();
					if (getPluginName().equals(pluginName)) {
						if (action
								.equals("com.sohu.plugin.action.DOWNLOAD_PROGRESS")) {
							int progress = intent.getIntExtra(
									"extra_download_progress", 0);

							if (progressBar != null) {
								progressBar.setVisibility(View.VISIBLE);
								// The extra is used directly as a percentage, since max is 100.
								progressBar.setProgress(progress);
								if (progressTextView != null) {
									progressTextView.setText("已经下载："
											+ String.valueOf(progress) + "%");
								}
							}
						} else if (action
								.equals("com.sohu.plugin.action.DOWNLOAD_START")) {
							// Prefers progressTextView and falls back to the message view; the
							// gray color also turns off the tap retry, which needs red.
							if (progressTextView != null) {
								progressTextView.setText("正在同步数据...");
								progressTextView.setTextColor(Color.GRAY);
							} else if (loadMsgTextView != null) {
								loadMsgTextView.setText("正在同步数据...");
								loadMsgTextView.setTextColor(Color.GRAY);
							}
						} else if (action
								.equals("com.sohu.steamer.action.UPDATE_SUCCESS")) {
							// Runs the load path again, which initializes directly if the loader
							// now reports the plugin as built-in or installed.
							loadPlugin();
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter(
					"com.sohu.plugin.action.DOWNLOAD_PROGRESS");
			filter.addAction("com.sohu.plugin.action.DOWNLOAD_FAILED");
			filter.addAction("com.sohu.plugin.action.DOWNLOAD_SUCCESS");
			filter.addAction("com.sohu.plugin.action.DOWNLOAD_START");
			filter.addAction("com.sohu.steamer.action.UPDATE_SUCCESS");
			// The data scheme means only intents whose data URI uses "pluginupgrade" match any of
			// these actions.
			filter.addDataScheme("pluginupgrade");
			getActivity().getApplicationContext().registerReceiver(downloadReceiver, filter);
		}
	}

	public void initOrUpgradePluginFromServer(boolean notifyUser, boolean async) {
		String pluginName = getPluginName();
		SHPluginLoader loader = getPluginLoader2();
		// Built-in or installed plugins are initialized without a download; otherwise the receiver
		// and listener are registered before the server check starts.
		if (loader.isBuildIn() || loader.isInstalled()) {
			// 直接初始化
			loader.initInBackground(this);
		} else {
			registerDownloadReceiver();

			loader.addPluginInitFromServerCallback(this);
			PluginUpgradeManager.getInstance(getActivity())
					.checkUpgradeWithOptions(pluginName, notifyUser, async);
		}
	}

	private SHPluginLoader getPluginLoader2() {
		// Looks the loader up through the shared manager on every call instead of caching it.
		return SHPluginMananger.sharedInstance(getActivity()).loadPlugin(
				getPluginName());
	}

}
