package hello.mylauncher;

import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.DownloadInfo;

/**
 * 下载出错但已有安装包时，安装 path 处的安装包。
 */
class LoadRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final String path;
	final DownBean task;

	LoadRunnable(MainDownloadCallback parentCB, String path, DownBean task) {
		thisCB = parentCB;
		this.path = path;
		this.task = task;
	}

	@Override
	public void run() {
		DownloadInfo info = (DownloadInfo) task.getTag1();
		info.setSavePath(path);
		LauncherFactory.getLauncherStore().saveItem(thisCB.activity, info);
	}
}
