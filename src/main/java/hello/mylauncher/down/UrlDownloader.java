/*
 * Classifies a download link by the configured host group it belongs to, then adjusts, opens and
 * checks the connection for one DownBean. The constructor loads the host groups from MirrorHosts
 * and at once rewrites the task link according to its class and failure count. openConnection then
 * connects, validates status, length and extension, and records whether byte ranges are offered.
 * Failures set an error type on the task and throw DownloadException; checkHijacked and
 * buildUrlCandidates let the caller redirect or retry using the same host lists.
 */
package hello.mylauncher.down;

import android.annotation.SuppressLint;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.TaskListenerDispatcher;
import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.down.util.FileLogger;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 下载地址的分类、矫正与连接
 */
public class UrlDownloader {
	
	/**
	 * Used here only for its manager id, which prefixes every log line.
	 */
	private DownloadManager2 slot;
	private DownBean task;
	private boolean resumeSupported;//支持分片下载
	
	private String [] shortUrlHosts = null;
	private String [] httpsHosts=null;//https地址内容集合
	private String [] originHosts=null;//原站方案地址内容集合
	private String [] cdnHosts=null;//cdn加速地址内容集合
	private String [] normalHosts=null;
	private String [] hijackHosts=null;//反劫持域名
	/**
	 * loadDomains does not fill this; only setTempHosts does, so classification inside the
	 * constructor never yields 7.
	 */
	private String[] tempHosts = null;//临时域名
	private HttpURLConnection connection = null;//链接
	private String[] fileExtensions = null;//允许下载的文件后缀
	private TaskListenerDispatcher listener;

	public UrlDownloader(DownloadManager2 slot, DownBean task)throws Exception {
		this.task = task;
		this.slot = slot;
		fileExtensions = new String[]{"apk","mpk"};//目前允许的扩展名
		loadDomains();
		// Order matters: handleFailure reads the host arrays that loadDomains has just filled, and
		// it may change the task link before any connection is opened.
		handleFailure();
	}

	private void loadDomains()throws Exception{
		MirrorHosts mirrorHosts = new MirrorHosts(task);
		shortUrlHosts = mirrorHosts.getHttpHosts();
		httpsHosts = mirrorHosts.getHttpsHosts();
		originHosts = mirrorHosts.getApkeHosts();
		cdnHosts = mirrorHosts.getEggHosts();
		normalHosts = mirrorHosts.getDownloadHosts();
		hijackHosts = mirrorHosts.getIpHosts();
	}
	
	public void setListener(TaskListenerDispatcher listener) {
		this.listener = listener;
	}
	
