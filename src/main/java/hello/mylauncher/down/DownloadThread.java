/*
 * Downloads one byte range of a remote resource into a shared local file, starting at a given file
 * offset, and runs as a Runnable. run opens an HTTP GET, adding a Range header when resuming is
 * supported, and rejects the response on a bad status, a size mismatch or a disallowed extension.
 * It then copies 20 KiB chunks into a RandomAccessFile, advancing curPosition. Every 21 reads it
 * syncs the file and reports curPosition through downManager.updateRecord. Other threads stop the
 * loop through the volatile paused and finished flags, and exceptions go to DownloadErrorHandler
 * with down2.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.util.FileLogger;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DownloadThread implements Runnable {

	private URL url;
	private File file;
	/**
	 * startPosition and endPosition bound the requested remote range, curPosition moves from
	 * startPosition as bytes arrive, and filePosition is where writing begins in the local file.
	 */
	private long startPosition;
	private long curPosition;
	private long endPosition;
	private long filePosition;
	private long savedSize;
	/**
	 * Set by other threads through setFinished, and set true here on end of stream, overshoot,
	 * exception and in finally, so it is always true once run returns.
	 */
	private volatile boolean finished = false;;
	private long downloadedSize = 0;
	/**
	 * Bytes counted since the last position record; cleared after each updateRecord call.
	 */
	private long unsavedSize[] = { 0 };
	private long readCount = 0;
	private volatile boolean paused = false;
	private int threadIndex = 0;
	private volatile boolean notified = false;
	private boolean idle = false;

	private String urlString = null;
	private String extraInfo = null;
	private DownBean downBean = null;
	private String ip = null;

	private DownloadManager2 down2;

	private UrlDownloader urlDownloader;

	private DownManager downManager;

	public DownloadThread(DownloadManager2 down2, UrlDownloader urlDownloader, DownManager downManager, DownBean downBean, int threadIndex, URL url, File file, long start,
			long end, long filePos) {

		this.down2 = down2;
		this.urlDownloader = urlDownloader;
		this.downManager = downManager;
		this.downBean = downBean;
		this.threadIndex = threadIndex;
		this.url = url;
		this.file = file;
		startPosition = start;
		curPosition = start;
		endPosition = end;
		filePosition = filePos;		
	}

	@Override
	public void run() {

		RandomAccessFile radf = null;
		BufferedInputStream bis = null;
		// 4 * 5 * 1024 = 20480 bytes; the buffered stream size and each read length use the same
		// value.
		byte buffer[] = new byte[4 * 5 * 1024];
		
		try {

			urlString = url.toString();

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setConnectTimeout(7000);
			urlConn.setReadTimeout(7000);
			urlConn.setRequestProperty("Accept", "*/*");
			urlConn.setRequestProperty("Referer", url.toString());
			urlConn.setRequestProperty("Charset", "UTF-8");
			
			//返回的内容不要压缩
			urlConn.setRequestProperty("Accept-Encoding", "identity");		

			// Without resume support no Range header is sent, so the server returns the whole
			// resource and the size check below compares that length against endPosition -
			// startPosition.
			if (urlDownloader.isResumeSupported()) {
				urlConn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			}

			urlConn.setAllowUserInteraction(true);
			
			int code = urlConn.getResponseCode();
		
			log(threadIndex + "下载地址 " + urlConn.getURL().toString() + "  返回的状态码: " + code);

						
			// Only 200 (full) and 206 (partial content) are accepted; any other status stops this
			// thread after recording an error type on downBean.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				
				log("下载状态码返回错误：" + urlString + "  返回状态吗： " + code);

				downBean.addResponseIp("ip=" + ip + ",code=" + code);
				downBean.setErrorType(208);			
				return;
			}

			urlDownloader.checkHijacked(downBean);
					

			for (Map.Entry<String, List<String>> entry : urlConn.getHeaderFields().entrySet()) {
				String key = entry.getKey();
				List<String> value = entry.getValue();			
				log(threadIndex + " " + downBean.getId() + ": " + key + " = " + value);
			}
			

			ip = resolveIp(url);

			downBean.addDownIp(ip);

			log(threadIndex + " 响应ip " + ip);

			String ContentLength = urlConn.getHeaderField("Content-Range");

			log(threadIndex + " Content_Range " + ContentLength);

			log(threadIndex + " " + "startPosition " + startPosition);
		
			log(threadIndex + " " + "endPosition " + endPosition);

			log(threadIndex + " " + "服务返回的数据大小  " + urlConn.getContentLength() + "    需要下载的数据大小：" + (endPosition - startPosition));		

			// Example: start 0 and end 1000 with a content length of 1001 give a difference of 1,
			// which is kept; a content length of 500 gives 500, which is rejected.
			// getContentLength returns -1 when the length is unknown, giving 1001 here.
			int numDiff = (int) Math.abs((endPosition - startPosition - urlConn.getContentLength()));

			log("数据大小差距 :" + numDiff);

			if (numDiff > 2) {
				
				log("数据大小差距 " + numDiff + " 差太远了，不能使用这份数据。");
				
				downBean.setErrorType(2010);

				return;
			}
			
			// getURL is read after connecting, so the extension is checked on the URL the
			// connection ended at; downBean.isIgnoreHijacked turns this check off.
			if (!urlDownloader.isAllowedExtension(urlConn.getURL().toString()) && !downBean.isIgnoreHijacked()) {
				

				downBean.setErrorType(203);

				return;

			}

			InputStream input = urlConn.getInputStream();

			if (input == null) {
			

				downBean.setErrorType(209);

				return;

			}

			bis = new BufferedInputStream(input, 4 * 5 * 1024);

			log("file = " + file.getAbsolutePath());

			radf = new RandomAccessFile(file, "rw");

			// Seeking to filePosition makes writes land in this thread's own slice of the file.
			radf.seek(filePosition);

			finished = false;
			
			log(threadIndex + " thread start  " + startPosition + "  ->  " + endPosition + "   " + paused);

			Thread.sleep(100);

			downManager.updateStatus(1, downBean.getId(), downBean.getDataType());

			// The loop ends when the range is covered, when another thread sets paused or
			// finished, or when the stream runs out.
			while ((curPosition < endPosition) && (!paused && !finished)) {

				int realSize = 0;

				Integer curedOffset = 0;
			

				realSize = bis.read(buffer, 0, 4 * 5 * 1024);

				// read returns -1 at end of stream; 0 is treated the same way and ends the loop.
				if (realSize == -1 || realSize == 0) {
			

					log(threadIndex + " read data size " + realSize + "   当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);

					finished = true;
	
					break;
				}
				
		

				radf.write(buffer, 0, realSize);

              		

				curPosition += realSize;

				// The final read can pass endPosition. Example: curPosition 900, endPosition 1000,
				// read 150 gives curPosition 1050, and only 150 - 50 = 100 bytes are counted,
				// though all 150 were written.
				if (curPosition > endPosition) {
			

					// only count the bytes up to the end position
					curedOffset = (int) (realSize - (curPosition - endPosition));
				
					downloadedSize += curedOffset;
				
					unsavedSize[0] += curedOffset;
				

					log(threadIndex + " 号线程，文件同步开始");

					radf.getFD().sync();

					log(threadIndex + " 号线程，文件同步成功");

					log(threadIndex + " 号线程，你这个时候应该退出了!! 当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);

					finished = true;
					
				} else {

					curedOffset = realSize;			

					downloadedSize += curedOffset;
					
					unsavedSize[0] += curedOffset;

				}
			

				// every 21 reads, sync the file and save the current position
				if (!paused && readCount == 20) {
				

					savedSize = savedSize + unsavedSize[0];				

					log(threadIndex + " 号线程，文件同步开始");

					radf.getFD().sync();

					log(threadIndex + " 号线程，文件同步成功");

					log(threadIndex + " 号线程，记录线程下载位置：  curPosition=" + curPosition + "   endPosition=" + endPosition);

					downManager.updateRecord(curPosition, downBean.getId(), downBean.getDataType(), threadIndex, this);
				

					unsavedSize[0] = 0;

					readCount = 0;

				} else {

					readCount++;

				}

			}
			

			log(threadIndex + " 号线程，文件同步开始");

			radf.getFD().sync();

			log(threadIndex + " 号线程，文件同步成功");

			log(threadIndex + " 号线程，已经退出，当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);

			// When paused, no final record is written here, and the last periodic record stays as
			// the saved position.
			if (!paused) {
				downManager.updateRecord(curPosition, downBean.getId(), downBean.getDataType(), threadIndex, this);

				unsavedSize[0] = 0;

			}
			log(threadIndex + " " + "下载线程是否被主动暂停： " + paused);

		} catch (Exception e) {

			log(threadIndex + " 号，线程下载异常" + e);			
			
			// Both flags are set so that callers polling getPaused or getFinished see this thread
			// as stopped.
			paused = true;			
			
			finished = true;
			
			DownloadErrorHandler.handleErrorWithManager(e, down2);

		} finally {

			// Sync and close run on every exit path, including the early returns; failures here
			// are only logged.
			try {

				log(threadIndex + " 号，在 finally 中 同步数据开始");

				if (radf != null)
					radf.getFD().sync();

				log(threadIndex + " 号，在 finally 中 同步数据成功");

				if (radf != null)
					radf.close();
				if (bis != null)
					bis.close();

			} catch (Exception e) {

				e.printStackTrace();
				log(threadIndex + " 号，在 finally 中 线程下载异常" + e);
			}

			finished = true;
		}
	}


	/**
	 * Resolves the host of the url field, not any redirect target; returns null when lookup fails.
	 */
	private String resolveIp(URL url) {
		
		String ipnum = null;

		try {
			InetAddress address = InetAddress.getByName(url.getHost());

			ipnum = address.getHostAddress();
		} catch (Exception e) {
			
			log("获取 ip 地址时 异常");
			logError(e);

		}

		return ipnum;
	}


	public boolean getPaused() {
		return paused;
	}

	/**
	 * The loop checks this flag before each read, so a pause takes effect after at most one more
	 * chunk.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean getFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getThreadIndex() {
		return threadIndex;
	}

	public boolean getNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}
	public URL getUrl() {
		return url;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public long getCurPosition() {
		return curPosition;
	}

	public long getFilePosition() {
		return filePosition;
	}

	private void log(String logInfo) {
	}

	private void logError(Throwable e) {
		FileLogger.logError(e);
	}

}
