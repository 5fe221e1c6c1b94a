/*
 * Declares access to DownloadInfo records: list all, insert one or more, update, and find, list or
 * delete by package name.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.model.DownloadInfo;

import java.util.List;

public interface AppRecordDao {
    List<DownloadInfo> queryAll();

    long insert(DownloadInfo... info);

    DownloadInfo findByPackage(String pkg);

    int update(DownloadInfo item);

    int deleteByPackage(String pkg);

    List<DownloadInfo> queryByPackage(String packageName);
}
