/*
 * A small HTTP layer over HttpURLConnection. doRequest opens the connection, follows 301/302
 * redirects, rejects other statuses besides 200/206 and gives the connection to a pluggable
 * HttpResponseMapper that builds the result object. The REQUEST/GET/POST/STREAM overloads either
 * return that object directly or wrap the call in a RequestTask on an executor. The task reports
 * to success or error callbacks, posted through the Handler when one is set. Checked exceptions
 * are rethrown unchecked through sneakyThrow.
 */
package com.sohu.android.plugin.network;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.FrameworkBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHttpClient {

	private String userAgent;
	/**
	 * Shared by all clients. With core size 0 and a queue bounded only at Integer.MAX_VALUE,
	 * ThreadPoolExecutor keeps one worker and queues the rest, so requests run in submission
	 * order. The second thread and CallerRunsPolicy act only once the queue is full, and idle
	 * workers exit after 60 s.
	 */
	private static Executor requestExecutor = new ThreadPoolExecutor(0, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), new HttpClientThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
	/**
	 * A separate pool for STREAM transfers, so long downloads do not hold up ordinary requests.
	 */
	private static Executor streamExecutor=new ThreadPoolExecutor(0,1,60,TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), new HttpClientStreamThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
	/**
	 * Per-client executor for the asynchronous REQUEST overloads. It can be replaced with
	 * setExecutor, but STREAM always uses streamExecutor.
	 */
	private Executor executor = requestExecutor;
	private Map commonParams;

	/**
	 * When set, RequestTask posts callbacks to this Handler; when null, callbacks run on the
	 * executor thread. It is package-private so RequestTask can read it.
	 */
	Handler handler = null;

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public BaseHttpClient() {
	    userAgent = System.getProperty("http.agent");
	    // Example: with no "http.agent" property the result is " NewsSDK/" followed by the
	    // framework version.
	    userAgent = (userAgent == null ? "" : userAgent) + " NewsSDK/" + FrameworkBuild.FRAMEWORK_VERSION;
		commonParams = new HashMap();
		// Defaults that commonNameValuePairs hands to request builders.
		commonParams.put("rt", "json");
		commonParams.put("u", "8");
	}

	public Map commonNameValuePairs() {
		// Returns a copy, so callers can add parameters without changing the shared defaults.
		return new HashMap(commonParams);
	}

	/**
	 * Appends params as a query string in map iteration order. Keys go in as they are, values are
	 * UTF-8 URL-encoded, and a null value gives "key=". Example: base "…/p" with {a: "x y"}
	 * becomes "…/p?a=x+y". On any exception it returns null, which then fails inside doRequest.
	 */
	public URL newUrl(String url, Map params) {
		URL realUrl = null;
		StringBuilder strBuilder = new StringBuilder(url.length() + 64);
		strBuilder.append(url);
		boolean isFirst = true;
		try {
			// Assumes String keys and values; any other type throws ClassCastException here, which
			// leads to a null result.
			for (Map.Entry<String, String> p : (Set<Map.Entry<String, String>>) params.entrySet()) {
				if (isFirst) {
					isFirst = false;
					strBuilder.append("?");
				} else {
					strBuilder.append("&");
				}
				String key = p.getKey();
				String value = p.getValue();
				strBuilder.append(key).append("=");
				if (null != value) {
					strBuilder.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			realUrl = new URL(strBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realUrl;
	}

	/**
	 * Reads the whole body into memory until read reports no bytes, then decodes it as UTF-8.
	 */
	public static String getStringFromCon(URLConnection con) {
		try {
			InputStream inputstream = con.getInputStream();
			ByteArrayOutputStream tempSteam = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = inputstream.read(buffer)) > 0) {
				tempSteam.write(buffer, 0, count);
			}
			return new String(tempSteam.toByteArray(), "UTF-8");
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public String getString(URLConnection con) {
		return getStringFromCon(con);
	}

	public JSONObject getJSONObject(URLConnection con) {
		try {
			return new JSONObject(getString(con));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public JSONArray getJsonArray(URLConnection con) {
		try {
			return new JSONArray(getString(con));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private Object doRequest(URL url, String mothed, HttpResponseMapper mapper, Set checkSet) {
		HttpURLConnection con = null;
		try {
			// A non-null result from beforeRequest is returned at once and no connection is
			// opened.
			Object result = mapper.beforeRequest(url);
			if (result != null) {
				return result;
			}
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-agent", userAgent);
			con.setRequestMethod(mothed);
			// Runs before connect, while request headers can still be set.
			mapper.beforeConnect(con);
			con.connect();

			int statusCode = con.getResponseCode();
			// Each hop adds the current URL to checkSet, and a Location already in the set throws.
			// Example: A redirects to B, B redirects to A; at B the set is {A}, so the request
			// fails. A redirect with an empty Location falls through to mapEntity.
			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM) {
				String redirectUrl = con.getHeaderField("Location");
				if (!TextUtils.isEmpty(redirectUrl)) {
					if (checkSet != null && checkSet.contains(redirectUrl)) {
						throw new RuntimeException("HttpResponse status error,this is a loop redirectUrl");
					}
					if (checkSet == null) {
						checkSet = new HashSet();
					}
					// Visited URLs are stored as strings so they can be matched against Location headers
					checkSet.add(url.toString());
					return doRequest(new URL(redirectUrl),mothed, mapper, checkSet);
				}
			} else if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
				Log.e("SHPlugin", "HttpRespose status code:" + statusCode);
				throw new Exception("HttpResponse status error.http status code is:" + statusCode);
			}
			return mapper.mapEntity(con);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		} finally {
			// The connection is disconnected after mapEntity returns, so a mapper must finish
			// reading the body inside mapEntity.
			if (null != con) {
				con.disconnect();
			}
		}
	}

	/**
	 * Synchronous; failures reach the caller as thrown exceptions.
	 */
	public Object REQUEST(URL url, String mothed, HttpResponseMapper mapper) {
		return doRequest(url, mothed, mapper, null);
	}

	public void REQUEST(Executor mExecutor, URL url, String method, HttpResponseMapper mapper, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		mExecutor.execute(new RequestTask(this, url, method, mapper, successCallBack, error));
	}

	public void REQUEST(URL url, String method, HttpResponseMapper mapper, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		REQUEST(executor, url, method, mapper, successCallBack, error);
	}
	
	public void STREAM(URL url,String method,HttpResponseMapper mapper,HttpSuccessCallBack successCallBack,HttpErrorCallBack error){
		REQUEST(streamExecutor, url, method, mapper, successCallBack, error);
	}

	/**
	 * Same as REQUEST, on the caller's thread; streamExecutor is not involved.
	 */
	public Object STREAM(URL url,String method,HttpResponseMapper mapper){
		return REQUEST(url, method, mapper);
	}

	/**
	 * Parameters go in the query string just as for GET, and no request body is written.
	 */
	public void POST(String url, Map params, HttpResponseMapper mapper, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		REQUEST(newUrl(url, params), "POST", mapper, successCallBack, error);
	}

	public void GET(String url, Map params, HttpResponseMapper mapper, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		REQUEST(newUrl(url, params), "GET", mapper, successCallBack, error);
	}

	public Object GET(String url, Map params, HttpResponseMapper mapper) {
		return REQUEST(newUrl(url, params), "GET", mapper);
	}

	public void getBitmap(URL url, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		STREAM(url, "GET", new BitmapMapper(this), successCallBack, error);
	}

	public void downloadFileToPath(URL url, String path, HttpSuccessCallBack successCallBack, HttpErrorCallBack error) {
		// Saves under path/host/urlPath, with no progress callback.
		STREAM(url, "GET", new FileHttpMapper(path,null), successCallBack, error);
	}

	// Rethrows the throwable unchanged without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Hooks run in the order beforeRequest, beforeConnect, mapEntity; only mapEntity must be
	 * implemented.
	 */
	public static abstract class HttpResponseMapper {
		public abstract Object mapEntity(HttpURLConnection con);

		public Object beforeRequest(URL url) {
			return null;
		}

		public void beforeConnect(HttpURLConnection con) {
		}
	}

	public static class JSONObjectMapper extends HttpResponseMapper {
		@Override
		public JSONObject mapEntity(HttpURLConnection con) {
			try {
				return new JSONObject(getStringFromCon(con));
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}
	}

	public static class JSONArrayMapper extends HttpResponseMapper{
		@Override
		public JSONArray mapEntity(HttpURLConnection con) {
			try {
				return new JSONArray(getStringFromCon(con));
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}
	}

	public static class FileHttpMapper extends HttpResponseMapper {
		String baseDir;
		HttpProgressCallBack progressCallBack;
		
		public FileHttpMapper(String baseDir,HttpProgressCallBack progressCall){
			this.baseDir=baseDir;
			this.progressCallBack=progressCall;
		}

		/**
		 * Builds baseDir/host/urlPath and compares canonical forms, so a URL path using ".." to
		 * leave baseDir is rejected. The trailing separator on base stops "/d2/x" from matching
		 * base "/d". The path returned is the non-canonical one.
		 */
		protected String buildFilePath(URL url){
			String path = baseDir + File.separator + url.getHost() + File.separator + url.getPath();
			try {
				String base = new File(baseDir + File.separator).getCanonicalPath();
				if (!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				String target = new File(path).getCanonicalPath();
				if (!target.startsWith(base)) {
					throw new IOException("download path is outside of base directory: " + url);
				}
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
			return path;
		}
		
		@Override
		public File mapEntity(HttpURLConnection con) {
			RandomAccessFile os = null;
			File file=null;
			try {
				// -1 when the server sends no length.
				long total = con.getContentLength();
				long current = 0;
				String range = con.getHeaderField("Content-Range");
				if (!TextUtils.isEmpty(range)) {
					// Parses "bytes start-end/total". For example "bytes 100-199/500" gives
					// current 100 and total 500, so writing resumes at offset 100 of a 500-byte
					// file.
					String[] rangeArr = range.trim().split("bytes ")[1].split("-");
					current = Long.valueOf(rangeArr[0]);
					String[] totalarr = rangeArr[1].split("/");
					total = Long.valueOf(totalarr[1]);
				}
				InputStream is = con.getInputStream();
				
				file = new File(buildFilePath(con.getURL()));
				File parent = file.getParentFile();
				// Anything at the parent location that is not a directory is deleted before the
				// directories are created.
				if(!parent.isDirectory()){
					parent.delete();
					parent.mkdirs();
				}
				// "rws" mode writes content and metadata to storage synchronously on every write.
				os = new RandomAccessFile(file, "rws");
				// Pre-sizes the file to the full length, or to the resume offset when the length
				// is unknown.
				os.setLength(total >= 0 ? total : current);
				os.seek(current);

				byte[] buffer = new byte[4096];
				int size = 0;
				if(progressCallBack!=null){
					String type = con.getContentType();
					progressCallBack.onBegin(con.getURL(),file,type);
					progressCallBack.onProgress(total, current);
				}
				while ((size = is.read(buffer)) >= 0) {
					os.write(buffer, 0, size);
					current += size;
					if(progressCallBack!=null){
						progressCallBack.onProgress(total, current);
					}
				}
				// With an unknown total, reports current/current so the listener still sees
				// completion.
				if (total < 0 && progressCallBack != null) {
					progressCallBack.onProgress(current, current);
				}
				return file;
			} catch (IOException e) {
				throw sneakyThrow(e);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	public interface HttpSuccessCallBack {
		public abstract void onResponse(URL url, Object object);
	}

	public interface HttpErrorCallBack {
		public abstract void onException(URL url, Exception e);
	}
	
	public interface HttpProgressCallBack{
		public void onBegin(URL url,File file,String type);
		public void onProgress(long total, long current);
	}
}
