/*
 * Serves ConfigInfo requests from a file cache, falling back to the network fetcher. Each request
 * maps to a cache file named by buildFileName. readCache returns the file's bytes only while it is
 * younger than cacheExpireMinutes; otherwise fetchAndCache encodes a fresh response and writes it
 * back. The bytes are parsed by the query's own repository, and a null parse result makes
 * deleteCacheFile remove the file on the TaskExecutor. get does this on the calling thread, while
 * getAsync queues a RequestTask that ends in runRequest.
 */
package hello.mylauncher.business.impl;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.loader.ByteEncoder;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.DateUtil;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.Md5Util;
import hello.mylauncher.util.ConnectivityHelper;
import hello.mylauncher.util.TaskExecutor;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CachedRequestHandler implements AsyncRepository {
	private static CachedRequestHandler instance = null;
	/**
	 * Compared with strict less-than in readCache, so a file reported as 4 minutes old is used and
	 * one reported as 5 minutes old is fetched again.
	 */
	private int cacheExpireMinutes = 5;// Expiration time default is five minutes
	private ByteEncoder fetcher = null;
	private ConnectivityHelper networkState = null;

	private CachedRequestHandler(int channel) {
		fetcher = ApiFactory.getRequestApi(channel);
		networkState = ConnectivityHelper.getInstance();
	}

	/**
	 * The channel matters only on the first call, which builds the fetcher; later calls return the
	 * same instance whatever they pass.
	 */
	public static CachedRequestHandler getInstance(int message) {
		if (instance == null) {
			instance = new CachedRequestHandler(message);
		}
		return instance;
	}

	@Override
	public Object get(ConfigInfo query) {
		byte[] data = null;
		Object result = null;
		try {
			File file = null;

			String fileName = buildFileName(query);
			file = FileManager.getInstance().getFile(query.getUrl(), fileName);
			// The cache is read only when the query is not loaded, storage is ready and
			// the file exists. In any other case the data is fetched.
			if (!query.isLoaded() && networkState.isReady()
					&& file != null && file.exists()) {
				data = readCache(file, cacheExpireMinutes);
			}
			// Reached on a loaded query or on a missing, empty or expired file; fetchAndCache may
			// also return null, which leaves the result null.
			if (data == null) {
				data = fetchAndCache(query, file);
			}
			if (data != null && data.length > 0) {
				try {
					result = query.getRepository().parse(data, query);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					// Removes a file whose content parsed to nothing, so the next request fetches
					// again instead of reusing it.
					deleteCacheFile(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
		} finally {
			logDebug("request " + query.getName() + " return data "
					+ (data != null ? new String(data) : null));
		}

		return result;
	}

	private void deleteCacheFile(final File tempFile) {
		Runnable task = new CacheFileDeleter(this, tempFile);
		TaskExecutor.getInstance().execute(task);
	}

	@Override
	public Object update(ConfigInfo query) {

		return get(query);
	}

	@Override
	public void getAsync(ConfigInfo query, RepositoryCallback callback) {
		if (callback != null) {
			callback.onComplete();
		}

		Runnable task = new RequestTask(this, query, callback);
		TaskExecutor.getInstance().execute(task);

	}

	@Override
	public void updateAsync(ConfigInfo query, RepositoryCallback callback) {
		getAsync(query, callback);
	}

	/**
	 * Follows the same flow as get on the worker thread, but a parse exception is not caught
	 * locally: it reaches onError, and the cache file is kept.
	 */
	final void runRequest(final ConfigInfo query,RepositoryCallback callback) {
		byte[] data = null;
		Object result = null;
		boolean failed = false;
		try {
			query.getName();
			File file = null;

			String fileName = buildFileName(query);
			file = FileManager.getInstance().getFile(query.getUrl(), fileName);
			if (!query.isLoaded() && networkState.isReady()
					&& file != null && file.exists()) {
				data = readCache(file, cacheExpireMinutes);
			}
			if (data == null) {
				data = fetchAndCache(query, file);
			}
			if (data != null && data.length > 0) {
				result = query.getRepository().parse(data, query);
				if (result == null) {
					deleteCacheFile(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
			failed = true;
			if (callback != null)
				callback.onError(e);
		} finally {
			logDebug("request " + query.getName() + " return data "
					+ (data != null ? new String(data) : null));
			// This runs from finally only when the request did not fail, so it never follows
			// onError.
			if (callback != null && !failed)
				callback.onSuccess(result);
		}
	}

	private String buildFileName(ConfigInfo query) {
		String url = null;
		url = query.getName();
		StringBuilder sb = null;
		List<ConfigInfo.ConfigItem> items = query.getItems();
		if (items != null && items.size() > 0) {
			sb = new StringBuilder();
			for (ConfigInfo.ConfigItem item : items) {
				sb.append(item.getKey() + "=" + item.getValue() + "&");
			}
		}
		int idx = url.lastIndexOf("?");
		String fileName;
		if(idx == -1){
			fileName = url.substring(url.lastIndexOf('/') + 1)
					+ (sb != null ? Md5Util.md5(sb.toString()) : "") + ".temp";
		}else{
			fileName = url.substring(url.lastIndexOf('?') + 1)
					+ (sb != null ? Md5Util.md5(sb.toString()) : "") + ".temp";
		}

		logDebug("fileName = " + fileName);
		return fileName;
	}

	private byte[] readCache(File file, int expire) {
		byte[] result = null;
		// Zero-length files count as missing, so an empty write never serves as a cache hit.
		if (file != null && file.isFile() && file.exists()
				&& file.length() > 0) {
			int fetchMinutes = DateUtil.minutesBetween(
					new Date(file.lastModified()), new Date(
							System.currentTimeMillis()));
			if (fetchMinutes < expire) {
				logDebug("file : Using a cache file： " + file.getAbsolutePath());
				result = FileManager.getInstance().readFile(file);
			} else {
				logDebug("file : Cache file has expired： The file last modification time before "
						+ fetchMinutes
						+ " minutes, file path "
						+ file.getAbsolutePath());
			}
		} else {
			logDebug("file :  Can't find the file " + file);
		}
		return result;
	}

	private byte[] fetchAndCache(ConfigInfo query, File file) {
		// Called on every cache miss; the returned bytes go back to the caller even when they are
		// not written.
		byte[] data = fetcher.encode(query);
		// Data is written only when storage is ready and the query is enabled. A failed write is logged, and
		// the data is still returned.
		if (data != null && file != null && networkState.isReady()
				&& query.isEnabled()) {
			try {
				boolean ok = FileManager.getInstance().saveBytesToFile(data,
						file);
				logDebug("url : " + query.getName() + " cache " + ok
						+ "  at： " + file.getAbsolutePath());
			} catch (Exception e) {
				logError(e);
			}
		}
		return data;
	}

	private void logDebug(String msg) {
		Logger.logInfo(CachedRequestHandler.class.toString(), msg);
	}

	private void logError(Throwable error) {
		Logger.logException(CachedRequestHandler.class.toString(), error);
	}

}
