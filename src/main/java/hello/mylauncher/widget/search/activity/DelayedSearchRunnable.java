/*
 * Stores 0 as the search_engine_position preference, then opens the activity's web search page for
 * words taken from a news-words broadcast; NewsWordsUpdateRunnable posts it.
 */
package hello.mylauncher.widget.search.activity;

import hello.mylauncher.util.PreferenceUtils;

class DelayedSearchRunnable implements Runnable {
    final NewsWordsUpdateRunnable parent;

	final String newsWords;

    DelayedSearchRunnable(NewsWordsUpdateRunnable newswordsupdaterunnable, String words)
    {
        this.parent=newswordsupdaterunnable;
    	newsWords = words;
    }

    public void run()
    {
    	PreferenceUtils.putInt2(parent.receiver.activity, "search_engine_position",
                0);
    	parent.receiver.activity.showWebSearch(newsWords);
    }
}
