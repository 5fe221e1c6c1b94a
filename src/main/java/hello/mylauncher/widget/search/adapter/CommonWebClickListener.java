/*
 * Click handler for one common-website row. Position 1 starts MainActivity and, 600 ms later, runs
 * ShowMainRunnable on the adapter's handler. Every other position opens the site's URL through
 * WidgetSearchActivity.showWebSearch, which requires the adapter's context to be that activity.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.MainActivity;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

class CommonWebClickListener implements View.OnClickListener {
    final CommonWebAdapter adapter;
    final int position;

    CommonWebClickListener(CommonWebAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (this.position == 1) {
            Intent launcher = new Intent(this.adapter.context, MainActivity.class);
            this.adapter.context.startActivity(launcher);
            this.adapter.handler.postDelayed(new ShowMainRunnable(this), 600L);
        } else {
            String url = this.adapter.sites.get(this.position).getUrl();
            ((WidgetSearchActivity) adapter.context).showWebSearch(url);
        }
        com.baidu.mobstat.e.a(this.adapter.context, "search_web_click", "eventLabel", 1);
    }
}
