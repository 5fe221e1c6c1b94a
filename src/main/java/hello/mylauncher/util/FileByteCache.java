package hello.mylauncher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 以字节读写文件；写入前创建上级目录。失败时读返回 null、写返回 false。
 */
class FileByteCache {

    boolean writeStream(File file, InputStream input) {
        try {
            return writeBytes(file, FileManager.toByteArray(input));
        } catch (Exception e) {
            Logger.logException(FileByteCache.class.toString(), e);
            return false;
        }
    }

    Object readFileBytes(File file) {
        try {
            return FileManager.toByteArray(new FileInputStream(file));
        } catch (Exception e) {
            Logger.logException(FileByteCache.class.toString(), e);
            return null;
        }
    }

    Object readStreamBytes(InputStream input) {
        try {
            return FileManager.toByteArray(input);
        } catch (Exception e) {
            Logger.logException(FileByteCache.class.toString(), e);
            return null;
        }
    }

    Object load(String dir, String name) {
        File file = new File(dir, name);
        return file.isFile() ? readFileBytes(file) : null;
    }

    boolean writeBytes(File file, byte[] data) {
        FileOutputStream output = null;
        try {
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            output.write(data);
            return true;
        } catch (Exception e) {
            Logger.logException(FileByteCache.class.toString(), e);
            return false;
        } finally {
            try {
                if (output != null) output.close();
            } catch (Exception e) {
            }
        }
    }

    boolean saveBytes(String dir, String name, byte[] data) {
        return writeBytes(new File(dir, name), data);
    }
}
