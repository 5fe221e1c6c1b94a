package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

import java.time.Duration;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 桌面搜索栏显示服务器的第一个热词，点它带着该词打开搜索页。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DesktopHotWordsTest {

    @Test
    public void searchBarShowsFirstHotWordAndOpensSearchWithIt() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            fw.instance = null;
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
                    Robolectric.buildService(DownService.class).create().get().onBind(new Intent()));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView bar = (TextView) home.findViewById(R.id.launcher_search_bar);
            for (int i = 0; i < 100 && bar.getHint() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals("聊天", String.valueOf(bar.getHint())); // hotwords.php 按热度排的第一个
            bar.performClick();
            Intent search;
            do {
                search = shadowOf(home).getNextStartedActivity();
            } while (!search.getComponent().getClassName().equals(WidgetSearchActivity.class.getName()));
            assertEquals("聊天", search.getStringExtra("main_news_words"));
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
