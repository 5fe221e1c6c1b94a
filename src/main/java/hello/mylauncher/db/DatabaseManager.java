/*
 * Keeps one helper for mylauncher.db and one open database handle, both in static fields.
 * getInstance builds the table list and then constructs the helper, whose constructor opens the
 * database so that onCreate or onUpgrade run over that list. close releases the handle and nulls
 * it, and nothing here reopens it.
 */
package hello.mylauncher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager extends DatabaseHelper {
    /**
     * Must be filled before the constructor runs, because the superclass constructor reads it
     * through getTables.
     */
    private static List<TableDefinition> tableHandlers = null;
    private static DatabaseManager instance = null;
    private static SQLiteDatabase database = null;

    private DatabaseManager(Context context) {
        super(context);
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            logError(e);
            // Fall back to a read-only handle if the database cannot be opened for writing
            try {
                database = getReadableDatabase();
            } catch (Exception e1) {
                // If both opens fail, database stays null and getDatabase returns null.
                e1.printStackTrace();
            }
        }
    }

    public static DatabaseManager getInstance(Context context) {
        // The list and instance are built only on the first call, and later contexts are ignored.
        if (instance == null) {
            // 请添加新的table对象到tableHandlers
            tableHandlers = new ArrayList<TableDefinition>();
            // Creation and upgrade run in this list order.
            tableHandlers.add(new DownloadRecordsTable());
            tableHandlers.add(new IncrementalRecordsTable());
            tableHandlers.add(new InstallRecordsTable());
            tableHandlers.add(new NotepadSaveTable());
            tableHandlers.add(new NotepadDeleteTable());
            tableHandlers.add(new NotepadClipTable());
            tableHandlers.add(new SearchHistoryTable());
            tableHandlers.add(new AppIconModifyTable());
            tableHandlers.add(new AppFreezeTable());
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public List<TableDefinition> getTables() {
        return tableHandlers;
    }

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

    public static void logError(Throwable t) {
        Logger.logException(DatabaseManager.class.toString(), t);
    }
}
