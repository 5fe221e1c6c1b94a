/*
 * Opens mylauncher.db in DatabasePaths.DATABASE_DIR at schema version 12 and leaves the schema to
 * the subclass's table definitions. Each one's createTable runs, in list order, when the file is
 * new; upgradeTable runs with both versions when the stored version is older.
 */
package hello.mylauncher.smallnotepad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hello.mylauncher.db.dao.TableDefinition;
import hello.mylauncher.storage.DatabasePaths;

import java.io.File;
import java.util.List;

/**
 * 
 * SQLite Database helper
 *
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Filled while the superclass fields are set up, before the subclass constructor body runs, so
	 * createMigrations must have its list ready by then; a null list makes onCreate and onUpgrade
	 * throw.
	 */
	private final List<TableDefinition> migrations = createMigrations();

	public DatabaseHelper(Context context) {
		//sqliteopenhelper父类中构造函数
		super(context, DatabasePaths.DATABASE_DIR + File.separator
				+ "mylauncher.db", null, 12);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableDefinition migration : migrations) {
			migration.createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (TableDefinition migration : migrations) {
			migration.upgradeTable(db, oldVersion, newVersion);
		}
	}
	
	public abstract List<TableDefinition> createMigrations();

}
