/*
 * Tracks download speed for DownloadController. averageSpeed keeps a short history of per-second
 * byte counts and averages it for display. checkSpeeds runs once a second over the segments, and
 * every ten ticks it stops segments that are too slow by marking their workers finished and
 * paused, so the controller restarts them. It also records the URL of the fastest segment, which
 * the controller prefers when it restarts a segment.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownThread;
import hello.mylauncher.down.util.FileLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 速度检测类，用于切换数据源，保证下载效率比较快
 */
public class SpeedMonitor {

	//当前的最快下载类
	private String lastFastestUrl = null; 
	//存储每秒的下载大小
	private Map<String,Integer> speedByIndex = null;
	//检测最小值
	private int minSize = 2048;
	//检测的时间 -> 只限定切换数据源时间
	private int checkInterval = 10;
	
	
	public SpeedMonitor() {
		this.speedByIndex = new HashMap<String,Integer>();
	}
	
	
	/**
	 * The byte count is stored under the key times % 5, so the map holds at most the last five
	 * seconds. After 3 calls the keys are 1, 2 and 3 and the result is their mean; once the map is
	 * full, all five keys 0 to 4 are averaged.
	 */
	public int averageSpeed(int times,int totalRead){
		int average = 0;
		long key = 0;
		try{
			this.speedByIndex.put(String.valueOf(times % 5),totalRead);
			int i = this.speedByIndex.size();
			int count = 0;
			int key_num = 0;
			// The map never holds more than five entries, so the loop visits each stored key once,
			// well before count reaches 10.
			for ( ; i > 0 && count < 10; i--,count++) { //最多统计10个
				key = i % 5;
				Integer curNum = this.speedByIndex.get(String.valueOf(key));
				if (curNum == null) {
					logMessage("************  ahahaahahahahahahah  ****i="+i+"** times = "+times+"**********"+key);
					key_num = 0;
				}else{
					key_num = curNum.intValue();
				}
				average += key_num;
			}
			average /= (count == 0 ? 1 : count);
		}catch(Exception e){
			logMessage("出错的key = " + key);
			logError(e);
		}
		return average;
	}


