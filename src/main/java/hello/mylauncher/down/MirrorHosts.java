/*
 * Builds the mirror base URLs a download may use, choosing the set by the DownBean data type, "1"
 * or "2". The IP host list for type "1" comes from a remote JSON list cached statically and shared
 * by all instances, with a built-in fallback. The constructor fetches that list before loading
 * hosts so the cache is filled first. Every list is passed through LauncherConfig.url before the
 * getters expose it.
 */
package hello.mylauncher.down;

import hello.mylauncher.config.LauncherConfig;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.util.FileLogger;
import hello.mylauncher.down.util.HttpHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class MirrorHosts {

	private String[] httpHosts = null;
	private String[] httpsHosts = null;
	private String[] eggHosts = null;
	private String[] apkeHosts = null;
	private String[] downloadHosts = null;

	private String[] ipHosts = null;
	/**
	 * Shared by every instance; once it holds a non-empty array it is never fetched again.
	 */
	static private String[] cachedIpHosts = null;
	
	public MirrorHosts(DownBean downBean) throws Exception {
		fetchIpList();
		loadHosts(downBean);
	}
	private void loadHosts(DownBean downBean) throws Exception {
		// Type "2" has no https, apke or egg hosts, so those getters return null; any other type
		// throws DownloadException with code 8.
		if (downBean.getDataType().equals("1")) {

			httpHosts = new String[] { "http://apk.appstore.example", "http://apka.appstore.example", "http://apkb.appstore.example", "http://apkc.appstore.example",
					"http://apkd.appstore.example" };

			httpsHosts = new String[] { "https://apk.appstore.example", "https://apka.appstore.example", "https://apkb.appstore.example", "https://apkc.appstore.example",
					"https://apkd.appstore.example" };

			apkeHosts = new String[] { "http://apke.appstore.example" };

			downloadHosts = new String[] { "http://down.appstore.example" };

			// The fallback pair is used when the remote list could not be fetched or was empty.
			if (cachedIpHosts != null && cachedIpHosts.length > 0) {
				ipHosts = cachedIpHosts;			
			} else {
				ipHosts = new String[] { "http://203.0.113.165", "http://203.0.113.167" };
			}

			eggHosts = new String[] { "http://apkegg.appstore.example", "http://apku.appstore.example", "http://apkuu.appstore.example" };

		} else if (downBean.getDataType().equals("2")) {

			httpHosts = new String[] { "http://mpka.appstore.example", "http://mpkb.appstore.example" };

			downloadHosts = new String[] { "http://down.appstore.example" };

			// Both fields point to one array here, but toServer below builds a new array for each,
			// so they become separate arrays.
			ipHosts = httpHosts;

			httpsHosts = null;
			apkeHosts = null;
			eggHosts = null;

		} else {
			throw new DownloadException(8, "downBean dataType 属于未定义的类型");
		}
		httpHosts = toServer(httpHosts);
		httpsHosts = toServer(httpsHosts);
		apkeHosts = toServer(apkeHosts);
		downloadHosts = toServer(downloadHosts);
		ipHosts = toServer(ipHosts);
		eggHosts = toServer(eggHosts);
	}

	// 主机地址经 LauncherConfig 指向设置的服务器
	private static String[] toServer(String[] hosts) {
		// Null lists stay null, so the type "2" fields that are cleared above keep returning null.
		if (hosts == null) {
			return null;
		}
		String[] result = new String[hosts.length];
		for (int i = 0; i < hosts.length; i++) {
			result[i] = LauncherConfig.url(hosts[i]);
		}
		return result;
	}

	private void fetchIpList() {
		if (cachedIpHosts == null || cachedIpHosts.length <= 0) {

			try {

				String ipNotice;

				ipNotice = HttpHelper.getInstance().get("http://xml.appstore.example/v18/iplist_for_hijacking.txt");
				
				log("开始更新服务器端ip下载列表:" + ipNotice);
				
				JSONObject objN = new JSONObject(ipNotice);

				JSONArray ipArray = objN.getJSONArray("iplist");

				// An empty array leaves the cache unset, so the next instance fetches again.
				if (ipArray.length() > 0) {
					
					String[] newIpHosts = new String[ipArray.length()];
					
					for (int i = 0; i < newIpHosts.length; i++) {						
						newIpHosts[i] = "http://" + ipArray.getString(i);					
						log("更新服务器ip下载列表:" + newIpHosts[i]);
					}
					
					cachedIpHosts = newIpHosts;

				}

			} catch (Exception e) {

				logError(e);
			}
		}
	}

	public String[] getHttpHosts() {
		return httpHosts;
	}

	public String[] getHttpsHosts() {
		return httpsHosts;
	}

	public String[] getEggHosts() {
		return eggHosts;
	}

	public String[] getApkeHosts() {
		return apkeHosts;
	}

	public String[] getDownloadHosts() {
		return downloadHosts;
	}

	public String[] getIpHosts() {
		return ipHosts;
	}

	private void log(String logInfo) {
		
		FileLogger.log(logInfo);	
	}

	private void logError(Throwable e) {
		FileLogger.logError(e);
	}

	
	
}
