/*
 * Declares a store of DownloadInfo records with single and varargs insert, queries for all
 * records, by two keys, for candidates and for pinned entries, plus update, delete and count.
 */
package hello.mylauncher.business.api;

import hello.mylauncher.model.DownloadInfo;

import java.util.List;

public interface ItemStore {
    long insert(DownloadInfo item);

    long insertAll(DownloadInfo... items);

    List<DownloadInfo> queryAll();

    List<DownloadInfo> query(String key1, String key2);

    int delete(DownloadInfo item);

    List<DownloadInfo> queryCandidates();

    DownloadInfo update(DownloadInfo item);

    List<DownloadInfo> queryPinned();

    int count();
}
