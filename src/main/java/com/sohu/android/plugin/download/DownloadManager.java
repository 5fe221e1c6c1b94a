package com.sohu.android.plugin.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.PluginHelper;
import com.sohu.android.plugin.internal.DownloadDatabase;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager
{
	public static final String	EXTRA_DOWNLOAD_PROGRESS	= "extra_download_progress";
	public static final String	EXTRA_DOWNLOAD_URL		= "extra_download_url";
	/**
	 * Offset added to the task id to form both the notification id and the PendingIntent request
	 * code, so task 7 uses 300000007 for both.
	 */
	public static final int		NOTIFICATION_BEGIN_CODE	= 300000000;
	public static final String	EXTRA_LOCALFILE_URL		= "extra_local_file";
	public static final String	EXTRA_DOWNLOAD_TASKID	= "extra_download_taskid";
	public static final String	EXTRA_DOWNLOAD_FILEID	= "extra_download_fileid";
	/**
	 * Every known task keyed by its original URL, whether or not it is running; it is filled from
	 * the database at construction and by enqueue.
	 */
	private Map<String, DownloadRequest>	requestsByUrl	= new ConcurrentHashMap<String, DownloadRequest>();
	/**
	 * Requests whose transfer has been started; startRequest uses presence here to avoid starting
	 * the same URL twice, and the request callbacks remove their own entry when a transfer ends.
	 */
	private Map<String, DownloadRequest>	runningRequests	= new HashMap<String, DownloadRequest>();
	private NotificationManager				notificationManager	= null;
	private Context							context;
	private ConnectivityManager				connectivityManager;
	DownloadTaskDb	                        database;
	static DownloadManager			instance;

	/**
	 * Uses the host's application context, so the manager does not hold on to a plugin or activity
	 * context.
	 */
	private DownloadManager(Context context) {
		this.context = PluginHelper.getHostContext(context).getApplicationContext();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		database = DownloadTaskDb.getInstance(this.context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Rebuilds a request for each persisted task. These requests get the default STORAGE_AUTO,
		// because storage type is not part of the saved task.
		List<DownloadTaskDb.DownloadTask> allrequests = database.getAllTasks();
		for (DownloadTaskDb.DownloadTask task : allrequests)
		{
			DownloadRequest request = new DownloadRequest(task);
			request.attach(this);
			requestsByUrl.put(request.getUrl(), request);
		}
		ProcessUtils.init(context);
		// Tasks are resumed only when ProcessUtils reports the main process, so other processes
		// that create the manager only load the task list.
		if (ProcessUtils.isMainProcess())
		{
			resumeAllTask();
		}
	}

	/**
	 * Double-checked lazy singleton. The context argument is used only by the call that creates
	 * the instance; later calls ignore it.
	 */
	public static DownloadManager getDownloadManager(Context context)
	{
		if (instance == null)
		{
			synchronized (DownloadManager.class)
			{
				if (instance == null)
				{
					instance = new DownloadManager(context);
				}
			}
		}
		return instance;
	}

	public long enqueue(DownloadRequest request)
	{
		long ret = 0;
		// A request for a URL that is already known does not replace the stored object. The new
		// settings are copied into the existing request, which keeps its attachment and any
		// running transfer.
		DownloadRequest oldRequest = requestsByUrl.get(request.getUrl());
		if (oldRequest != null)
		{
			// Carry over the stored file path, database id and resolved URL so the existing
			// partial file and row are reused.
			request.taskInfo.localPath = oldRequest.taskInfo.localPath;
			request.taskInfo.id = oldRequest.taskInfo.id;
			request.taskInfo.realUrl = oldRequest.taskInfo.realUrl;
			oldRequest.taskInfo = request.taskInfo;
			oldRequest.storageType = request.storageType;
			oldRequest.initNotification();
			database.replaceTask(oldRequest.taskInfo);
			// Does nothing if this URL is already running; otherwise the transfer starts with the
			// new settings.
			startRequest(oldRequest);
			ret = oldRequest.taskInfo.id;
		}
		else
		{
			// The id returned below is read from taskInfo after insertTask has stored the row.
			database.insertTask(request.taskInfo);
			request.attach(this);
			request.initNotification();
			requestsByUrl.put(request.getUrl(), request);
			startRequest(request);
			ret = request.taskInfo.id;
		}
		return ret;
	}

	public DownloadRequest getDownloadRequestOfUrl(String url)
	{
		return requestsByUrl.get(url);
	}

	/**
	 * Deletes the task row, the downloaded file and its sidecar, then disconnects any live
	 * connection. An unknown id is ignored.
	 */
	public void remove(long taskid)
	{
		DownloadTaskDb.DownloadTask task = database.getTask(taskid);
		if (task != null)
		{
			requestsByUrl.remove(task.url);
			database.deleteTask(task);
			if (!TextUtils.isEmpty(task.localPath))
			{
				new File(task.localPath).delete();
				new File(task.localPath + ".downloadinfo").delete();
			}
			DownloadRequest request = runningRequests.remove(task.url);
			if (request != null && request.connection != null)
			{
				request.connection.disconnect();
			}
		}
	}

	public void download(DownloadRequest request)
	{
		enqueue(request);
	}

	/**
	 * Returns a file Uri only when the sidecar shows a complete download; an id of 0, a missing
	 * row, an empty path or a partial file all yield null.
	 */
	public Uri getUriForDownloadedFile(long downloadId)
	{
		Uri ret = null;
		if (downloadId != 0)
		{
			DownloadTaskDb.DownloadTask task = database.getTask(downloadId);
			if (task != null && !TextUtils.isEmpty(task.localPath))
			{
				File file = new File(task.localPath);
				if (getFileDownloadProgress(file).isComplete())
				{
					ret = Uri.fromFile(file);
				}
			}
		}
		return ret;
	}

	/**
	 * Same checks as getUriForDownloadedFile, but returns the content type recorded in the
	 * sidecar.
	 */
	public String getMimeTypeForDownloadedFile(long downloadId)
	{
		String ret = null;
		if (downloadId != 0)
		{
			DownloadTaskDb.DownloadTask task = database.getTask(downloadId);
			if (task != null && !TextUtils.isEmpty(task.localPath))
			{
				DownloadProgressInfo dp = getFileDownloadProgress(new File(task.localPath));
				if (dp.isComplete())
				{
					ret = dp.contentType;
				}
			}
		}
		return ret;
	}

	/**
	 * Only disconnects each live connection. Entries leave runningRequests through the request
	 * callbacks, not here.
	 */
	public void cancelAllTask()
	{
		for (DownloadRequest request : runningRequests.values())
		{
			request.abort();
		}
	}

	/**
	 * Does nothing unless STeamerConfiguration allows auto-resume. Expired tasks are dropped,
	 * complete ones are skipped and the rest are started.
	 */
	public void resumeAllTask()
	{
		if (STeamerConfiguration.getInstance().isAllowAutoResumeDownload())
		{
			// requestsByUrl is a ConcurrentHashMap, so removing through this iterator while
			// looping is allowed.
			Iterator<Map.Entry<String, DownloadRequest>> iterator = requestsByUrl.entrySet().iterator();
			boolean shouldDeleteExpiredTask = false;
			while (iterator.hasNext())
			{
				Map.Entry<String, DownloadRequest> entry = iterator.next();
				DownloadRequest request = entry.getValue();
				// An expTime of 0 or less never expires; a positive value in the past marks the
				// task expired.
				if (request.taskInfo.expTime > 0 && request.taskInfo.expTime < System.currentTimeMillis())
				{
					shouldDeleteExpiredTask = true;
					iterator.remove();
					if (!TextUtils.isEmpty(request.taskInfo.localPath))
					{
						// Only the data file is deleted here; the database rows are removed
						// together by deleteExpired after the loop.
						new File(request.taskInfo.localPath).delete();
					}
				}
				else
				{
					if (!TextUtils.isEmpty(request.taskInfo.localPath) && getFileDownloadProgress(new File(request.taskInfo.localPath)).isComplete())
					{
						continue;
					}
					startRequest(request);
				}
			}
			if (shouldDeleteExpiredTask)
			{
				// One bulk delete covers every expired task found in the loop.
				database.deleteExpired();
			}
		}
	}

	private void startDownload(final DownloadRequest request, String url)
	{

		try
		{
			URL u = request.getRealURL();
			PluginHttpClient.defaultClient().STREAM(u, "GET", new BaseHttpClient.FileHttpMapper(request.getStorageDir(), request)
			{
				@Override
				public File beforeRequest(URL url)
				{
					// When the sidecar already shows a complete download, the stored file is
					// handed back; otherwise null is returned. This call also loads
					// request.progressInfo, which beforeConnect and the callbacks dereference
					// directly.
					return request.getProgressInfo().isComplete() ? new File(request.getStorageFilePath()) : null;
				}

				@Override
				public void beforeConnect(HttpURLConnection connection)
				{
					// Stored so that abort and remove can disconnect this transfer.
					request.connection = connection;
					if (request.progressInfo.downloadedSize > 0)
					{
						String oldLocalPath = request.taskInfo.localPath;
						// The path is rebuilt from the URL actually being fetched. If it differs
						// from the recorded path, the old partial file cannot be continued: it and
						// its sidecar are deleted and the new path is recorded, and no Range is
						// sent.
						File file = new File(buildFilePath(connection.getURL()));
						if (!TextUtils.isEmpty(oldLocalPath) && !file.getAbsolutePath().equals(oldLocalPath))
						{
							new File(oldLocalPath).delete();
							new File(oldLocalPath + ".downloadinfo").delete();
							request.taskInfo.localPath = file.getAbsolutePath();
							DownloadManager.instance.database.replaceTask(request.taskInfo);
						}
						else
						{
							// Resumes from the saved offset: with 4096 bytes already on disk, the
							// header is "bytes=4096-".
							connection.addRequestProperty("RANGE", "bytes=" + request.progressInfo.downloadedSize + "-");
						}
					}
				}
			}, request, request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two callers cannot both pass the containsKey check for the same URL.
	 */
	private synchronized void startRequest(DownloadRequest request)
	{
		String url = request.getUrl();
		if (!runningRequests.containsKey(url))
		{
			DownloadDatabase settingdb = DownloadDatabase.getInstance(context);
			int status = settingdb.getNetworkType();
			int allowstauts = request.getAllowedNetType();
			// A network type of 0 or less fails the request at once through onException(null,
			// null), which reports a failure broadcast without starting a transfer.
			if (status <= 0)
			{
				request.onException(null, null);
				return;
			}

			// If the allowed mask lacks the NETWORK_MOBILE bit, the stored network type must be
			// exactly 1. For example, an allowed mask of 2 with a network type of 2 is rejected.
			int tmpst = (allowstauts & DownloadRequest.NETWORK_MOBILE) != 0 ? DownloadRequest.NETWORK_MOBILE : 0;
			if (tmpst == 0 && status != 1)
			{
				request.onException(null, null);
				return;
			}
			runningRequests.put(url, request);
			startDownload(request, url);
		}

	}

	public static class DownloadProgressInfo
	{
		public String	contentType;
		public long		downloadedSize;
		public long		totalSize;

		/**
		 * A zero total means nothing is known yet, so a fresh or unreadable sidecar never counts
		 * as complete.
		 */
		public boolean isComplete()
		{
			return totalSize != 0 && totalSize == downloadedSize;
		}
	}

	/**
	 * The sidecar holds totalSize (long), downloadedSize (long) and contentType (UTF), in that
	 * order. If the data file is missing, the sidecar is deleted and zeros are returned; a missing
	 * sidecar also gives zeros. A read error keeps whatever fields were read before it.
	 */
	public static DownloadProgressInfo getFileDownloadProgress(final File file)
	{
		DownloadProgressInfo ret = new DownloadProgressInfo();
		DataInputStream daIn = null;

		try
		{
			File progressFile = new File(file.getAbsolutePath() + ".downloadinfo");
			if (!file.exists())
			{
				progressFile.delete();
				return ret;
			}
			else if (progressFile.exists())
			{
				daIn = new DataInputStream(new FileInputStream(progressFile));
				ret.totalSize = daIn.readLong();
				ret.downloadedSize = daIn.readLong();
				ret.contentType = daIn.readUTF();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeQuietly(daIn);
		}
		return ret;
	}

	/**
	 * Writes the same three-field layout that getFileDownloadProgress reads. An empty path or null
	 * info returns without writing, and write errors are dropped without telling the caller.
	 */
	public static void setFileDownloadProgress(String filePathString, DownloadProgressInfo info)
	{
		if (TextUtils.isEmpty(filePathString) || info == null)
		{
			return;
		}
		File littleFile = new File(filePathString + ".downloadinfo");
		DataOutputStream daO = null;
		try
		{
			daO = new DataOutputStream(new FileOutputStream(littleFile));
			daO.writeLong(info.totalSize);
			daO.writeLong(info.downloadedSize);
			daO.writeUTF(info.contentType);
		}
		catch (Exception e)
		{
		}
		finally
		{
			IOUtils.closeQuietly(daO);
		}
	}

	public static class DownloadRequest implements BaseHttpClient.HttpErrorCallBack, BaseHttpClient.HttpProgressCallBack, BaseHttpClient.HttpSuccessCallBack
	{
		/**
		 * Storage types are tested as a bit mask in getStorageDir: EXTERNAL (1) and AUTO (3) both
		 * have bit 1 set and try external storage first, while INTERNAL (2) does not.
		 */
		public static final int	STORAGE_EXTERNAL		= 1;	// 保存在外置储存内
		public static final int	STORAGE_INTERNAL		= 2;	// 保存在内置内存中
		public static final int	STORAGE_AUTO			= 3;	// 外置储存可用时保存在外置储存，否则保存在内置内存中
		public static final int	NETWORK_MOBILE			= 1;	// 移动网络下可以下载
		public static final int	NETWORK_WIFI			= 2;	// wifi下可以下载

		private DownloadManager	manager;
		HttpURLConnection	connection;
		/**
		 * Only stored and returned by its getter; the transfer takes sizes from onProgress
		 * instead.
		 */
		private long		fileSize;
		DownloadTaskDb.DownloadTask	taskInfo;
		private boolean		downloading;
		private NotificationCompat.Builder	notificationBuilder	= null;
		/**
		 * Counts progress callbacks so the sidecar is written only on every tenth one.
		 */
		private int	progressCounter;
		private int	storageType	= STORAGE_AUTO;
		/**
		 * Loaded lazily by getProgressInfo from the sidecar; the callbacks below use it directly.
		 */
		DownloadProgressInfo    progressInfo;
		private String	fileName;

		@Override
		public void onResponse(URL url, Object result)
		{
			onResponse(url, (File) result);
		}

		public DownloadRequest(String url) {
			taskInfo = new DownloadTaskDb.DownloadTask();
			taskInfo.url = url;
			taskInfo.createTime = System.currentTimeMillis();
		}

		public DownloadRequest(Bundle parcel) {
			taskInfo = new DownloadTaskDb.DownloadTask(parcel);
			// Bundle.getInt returns 0 for a missing key, which is mapped to STORAGE_AUTO.
			storageType = parcel.getInt("STORAGE_TYPE");
			if (storageType == 0)
			{
				storageType = STORAGE_AUTO;
			}
		}

		private DownloadRequest(DownloadTaskDb.DownloadTask task)
		{
			taskInfo = task;
		}

		public DownloadProgressInfo getProgressInfo()
		{
			if (progressInfo == null)
			{
				progressInfo = DownloadManager.getFileDownloadProgress(new File(getStorageFilePath()));
			}
			return progressInfo;
		}

		DownloadRequest attach(DownloadManager manager)
		{
			this.manager = manager;
			return this;
		}

		public DownloadRequest setAllowedNetType(int status)
		{
			taskInfo.allowedNet = status;
			return this;
		}

		public DownloadRequest setShowInNotification(boolean show)
		{
			taskInfo.showProcess = show ? 1 : 0;
			return this;
		}

		public void initNotification()
		{
			// Builds the notification only once per builder. A request that is already downloading
			// shows its current percentage; otherwise it shows a preparing state.
			if (notificationBuilder == null && shouldShowInNotification())
			{
				notificationBuilder = new NotificationCompat.Builder(manager.context);
				notificationBuilder.setContentText(getRealURL().getHost());
				if (downloading)
				{
					notificationBuilder.setContentTitle(fileName);
					// For example, 512 of 2048 bytes gives (int)(100.0 * 0.25) = 25.
					int percentage = (int) (100.0 * (progressInfo.downloadedSize * 1.0 / progressInfo.totalSize));
					notificationBuilder.setProgress(100, percentage, false);
					notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
				}
				else
				{
					notificationBuilder.setContentTitle("准备下载");
					notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
				}
				Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_CLICK");
				intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_URL, taskInfo.url);
				// The click broadcast carries fileId under the EXTRA_DOWNLOAD_TASKID key, while
				// the status broadcasts put the database id there.
				intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_TASKID, taskInfo.fileId);
				// The request code matches getNotificationId, so each task's PendingIntent stays
				// distinct and FLAG_UPDATE_CURRENT refreshes only that task's extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(manager.context, (int) (DownloadManager.NOTIFICATION_BEGIN_CODE + taskInfo.id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(pendingIntent);
				manager.notificationManager.notify(getNotificationId(), notificationBuilder.build());
			}
		}

		/**
		 * 设置文件存储的位置，参考 STORAGE_* 系列常量
		 */
		public DownloadRequest setStorageType(int storageType)
		{
			this.storageType = storageType;
			return this;
		}

		public DownloadRequest setTaskId(long taskId)
		{
			taskInfo.fileId = taskId;
			return this;
		}

		public DownloadRequest setMd5(String md5)
		{
			taskInfo.md5 = md5;
			return this;
		}

		/**
		 * 设置tag信息，下载监听广播的Intent里面会附带有此tag
		 */
		public DownloadRequest setTag(String tag)
		{
			taskInfo.tag = tag;
			return this;
		}

		public DownloadRequest setFileSize(long fileSize)
		{
			this.fileSize = fileSize;
			return this;
		}

		public long getFileSize()
		{
			return fileSize;
		}

		public int getStorageType()
		{
			return storageType;
		}

		public boolean isShowingNotification()
		{
			return notificationBuilder != null;
		}

		public boolean shouldShowInNotification()
		{
			return taskInfo.showProcess != 0;
		}

		public long getTaskId() {
			return taskInfo.id;
		}

		public String getContentType()
		{
			return progressInfo == null ? null : progressInfo.contentType;
		}

		public int getAllowedNetType()
		{
			return taskInfo.allowedNet;
		}

		public String getMd5()
		{
			return taskInfo.md5;
		}

		public String getTag()
		{
			return taskInfo.tag;
		}

		public DownloadRequest setUrl(String url)
		{
			taskInfo.url = url;
			return this;
		}

		/**
		 * 终止这个下载任务
		 */
		public void abort()
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		void sendFailedBroadcast(DownloadManager manager, String localPath)
		{
			Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_FAILED");
			intent.putExtra(DownloadManager.EXTRA_LOCALFILE_URL, localPath);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_URL, taskInfo.url);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_TASKID, taskInfo.id);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
			intent.setPackage(this.manager.context.getPackageName());
			if (!TextUtils.isEmpty(taskInfo.tag))
			{
				// The tag is sent as the intent's data Uri, so receivers can filter broadcasts by
				// it.
				intent.setData(Uri.parse(taskInfo.tag));
			}
			this.manager.context.sendBroadcast(intent);
		}

		void sendSuccessBroadcast(DownloadManager manager, File file)
		{
			Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_SUCCESS");
			intent.putExtra(DownloadManager.EXTRA_LOCALFILE_URL, file.getAbsolutePath());
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_URL, taskInfo.url);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_TASKID, taskInfo.id);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
			intent.setPackage(this.manager.context.getPackageName());
			if (!TextUtils.isEmpty(taskInfo.tag))
			{
				intent.setData(Uri.parse(taskInfo.tag));
			}
			this.manager.context.sendBroadcast(intent);
			// Turns the progress notification into an auto-cancelling one that opens the file. The
			// builder is then cleared, so a later initNotification builds a fresh one.
			if (isShowingNotification())
			{
				Intent clickIntent = new Intent(Intent.ACTION_VIEW);
				clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (!TextUtils.isEmpty(progressInfo.contentType) && !progressInfo.contentType.equalsIgnoreCase("application/octet-stream"))
				{
					clickIntent.setDataAndType(Uri.fromFile(file), progressInfo.contentType);
				}
				else if (file.getAbsolutePath().endsWith(".apk"))
				{
					clickIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				}
				else
				{
					clickIntent.setDataAndType(Uri.fromFile(file), "*/*");
				}
				PendingIntent pendingIntent = PendingIntent.getActivity(this.manager.context, 0, clickIntent, 0);
				notificationBuilder.setContentTitle(file.getName());
				notificationBuilder.setContentText("下载已完成");
				notificationBuilder.setContentIntent(pendingIntent);
				notificationBuilder.setAutoCancel(true);
				notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
				this.manager.notificationManager.notify(getNotificationId(), notificationBuilder.build());
				notificationBuilder = null;
			}
			this.manager.runningRequests.remove(getUrl());
		}

		/**
		 * The int cast keeps the notification id within int range for the given task id; task 7
		 * gives 300000007.
		 */
		private int getNotificationId()
		{
			return (int) (DownloadManager.NOTIFICATION_BEGIN_CODE + taskInfo.id);
		}

		/**
		 * get the real request url
		 */
		public URL getRealURL()
		{
			URL ret = null;
			try
			{
				// realUrl is the URL recorded at onBegin, which is used in preference to the
				// requested one. A malformed string yields null.
				ret = new URL(!TextUtils.isEmpty(taskInfo.realUrl) ? taskInfo.realUrl : taskInfo.url);
			}
			catch (MalformedURLException e)
			{
			}
			return ret;
		}

		public String getUrl()
		{
			return taskInfo.url;
		}

		public String getStorageDir()
		{
			String ret = null;
			if ((storageType & STORAGE_EXTERNAL) != 0 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && FileUtils.getExternalAvailableSpace() > 0)
			{
				ret = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".SohuPluginCache";
			}
			else
			{
				ret = manager.context.getCacheDir().getAbsolutePath() + File.separator + ".SohuPluginCache";
			}
			return ret;
		}

		public String getStorageFilePath()
		{
			URL realurl = getRealURL();
			return getStorageDir() + File.separator + realurl.getHost() + File.separator + realurl.getPath();
		}

		public long getExpTime()
		{
			return taskInfo.expTime;
		}

		/**
		 * 设置下载任务的过期时间（毫秒），过期的任务在自动恢复下载时被删除，小于等于0时默认30天后过期
		 * @param expTime
		 * @return
		 */
		public DownloadRequest setExpTime(long expTime)
		{
			// A value of 0 or less becomes now plus 2,592,000,000 ms (30 days); the 1000L literal
			// keeps the multiplication in long arithmetic.
			taskInfo.expTime = System.currentTimeMillis() + (expTime <= 0 ? 1000L * 60 * 60 * 24 * 30 : expTime);
			return this;
		}

		@Override
		public boolean equals(Object o)
		{
			// Equality and hash depend only on the original URL, which matches how requestsByUrl
			// and runningRequests are keyed.
			if (o != null && o instanceof DownloadRequest)
			{
				return taskInfo.url.equals(((DownloadRequest) o).getUrl());
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return taskInfo.url.hashCode();
		}

		@Override
		public void onException(URL url, Exception e)
		{
			if (e != null)
			{
				e.printStackTrace();
			}
			connection = null;
			downloading = false;
			if (isShowingNotification())
			{
				notificationBuilder.setContentText("下载已暂停");
				notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
				manager.notificationManager.notify(getNotificationId(), notificationBuilder.build());
			}
			// When startRequest rejects the network, progressInfo may still be null and localPath
			// empty; setFileDownloadProgress then returns without writing.
			setFileDownloadProgress(taskInfo.localPath, progressInfo);
			// Removing the running entry allows a later enqueue or resumeAllTask to start this URL
			// again.
			manager.runningRequests.remove(getUrl());
			sendFailedBroadcast(manager, taskInfo.localPath);
		}

		public void onResponse(URL url, File saveFile)
		{
			connection = null;
			downloading = false;
			if (saveFile == null)
			{
				sendFailedBroadcast(manager, null);
			}
			else
			{
				String md5 = null;
				// The checksum is checked only when an md5 was set. A hashing exception leaves md5
				// null, which counts as a mismatch.
				if (!TextUtils.isEmpty(taskInfo.md5))
				{
					try
					{
						md5 = MD5Utils.MD5File(saveFile);
					}
					catch (Exception e)
					{

					}
					if (!taskInfo.md5.equalsIgnoreCase(md5))
					{
						sendFailedBroadcast(manager, saveFile.getAbsolutePath());
						// Progress is reset to zeros and saved before the file is deleted, so the
						// next attempt starts from byte 0 with no Range header.
						progressInfo.downloadedSize = 0;
						progressInfo.totalSize = 0;
						progressInfo.contentType = "";
						setFileDownloadProgress(taskInfo.localPath, progressInfo);
						manager.runningRequests.remove(getUrl());
						// 下载失败，删除文件
						saveFile.delete();
						return;
					}
				}
				// Records the path if onBegin did not, so remove and getUriForDownloadedFile can
				// find the file.
				if (TextUtils.isEmpty(taskInfo.localPath))
				{
					taskInfo.localPath = saveFile.getAbsolutePath();
					manager.database.replaceTask(taskInfo);
				}
				fileName = saveFile.getName();
				setFileDownloadProgress(taskInfo.localPath, progressInfo);
				// sendSuccessBroadcast also removes the URL from runningRequests.
				sendSuccessBroadcast(manager, saveFile);
			}
		}

		@Override
		public void onBegin(URL url, File saveFile, String contentType)
		{
			progressInfo.contentType = contentType;
			downloading = true;
			// The path and resolved URL are stored only the first time, or when either is missing,
			// so a resumed transfer keeps its recorded values.
			if (TextUtils.isEmpty(taskInfo.localPath) || TextUtils.isEmpty(taskInfo.realUrl))
			{
				taskInfo.localPath = saveFile.getAbsolutePath();
				taskInfo.realUrl = url.toString();
				manager.database.replaceTask(taskInfo);
			}
			fileName = saveFile.getName();
			if (isShowingNotification())
			{
				notificationBuilder.setContentTitle(fileName);
				notificationBuilder.setContentText(url.getHost());
				notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
				notificationBuilder.setProgress(100, 0, false);
				manager.notificationManager.notify(getNotificationId(), notificationBuilder.build());
			}
			Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_START");
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_URL, taskInfo.url);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_TASKID, taskInfo.id);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
			intent.setPackage(manager.context.getPackageName());
			if (!TextUtils.isEmpty(taskInfo.tag))
			{
				intent.setData(Uri.parse(taskInfo.tag));
			}
			manager.context.sendBroadcast(intent);
		}

		@Override
		public void onProgress(long fileSize, long downloadedSize)
		{
			progressInfo.downloadedSize = downloadedSize;
			progressInfo.totalSize = fileSize;
			progressCounter++;
			// Writing the sidecar every tenth callback limits disk writes. At most nine updates
			// can be lost, and a resume then restarts from the last saved offset.
			if (progressCounter == 10)
			{
				progressCounter = 0;
				setFileDownloadProgress(taskInfo.localPath, progressInfo);
			}
			if (isShowingNotification())
			{
				notificationBuilder.setContentTitle(fileName);
				int percentage = (int) (100.0 * (downloadedSize * 1.0 / fileSize));
				notificationBuilder.setProgress(100, percentage, false);
				notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
				manager.notificationManager.notify(getNotificationId(), notificationBuilder.build());
			}
			Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_PROGRESS");
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_URL, taskInfo.url);
			// The broadcast carries the same whole-number percentage as the notification, for
			// example 25 for 512 of 2048 bytes.
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_PROGRESS, (int) (100.0 * (downloadedSize * 1.0 / fileSize)));
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_TASKID, taskInfo.id);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
			intent.setPackage(manager.context.getPackageName());
			if (!TextUtils.isEmpty(taskInfo.tag))
			{
				intent.setData(Uri.parse(taskInfo.tag));
			}
			manager.context.sendBroadcast(intent);
		}
	}

	public interface DownloadListener
	{
		/**
		 * 本地文件所在位置
		 *
		 */
		public void onDownloadSuccess(DownloadManager manager, File file);
	}
}
