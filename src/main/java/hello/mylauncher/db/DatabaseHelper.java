/*
 * Opens mylauncher.db and hands table creation and upgrades to TableDefinition objects that a
 * subclass supplies through getTables.
 */
package hello.mylauncher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hello.mylauncher.db.dao.TableDefinition;

import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String DATABASE_NAME = "mylauncher.db";

    private final List<TableDefinition> tables;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getTables runs here, before any subclass constructor body, so the subclass must already
        // have its list. DatabaseManager fills a static list before constructing.
        this.tables = getTables();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        for (TableDefinition table : this.tables) {
            table.createTable(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (TableDefinition table : this.tables) {
            table.upgradeTable(database, oldVersion, newVersion);
        }
    }

    public abstract List<TableDefinition> getTables();
}
