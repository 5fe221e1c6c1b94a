/*
 * Appends log lines to log.txt in the default download directory and echoes them to standard
 * output. Exceptions go to the file, to the printed stack trace and to the Android log under one
 * tag. A static initializer fixes the file location once and creates its directory.
 */
package hello.mylauncher.down.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 记录日志的工具。
 */
public class FileLogger {
    /**
     * 日志文件。
     */
    private static File logFile = null;

    static {
        if (logFile == null) {
            File dir = new File(StoragePaths.defaultDownloadDir);
            dir.mkdirs();
            logFile = new File(dir, "log.txt");
        }
    }

    public static void log(String log) {
        System.out.println(log + "\n");

        writeToFile(log + "\n");
    }

    public static void logError(Throwable e) {
        writeToFile("异常：" + e.getMessage() + "\n");

        e.printStackTrace();

        Log.e("myLauncher", e.getMessage(), e);
    }

    /**
     * 写入文件。
     */
    private static void writeToFile(String error) {

        PrintStream ps = null;
        if (logFile != null && logFile.isFile() && logFile.exists()) {
            try {

                // Locking on the shared File lets only one writer in this process use the file at
                // a time. Past 2 MiB (2,097,152 bytes), the file is reopened without append, so it
                // restarts holding just this message.
                synchronized (logFile) {
                    if (logFile.length() > 1024 * 1024 * 2) {
                        ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, false)));
                    } else {
                        ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, true)));
                    }

                    ps.write(error.getBytes());

                    ps.flush();

                    ps.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        } else if (logFile != null && !logFile.exists()) {
            // A missing file is only created here. The message of this call is dropped, and later
            // calls append to the new file.
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
