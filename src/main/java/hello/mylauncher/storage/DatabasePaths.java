package hello.mylauncher.storage;

import java.io.File;

/**
 * 数据库文件（mylauncher.db）所在目录，首次使用时创建，SQLiteOpenHelper 才能在其中打开数据库。
 * 各 DAO 实现此接口（implements DatabasePaths）。
 */
public interface DatabasePaths {

    String DATABASE_DIR = Dirs.create(hello.mylauncher.down.util.StoragePaths.rootDir + "/database");

    class Dirs {
        static String create(String dir) {
            new File(dir).mkdirs();
            return dir;
        }
    }
}
