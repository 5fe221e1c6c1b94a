package hello.mylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import hello.mylauncher.widget.search.fragment.WidgetSearchTest;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the program under Robolectric, playing the host's part: the local server behind launcher.server, the app's widgets, a few
 * installed apps (-Dapps=...), the WebView provider's favicon store, the telephony manager of each subscription, the home
 * screen (MainActivity) and from it the activity -Dactivity=... (extras as -Dextras=key=value;key=value), the services the app
 * starts, the real binder of the service it binds; then prints the window's visible texts and writes a PNG
 * (-Dshot=..., default target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WidgetSearchTest.ShadowWebIconDatabase.class)
public class StartRunner {
    /** The services the app binds (MainActivity binds the download service). */
    private static final String[] BOUND_SERVICES = {"hello.mylauncher.down.service.DownService"};

    /** The apps the device has installed (-Dapps=package:label,...). */
    private static final String APPS = "com.example.chat:Chat,com.example.moments:Moments,com.example.game.blocks:Blocks,"
            + "com.example.music:Music,com.example.news:News,com.example.calculator:Calculator,com.example.weather:Weather";

    @Test
    public void run() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty("launcher.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        for (String entry : System.getProperty("apps", APPS).split(",")) {
            String[] parts = entry.split(":");
            PackageInfo info = new PackageInfo();
            info.packageName = parts[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = parts[0];
            info.applicationInfo.nonLocalizedLabel = parts[1];
            // 一个比目录里每个默认应用都旧的版本，所以它们都有更新
            info.versionCode = 1;
            info.versionName = "1.0";
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(parts[0], parts[0] + ".MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = parts[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        TestHost.installWidgets();
        for (String name : BOUND_SERVICES) {
            if (!exists(name)) {
                continue;
            }
            Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
            host.setComponentNameAndServiceForBindService(new ComponentName(app, name), service.onBind(new Intent()));
        }
        // 宿主为每个订阅提供 TelephonyManager（CoreService 读移动数据开关时要用）
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId(), telephony);
        Intent intent = new Intent().setClassName(app, System.getProperty("activity", MainActivity.class.getName()));
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // 桌面总是先在：别的页面从它打开
        boolean home = intent.getComponent().getClassName().equals(MainActivity.class.getName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home ? intent : null).setup();
        Activity activity = main.get();
        if (!home) {
            activity.startActivity(intent);
            main.pause();
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            main.stop();
        }
        for (int round = 0; round < 30; round++) {
            Intent started;
            while ((started = host.getNextStartedService()) != null) {
                try {
                    Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Service.class), started).create().startCommand(0, round);
                } catch (Throwable e) {
                    System.out.println("service " + started.getComponent() + " failed: " + e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (activity.isFinishing()) {
            // 页面已关闭：屏幕上是它下面的桌面
            activity = main.restart().resume().get();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== visible texts of " + activity.getClass().getName());
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String file = System.getProperty("shot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
        server.stop();
    }

    private static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
