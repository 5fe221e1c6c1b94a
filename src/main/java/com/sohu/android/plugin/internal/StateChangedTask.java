/*
 * Tells every listener in the loader's stateCallbacks set of a new state value, packaged as a
 * Runnable so it can be posted.
 */
package com.sohu.android.plugin.internal;

import java.util.Set;

class StateChangedTask implements Runnable {
	final SHPluginLoader loader;
	final int state;
	StateChangedTask(SHPluginLoader ld, int state) {
		this.loader = ld;
		this.state = state;
	}
	@Override
	public void run() {
		for (SHPluginLoader.PluginStateListener l : (Set<SHPluginLoader.PluginStateListener>) loader.stateCallbacks) {
			l.onStateChanged(state);
		}
	}
}
