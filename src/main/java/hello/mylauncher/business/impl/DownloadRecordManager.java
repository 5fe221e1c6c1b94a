/*
 * Keeps download records in table_download_records through an AppRecordDao obtained from
 * ApiFactory. Most methods pass a SQL condition string to the DAO. The conditions are fixed
 * filters on down_state or is_wifi_auto_down, a news_id match built from the record's app id, or a
 * match on package and version.
 */
package hello.mylauncher.business.impl;

import android.content.Context;

import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.db.dao.AppRecordDao;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

public class DownloadRecordManager implements ItemStore {
    private static DownloadRecordManager instance = null;
    private AppRecordDao database = null;

    /**
     * The table is chosen once here; the DAO receives the Context from the first getInstance call.
     */
    private DownloadRecordManager(Context context) {
        database = ApiFactory.getAppInfo(context,
                "table_download_records");
    }

    public static DownloadRecordManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadRecordManager(context);
        return instance;
    }

    @Override
    public long insert(DownloadInfo info) {
        return database.update(info);
    }

    @Override
    public List<DownloadInfo> queryAll() {
        return database.queryAll();
    }


    @Override
    public List<DownloadInfo> queryCandidates() {
        // Selects every record whose down_state is not 7.
        String andCondition = "down_state!=7";
        return database.queryByPackage(andCondition);
    }

    @Override
    public List<DownloadInfo> queryPinned() {
        String andCondition = "is_wifi_auto_down=1";
        return database.queryByPackage(andCondition);
    }

    @Override
    public long insertAll(DownloadInfo... t) {
        return database.insert(t);
    }

    @Override
    public int delete(DownloadInfo item) {
        // The record's app id is matched against the news_id column.
        return database.deleteByPackage("news_id=" + item.getAppId());
    }

    @Override
    public DownloadInfo update(DownloadInfo t) {
        String andCondition = "news_id=" + t.getAppId();
        return database.findByPackage(andCondition);
    }

    @Override
    public List<DownloadInfo> query(String packageName, String versionCode) {
        // With a null versionCode only the package name is matched. Both values pass through
        // escapeSql before being placed in quotes, so a'b becomes a''b.
        if (versionCode != null) {
            return database.queryByPackage("package_name = '" + escapeSql(packageName)
                    + "' and version_code = '" + escapeSql(versionCode) + "'");
        } else {
            return database.queryByPackage("package_name = '" + escapeSql(packageName) + "'");
        }
    }

    @Override
    public int count() {
        return database.deleteByPackage(null);
    }

    // Doubles single quotes so a value can't break out of the SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