	//检测各线程的下载速度，必要时暂停慢速线程以切换数据源
	public void checkSpeeds(DownThread[] threads) {
		// Call once per monitor second after the controller has set each segment's end to its
		// current position. The retry counter works as a per-segment tick count.
		for (int i = 0; i < threads.length; i++) {
			int downTimes = threads[i].getRetryCount();
			// 第一步：获取下载的时间
			if (!threads[i].getWorker().getNotified()) {
				// downTimes holds the value before this increment, so a restart that resets the
				// counter to 0 waits a full 10 ticks before its first check.
				threads[i].setRetryCount(threads[i].getRetryCount() + 1); // 增加下载时间
			}
			logMessage("检查高速下载地址，当前下载  downTimes = " + downTimes + " 限定检查时间 checkHighSpeedTimes = " + checkInterval);
			// Each check window runs from the segment's start to its end over the last 10 ticks;
			// segments that are checked move start up to end, so the next window begins there.
			if (downTimes != 0 && downTimes%checkInterval == 0){
				long end = threads[i].getEnd();
				long tempDownSize = end - threads[i].getStart();
				logMessage(i + " 号，下载时间已到 检测的时间  tempDownSize = " + tempDownSize);
				// 第二步：判断当前线程的下载数量 是否达到 最小数据量 ;
				if ( tempDownSize < minSize){ // 未下载满足最小要求，暂停线程
					logMessage(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
					// Fewer than 2048 bytes in the window: marking the worker finished and paused
					// makes the controller restart it. The tick reset comes first, so this segment
					// counts 0 in the fastest-segment calculation.
					threads[i].getWorker().setFinished(true);
					threads[i].getWorker().setPaused(true);
					threads[i].setRetryCount(0);// 初始化下载时间
					long[] downSpeeds = computeSpeeds(threads);
					int index = (int) downSpeeds[1]; // downSpeeds[1] 最大值的索引
					String maxSpeedUrl = threads[index].getWorker().getUrl().toString();
					logMessage(index + " 号下载最快，下载数据为：" + downSpeeds[0] + "  数据源：" + maxSpeedUrl);
					this.lastFastestUrl = maxSpeedUrl;
				}else{
					// 第五步：分析所有的统计数据结果；
					long[] downSpeeds = computeSpeeds(threads);
					int index = (int) downSpeeds[1]; // downSpeeds[1] 最大值的索引
					long size = downSpeeds[0]; // downSpeeds[0] 最大值的size值
					String maxSpeedUrl = threads[index].getWorker().getUrl().toString();
					logMessage(index + " 号下载最快，下载数据为：" + downSpeeds[0] + "  数据源：" + maxSpeedUrl);
					this.lastFastestUrl = maxSpeedUrl;
					//刚刚好在第下载下标位置，保持原态
					if (i == index) {
						// The fastest segment keeps its source and starts a new window.
						threads[i].setStart(end);
					}else {
						String curPercentUrl = threads[i].getWorker().getUrl().toString();
                        // 当前线程的平均速度
						int avgSpeeds = (int) (tempDownSize / checkInterval);
						// 最快速度的60% 比较下
						int maxSize = (int) (size * 0.6);

						logMessage("size * 0.6 = " + maxSize + "     " + avgSpeeds);
						//平均速度 是否小于 最大值的 60%
						if (maxSize > avgSpeeds && maxSize > minSize && !maxSpeedUrl.equals(curPercentUrl)){
							logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");
							threads[i].getWorker().setFinished(true);
							threads[i].getWorker().setPaused(true);
							// The controller adds one to position on each restart, so subtracting
							// one here leaves a speed-driven restart out of the error count.
							threads[i].setPosition(threads[i].getPosition() - 1);
							threads[i].setRetryCount(0);
						}else if (maxSpeedUrl.equals(curPercentUrl)) {// 没有暂停，数据源就是在最快线程中
							logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
							threads[i].setStart(end);
						}else if(minSize > maxSize){
							logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
							threads[i].setStart(end); // 保持原态
						}else{ // 保持原态
							threads[i].setStart(end);
						}
					}
				}
			}
		}
	}

	/**
	 * @describe 计算每个线程平均每次检测下载的数据量
	 */
	private long[] computeSpeeds(DownThread[] threads) {
		// Each rate is the bytes a worker has fetched from its initial position divided by its
		// current tick count; a segment with 0 ticks counts as 0.
		long[] downSpeeds = new long[threads.length];
		for (int i = 0; i < threads.length; i++) {
			int downTimes = threads[i].getRetryCount();
			// 第三步： 检测的下次分析的最大值均分时间
			long downSize = (threads[i].getWorker().getCurPosition() - threads[i].getWorker().getFilePosition());
			if (downTimes != 0){
				downSpeeds[i] = downSize / downTimes;
			}
		}
		// 第四步： 分析最快的纬度
		return findMaxIndex(downSpeeds);
	}

	// 返回最大值及其下标
	private long[] findMaxIndex(long[] source) {
		// Returns the maximum and its index. Ties keep the earliest index, and if no rate is
		// positive the result is {0, 0}, so segment 0's URL is recorded as fastest.
		long[] result = new long[2];
		for (int i = 0; i < source.length; i++) {
			if (result[0] < source[i]) {
				result[0] = source[i];
				result[1] = i;
			}
		}
		
		return result;
	}

	public String getLastFastestUrl() {
		return lastFastestUrl;
	}

	/*********************************     日志专用方法     *******************************/
	private void logMessage(String message) {
		FileLogger.log(message);
	}
	
	private void logError(Throwable e){
		FileLogger.logError(e);
	}
}
