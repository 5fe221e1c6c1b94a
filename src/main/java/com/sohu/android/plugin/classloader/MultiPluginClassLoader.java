/*
 * Joins the class loaders of several plugins into one loader, so classes and native libraries can
 * be found in any of them. The constructor asks the plugin manager to load each named plugin, then
 * loads it again by the name in its own plugin info, and keeps that plugin's class loader in the
 * array in the order given. Class and library lookups search that array in order and return the
 * first hit. They fall back to the superclass only when no plugin answers.
 */
package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 用于多个插件共享类
 * 
 */
public class MultiPluginClassLoader extends ClassLoader {
	private PluginClassLoader[] loaders;

	public MultiPluginClassLoader(SHPluginMananger pluginManager, ClassLoader parent, String[] plugins) {
		super(parent);
		loaders = new PluginClassLoader[plugins.length];
		
		for (int i = 0, size = loaders.length; i < size; i++) {
			SHPluginLoader loader = pluginManager.loadPlugin(plugins[i]);
			loaders[i] = pluginManager.loadPlugin(loader.getPluginInfo().pluginName).getClassLoader();
		}
	}

	@Override
	protected Class findClass(String name) throws ClassNotFoundException {
		Class clazz = null;
		for (PluginClassLoader pluginLoader : loaders) {
			try {
				// Passing false loads the class without running its static initializers; a
				// ClassNotFoundException just moves on to the next plugin.
				clazz = Class.forName(name, false, pluginLoader);
				return clazz;
			} catch (ClassNotFoundException e) {
				// 尝试下一个插件
			}
		}
		return super.findClass(name);
	}

	@Override
	protected String findLibrary(String name) {
		return findNativeLibrary(name);
	}

	/**
	 * 代理 {@link PluginClassLoader#findNativeLibrary(String)}
	 */
	String findNativeLibrary(String name) {
		for (PluginClassLoader pl : loaders) {
			String libPath = pl.findNativeLibrary(name);
			if (libPath != null) {
				return libPath;
			}
		}
		return super.findLibrary(name);
	}

}
