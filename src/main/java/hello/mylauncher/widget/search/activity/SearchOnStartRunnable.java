/*
 * Posted by WidgetSearchActivity.handleIntent when launched with news_words: it stores 0 as
 * search_engine_position, then opens the web search page for the query.
 */
package hello.mylauncher.widget.search.activity;

import hello.mylauncher.util.PreferenceUtils;

class SearchOnStartRunnable implements Runnable {
    final WidgetSearchActivity activity;

	final String query;

    SearchOnStartRunnable(WidgetSearchActivity activity,String query)
    {
        this.activity = activity;
    	this.query=query;
    }

    public void run()
    {
    	PreferenceUtils.putInt2(activity, "search_engine_position",
                0);
    	activity.showWebSearch(query);
    	
    }
}
