/*
 * Builds the launcher's search requests (hot words, top search, common-site image URLs, app info,
 * app search by name) and sends each through an AsyncRepository to a dedicated callback class. The
 * callbacks share this object's package-private state: the hotWords list they refill, the loader
 * they reuse for retries, and the retry counters. Every request method stores a fresh repository
 * in the one loader field, so a retry goes through whichever repository the latest call stored.
 */
package hello.mylauncher.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.launcher3.Launcher;

import hello.mylauncher.MainActivity;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoParser;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.ConfigInfo.ConfigItem;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.search.SearchSuggestions;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.AndroidUtils.Language;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.widget.search.adapter.CommonWebAdapter;
import hello.mylauncher.widget.search.fragment.SearchMainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchDataService {
	
	/**
	 * Retry counters for TopSearchCallback, CommonSitesCallback and HotWordsCallback. Each is
	 * reset by its own load method and capped at five by its callback.
	 */
	int topRetries = 0;
	int imageRetries = 0;
	int hotWordRetries = 0;
	
	/**
	 * Shared by both hot-word loaders and their callbacks. It is created lazily and afterwards
	 * only cleared and refilled, never replaced.
	 */
	List<String> hotWords;
	
	AsyncRepository loader;
	
	
	 /**
     * 加载热词
     **/
    public List<String> loadHotWords(SearchMainFragment mainFragment) {
    	
        if (hotWords == null) {
            hotWords = new ArrayList<String>();
        }
        hotWordRetries = 0;
        
        Activity act = mainFragment.getActivity();
        loader = LauncherFactory.getAsyncRepository(4);
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/hotwords.php",StoragePaths.WIDGET_SEARCH_DIR,null);
    	Language language = AndroidUtils.getLanguage(act);
    	// Chinese-language devices send the request with no extra items; any other language adds
    	// changeUrl=true.
    	if(language==AndroidUtils.Language.ZH) {
    		System.out.println("  搜索主页 请求热词 ： 中文请求，不加参数");
    	} else {
    		System.out.println("  搜索主页 请求热词 ： 英文请求，加参数");
    		List<ConfigItem> items = new ArrayList<ConfigItem>();
        	items.add(new ConfigItem("changeUrl", "true"));
        	request.setItems(items);
    	}
        loader.getAsync(request,new HotWordsCallback(this, mainFragment, request));
        // Returns at once with the current contents, which are empty on the first call;
        // HotWordsCallback fills this same list when the response arrives.
        return hotWords;
    }

    
    /**
     * 加载热词
     **/
    public List<String> loadDesktopHotWords(Launcher launcher) {
    	
        // hotWordRetries is not reset here, since DesktopHotWordsCallback never retries.
        if (hotWords == null) {
            hotWords = new ArrayList<String>();
        }

        loader = LauncherFactory.getAsyncRepository(4);
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/hotwords.php",StoragePaths.WIDGET_SEARCH_DIR,null);
    	Language language = AndroidUtils.getLanguage(launcher);
    	if(language==AndroidUtils.Language.ZH) {
    		System.out.println("  桌面搜索 请求热词 ： 中文请求，不加参数");
    	} else {
    		System.out.println("  桌面搜索 请求热词 ： 英文请求，加参数");
    		List<ConfigItem> items = new ArrayList<ConfigItem>();
        	items.add(new ConfigItem("changeUrl", "true"));
        	request.setItems(items);
    	}
    	System.out.println("发送请求准备完毕，准备请求热词数据！：url:" + request.getName() + ",name:" + request.getDescription());
        loader.getAsync(request,new DesktopHotWordsCallback(this,launcher));
        return hotWords;
    }
    

    /**
     * Normalises the text through JSONArray, then strips brackets and quotes and splits on commas,
     * so ["news","weather"] becomes news, weather. If parsing fails, the raw text is stripped and
     * split the same way. An input of [] yields a list holding one empty string.
     */
    List<String> parseHotWords(String json) {
    	
    	try {
			json = new JSONArray(json).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	List<String> hotWords = new ArrayList<String>();
    	hotWords.addAll(Arrays.asList(json.replace("[", "").replace("]", "").replace("\"", "").replace("\"", "").split(",")));
    	return hotWords;
    }
    
    /**
     * Requests app info for one app id, parsed by AppInfoParser. When the result is a
     * DownloadInfo, SoftInfoCallback starts its download on the main thread.
     */
    public void loadSoftInfo(Context context,String appId) {
        loader = LauncherFactory.getAsyncRepository(4);
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/softinfo.php",StoragePaths.WIDGET_APP_DIR,new AppInfoParser());
    	List<ConfigItem> items = new ArrayList<ConfigItem>();
        items.add(new ConfigItem("id", appId));
        request.setItems(items);
        loader.getAsync(request,new SoftInfoCallback(this,context));
    }
    
    /**
     * Does nothing when MainActivity.downManager is null, so the download is dropped without
     * notice. Otherwise the info is converted to a DownBean and enqueued.
     */
    public void startDownload(DownloadInfo info,Context ctx) {
    	if(MainActivity.downManager != null) {
    		info.setCancelled(true);
    		DownBean files = info.toDownloadTask();
    		MainActivity.downManager.enqueueSingle(ctx,files);
    	}
    }
    
    
    /**
     * Looks up an app by name. A DownloadInfo result reaches the given Handler as a message with
     * what 0 and the info in obj.
     */
    public void searchByName(Handler handler,String appName) {
        loader = LauncherFactory.getAsyncRepository(4);
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/searchbyname.php",StoragePaths.WIDGET_APP_DIR,new AppInfoParser());
    	List<ConfigItem> items = new ArrayList<ConfigItem>();
        items.add(new ConfigItem("appName", appName));
        request.setItems(items);
        loader.getAsync(request,new SearchHandlerCallback(this,handler));
    }
    
    public void launchSearch(Context activity, Handler mandler, String keyword) {
    	
		SearchSuggestions.fetchSuggestions(activity,mandler,keyword);
	}

    
    /**
     * Resets imageRetries first, so each call gets its own five retries in CommonSitesCallback.
     */
    public void loadSearchImageUrl(CommonWebAdapter adapter) {
        imageRetries = 0;
        loader = LauncherFactory.getAsyncRepository(4);
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/searchimgurl.php",StoragePaths.WIDGET_COMMON_IMG_DIR,null);
        loader.getAsync(request,new CommonSitesCallback(this, adapter, request));
    }
    
    public void loadTopSearch(SearchMainFragment fragment) {
    	
        topRetries = 0;
        loader = LauncherFactory.getAsyncRepository(4);
        // Unlike the other requests, this one is built with null for both the storage path and the
        // parser.
        ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/searchtop.php",null,null);
        loader.getAsync(request,new TopSearchCallback(this, fragment, request));
    }
}
