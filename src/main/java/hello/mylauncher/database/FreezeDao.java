/*
 * Keeps a table of frozen apps. Each row holds the app's label, package name and launch intent,
 * with the intent serialized by Intent.toUri, and access goes through one lazily created instance.
 * readFrozen rebuilds the intent with Intent.parseUri, and both queryByKey and deleteByKey take a
 * raw SQL where clause.
 */
package hello.mylauncher.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.DatabaseManager;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用冻结DAO
 * 
 *
 */
public class FreezeDao implements hello.mylauncher.db.dao.FreezeDao, DatabasePaths{

	
	
	private static   FreezeDao instance=null;		//数据库提供实例
	
	private Context context=null;		
	
	private SQLiteDatabase database=null;		//数据库实例
	
	private String tableName="table_app_freeze";
	
	
	//私有构造
	private FreezeDao(Context context){
		this.context=context;
		database=DatabaseManager.getInstance(context).getDatabase();
	}
	
	//获取实例
	public static FreezeDao getInstance(Context context){
		if(null==instance)
			instance=new FreezeDao(context);
		
		return instance;
	}

	
	/**
	 * The argument is the SQL where clause. Results come with the oldest db_update_times first,
	 * and the method returns null when nothing matches. Exceptions are not caught here.
	 */
	@Override
	public List<FreezeAppInfo> queryByKey(String paramString) {
		return  queryFrozenItems(getColumns(0), paramString, null, null, null, "db_update_times");
	}

	private List<FreezeAppInfo> queryFrozenItems(String[] columns, String paramString, String[] paramArrayOfString1, String paramString1, String paramString2, String paramString3){
		
		Cursor cursor=database.query(tableName, columns, paramString, paramArrayOfString1, paramString1, paramString2, paramString3);
		
		return readFrozen(cursor);
	}
	
	
	/**
	 * Returns the new row id, or -1 when the insert fails or throws.
	 */
	@Override
	public long insert(FreezeAppInfo freezeAppInfo) {
		
		long result=-1;
		try{
			 

			ContentValues values=toContentValues(freezeAppInfo);
			database.beginTransaction();
			result=database.insert(tableName, null, values);
			database.setTransactionSuccessful();
			database.endTransaction();
			
		}catch(Exception e){
			result=-1;
			logError(e);
		}
		
		return result;
	}
	
	/**
	 * Deletes the rows matching the raw where clause. Returns the number removed, or -1 on error.
	 */
	@Override
	public long deleteByKey(String paramString) {

		long result=-1;
		try{
			 

			database.beginTransaction();
			try{
				result=database.delete(tableName, paramString, null);

				database.setTransactionSuccessful();
			}finally{
				database.endTransaction();
			}
			
		}catch(Exception e){
			result=-1;
			logError(e);
		}
		return result;
	}


	/**
	 * 获取该表查询需要的字段
	 * @param type 0表示全部查询字段，其余返回null
	 * @return
	 */
	private String[] getColumns(int type){
		String[] columns=null;
		switch(type){
		case 0:
			columns=new String[]{"title", "package_name", "intent"};
			break;
		}
			
		return columns;
	}
	
	
	/**
	 * label is cast to String, so it must be a String or null. The intent is stored in its URI
	 * form with flags 0, the same flags readFrozen uses to parse it back.
	 */
	private ContentValues toContentValues(FreezeAppInfo freezeAppInfo){
		

		ContentValues values=new ContentValues();
		values.put("title", (String)freezeAppInfo.label);
		values.put("package_name", freezeAppInfo.packageName);
		values.put("intent", freezeAppInfo.intent.toUri(0));
		values.put("db_update_times", System.currentTimeMillis());
		
		return values;
	}
	
	
	/**
	 * Returns null when there are no rows, and closes the cursor either way.
	 */
	private List<FreezeAppInfo> readFrozen(Cursor paramCursor) {
		int count = paramCursor.getCount();
		if ((count == 0) || (!paramCursor.moveToFirst())) {
			paramCursor.close();
			return null;
		}
		List<FreezeAppInfo> list=new ArrayList<FreezeAppInfo>();
		for (int i = 0; i < count; i++) {
			FreezeAppInfo app = new FreezeAppInfo();
			app.label = paramCursor.getString(paramCursor.getColumnIndex("title"));
			app.packageName = paramCursor.getString(paramCursor.getColumnIndex("package_name"));
			String tmp = paramCursor.getString(paramCursor.getColumnIndex("intent"));
			// A row whose intent text cannot be parsed is still added to the list, with its intent
			// left unset.
			try {
				app.intent = Intent.parseUri(tmp, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(app);
			paramCursor.moveToNext();
		}
		paramCursor.close();
		
		return list;
	}
	
	public void logError(Throwable tr){
		Logger.logException(this.getClass().toString(), tr);
	}	
	
}
