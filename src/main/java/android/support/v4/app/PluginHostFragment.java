package android.support.v4.app;

import android.content.Intent;

/**
 * 插件中由ProxyFragment承载的Fragment的基类
 */
public class PluginHostFragment extends Fragment {

	/**
	 * ProxyFragment.sendIntent送来的Intent(Fragment已创建时)
	 */
	public void onNewIntent(Intent intent) {
	}
}
