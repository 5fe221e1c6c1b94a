/*
 * Handles clicks inside the guessed-app dialog by comparing the clicked view against three views
 * captured at construction. The ignore button closes the dialog and appends the app's name to a
 * stored ignore list. The download button starts a download through the fragment's downloader,
 * logs a stat event and closes the dialog. The screenshot view opens a screenshot viewer with a
 * fade transition. A view matching none of the three is ignored.
 */
package hello.mylauncher.widget.search.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;

import hello.mylauncher.R;
import hello.mylauncher.classification.ScreenshotsShowActivity;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.StoragePaths;

class GuessAppClickListener implements View.OnClickListener {
    final SearchWebFragment fragment;
    final Button ignoreAppButton;
    final Dialog dialog;
    final DownloadInfo appInfo;
    final Button downloadButton;
    final ImageView screenshotView;

    GuessAppClickListener(
            SearchWebFragment fragment,
            Button ignoreAppButton,
            Dialog dialog,
            DownloadInfo appInfo,
            Button downloadButton,
            ImageView screenshotView) {
        this.fragment = fragment;
        this.ignoreAppButton = ignoreAppButton;
        this.dialog = dialog;
        this.appInfo = appInfo;
        this.downloadButton = downloadButton;
        this.screenshotView = screenshotView;
    }

    @Override
    public void onClick(View view) {
        if (ignoreAppButton == view) {
            dialog.dismiss();
            // 在屏蔽列表里面记录该应用
            byte[] ignored = FileManager.getInstance().readBytes(StoragePaths.WIDGET_IGNORE_APP_DIR, "ignoreapp.text");
            // Each name is followed by a "######" separator, so stored "Foo######" plus app "Bar"
            // becomes "Foo######Bar######". A null read starts from an empty list.
            String str = (ignored != null ? new String(ignored) : "") + appInfo.getAppName() + "######";
            FileManager.getInstance().saveBytes(StoragePaths.WIDGET_IGNORE_APP_DIR, "ignoreapp.text", str.getBytes());
        } else if (downloadButton == view) {
            fragment.appDownloader.startDownload(appInfo, fragment.context);
            StatService.onEvent(fragment.context, "search_guess_app_down", "eventLabel", 1);
            dialog.dismiss();
        } else if (screenshotView == view) {
            Intent in = new Intent(fragment.context, ScreenshotsShowActivity.class);
            // The screenshot address is read from the view's tag, which must hold a String or the
            // cast fails.
            in.putExtra("img", (String) screenshotView.getTag());
            fragment.context.startActivity(in);
            fragment.activity3.overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        }
    }
}
