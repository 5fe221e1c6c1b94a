/*
 * Handles the hot-word response for the search main fragment. A non-null result replaces the
 * contents of the owner's shared hotWords list and notifies the fragment. A null result repeats
 * the request through owner.loader, counted in owner.hotWordRetries.
 */
package hello.mylauncher.widget;

import android.text.TextUtils;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.widget.search.fragment.SearchMainFragment;

class HotWordsCallback implements RepositoryCallback {
    final SearchDataService owner;
    final SearchMainFragment fragment;
    final ConfigInfo request;

    HotWordsCallback(SearchDataService owner, SearchMainFragment activity, ConfigInfo request) {
        this.owner = owner;
        this.fragment = activity;
        this.request = request;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public <T> void onSuccess(T result) {
    	
        if (result != null) {
        	String words = result.toString();
        	System.out.println("   热词数据：："+words);
            if (!TextUtils.isEmpty(words)) {
            }
            // The list is cleared and refilled rather than replaced, so the reference that
            // loadHotWords already returned to its caller shows the new words.
            owner.hotWords.clear();
        	System.out.println("   热词数据：："+words);
            owner.hotWords.addAll(owner.parseHotWords(words));
            if(fragment != null)
            	fragment.onHotWordsLoaded(owner.hotWords);
        } else {
            // loadHotWords resets the counter to 0, so each load allows five re-requests, six
            // requests in all, before a null result is silently dropped.
            if(owner.hotWordRetries < 5) {
            	owner.hotWordRetries ++;
	            owner.loader.getAsync(request, this);
	            System.out.println("  获取到 热词数据：是空的啊~~null/再来一次");
            }
        }
    }
}
