/*
 * Handles the response for the common-sites image URLs. A non-null result is parsed as a JSON
 * array of strings and pushed into the CommonWebAdapter. A null result re-issues the same request
 * through the owner's loader, counting attempts in owner.imageRetries, which loadSearchImageUrl
 * resets to zero.
 */
package hello.mylauncher.widget;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.widget.search.adapter.CommonWebAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class CommonSitesCallback implements RepositoryCallback {
    final SearchDataService owner;
    final CommonWebAdapter receiver;
    final ConfigInfo request;

    CommonSitesCallback(SearchDataService owner, CommonWebAdapter receiver,
            ConfigInfo request) {
        this.owner = owner;
        this.receiver = receiver;
        this.request = request;
    }

    @Override
    public void onComplete() {
    	System.out.println( "  获取到 常用网站数据： 开始~");
    }

    @Override
    public void onError(Throwable e) {
    	System.out.println( "  获取到 常用网站数据： 错误~");
    }

    @Override
    public <T> void onSuccess(T result) {

        if (result != null) {
        	
        	try {
				// A JSONException is only printed, so malformed data leaves the adapter unchanged
				// and is not retried.
				JSONArray array = new JSONArray(result.toString());
				System.out.println( "  获取到 常用网站数据："+result.toString());
				String[] urls = new String[array.length()];
				for(int i=0;i<array.length();i++) {
					urls[i] = array.getString(i);
				}
				// An empty array yields a zero-length urls array, so the adapter keeps its
				// previous URLs.
				if(urls != null && urls.length >0) {
					receiver.updateServerUrls(urls);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
            // Caps re-requests at five. The counter starts at 0, and the first five null responses
            // raise it to 1 through 5, each sending the request again. A sixth null response fails
            // the test and is dropped.
            if(owner.imageRetries < 5) {
            	owner.imageRetries ++;
	            owner.loader.getAsync(request, this);
	            System.out.println("  获取到 常用网站数据：是空的啊~~null/再来一次");
            }
        }
    }
}
