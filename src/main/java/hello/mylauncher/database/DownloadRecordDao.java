/*
 * Stores download records in table_download_records and keeps them linked to rows of the
 * incremental-package table, which is reached through an IncrementalRecordDao created in the
 * constructor. Writes go through toContentValues, which also stamps db_update_times. Reads go
 * through readRecords, and then attachIncremental links each record to the increment whose id
 * equals the record's app id. Deletes and updates also prune the incremental table, and insert
 * writes a validated increment inside the record's own transaction block. Most failures are logged
 * and reported as -1 or null, but queryAll and queryRecords let exceptions propagate.
 */
package hello.mylauncher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.DatabaseManager;
import hello.mylauncher.db.dao.ExtendedAppRecordDao;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载记录DAO
 *
 */
public class DownloadRecordDao implements ExtendedAppRecordDao, DatabasePaths{
	
	
	
	private Context context=null;		//当前上下文
	
	private SQLiteDatabase database=null;		//数据库实例
	
	private String tableName="table_download_records";
	
	/**
	 * Owns access to the incremental table. Every delete, update, insert and query here also reads
	 * or writes through it.
	 */
	private IncrementalRecordDao incrementalDao=null;
	
	public DownloadRecordDao(Context context){
		this.context=context;
		incrementalDao=new IncrementalRecordDao(context);
		// The handle is fetched once at construction, and every method in this class uses it.
		database=DatabaseManager.getInstance(context).getDatabase();
	}
	
	
	/**
	 * The argument is passed unchanged as the SQL where clause with no bound arguments, so callers
	 * must supply a full condition. The same string is then used for the incremental table's
	 * delete, which runs even if the main delete failed. Returns the number of rows removed, or -1
	 * on error.
	 */
	@Override
	public int deleteByPackage(String packageName) {
		int result=-1;
		try{
			 

			database.beginTransaction();
			try{
				result=database.delete(tableName, packageName, null);
				database.setTransactionSuccessful();
			}finally{
				database.endTransaction();
			}
		}catch(Exception e){
			result=-1;
			logError(e);
		}
		incrementalDao.deleteRecords(packageName);
		return result;
	}
	
	/**
	 * Runs the given where clause over the main table and keeps only the first row. No order is
	 * requested, so SQLite decides which row that is. The increment attached by
	 * queryRecordsByColumns is then replaced with the first incremental row matching the same
	 * clause, which may be null. Returns null when nothing matches or on error.
	 */
	@Override
	public DownloadInfo findByPackage(String packageName) {
		
		try{
			 
			List<DownloadInfo> queryRecordsByColumns = queryRecordsByColumns(getColumns(0), packageName, null, null, null, null);
			DownloadInfo result=null;
			if(null!=queryRecordsByColumns && queryRecordsByColumns.size()>0){
				result=queryRecordsByColumns.get(0);
				result.setIncrement(incrementalDao.findRecord(packageName));
				return result;
			}
		}catch(Exception e){
			logError(e);
		}
		return null;
	}
	
