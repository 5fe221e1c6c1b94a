package hello.mylauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** 迷你浏览器：打开网址、出错后重试、标题、菜单（复制链接、用浏览器打开、分享）。 */
@RunWith(RobolectricTestRunner.class)
public class MiniBrowserActivityTest {

    /** The menu item whose text is text. */
    static View item(MiniBrowserActivity a, String text) {
        ViewGroup items = (ViewGroup) a.menu.findViewById(R.id.scroll_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            TextView label = (TextView) row.findViewById(R.id.tv_text);
            if (text.contentEquals(label.getText())) return (View) label.getParent().getParent();
        }
        return null;
    }

    @Test
    public void loadsUrlRetriesAfterErrorAndServesItsMenu() {
        String url = "http://m.market.example/app/1001";
        MiniBrowserActivity a = Robolectric.buildActivity(MiniBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MiniBrowserActivity.class).putExtra("url", url)).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        assertEquals(url, web.getLastLoadedUrl());

        web.getWebViewClient().shouldOverrideUrlLoading(a.webView, url + "/detail");
        web.getWebViewClient().onReceivedError(a.webView, -2, "host lookup", url + "/detail");
        assertEquals(View.VISIBLE, a.findViewById(R.id.error).getVisibility());
        a.findViewById(R.id.error).performClick();
        assertEquals(url + "/detail", web.getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.error).getVisibility());
        web.getWebChromeClient().onReceivedTitle(a.webView, "聊天");
        assertEquals("聊天", ((TextView) a.findViewById(R.id.tv_ab_title)).getText().toString());

        a.findViewById(R.id.btn_right).performClick();
        assertEquals(View.VISIBLE, a.menu.getVisibility());
        item(a, "复制链接").performClick();
        assertEquals(View.GONE, a.menu.getVisibility());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url + "/detail", clip.getPrimaryClip().getItemAt(0).getText().toString());
        item(a, "用浏览器打开").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        item(a, "分享").performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url + "/detail", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
