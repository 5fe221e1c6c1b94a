package hello.mylauncher.widget.search.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载链接交给系统（浏览器/下载器）打开
 */
class WebDownloadListener implements DownloadListener {
    final SearchWebFragment fragment;

    WebDownloadListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            fragment.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可以打开该链接的应用
        }
    }
}
