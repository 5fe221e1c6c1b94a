/*
 * Singleton facade over a byte cache and an object cache, plus static stream and file-name
 * helpers, recursive directory clearing, APK download path building and database backup. The
 * constructor fills the static byteStore and objectStore fields, and the constructor is private,
 * so the delegating instance methods are reachable only after getInstance has created the
 * instance. APK file names come from the app name and version through TextExtractor.
 * clearDirectory and backupDatabase log failures instead of throwing.
 */
package hello.mylauncher.util;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.facebook.common.file.FileUtils;

import hello.mylauncher.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager extends FileUtils {

    private static FileByteCache byteStore = null;
    private static FileObjectCache objectStore = null;


    private static FileManager instance = null;

    private FileManager() {
        byteStore = new FileByteCache();
        objectStore = new FileObjectCache();
    }

    /**
     * Lazily creates the one instance on the first call; later calls return it.
     */
    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public boolean saveFile(File path, InputStream data) {
        return byteStore.writeStream(path, data);
    }

    /**
     * Delegates to the byte cache and casts its result to byte[].
     */
    public byte[] readFile(File fileUrl) {
        return (byte[]) byteStore.readFileBytes(fileUrl);

    }

    public byte[] readStream(InputStream inputStream) {
        return (byte[]) byteStore.readStreamBytes(inputStream);
    }

    public byte[] readBytes(String dir, String fileName) {
        return (byte[]) byteStore.load(dir, fileName);
    }

    public Object readObject(String dir, String fileName) {
        return objectStore.loadObject(dir, fileName);
    }

    public File getFile(String dir, String fileName) {
        return objectStore.getObjectFile(dir, fileName);
    }

    public boolean saveBytesToFile(byte[] data, File file) {
        return byteStore.writeBytes(file, data);
    }

    public boolean saveBytes(String dir, String fileName, byte[] data) {
        return byteStore.saveBytes(dir, fileName, data);
    }

    public boolean saveObject(String dir, String fileName, Object object) {
        return objectStore.saveObject(dir, fileName, object);
    }

    public void clearDirectory(String filePath) {
        clearDirectory(filePath, null);
    }

    /**
     * Empties filePath recursively. An already empty directory is deleted itself, while a
     * non-empty one has all its entries deleted but stays in place; missing paths and plain files
     * are ignored. The callback gets onDirectoryDeleted only in the empty-directory case, and
     * onFileDeleted for every entry, subdirectories included, even when delete returns false.
     */
    public void clearDirectory(String filePath, DeleteCallback callback) {
        File mFile = new File(filePath);
        if (!(mFile.exists() && mFile.isDirectory())) {
            return;
        }

        if (mFile.listFiles() != null) {
            if (mFile.listFiles().length == 0) {
                try {
                    mFile.delete();
                    if (callback != null)
                        callback.onDirectoryDeleted(mFile.getAbsolutePath());
                } catch (Exception ex) {
                    logError(ex);
                }
                return;
            }
        }

        try {
            File fileList[] = mFile.listFiles();
            int length = mFile.listFiles().length;
            for (int i = 0; i < length; i++) {
                // Subdirectories are emptied first, since File.delete cannot remove a directory
                // that still has entries.
                if (fileList[i].isDirectory()) {
                    clearDirectory(fileList[i].getAbsolutePath(), callback);
                }
                try {
                    fileList[i].delete();
                    if (callback != null)
                        callback.onFileDeleted(fileList[i].getAbsolutePath());
                } catch (Exception e2) {
                    Log.e("mylauncher","FileUtil: " + e2.getMessage());
                }
                logDebug("删除文件: ->" + fileList[i].getAbsolutePath());
            }
        } catch (Exception e1) {
            logError(e1);
        }

    }
    public interface DeleteCallback {
        void onDirectoryDeleted(String directoryPath);
        void onFileDeleted(String filePath);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the input too, so
     * the caller's stream is spent and closed afterwards; read errors propagate to the caller.
     */
    public static byte[] toByteArray(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while ((n = input.read(buffer)) != -1)
            output.write(buffer, 0, n);
        output.close();
        input.close();
        return output.toByteArray();
    }

    public String getDownloadPath(AppInfo appInfo) {
        return getDownloadPath(getApkFileName(appInfo), appInfo);
    }

    public String getDownloadPath(String fileName, AppInfo appInfo) {
        return StoragePaths.DOWNLOAD_DIR + "/" + fileName;
    }

    /**
     * Strips HTML, keeps keywords and appends the version: an app named "<b>Map Pro</b>" with
     * version 1.2 becomes "Map Pro", then "Map_Pro_", then "Map_Pro_V1.2.apk"; a name with no
     * matching words leaves just "V1.2.apk".
     */
    public String getApkFileName(AppInfo appInfo) {
        String name = Html.fromHtml(appInfo.getAppName()).toString();
        name = TextExtractor.extractKeywords(name);
        name = name + "V" + appInfo.getVersionName() + ".apk";
        return name;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, a trailing dot
     * ("file."), an empty string or null, the input comes back unchanged.
     */
    public static String getExtension(String filename) {
        String ext = filename;

        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');

            if (i > -1 && i < filename.length() - 1) {
                ext = filename.substring(i + 1);
            }
        }
        return ext;
    }

    private static void logError(Throwable e) {
        Logger.logException(FileManager.class.toString(), e);
    }

    /**
     * Debug messages are sent at error level through Logger.logError, so Logger.enabled gates
     * them.
     */
    private static void logDebug(String msg) {
        Logger.logError(FileManager.class.toString(), msg);
    }

    public boolean fileExists(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return true;
    }
    /**
     * Copies the app database called name to targetDir/name, creating targetDir if needed, and
     * does nothing when the database file is missing. toByteArray reads the whole file into memory
     * and also closes myInput. Exceptions are printed and the method returns normally, which can
     * leave an empty copy if reading fails after the target was opened.
     */
    public void backupDatabase(Context context, String name, String targetDir) {
    	File currentDB = context.getDatabasePath(name);
        File backup = new File(targetDir);
        if (currentDB.exists()) {
            if (!backup.exists())
                backup.mkdirs();
            OutputStream myOutput = null;
            InputStream myInput = null;
            try {
                myOutput = new FileOutputStream(backup + File.separator
                        + name);
                myInput = new FileInputStream(currentDB);
                myOutput.write(toByteArray(myInput));
                myOutput.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (myOutput != null)
                        myOutput.close();
                    if (myInput != null)

                        myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }

    }
}
