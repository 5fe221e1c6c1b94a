/*
 * Handles the top-search response. A non-null result's string is passed to the fragment's
 * postSearchWord. A null result re-sends the stored request through owner.loader up to five times
 * per loadTopSearch call, which resets owner.topRetries.
 */
package hello.mylauncher.widget;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.widget.search.fragment.SearchMainFragment;

class TopSearchCallback implements RepositoryCallback {
    final SearchDataService owner;
    final SearchMainFragment fragment;
    final ConfigInfo request;

    TopSearchCallback(SearchDataService owner, SearchMainFragment fragment, ConfigInfo request) {
        this.owner = owner;
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onComplete() {
    	System.out.println("  获取到 搜索顶部数据： 开始");
    }

    @Override
    public void onError(Throwable e) {
    	System.out.println("  获取到 搜索顶部数据：错误");
    }

    @Override
    public <T> void onSuccess(T result) {

        if (result != null) {
        	System.out.println("  获取到 搜索顶部数据：" + result.toString());
        	// The fragment is not null-checked here, unlike in HotWordsCallback, so loadTopSearch
        	// needs a non-null fragment.
        	fragment.postSearchWord(result.toString());
        } else {
            if(owner.topRetries < 5) {
            	owner.topRetries ++;
	            owner.loader.getAsync(request, this);
	            System.out.println("  获取到 搜索顶部数据：是空的啊~~null/再来一次");
            }
        }
    }
}
