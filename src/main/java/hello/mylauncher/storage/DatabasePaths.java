package hello.mylauncher.storage;

/**
 * 数据库文件（mylauncher.db）所在的目录。各 DAO 以 implements DatabasePaths 引入此常量，故为接口。
 */
public interface DatabasePaths {

    String DATABASE_DIR = hello.mylauncher.down.util.StoragePaths.rootDir + "/database";
}
