package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.content.PluginInfo;

import dalvik.system.DexClassLoader;

/**
 * 一个插件的ClassLoader: 从插件文件加载dex, 从插件的lib目录加载so
 */
public class PluginClassLoader extends DexClassLoader {

	private PluginInfo pluginInfo;

	public PluginClassLoader(PluginInfo pluginInfo, ClassLoader parent) {
		// dataDir是dex优化输出的目录(deploy_plugin.dex)
		super(pluginInfo.pluginFile, pluginInfo.dataDir, pluginInfo.libraryDir, parent);
		this.pluginInfo = pluginInfo;
	}

	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	public String findNativeLibrary(String name) {
		return findLibrary(name);
	}
}
