/*
 * Click handler that opens the freeze help page. It reads the help URL string and broadcasts it
 * with the news-words action. It then starts WidgetSearchActivity with the same URL and passes an
 * event name to e.a.
 */
package hello.mylauncher.freeze;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

class RootHelpListener implements View.OnClickListener {

    final FreezeHelpActivity activity;

    RootHelpListener(FreezeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getBaseContext(), WidgetSearchActivity.class);
        String url = activity.getString(R.string.freeze_help_url);
        // Both intents carry the URL under the same "news_words" key.
        intent.putExtra("news_words", url);
        Intent broadcast = new Intent(WidgetSearchActivity.newsWordsAction);
        broadcast.putExtra("news_words", url);
        activity.sendBroadcast(broadcast);
        activity.startActivity(intent);
        com.baidu.mobstat.e.a(activity.getBaseContext(), "freeze_root_help", "eventLabel", 1);
    }
}
