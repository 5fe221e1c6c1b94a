package com.sohu.android.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The host's part for the plugin framework tests: a fresh framework per test (its singletons keep the
 * previous test's Application otherwise), the settings a device gives a targetSdk-22 app, and the example
 * plugin (src/plugin-example, classes in ./example) packaged by aapt.
 */
public class PluginTestHost {
    public static final String EXAMPLE = "com.sohu.android.plugin.example";

    private static final String[] SINGLETONS = {"internal.SHPluginMananger.mananger", "internal.PluginUpgradeManager.sInstance",
            "internal.PluginServiceRouter.instance", "internal.DownloadDatabase.instance", "internal.PluginActivityManagerRegistry.instances",
            "internal.PluginPackageManager.pluginFilters", "internal.PluginPackageManager.providerComponents",
            "internal.PluginHandlerThread.handlerThread", "internal.PluginHandlerThread.defaultHandler", "internal.PluginHandlerThread.mainHandler",
            "download.DownloadManager.instance", "download.DownloadTaskDb.instance", "keyvalue.KVStore.instance", "helper.PluginPrefs.instance",
            "log.collector.api.LogInstance.instance", "utils.ProcessUtils.processName", "crash.CrashReporter.crashCollector"};

    /**
     * A fresh framework on this test's Application, on wifi, with the permission the manifest asks for granted (as
     * at install for targetSdk 22) and a native library directory (a device always gives one; Robolectric none).
     */
    public static Application host() throws Exception {
        for (String s : SINGLETONS) {
            int dot = s.lastIndexOf('.');
            Field f = Class.forName("com.sohu.android.plugin." + s.substring(0, dot)).getDeclaredField(s.substring(dot + 1));
            f.setAccessible(true);
            if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear(); else f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /**
     * The app's next start, as far as the framework sees it. A new process reads the plugin files anew, while
     * Robolectric keeps each APK it parsed by path for the whole JVM: that cache is dropped too.
     */
    public static Application restart() throws Exception {
        Field cache = Class.forName("org.robolectric.res.android.ApkAssetsCache").getDeclaredField("cachedApkAssetsPtrs");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return host();
    }

    /** The example plugin APK (manifest and resources by aapt, deploy_plugin.properties at its root). */
    public static File exampleApk(int versionCode) throws Exception {
        File apk = File.createTempFile("plugin-example", ".apk");
        apk.deleteOnExit();
        exec(null, "aapt", "package", "-f", "-M", "src/plugin-example/AndroidManifest.xml", "-S", "src/plugin-example/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--version-code", "" + versionCode,
                "--version-name", versionCode + ".0", "-F", apk.getPath());
        exec(new File("src/plugin-example"), "aapt", "add", apk.getAbsolutePath(), "deploy_plugin.properties");
        return apk;
    }

    /** Ships the example plugin (version 1) in the host's assets, SHPlugins/<plugin>/, as the build puts built-in plugins. */
    public static void buildInExample(Application app) throws Exception {
        File assets = File.createTempFile("host-assets", ".zip");
        assets.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(assets))) {
            String dir = "assets/SHPlugins/" + EXAMPLE + "/";
            zip.putNextEntry(new ZipEntry(dir + "deploy_plugin.properties"));
            zip.write(Files.readAllBytes(new File("src/plugin-example/deploy_plugin.properties").toPath()));
            zip.putNextEntry(new ZipEntry(dir + "deploy_plugin.jetaa"));
            zip.write(Files.readAllBytes(exampleApk(1).toPath()));
        }
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), assets.getPath());
    }

    /** Lets the main looper and the framework's threads run until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void exec(File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
    }
}
