/*
 * Stores incremental-package records in table_incremental_records, keyed by a news_id text that
 * DownloadRecordDao compares against its app ids. DownloadRecordDao owns an instance and calls
 * deleteRecords, findRecord, listAll and insertRecords. Selections are raw SQL where clauses,
 * passed through unchanged. Writes stamp db_update_times in toContentValues, and readRecords turns
 * cursor rows back into IncrementModel objects, returning null when none match. Delete and find
 * failures are logged and reported as -1 or null, while listAll and queryRecords let exceptions
 * propagate.
 */
package hello.mylauncher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.DatabaseManager;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.IncrementModel;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 增量包记录DAO
 *
 */
public class IncrementalRecordDao implements DatabasePaths{
	
	private Context context=null;		//当前上下文
	
	private SQLiteDatabase database=null;		//数据库实例
	
	private String tableName="table_incremental_records";
	
	
	public IncrementalRecordDao(Context context){
		this.context=context;
		database=DatabaseManager.getInstance(context).getDatabase();
	}
	
	/**
	 * whereClause is raw SQL with no bound arguments. As with SQLiteDatabase.delete, a null clause
	 * removes every row. Returns the number of rows removed, or -1 on error.
	 */
	public int deleteRecords(String whereClause) {
		int result=-1;
		try{
			
			database.beginTransaction();
			try{
				result=database.delete(tableName, whereClause, null);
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
	 * The argument is used as the where clause. Returns the first match, in no guaranteed order,
	 * or null when nothing matches or the query fails.
	 */
	public IncrementModel findRecord(String packageName){
		try{
		 
			List<IncrementModel> queryRecordsByColumns = queryRecordsByColumns(getColumns(0), packageName, null, null, null, null);
			IncrementModel result=null;
			if(null!=queryRecordsByColumns && queryRecordsByColumns.size()>0){
				result=queryRecordsByColumns.get(0);
				return result;
			}
		}catch(Exception e){
			logError(e);
		}
		return null;
	}
	
	/**
	 * Returns all rows newest first, or null on an empty table. attachIncremental depends on this
	 * order, so among increments with the same news_id the newest is linked.
	 */
	public List<IncrementModel> listAll(){
		return queryRecords(null, null, null, null, "db_update_times desc ");
	}
	
	/**
	 * Each model is inserted in its own transaction, so a failure does not undo earlier ones.
	 * Returns the row id of the last model only, or -1 if that one failed or the array is empty.
	 */
	public long insertRecords(IncrementModel... records) {

		long result=-1;
		for(int i=0, length=records.length; i<length; i++){
			try{
				
				ContentValues values=toContentValues(records[i]);
				database.beginTransaction();
				result=database.insert(tableName, null, values);
				database.setTransactionSuccessful();
				database.endTransaction();
				
			}catch(Exception e){
				logError(e);
				result=-1;
			}
		}
		return result;
	}
	public List<IncrementModel> queryRecords(String selection,String[] selectionArgs,String groupBy,String having,String orderBy){
		return queryRecordsByColumns(this.getColumns(0), selection, selectionArgs, groupBy, having, orderBy);
	}
	private List<IncrementModel> queryRecordsByColumns(String[] columns,String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		Cursor cursor=database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<IncrementModel> downloadInfos = readRecords(cursor);
		return downloadInfos;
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
			columns=new String[]{"news_id","data_type","incremental_size","down_size","link","incremental_history_download","incremental_history_apk_md5","incremental_file_md5","incremental_newapk_md5","incremental_sourceapk_path"};
			break;
		}
			
		return columns;
	}
	
	
	private ContentValues toContentValues(IncrementModel model){
		return toContentValues(model, 0);
	}
	
	/**
	 * Every write stamps db_update_times with the current time, and listAll orders by that column.
	 * The model id is stored as text in news_id.
	 */
	private ContentValues toContentValues(IncrementModel model,int type){
		
		ContentValues values=new ContentValues();
		values.put("news_id", model.getId());
		values.put("data_type", model.getDataType());
		values.put("incremental_size", model.getSoftSize());
		values.put("link", model.getDownload());
		values.put("incremental_history_download", model.getHistoryDownload());
		values.put("incremental_history_apk_md5", model.getHistoryApkMd5());
		values.put("incremental_file_md5", model.getFileMd5());
		values.put("incremental_newapk_md5", model.getNewApkMd5());
		values.put("incremental_sourceapk_path", model.getSourceApkPath());
		values.put("db_update_times", System.currentTimeMillis());
		
		
		return values;
	}
	
	
	/**
	 * Returns null, not an empty list, when there are no rows. The cursor is closed on both paths.
	 */
	private List<IncrementModel> readRecords(Cursor paramCursor) {
		int count = paramCursor.getCount();
		if ((count == 0) || (!paramCursor.moveToFirst())) {
			paramCursor.close();
			return null;
		}
		
		List<IncrementModel> downloadInfoList=new ArrayList<IncrementModel>();
		for (int i = 0; i < count; i++) {
			IncrementModel increModel=new IncrementModel();
			increModel.setId(paramCursor.getString(paramCursor.getColumnIndex("news_id")));
			increModel.setDataType(paramCursor.getString(paramCursor.getColumnIndex("data_type")));
			increModel.setDownload(paramCursor.getString(paramCursor.getColumnIndex("link")));
			increModel.setFileMd5(paramCursor.getString(paramCursor.getColumnIndex("incremental_file_md5")));
			increModel.setHistoryApkMd5(paramCursor.getString(paramCursor.getColumnIndex("incremental_history_apk_md5")));
			increModel.setHistoryDownload(paramCursor.getString(paramCursor.getColumnIndex("incremental_history_download")));
			increModel.setNewApkMd5(paramCursor.getString(paramCursor.getColumnIndex("incremental_newapk_md5")));
			increModel.setSoftSize((int)paramCursor.getInt(paramCursor.getColumnIndex("incremental_size")));
			increModel.setSourceApkPath(paramCursor.getString(paramCursor.getColumnIndex("incremental_sourceapk_path")));
			// Every loaded row is marked validated. DownloadRecordDao.insert stores only
			// validated increments, and its update() keeps rows only while they are validated.
			increModel.setValidationSuccess(true);
			downloadInfoList.add(increModel);
			paramCursor.moveToNext();
		}
		paramCursor.close();
		return downloadInfoList;
	}
	
	public void logError(Throwable tr){
		Logger.logException(this.getClass().toString(), tr);
	}	
	
}
