/*
 * Saves the download's item to the launcher store, but only when isSdkCompatible finds the item's
 * priority no higher than the device SDK level. onStart posts it 500 ms after a finished download.
 */
package hello.mylauncher;

import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.DownloadInfo;

class InstallRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final DownloadInfo info;

	InstallRunnable(MainDownloadCallback parentCB, DownloadInfo parentInfo) {
		thisCB = parentCB;
		info = parentInfo;
	}

	@Override
	public void run() {
		if (thisCB.isSdkCompatible(info)) {
			LauncherFactory.getLauncherStore().saveItem(thisCB.activity, info);
		}
	}
}
