package com.sohu.android.plugin.content;

/**
 * 插件的基本信息: 名称、目录、内置版本和部署属性
 */
public class PluginInfo {
	public String pluginName;
	public String dataDir;
	public String libraryDir;
	public String deployDir;
	public String pluginFile;
	public int buildInVersion;
	public int buildInSplit;
	public int minSTeamerVersion;
	public long buildInBuildTime;
	public long buildTime;
	public boolean isLibrary;
	public PluginInfo[] depends;
}
