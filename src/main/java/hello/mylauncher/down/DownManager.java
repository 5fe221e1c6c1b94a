/*
 * Small facade over download storage and files. The constructor opens a DownDatabase for the given
 * context and takes the FileManager singleton. Each method then forwards to one of the two. runJob
 * hands the database to the file manager so it can check a local file against stored records.
 */
package hello.mylauncher.down;

import android.content.Context;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.database.DownDatabase;
import hello.mylauncher.down.database.FileManager;

import java.io.File;

// 下载管理 调度数据库和文件操作
public class DownManager {

	DownDatabase storage = null;

	FileManager engine = null;

	public DownManager(Context context) {
		storage = new DownDatabase(context);
		// Opened once here, so every later query can use storage without opening it again.
		storage.open();
		engine = FileManager.getInstance();
	}

	public File downloadFile(DownBean task) throws Exception {
		return engine.createSaveFile(task);
	}

	public int runJob(DownTask task) throws Exception {
		return engine.checkLocalFile(task, storage);
	}

	/**
	 * Returns only the answer of storage.exists for the hash and path pair.
	 */
	public boolean insertRecord(String packageHash, String downloadPath) {
		return storage.exists(packageHash, downloadPath);
	}

	// 查询进度
	public long[] queryProgress(String packageHash, String downloadPath) {
		return storage.queryPositions(packageHash, downloadPath);
	}

	// 修改下载状态
	public boolean updateStatus(int position, String packageHash,
			String downloadPath) {
		return storage.updateLoadFinish(position, packageHash, downloadPath);
	}

	// 更新进度
	public boolean updateRecord(long positionger, String packageHash,
			String downloadPath, int threadId, DownloadThread thread) {
		return storage.updatePosition(positionger, packageHash, downloadPath,
				threadId, thread);
	}
}
