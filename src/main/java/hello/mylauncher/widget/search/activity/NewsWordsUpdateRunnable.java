/*
 * Runs on the UI thread for each news-words broadcast. A non-empty news_words extra schedules a
 * DelayedSearchRunnable through the activity's handler after 10 ms, while a missing or empty extra
 * returns the activity to the main search page.
 */
package hello.mylauncher.widget.search.activity;

import android.content.Intent;
import android.text.TextUtils;

class NewsWordsUpdateRunnable implements Runnable {
    final WidgetSearchActivity.NewsWordsReceiver receiver;
    final Intent intent;

	NewsWordsUpdateRunnable(WidgetSearchActivity.NewsWordsReceiver newswordsreceiver, Intent intent)
    {
		receiver = newswordsreceiver;
        this.intent = intent;
    }

    public void run()
    {
    	String newsWords = intent.getStringExtra("news_words");
    	if(!TextUtils.isEmpty(newsWords)){
    		receiver.activity.getHanlder().postDelayed(new DelayedSearchRunnable(this, newsWords), 10);
    	}else{
    		receiver.activity.showMainSearch();
    	}
    }
}
