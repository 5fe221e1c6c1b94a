/*
 * Runs one file download as several byte-range segments, each fetched by a DownloadThread worker
 * on the supplied executor, and then supervises them until every segment is done. The start method
 * picks the segment count and size, builds the candidate URLs, launches workers through
 * createSegments, and then blocks in monitorSegments. monitorSegments wakes once a second to sum
 * progress, restart workers that stopped early, report speed, and store the completed status. The
 * controller shares the UrlDownloader, DownManager progress store and SpeedMonitor with the
 * workers, and cancel may be called from another thread to end the loop.
 */
package hello.mylauncher.down;

import android.content.Context;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownThread;
import hello.mylauncher.down.listener.TaskListenerDispatcher;
import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.down.util.FileLogger;
import hello.mylauncher.down.util.SizeFormatter;

import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * 拓展能力: <br>
 * 1、支持多线程分段下载（<code>DownThread</code>）
 * 2、支持多下载源分配下载任务
 * 3、支持断点续传
 */
public class DownloadController {
    // 最大线程数
	private final int threadCount = 5;
    // 超时时间(秒为单位)
    private final int timeoutSeconds = 15;
	private DownManager fileStore;
	private DownBean fileInfo;
    private UrlDownloader urlProvider;
	private SpeedMonitor speedMonitor;
	private DownloadManager2 thread;
    private TaskListenerDispatcher listener;
    private Context context;
    /**
     * Written by cancel on another thread and read on each pass of the monitor loop; volatile
     * makes the change visible without locking.
     */
    private volatile boolean cancelled = false;
	
	public DownloadController(Context context, UrlDownloader urlProvider, DownManager fileService,SpeedMonitor speedMonitor,DownloadManager2 thread,DownBean fileInfo){
		this.urlProvider = urlProvider;
		this.fileStore = fileService;
		this.fileInfo = fileInfo;
		this.context = context;
		this.speedMonitor = speedMonitor;
		this.thread = thread;
	}
	
	/**
	 * Blocks the caller until every segment is finished, the task is cancelled, or an exception
	 * ends monitoring; the workers themselves run on the given executor.
	 */
	public void start( ExecutorService service ) throws Exception {
		//源文件大小
		long fileSize = fileInfo.getSize();
		//根据 文件大小 或者下载链接 决定开启（分配）的线程 
		int currentPartSize = chooseThreadCount(fileInfo.getLink(),fileSize);
		//分配每条线程应该下载的数据量
		long blockSize = ceilDiv(fileInfo.getLink(), currentPartSize, fileSize);  //根据线程计算每块大小
		
		// 如果下载多个不同的数据源
		String[] urls = urlProvider.buildUrlCandidates(fileInfo.getLink());
					
		DownThread[] threads = createSegments(thread, service, fileSize, currentPartSize, blockSize, urls);

        monitorSegments(fileSize, currentPartSize, blockSize, urls, threads, service);
	}

	public void setListener(TaskListenerDispatcher listener) {
		this.listener = listener;
	}

