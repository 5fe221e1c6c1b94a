/*
 * Prepares the local target file for a download and decides whether an existing copy can be
 * reused. checkLocalFile compares the length of the bean's saveFile with its expected size and
 * asks DownDatabase whether the row is finished. A complete file is kept. For a task of type 3, an
 * oversized file or an active temp host, it deletes the record and file and calls createSaveFile,
 * and it clears the record whenever the file ends up empty.
 */
package hello.mylauncher.down.database;

import hello.mylauncher.down.DownloadException;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.util.FileLogger;

import java.io.File;

public class FileManager {
	public static FileManager instance = null;

	private FileManager() {
	}

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	/**
	 * 创建文件保存下载文件
	 * 
	 * @return 文件的引用
	 */
	public File createSaveFile(DownBean downBean) throws Exception {
		// The result of mkdirs is not checked. An existing file is returned with its content
		// untouched, and only a failure to create a missing one becomes DownloadException with
		// code 4.
		File folder = new File(downBean.getSavePath());
		folder.mkdirs();

		File file = new File(folder, downBean.getSaveFileName());
		if (!file.exists()) {
			try {
				boolean newFile = file.createNewFile();
				if (!newFile) {
					throw new Exception("文件创建失败： createNewFile() 结果为  " + newFile);
				}
			} catch (Exception e) {
				throw new DownloadException(4, e);
			}
		}
		return file;
	}

	/**
	 * 对本地文件进行校验，看当前下载的文件是否在本地有存在
	 * 
	 * @return 1 表示本地文件已下载完成，否则为 -1
	 */
	public int checkLocalFile(DownTask task, DownDatabase database) throws Exception {
		int result = -1;
		DownBean downBean = task.getBean();
		File localFile = downBean.getSaveFile();
		long reallocallSize = localFile.length(); // 当前本地文件的大小
		long fileSize = downBean.getSize();
		// 文件已经存在 并且下载完成
		if (fileSize == reallocallSize && reallocallSize > 0 && database.isFinished(downBean.getId(), downBean.getDataType())
				&& task.getType() != 3) {
			logMessage(downBean.getId() + "   本地已经存在，该文件：" + localFile.getAbsolutePath());

			result = 1;
		} else if (task.getType() == 3 || reallocallSize > fileSize ||
				(downBean.getTempHost() != null && downBean.isTempHostDown())) {
			// 是重新下载，或者本地文件比文件大小还大，删除数据库记录和本地文件后重新创建

			logMessage(
					downBean.getId() + "   本地是一个错误的存在，执行 清楚数据库记录和本地文件 → " + localFile.getAbsolutePath() + "\ntask.getType() = "
							+ task.getType() + "    reallocallSize = " + reallocallSize + "   fileSize = " + fileSize);

			task.setType(1); // 转为普通下载
			database.delete(downBean.getId(), downBean.getDataType());
			localFile.delete();
			localFile = createSaveFile(downBean);

			downBean.setSaveFile(localFile);
			reallocallSize = localFile.length();
		}

		if (reallocallSize == 0) {
			// 本地文件为空则清除数据库记录
			logMessage(downBean.getId() + "   本地文件不存在，执行 清楚数据库记录");
			database.delete(downBean.getId(), downBean.getDataType());
		}
		return result;
	}

	private void logMessage(String msg) {
		FileLogger.log(msg);
	}
}
