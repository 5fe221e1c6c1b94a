package hello.mylauncher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化读写对象文件。
 */
class FileObjectCache {

    Object loadObject(String dir, String name) {
        File file = getObjectFile(dir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(file));
            return input.readObject();
        } catch (Exception e) {
            Logger.logException(FileObjectCache.class.toString(), e);
            return null;
        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 创建目录 dir 并返回其中名为 name 的文件；没有目录（dir 为 null）时返回 null，调用方据此不用缓存。
     */
    File getObjectFile(String dir, String name) {
        if (dir == null) {
            return null;
        }
        new File(dir).mkdirs();
        return new File(dir, name);
    }

    boolean saveObject(String dir, String name, Object object) {
        File file = getObjectFile(dir, name);
        if (file == null) {
            return false;
        }
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(object);
            return true;
        } catch (Exception e) {
            Logger.logException(FileObjectCache.class.toString(), e);
            return false;
        } finally {
            try {
                if (output != null) output.close();
            } catch (Exception e) {
            }
        }
    }
}