	/**
	 * 根据下载类型和重试次数矫正下载地址
	 */
	private void handleFailure(){
		int downLoadType = classifyTask(task);
		int restNumber = task.getRestNumber();
		String logInfo = "";
		logInfo(slot.getManagerId() + " 号下载器,下载地址矫正开始... 重复次数 restNumber = " + restNumber );
		
		switch (downLoadType){
		case 1://http下载
			if (restNumber >= 5) {
				logInfo = slot.getManagerId() + " 号下载器,正常的http下载异常次数为： "+restNumber+"  地址："+task.getLink()+"   通过源站方案修正为 ： " + originHosts[0]
						+task.getAbsolutePath();
				logInfo(logInfo);
				task.setLink(originHosts[0]+task.getAbsolutePath());
			}else {
				logInfo(slot.getManagerId() + " 号下载器,正常的http下载，无需处理 : "+task.getLink());
			}
			break;
		case 2://https下载
			if (restNumber >= 5) {
				logInfo = slot.getManagerId() + " 号下载器,正常的https下载异常次数为： "+restNumber+"  地址："+task.getLink()+"   通过源站方案修正为 ： " + originHosts[0]
						+task.getAbsolutePath();
				logInfo(logInfo);
				task.setLink(originHosts[0]+task.getAbsolutePath());
			}else {
				logInfo(slot.getManagerId() + " 号下载器,正常的https下载，无需处理 : "+task.getLink());
			}
			break;
		case 4://源站方案下载
			logInfo = slot.getManagerId() + " 号下载器,源站下载，希望它能成功，无需处理："+task.getLink();
			logInfo(logInfo);
			break;
		case 5://反劫持下载
			logInfo = slot.getManagerId() + " 号下载器,反劫持域名下载，无需处理："+task.getLink();
			logInfo(logInfo);
			break;
		// Class 0 is what normalHosts links return; a single failure is enough to move to the
		// first shortUrlHosts entry, and the task is flagged as a standby download.
		case 0://短地址下载
			if (restNumber > 0 && task.getAbsolutePath() != null) {
				logInfo = slot.getManagerId() + " 号下载器,短地址跳转异常: "+task.getLink()+"   通过备用地址修正为 ： " + shortUrlHosts[0]
						+task.getAbsolutePath();
				logInfo(logInfo);
				task.setStandbyDown(true);
				task.setLink(shortUrlHosts[0]+task.getAbsolutePath());
				
			}else {
				logInfo(slot.getManagerId() + " 号下载器,正常的短地址下载，无需处理 : "+task.getLink());

			}
			break;
		case 3://cdn下载
			logInfo = slot.getManagerId() + " 号下载器,cdn下载 ,无需处理: "+task.getLink();
			logInfo(logInfo);
			break;
		case 6://未知域名下载
			logInfo = slot.getManagerId() + " 号下载器,未知域名下载，无需处理 ： "+task.getLink();
			logInfo(logInfo);
			// verifyFile marks flagged tasks valid before its MD5 checks.
			task.setUnknownDownHost(true);
			break;
		case 7://临时域名下载
			logInfo =  slot.getManagerId() + " 号下载器,临时域名下载，无需处理 ： "+task.getLink();
			logInfo(logInfo);
			break;
		default:
			logInfo = slot.getManagerId() + " 号下载器,一切都是未知的，无需处理 ： "+task.getLink();
			logInfo(logInfo);
			break;
		}
	}
	/**
	 * 打开链接
	 * @throws Exception
	 */
	public HttpURLConnection openConnection()throws Exception{
		// Must run before isResumeSupported is read, because that getter returns the value stored
		// here.
		HttpURLConnection connection = connect(task);//打开连接
		resumeSupported = supportsRanges(connection, task); //是否支持分片下载
		return connection;
	}

	/**
	 * 打开URLConnection并检查响应，响应无效时记录错误类型并抛出异常
	 * @param task
	 * @return
	 */
	private HttpURLConnection connect(DownBean task)throws Exception {
		logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+": 请求下载地址："+task.getLink());
		HttpURLConnection con = null;
		try {
			// If opening throws, the error type becomes 204 for class 0 links and 2013 otherwise,
			// and the exception is rethrown wrapped with code 3.
			con = Downloader.openConnection(task.getLink()); //开启链接
		} catch (Exception e) {
			if (classifyUrl(task.getLink())==0) {
				task.setErrorType(204);
			}else {
				task.setErrorType(2013);
			}
			try {
				int code = con.getResponseCode();
				task.addResponseIp("ip="+resolveIp(con.getURL())+",code="+code);
			} catch (Exception e2) {
				logError(e);
			}
			throw new DownloadException(3, e);
		}
		