	/**
	 * Returns every matching row with the newest db_update_times first, or null. The increments
	 * are linked once inside queryRecordsByColumns and then linked again by id from a freshly
	 * loaded list.
	 */
	@Override
	public List<DownloadInfo> queryByPackage(String packageName) {
		
		try{
			 
			List<DownloadInfo> queryRecordsByColumns = queryRecordsByColumns(getColumns(0), packageName, null, null, null,  "db_update_times desc ");
			if(null!=queryRecordsByColumns && queryRecordsByColumns.size()>0){
				List<IncrementModel> incrementList = incrementalDao.listAll();
				attachIncremental(queryRecordsByColumns, incrementList);
				return queryRecordsByColumns;
			}
		}catch(Exception e){
			logError(e);
		}
		return null;
	}

	
	/**
	 * Rewrites the row whose news_id and data_type match the record, and refreshes
	 * db_update_times. Returns the number of rows changed, or -1. Afterwards, whether or not the
	 * update succeeded, the incremental rows for this app id are deleted if the record has no
	 * increment or has one that failed validation.
	 */
	@Override
	public int update(DownloadInfo info) {
		int result=-1;
		try{
			 

			ContentValues values=toContentValues(info);
			database.beginTransaction();
			try{
				result=database.update(tableName, values, this.whereClause(info), this.whereArgs(info));
				database.setTransactionSuccessful();
			}finally{
				database.endTransaction();
			}

			
		}catch(Exception e){
			result=-1;
			logError(e);
		}
		if(null!=info.getIncrement()&&!info.getIncrement().isValidationSuccess()){
			// The app id is quoted with sqlEscapeString, so app id 42 gives the clause
			// news_id='42'. That matches the text ids that IncrementalRecordDao stores.
			String whereClause="news_id="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getAppId()));
			incrementalDao.deleteRecords(whereClause);
		}
		if(null==info.getIncrement()){
			String whereClause="news_id="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getAppId()));
			incrementalDao.deleteRecords(whereClause);
		}
		
		return result;
	}
	
	/**
	 * The placeholder order must match whereArgs: news_id first, then data_type.
	 */
	private String whereClause(DownloadInfo info){
		StringBuilder sb=new StringBuilder();
		sb.append("news_id").append("=?");
		sb.append(" and ").append("data_type").append("=?");
		return sb.toString();
	}
	
	private String[] whereArgs(DownloadInfo info){
		return new String[]{String.valueOf(info.getAppId()), String.valueOf(info.getDataType())};
	}
	
	
	
	/**
	 * Returns every record, newest first, with increments attached. Returns null when the table is
	 * empty.
	 */
	@Override
	public List<DownloadInfo> queryAll() {
		return queryRecords(null, null, null, null, "db_update_times desc ");
	}
	
	/**
	 * Each record gets its own transaction, so one failure does not roll back the others. The
	 * increment is written only when it is present and validated, between that record's begin and
	 * end calls. The return value is the row id of the last record only, or -1 if that record
	 * failed; an empty array also returns -1.
	 */
	@Override
	public long insert(DownloadInfo... recordArray) {

		long result=-1;
		for(int i=0, length=recordArray.length; i<length; i++){
			try{
				
				ContentValues values=toContentValues(recordArray[i]);
				database.beginTransaction();
				try{
					result=database.insert(tableName, null, values);
					if(recordArray[i].getIncrement()!=null && recordArray[i].getIncrement().isValidationSuccess()){
						incrementalDao.insertRecords(recordArray[i].getIncrement());
					}
					database.setTransactionSuccessful();
				}finally{
					database.endTransaction();
				}
				
			}catch(Exception e){
				logError(e);
				result=-1;
			}
		}
		return result;
	}
	
	/**
	 * The selection is used as given. The method reads the matching rows, then loads the whole
	 * incremental table and links increments to records by id.
	 */
	public List<DownloadInfo> queryRecords(String selection,String[] selectionArgs,String groupBy,String having,String orderBy){
		
		Cursor cursor=database.query(tableName, getColumns(0), selection, selectionArgs, groupBy, having, orderBy);
		List<DownloadInfo> downloadInfos = readRecords(cursor);
		List<IncrementModel> incrementList = incrementalDao.listAll();
		this.attachIncremental(downloadInfos, incrementList);
		return downloadInfos;
	}
	/**
	 * readRecords looks columns up by name, so the column list must contain every column it reads.
	 * The callers in this class pass getColumns(0).
	 */
	private List<DownloadInfo> queryRecordsByColumns(String[] columns,String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		Cursor cursor=database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<DownloadInfo> downloadInfos = readRecords(cursor);
		List<IncrementModel> incrementList = incrementalDao.listAll();
		this.attachIncremental(downloadInfos, incrementList);
		return downloadInfos;
	}
	/**
	 * For each record, scans the increments in list order and attaches the first one whose id
	 * string equals the record's app id. For example, app id 7 takes the increment with id "7".
	 * The match is removed from the list, so each increment goes to at most one record. Because
	 * listAll sorts newest first, the newest increment for an id wins. The list passed in is
	 * modified, so callers pass a fresh list.
	 */
	private void attachIncremental(List<DownloadInfo> downloadInfos,List<IncrementModel> incrementList){
		if(null==downloadInfos || downloadInfos.size()<=0)
			return;
		if(null==incrementList || incrementList.size()<=0)
			return;
		for(DownloadInfo downloadInfo:downloadInfos){
			 for(Iterator<IncrementModel> it=incrementList.iterator();it.hasNext();) {      
				 IncrementModel increment=it.next();
				 if(increment.getId().equals(String.valueOf(downloadInfo.getAppId()))){
					 downloadInfo.setIncrement(increment);
					 it.remove();
					 break;
				 }
			}      
		}
	}
	
	/**
	 * 获取该表查询需要的字段
	 * @param type 0表示全部查询字段，其余返回null
	 * @return
	 */
	private String[] getColumns(int type){
		// db_update_times is not selected, but ORDER BY can still use it because it is a column of
		// the table.
		String[] columns=null;
		switch(type){
		case 0:
			columns=new String[]{"news_id","appid","folder_id","data_type","title","logo","package_name","version_code","version_name","app_size","down_size","link","temp_link","state","update_state","down_state","sdk_version","standby_link","standby_md5","is_wifi_auto_down"};
			break;
		}
			
		return columns;
	}
	
	

	
	/**
	 * Column names do not follow the model's getters. For example, news_id holds the app id,
	 * folder_id holds the status and logo holds the save path. readRecords reads back through the
	 * same pairs, so the two methods must change together. Booleans are stored as 1 or 0.
	 */
	private ContentValues toContentValues(DownloadInfo info){
		
		ContentValues values=new ContentValues();
		
		values.put("news_id", info.getAppId() );
		values.put("appid", info.getTargetVersionCode());
		values.put("folder_id", info.getStatus());
		values.put("data_type", info.getDataType());
		values.put("title", info.getAppName());
		values.put("logo", info.getSavePath());
		values.put("package_name", info.getAppPackageName());
		values.put("version_code", info.getVersionCode());
		values.put("version_name", info.getVersionName());
		values.put("app_size", info.getAppSize());
		values.put("down_size", info.getProgressPercent());
		values.put("link", info.getFileName());
		values.put("temp_link", info.getDownloadUrl());
		values.put("state", info.getDownloadMode());
		values.put("down_state", info.getUpdateMode());
		values.put("update_state", info.isPaused()?1:0);
		values.put("sdk_version", info.getPriority());
		values.put("standby_link", info.getIconPath());
		values.put("standby_md5", info.getIconUrl());
		values.put("is_wifi_auto_down", info.isAutoInstall()?1:0);
		
		values.put("db_update_times", System.currentTimeMillis());
		
		return values;
	}
	
	
	/**
	 * Returns null, not an empty list, when the cursor has no rows, which is why every caller
	 * checks for null. The cursor is closed on both paths.
	 */
	private List<DownloadInfo> readRecords(Cursor paramCursor) {
		
		int count = paramCursor.getCount();
		if ((count == 0) || (!paramCursor.moveToFirst())) {
			paramCursor.close();
			return null;
		}
		
		List<DownloadInfo> downloadInfoList=new ArrayList<DownloadInfo>();
		
		
		
		for (int i = 0; i < count; i++) {
			DownloadInfo info=new DownloadInfo();
			info.setAppId(paramCursor.getInt(paramCursor.getColumnIndex("news_id")));
			info.setTargetVersionCode(paramCursor.getInt(paramCursor.getColumnIndex("appid")));
			info.setStatus(paramCursor.getInt(paramCursor.getColumnIndex("folder_id")));
			info.setDataType(paramCursor.getString(paramCursor.getColumnIndex("data_type")));
			
			info.setAppName(paramCursor.getString(paramCursor.getColumnIndex("title")));
			info.setSavePath(paramCursor.getString(paramCursor.getColumnIndex("logo")));
			info.setAppPackageName(paramCursor.getString(paramCursor.getColumnIndex("package_name")));
			info.setVersionCode((long)paramCursor.getInt(paramCursor.getColumnIndex("version_code")));
			info.setVersionName(paramCursor.getString(paramCursor.getColumnIndex("version_name")));
			info.setAppSize(paramCursor.getDouble(paramCursor.getColumnIndex("app_size")));
			
			info.setProgressPercent(paramCursor.getInt(paramCursor.getColumnIndex("down_size")));
			info.setThreadCount(info.getProgressPercent());
			
			info.setUpdateMode(paramCursor.getInt(paramCursor.getColumnIndex("down_state")));
			info.setFileName(paramCursor.getString(paramCursor.getColumnIndex("link")));
			info.setDownloadUrl(paramCursor.getString(paramCursor.getColumnIndex("temp_link")));
			info.setDownloadMode(paramCursor.getInt(paramCursor.getColumnIndex("state")));
			info.setIconPath(paramCursor.getString(paramCursor.getColumnIndex("standby_link")));
			info.setIconUrl(paramCursor.getString(paramCursor.getColumnIndex("standby_md5")));
			info.setAppSize(paramCursor.getDouble(paramCursor.getColumnIndex("app_size")));
			info.setPaused(paramCursor.getInt(paramCursor.getColumnIndex("update_state"))==1);
			info.setPriority(paramCursor.getInt(paramCursor.getColumnIndex("sdk_version")));
			info.setAutoInstall(paramCursor.getInt(paramCursor.getColumnIndex("is_wifi_auto_down"))==1);
			downloadInfoList.add(info);
			paramCursor.moveToNext();
		}
		paramCursor.close();
		return downloadInfoList;
	}
	
	/**
	 * Logs the error tagged with this class's name.
	 */
	public void logError(Throwable tr){
		Logger.logException(this.getClass().toString(), tr);
	}	
	
}
