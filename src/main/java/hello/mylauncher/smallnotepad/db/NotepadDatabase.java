/*
 * Keeps one helper for the whole process and one shared open handle in static fields. getInstance
 * builds the table list and makes the directory; if the file is missing there but exists at the
 * app's own database path, it calls backupDatabase, then constructs the helper. The constructor
 * opens the handle writable, falling back to readable. reopen closes the handle and drops the
 * singleton, so a new helper opens it again.
 */
package hello.mylauncher.smallnotepad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.AppFreezeTable;
import hello.mylauncher.db.AppIconModifyTable;
import hello.mylauncher.db.DownloadRecordsTable;
import hello.mylauncher.db.IncrementalRecordsTable;
import hello.mylauncher.db.InstallRecordsTable;
import hello.mylauncher.db.NotepadClipTable;
import hello.mylauncher.db.NotepadDeleteTable;
import hello.mylauncher.db.NotepadSaveTable;
import hello.mylauncher.db.SearchHistoryTable;
import hello.mylauncher.db.dao.TableDefinition;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotepadDatabase extends DatabaseHelper {

	/**
	 * getInstance must fill this before construction, because the superclass constructor reads it
	 * through createMigrations.
	 */
	private static List<TableDefinition> migrations = null;
	private static NotepadDatabase instance = null;
	private static SQLiteDatabase database = null;

	private NotepadDatabase(Context context) {
		super(context);
		try {
			database = getWritableDatabase();
		} catch (Exception e) {
			logError(e);
			// If both opens fail, the handle stays null and getDatabase returns null.
			try {
				database = getReadableDatabase();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public static NotepadDatabase getInstance(Context context) {
		if (instance == null) {
			migrations = new ArrayList<TableDefinition>();
			migrations.add(new DownloadRecordsTable());
			migrations.add(new IncrementalRecordsTable());
			migrations.add(new InstallRecordsTable());
			migrations.add(new NotepadSaveTable());
			migrations.add(new NotepadDeleteTable());
			migrations.add(new NotepadClipTable());
			migrations.add(new SearchHistoryTable());
			migrations.add(new AppIconModifyTable());
			migrations.add(new AppFreezeTable());

			new File(DatabasePaths.DATABASE_DIR).mkdirs();
			if (!FileManager.getInstance().fileExists(
					new File(DatabasePaths.DATABASE_DIR + File.separator
							+ "mylauncher.db"))) {
				if (FileManager.getInstance().fileExists(
						context.getDatabasePath("mylauncher.db"))) {
					FileManager.getInstance().backupDatabase(context,
							"mylauncher.db", DatabasePaths.DATABASE_DIR);
				}
			}
			// Later calls get this same instance, whatever context they pass.
			instance = new NotepadDatabase(context);
		}
		return instance;
	}

	/**
	 * With no instance, this behaves like getInstance; otherwise the new helper's constructor
	 * replaces the handle opened here.
	 */
	public NotepadDatabase reopen(Context context) {
		if (instance != null) {
			instance.close();
			try {
				database = getWritableDatabase();
			} catch (Exception e) {
				logError(e);
				try {
					database = getReadableDatabase();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			instance = null;
		}
		return getInstance(context);
	}

	@Override
	public List<TableDefinition> createMigrations() {
		return migrations;
	}

	/**
	 * Closes and clears only the static handle; super.close is not called.
	 */
	@Override
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public static void logError(Throwable e) {
		Logger.logException(NotepadDatabase.class.toString(), e);
	}
}