		int code = con.getResponseCode();//获取请求状态
		String url = con.getURL().toString();//获取域名跳转后的地址
		String ip = resolveIp(con.getURL());//获取 ip 地址
		String contentLength = con.getHeaderField("Content-Length");//数据长度
		logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+"      响应的ip："+ip);
		logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+"      服务器放回状态码："+code);
		logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+"      跳转后的地址："+url);
		logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+"     Content-Length："+contentLength);
		// getContentLength gives -1 when the length is unknown or above Integer.MAX_VALUE, so the
		// raw header is parsed as a long; a missing or malformed header leaves 0.
		long length = con.getContentLength();
		if (length < 0) {
			length = 0;
			try{
				length = Long.parseLong(contentLength);
			}
			catch(Exception ex){
				//do-nothing...
			}
		}

		// Accepted only with status 200, a positive length, and a final URL ending in apk or mpk;
		// when the task ignores hijacking, the extension is not checked.
		if (code == 200 && length > 0 && (isAllowedExtension(url)||task.isIgnoreHijacked())) { //是正常的
			return con;
		}
		// Rejections are tested in order: a 404 status or a 404.html target gives 201, a
		// disallowed extension on the original link gives 203, and anything else gives 208. Each
		// case records the IP and code on the task.
		if (code == 404 || con.getURL().getPath().contains("404.html")) {//资源缺失
			task.addResponseIp("ip="+ip+",code=404");
			task.setErrorType(201);
		}
		else if (!isAllowedExtension(task.getLink())) {//文件类型错误
			task.addResponseIp("ip="+ip+",code="+code);
			task.setErrorType(203);
		}
		else{
			task.addResponseIp("ip="+ip+",code="+code);
			task.setErrorType(208);
		}
		throw new DownloadException(2, slot.getManagerId() + " 号下载器,"+task.getId()+": "+"请求地址："+task.getLink()
				+"\n"+" 跳转后的地址："+con.getURL()+" \n"+" 返回状态码："+code+" 数据长度："+length);
	}
	
	/**
	 * 通过 url 获取 ip 地址
	 * @param url
	 */
	private String resolveIp(URL url){
		String ip = null;
		   try {  
		        // Any lookup failure is logged and yields null, which is then recorded as
		        // 'ip=null'.
		        InetAddress address = InetAddress.getByName(url.getHost());
				ip = address.getHostAddress();
		    } catch (Exception e) {
		    	logInfo(slot.getManagerId() + " 号下载器,获取 ip 地址时 异常");
		        logError(e);
		    }  
		   return ip;
	}

	/**
	 * 是否支持分片下载
	 */
	public boolean isResumeSupported(){
		return resumeSupported;
	}
	
	/**
	 * 区分是哪个域名的下载
	 * @param task
	 */
	public int classifyTask(final DownBean task){
		return classifyUrl(task.getLink());
	}
	
	/**
	 * 下载类型：0 短地址，1 http，2 https，3 cdn，4 源站，5 反劫持，6 未知域名，7 临时域名
	 */
	public int classifyUrl(String url){
		// Groups are tested in this fixed order and the first match wins, so a host listed in two
		// groups gets the earlier number: shortUrlHosts 1, httpsHosts 2, originHosts 4, cdnHosts
		// 3, hijackHosts 5, normalHosts 0, tempHosts 7, anything else 6.
		return matchHttpHost(shortUrlHosts, url) ?
			1 :
			matchHost(httpsHosts, url, "https://") ?
			2 :
			matchHttpHost(originHosts, url) ?
			4 :
			matchHttpHost(cdnHosts, url) ?
			3 :
			matchHttpHost(hijackHosts, url) ?
			5 :
			matchHttpHost(normalHosts, url) ?
			0 :
			null != tempHosts && matchHttpHost(tempHosts, url)?		
			7:
			6;
	}
	
	private boolean matchHost(String[] hosts, String url, String prefix){
		try {
			String key = prefix + new URL(url).getHost();
			// 带端口的主机(如 launcher.server 指向的本机服务器)按 host:port 比较
			String keyWithPort = prefix + new URL(url).getAuthority();
			if(null != hosts && hosts.length >0) for(String item : hosts){
				if(item.equals(key) || item.equals(keyWithPort)) return true;
			}
		} catch (Exception e) {
			logError(e);
		}
		
		return false;
	}
	
	private boolean matchHttpHost(String[] hosts, String url){
		return matchHost(hosts, url, "http://");
	}
	
	/**
	 * 检查是否是被劫持地址
	 * @throws DownloadException
	 */
	public void checkHijacked(DownBean task)throws Exception{
		if(6 == classifyUrl(task.getAfterJumpLink()) && !task.isIgnoreHijacked()){
			String logInfo = slot.getManagerId() + " 号下载器,下载被劫持，劫持后的地址为："+task.getAfterJumpLink();
			logInfo(logInfo);
			if (task.getAbsolutePath() != null&&hijackHosts!=null&&hijackHosts.length>0) {
				// Hijack hosts rotate with the failure count, e.g. restNumber 3 with two hosts
				// picks index 1; the error is set and thrown even when no rewrite was possible.
				task.setLink(hijackHosts[(task.getRestNumber())%hijackHosts.length]+task.getAbsolutePath());
				logInfo+=" 修正后的地址为："+task.getLink()+"  ";
				task.setStandbyDown(true);
				logInfo(logInfo);
			}else {
				logInfo(slot.getManagerId() + " 号下载器,资源缺失，无法完成反劫持处理  absolutePath = " + task.getAbsolutePath());
			}
			task.setErrorType(207);
			throw new DownloadException(5, logInfo);
		}
	}
	
	/**
	 * 获取url的重试列表
	 * @param url
	 */
	public String[] buildUrlCandidates(String url){
		String[] urls;
		// Only classes 1, 2 and 5 expand into one URL per host in their group; every other class
		// retries the single original URL.
		switch(classifyUrl(url)){
		case 0:
		case 4:
		case 3:
		case 6:
			urls = new String[]{url};
			break;
		case 1:
			urls = prependHost(shortUrlHosts, url);
			break;
		case 2:
			urls = prependHost(httpsHosts, url);
			break;
		case 5:
			urls = prependHost(hijackHosts, url);
			break;
		default:
			urls = new String[]{url};
		}
		
		return urls;
		
	}
	
	private String[] prependHost(String[] hosts, String url){
		String[] urls = new String[hosts.length];
		String urlPart = url.substring(url.indexOf("/", 10),url.length());				
		int idx = 0;
		for (int i = 0; i < urls.length; i++) {
			urls[i] = hosts[i].toString().trim() + urlPart;
			if (urls[i].equals(url)) {
				idx = i;
			}
		}
		if (idx != 0) {
			String temp = urls[idx];
			urls[idx] = urls[0];
			urls[0] = temp;
		}
		
		return urls;
	}
	
	
	/**
	 * 判断响应头部，是否支持分片下载
	 * @param connection
	 * @param task
	 */
	private boolean supportsRanges(URLConnection connection, DownBean task) {
		Map<String, List<String>> heads = connection.getHeaderFields();
		
		// Every header is logged; the first one whose value list, printed as text, contains
		// 'bytes' (such as 'Accept-Ranges: [bytes]') marks range support.
		for (Map.Entry<String, List<String>> entry : heads.entrySet()) {// 循环遍历，分片下载头字段
			String key = entry.getKey();
			List<String> value = entry.getValue();
			logInfo(slot.getManagerId() + " 号下载器,"+task.getId()+": "+key+" = " + value);	
			
			if (value != null) {
				String s = value.toString();
				if (s.contains("bytes")) { // 是这段，才支持分片下载
					String logInfo =slot.getManagerId() + " 号下载器,"+task.getId()+": "+task.getAfterJumpLink()+"  支持分断数据包下载";
					logInfo(logInfo);
					return true;
				}
			}
		}
		return false;
	}

	private void logInfo(String message){
		FileLogger.log(message);
	}
	
	private void logError(Throwable ex){
		FileLogger.logError(ex);
	}

	@SuppressLint("DefaultLocale")
	public boolean isAllowedExtension(String url) {
		if(url.contains("?")) url = url.split("[?]")[0];
		String ext = url.substring(url.lastIndexOf(".") + 1, url.length())
		        .toLowerCase();
		        
		boolean acc = false;
		for(int index = 0;index < fileExtensions.length;index++){
			if(ext.equals(fileExtensions[index])){
				acc = true;
				break;
			}
		}
		
		return acc;
	}
	
	/**
	 * Enables class 7 for later classifyUrl calls, such as those from checkHijacked and
	 * buildUrlCandidates.
	 */
	public void setTempHosts(String[] hosts){
		this.tempHosts = hosts;
	}
}