    /**
     * Builds one DownThread per segment and starts a worker for each segment that still has bytes
     * left, resuming from the positions saved in the store.
     */
    private DownThread[] createSegments( DownloadManager2 thread , ExecutorService service, long fileSize, int segmentCount, long segmentSize, String[] urls) throws Exception {
		// A random offset picks each segment's source as urls[(i+num)%urls.length], so different
		// tasks begin on different sources; with 3 URLs and num 40, segments 0, 1 and 2 use URLs
		// 1, 2 and 0.
		Random random = new Random();
		//初始化一个随机数，只有初始化时才采用urls[num]
		int num = random.nextInt(100);

		//查询各线程已下载到的位置
		long[] downloadedSize = fileStore.queryProgress(fileInfo.getId(), fileInfo.getDataType() );
		logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + "  本次任务为："+segmentCount+"线程下载");
		DownThread[] children = new DownThread[segmentCount];
		for (int i = 0; i < segmentCount; i++) {
			// 将下载位置和下载文件信息 绑定到 具体的下载器中；
			int index = i;
			// A segment other than the first starts one byte past i*segmentSize; with a block of
			// 2097152, segment 1 covers 2097153 to 4194304.
			long tem_startPosition = i == 0 ? 0 : i * segmentSize + 1;
			long startPosition = i == 0 ? 0 : i * segmentSize + 1; //这里后面还会有修改
			// The saved position replaces the nominal start only when it lies at or beyond that
			// start, so a segment resumes where it stopped. The saved array must have at least
			// segmentCount entries.
			if (downloadedSize[i] >= startPosition) {
				startPosition = downloadedSize[i];
			}
			long endPosition = segmentSize * (i + 1);
			if (endPosition > fileSize) {
				endPosition = fileSize;
			}
			// 最后一条线程，直接下载到文件末尾
			if (i == segmentCount - 1) {
				// The last segment always ends at fileSize, whatever block rounding left over.
				endPosition = fileSize;
			}
			logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + "   " + i + " 号，线程下载到的数据大小为 -> " + (startPosition - tem_startPosition) + "  tem_startPosition = " + tem_startPosition + "  startPosition =  " + startPosition + "    endPosition = " + endPosition);
			//随机url开始下载
			String url = urls[(index+num)%urls.length];
			DownloadThread worker = new DownloadThread(thread, urlProvider, fileStore, fileInfo, index, new URL(url), fileInfo.getSaveFile(), startPosition, endPosition, startPosition);
			// 保存子线程信息
			children[index] = new DownThread(index, 0, worker);	
			// A segment whose range is already used up is not run. Its worker is marked notified
			// so that the completion check counts it as done.
			if (endPosition > startPosition) {
				children[index].setStart(startPosition);
				service.execute(children[index].getWorker());
			}else{
				children[index].getWorker().setNotified(true);
			}
			logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + "   " + index + "号线程，数据源  \n-> " + url + "\n");
		}
		return children;
	}

    /**
     * Once a second, sums the bytes fetched, restarts segments whose worker finished early,
     * updates speed and progress, and returns only when every worker is notified or the task is
     * cancelled.
     */
    private void monitorSegments(long fileSize, int segmentCount, long segmentSize, String[] urls, DownThread[] children, ExecutorService service) throws Exception {
		boolean loop = false;
		int currentTime = 0; //当前时间
		long downloadSize = 0; //记录下载的大小
		// The remainder fileSize % segmentCount is added to each total as a fixed base and also
		// seeds lastPrintSize.
		long fileDatalost = fileSize % segmentCount; //不能除尽
		Random random = new Random();
		long lastPrintSize = fileDatalost;
		int stalledSeconds = 0;
		while (loop == false && ! isCancelled() ) {
			currentTime++;
			// 统计子线程中下载的结果；
			downloadSize = fileDatalost;
			// Segment 0 counts from byte 0, and each later segment counts from the previous
			// worker's end position. Each DownThread's end is set to its current position here,
			// which SpeedMonitor later reads as the end of its measuring window.
			for (int i = 0; i < children.length; i++) {
				if (i == 0) {
					downloadSize += children[i].getWorker().getCurPosition() - 0;
					children[i].setEnd(children[i].getWorker().getCurPosition());
				} else {
					downloadSize += (children[i].getWorker().getCurPosition() - children[i - 1].getWorker().getEndPosition());
					children[i].setEnd(children[i].getWorker().getCurPosition());
				}
				//如果在启动下载未完成或者 当前下载超时
				if (!isCancelled() && children[i].getWorker().getFinished() && children[i].getWorker().getNotified() == false) {
					// A worker that is finished but not notified stopped before its range was
					// done, either through its own error or through a pause from SpeedMonitor.
					// With the network up it is restarted from the stored position. With no
					// network the file gets error type 205 and the segment is tried again on the
					// next pass.
					if (Downloader.isNetworkAvailable(this.context)) {
						//重启下载任务
						long[] dataPosition = fileStore.queryProgress( fileInfo.getId() , fileInfo.getDataType() );
						int index = children[i].getWorker().getThreadIndex();
						// Counts restarts for this segment, which the log reports as its error
						// count.
						children[index].setPosition(children[index].getPosition() + 1);
						long lastPosition = index == 0 ? 0 : (index * segmentSize + 1);
						if (dataPosition[index] >= lastPosition) {
							lastPosition = dataPosition[index];
						}
						long endPosition = segmentSize * (index + 1);
						if (endPosition > fileSize) {
							endPosition = fileSize;
						}
						
						if (lastPosition < endPosition) {
							logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + "   " + index + "号线程，错误次数： " + children[index].getPosition() + " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
							String errorUrl = children[index].getWorker().getUrl().toString();
							int rdm = random.nextInt(11)%urls.length;
							String url = urls[rdm];
							String maxSpeedUrl = speedMonitor.getLastFastestUrl();
							// A fastest URL recorded by SpeedMonitor replaces the random pick,
							// unless that URL is the one the worker just failed on.
							if(maxSpeedUrl != null && maxSpeedUrl.length()>0 && !errorUrl.equals(maxSpeedUrl)){
								url = maxSpeedUrl;
								logMessage(index + "号线程，使用高速地址...\n");
							}
							logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + "   " + index + "号线程，数据源 \n-> " + url + "\n");
							//创建新的Worker,并在重新下载
							DownloadThread worker = new DownloadThread(thread, urlProvider, fileStore, fileInfo, index,
									new URL(url), fileInfo.getSaveFile(), lastPosition, endPosition, lastPosition);
							children[index].setStart(lastPosition);
							children[index].setWorker(worker);
							// Resets the tick counter so that SpeedMonitor measures the new worker
							// over a fresh 10-tick window from lastPosition.
							children[index].setRetryCount(0);
							service.execute(children[index].getWorker());
						}else{
							// The stored position already reaches the end of the segment, so it is
							// counted as complete rather than restarted.
							children[i].getWorker().setNotified(true);
						}
					} else {
						fileInfo.setErrorType(205);
					}
					
				}
			}

			// 检查是否所有子线程都已完成
			for (int i = 0; i < children.length; i++) {
				// loop ends up true only if every worker is notified; the first worker that is not
				// notified stops the scan with loop false.
				if (children[i].getWorker().getNotified() == false) {
					loop = false;
					break;
				} else {
					loop = true;
				}
			}
			
			// Status 2 is written to the store only on full completion, never on cancel or
			// timeout.
			if (loop == true) {
				// 增加下载完成状态
				fileStore.updateStatus(2, fileInfo.getId(), fileInfo.getDataType());
				break;
			}

			// 计算本秒的下载量
			int readSpeed = (int) (downloadSize - (currentTime == 1 ? downloadSize : lastPrintSize));
			// readSpeed is the growth since the previous second and is 0 on the first pass. Any
			// pass with no growth adds to stalledSeconds, and growth resets it, so only
			// consecutive idle seconds count toward the timeout.
			if( readSpeed <= 0 ) {
				stalledSeconds++;
				readSpeed = 0;
			} else {
				stalledSeconds = 0;
			}
			// 平均速度
			int averageSpeed = speedMonitor.averageSpeed(currentTime, readSpeed);
			// 切换下载数据源地址
			speedMonitor.checkSpeeds(children);
			logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId()  + "下载进度：" +(downloadSize/fileSize) *100+ "  下载速度：  " + SizeFormatter.formatSpeed(averageSpeed));
			fileInfo.setDownloadSpeed(averageSpeed);
			fileInfo.setProgress(downloadSize); //实时更新进度和速度
			listener.onProgress(thread, averageSpeed, downloadSize, fileSize);

			if( isCancelled() ){
				break;
			}
            // After 15 consecutive seconds with no new bytes the file gets error 2012 and
            // DownloadException 7 is thrown. The workers are not paused on this path.
            if( stalledSeconds >= timeoutSeconds ) {
            	fileInfo.setErrorType(2012);
                throw new DownloadException(7, fileInfo.getId() + "连续" + timeoutSeconds + "秒 没有任何的数据" );
            }
			Thread.sleep(1000);
			lastPrintSize = downloadSize;
		}
		// Reached on completion or cancel; pausing each worker stops any that are still running.
		for (int i = 0; i < children.length; i++) {
            children[i].getWorker().setPaused(true);
        }

		logMessage(thread.getManagerId() + " 号下载器," + fileInfo.getId() + ": 消耗了：" + currentTime + "秒");
		// The loop ended with segments still open and no cancel, so the caller gets an exception
		// rather than a normal return.
		if( loop == false && !isCancelled() ){
			throw new Exception( fileInfo.getId() + " 检测到下载已经结束，但是任务却没有完成!!");
		}
	}


	private boolean isCancelled() {
		return cancelled;
	}


    /**
     * Only sets the flag; the monitor notices it within about one second and then pauses the
     * workers.
     */
    public void cancel(){
		cancelled = true;
    }

    /**
     * 如果相除有余数，结果加1
     */
    private long ceilDiv( String url , int threads , long fileSize ) {
        // Rounds up, so every byte is covered: 10 bytes over 3 threads gives 4.
        return fileSize % threads == 0 ? fileSize / threads : (fileSize / threads) + 1;
    }

    /**
     * 获取线程数量, 默认1，
     * 支持断点续传的，启动多线程下载，否则单线程下载
     *
     * @param fileSize 文件大小
     */
    public int chooseThreadCount(String requestURL, long fileSize) {
        // Splitting into ranges depends on the source supporting resume; without it the file is
        // fetched by one worker from byte 0.
        if (urlProvider.isResumeSupported() ) {
            return threadCountBySize(requestURL, fileSize);
        }
        // 单线程下载
        return 1;
    }

    private int threadCountBySize( String requestURL, long fileSize) {
        // Uses whole megabytes: under 1 MB gives 1 segment, 1 to 8 MB gives 3, and 9 MB or more
        // gives threadCount, which is 5. A 5 MB file therefore gets 3 segments.
        long M = fileSize / 1024 / 1024;  //将byte类型改变为M类型
        if (1l > M) {
            return 1;
        } else if( 9l > M ) {
            return 3;
        }
        return threadCount;  
    }


    /*********************************     日志专用方法     *******************************/
    private void logMessage(String message) {
        FileLogger.log(message);
    }

}
