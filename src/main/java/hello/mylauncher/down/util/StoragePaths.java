/*
 * Builds the app's directory paths under external storage. The default download directory is the
 * same path as downloadDir.
 */
package hello.mylauncher.down.util;

import android.os.Environment;

/**
 * 存储用的文件路径。
 */
public class StoragePaths
{
  public static final String rootDir = Environment.getExternalStorageDirectory() + "/mylauncher";
  /**
   * 下载目录。
   */
  public static final String downloadDir = rootDir + "/download";
  public static final String defaultDownloadDir = downloadDir;
}
