/*
 * Creates table_download_records and rebuilds it on a schema change. Each row holds a package's
 * ids, title, version, sizes, main and standby links, state flags, SDK level and a Wi-Fi
 * auto-download flag.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class DownloadRecordsTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // news_id, appid, data_type, title, package_name, version_code, version_name and state are
        // declared not null, so an insert lacking any of them is rejected by SQLite.
        paramSQLiteDatabase
                .execSQL("create table table_download_records (_id integer primary key autoincrement, " +
                        "news_id integer not null, appid integer not null, folder_id integer null, " +
                        "data_type text not null, title text not null, logo text  null, " +
                        "package_name text not null, version_code integer not null, version_name text not null, " +
                        "app_size real  null, down_size real null, link text  null, temp_link text null, " +
                        "state integer not null, down_state integer null, update_state integer null, " +
                        "standby_link text  null, standby_md5 text  null, sdk_version integer null, " +
                        "is_wifi_auto_down integer null,db_update_times DataTime  null " + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        // Drops all rows on every upgrade.
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_download_records");
        createTable(paramSQLiteDatabase);
    }
}
