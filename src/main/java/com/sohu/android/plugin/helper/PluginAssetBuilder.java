package com.sohu.android.plugin.helper;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用插件文件(apk/jar)构建AssetManager, 插件的资源和AndroidManifest.xml由它读取
 */
public class PluginAssetBuilder {

    private List<String> assetPaths = new ArrayList<String>();

    public PluginAssetBuilder addAssetPath(String path) {
        assetPaths.add(path);
        return this;
    }

    /**
     * 失败(某个路径加不进去)时返回null
     */
    public AssetManager build() {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            for (String path : assetPaths) {
                // addAssetPath是隐藏方法, 返回cookie, 0表示失败
                Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
                if (((Integer) cookie) == 0) {
                    return null;
                }
            }
            return assets;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
