/*
 * Filesystem helpers for recursive deletion, free-space queries, directory creation and copying a
 * stream into a file. copyFile opens the source and delegates to copyToFile. copyToFile creates
 * the parent directories through mkdirs, writes and syncs the data, and rethrows any failure
 * unchecked through rethrow.
 */
package com.sohu.android.plugin.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* 文件相关的操作。
*/
public class FileUtils {
	/**
	* 遍历删除该文件或者文件夹下所有文件
	*/
	public static void deleteRecyle(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				// Children are deleted first because File.delete removes a directory only when it
				// is empty.
				for (File f : file.listFiles()) {
					deleteRecyle(f);
				}
			}
			file.delete();
		}
	}
	/**
	 * 外部SD卡是否存在并且可读写
	 */
	public static boolean isExternalMediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	/**
	 * 获取指定路径的SD卡的真实剩余空间
	 */
	public static long getAvailableSpace(String path) {
		long availSize = 0;
		try {
			StatFs fs = new StatFs(path);
			if(Build.VERSION.SDK_INT >= 18) {
				availSize = fs.getAvailableBytes();
			} else {
				// Before API 18 the space is block size times free blocks, e.g. 4096 bytes times
				// 1000 blocks gives 4,096,000.
				long size = fs.getBlockSize();
				long available = fs.getAvailableBlocks();
				availSize = size * available;
			}
		} catch (Exception e) {
		} catch (NoSuchMethodError e) {
			// If a StatFs method is missing at runtime, API 9 and later fall back to the data
			// directory's free space, whatever path was given. Any other exception leaves the
			// result at 0.
			if (Build.VERSION.SDK_INT >= 9) {
				availSize = Environment.getDataDirectory().getFreeSpace();
			}
		}

		return availSize;
	}
	/**
	* 获取内部SD卡的真实剩余空间
	*/
	public static long getInternalAvailableSpace(){
		return getAvailableSpace(Environment.getDataDirectory().getAbsolutePath());
	}
	/**
	* 获取外部SD卡的真实剩余空间
	*/
	public static long getExternalAvailableSpace(){
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}

		return getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	/**
	* 创建目录。
	*/
	public static boolean mkdirs(String dirPath){
		return mkdirs(new File(dirPath));
	}
	/**
	* 创建目录。
	*/
	public static boolean mkdirs(File file){
		boolean createResult = false;
		// A plain file at the path is deleted first. An existing directory returns false, so false
		// alone does not mean failure.
		if(!file.isDirectory()){
			file.delete();
			createResult = file.mkdirs();
		}
		return createResult;
	}

	/**
	 * 文件拷贝。
	 */
	public static boolean copyFile(File src, File dst) {
		boolean copyResult = false;
		try {
			InputStream in = new FileInputStream(src);
			try {
				copyToFile(in, dst);
				copyResult = true;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// copyToFile rethrows its IOExceptions unchecked, so they are caught here and give
			// false; other exceptions propagate.
			copyResult = false;
		}
		return copyResult;
	}

	/**
	 * 将文件写到磁盘上。如果该文件存在则会被覆盖。
	 */
	public static void copyToFile(final InputStream inputStream, final File destination) {
		copyToFile(inputStream, destination, false);
	}

	/**
	 * 将文件写到磁盘上。
	 */
	public static void copyToFile(final InputStream inputStream, final File destination, boolean append) {
		try {
			//如果非追加，直接删掉
			if(!append && destination.exists()) {
				destination.delete();
			}
			if(!destination.exists()) {
				mkdirs(destination.getParentFile());
				destination.createNewFile();
			}
			FileOutputStream output = new FileOutputStream(destination, append);
			try {
				byte[] buffer = new byte[4 * 1024]; // or other buffer size
				int read;

				// Copies in 4 KiB chunks until read returns -1. The input stream is left open for
				// the caller to close.
				while ((read = inputStream.read(buffer)) >= 0) {
					output.write(buffer, 0, read);
				}
			} finally {
				output.flush();
				try {
					// Forces the bytes to disk before closing; a sync failure is ignored so that
					// close still runs.
					output.getFD().sync();
				} catch (IOException e) {
				}
				output.close();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 不声明受检异常而原样抛出。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original Throwable is thrown unchanged without
		// being declared. The RuntimeException return type only lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}
}
