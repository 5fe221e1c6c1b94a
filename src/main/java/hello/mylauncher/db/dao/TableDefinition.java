/*
 * Lets the database helper create each table and upgrade it between schema versions.
 */
package hello.mylauncher.db.dao;

import android.database.sqlite.SQLiteDatabase;

public interface TableDefinition {
    void createTable(SQLiteDatabase database);
    void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion);
}
