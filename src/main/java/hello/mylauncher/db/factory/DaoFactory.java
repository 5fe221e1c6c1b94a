/*
 * Hands out DAO implementations. Two are picked by table name and return null for any other name,
 * and two come from each implementation's getInstance.
 */
package hello.mylauncher.db.factory;

import android.content.Context;

import hello.mylauncher.db.dao.AppRecordDao;
import hello.mylauncher.db.dao.FreezeDao;
import hello.mylauncher.db.dao.LauncherItemDao;
import hello.mylauncher.db.dao.NotepadClipDao;
import hello.mylauncher.database.DownloadRecordDao;
import hello.mylauncher.database.IconModifyDao;
import hello.mylauncher.data.db.impl.SearchHistoryDao;

public class DaoFactory {

    public static AppRecordDao createDownloadRecordDao(Context context, String name) {
        // Calling equals on name throws NullPointerException for a null name, unlike the
        // constant-first check below.
        if (name.equals("table_download_records")) {
            return new DownloadRecordDao(context);
        }
        return null;
    }

    public static NotepadClipDao createSearchHistoryDao(Context context, String name){
    	// Returns the SearchHistoryDao from the data.db.impl package, typed as NotepadClipDao. A
    	// null or other name yields null.
    	if("table_search_history".equals(name)){
    		return new SearchHistoryDao(context);
    	}
    	return null;
    }

    public static LauncherItemDao getLauncherItemDao(Context context) {
        return IconModifyDao.getInstance(context);
    }

    public static FreezeDao getFreezeDao(Context context){
        return  hello.mylauncher.database.FreezeDao.getInstance(context);
    }

}
