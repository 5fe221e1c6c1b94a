/*
 * Saves per-app icon and title changes in table_app_icon_modify, one row per package and class
 * name, through a lazily created single instance. update() adds a new row and also records the
 * source title and source icon. insert() rewrites the existing row for the same component and
 * leaves those source columns as they were. Bitmaps are stored as PNG blobs and decoded back as
 * RGB_565 by readItems. findByKey returns the rows matching a raw where clause.
 */
package hello.mylauncher.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher3.AppInfo;
import hello.mylauncher.db.DatabaseManager;
import hello.mylauncher.db.dao.LauncherItemDao;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.util.BitmapUtil;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标处理的DAO
 *
 */
public class IconModifyDao implements LauncherItemDao, DatabasePaths{
	
	private static   IconModifyDao instance=null;		//数据库提供实例
	
	private Context context=null;		
	
	private SQLiteDatabase database=null;		//数据库实例
	
	private String tableName="table_app_icon_modify";
	
	
	//私有构造
	private IconModifyDao(Context context){
		this.context=context;
		database=DatabaseManager.getInstance(context).getDatabase();
	}
	
	//获取实例
	public static IconModifyDao getInstance(Context context){
		if(null==instance)
			instance=new IconModifyDao(context);
		
		return instance;
	}

	/**
	 * Any exception, including a malformed where clause, is swallowed and gives null, the same
	 * result as finding no rows.
	 */
	@Override
	public List<AppInfo> findByKey(String key) {
		
		List<AppInfo> list=null;
		try{			
			 
			list=queryItems(this.getColumns(), key, null, null, null, "db_update_times");
		}catch(Exception e){
			//查询失败时返回null
		}
		
		return list;
	}
	
	//按包名和类名更新已有记录
	@Override
	public long insert(AppInfo appInfo) {

		long result=-1;
		try{
			 

			ContentValues values=toContentValues(appInfo, false);
			database.beginTransaction();
			try{
				result=database.update(tableName, values, this.whereClause(appInfo), this.whereArgs(appInfo));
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
	
	private String whereClause(AppInfo appInfo){
		StringBuilder sb=new StringBuilder();
		sb.append("package_name").append("=?");
		sb.append(" and class_name=?");
		return sb.toString();
	}
	
	private String[] whereArgs(AppInfo appInfo){
		// Both values come from the component of appInfo.a. If that component is null, this
		// throws, and insert logs the error and returns -1.
		return new String[]{appInfo.a.getComponent().getPackageName(), appInfo.a.getComponent().getClassName()};
	}

	//插入新记录，同时保存原始标题和图标
	@Override
	public long update(AppInfo appInfo) {

		long result=-1;
		try{
			 
			ContentValues values=toContentValues(appInfo, true);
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
	 * 获取查询需要的字段
	 * @return
	 */
	private String[] getColumns(){
		String[] columns=null;
			columns=new String[]{"title", "source_title", "source_logo", "logo", "intent", "hidden"};
	
			
		return columns;
	}
	


	private List<AppInfo> queryItems(String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy){
		
		Cursor cursor=database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		return readItems(cursor);
	}

	
	/**
	 * When needSaveSource is set, source_logo comes from field j unless j is null or recycled, in
	 * which case field b is used. logo is put only when b is non-null, so an update without b
	 * leaves the stored logo as it was.
	 */
	private ContentValues toContentValues(AppInfo appInfo, boolean needSaveSource){

		ContentValues values=new ContentValues();
		
		values.put("title", (String)appInfo.v);
		
		if( needSaveSource ){
			values.put("source_title", (String)appInfo.v);
			if( null == appInfo.j || appInfo.j.isRecycled() ){
				values.put("source_logo", BitmapUtil.bitmapToPngBytes(appInfo.b));
			}else{
				values.put("source_logo", BitmapUtil.bitmapToPngBytes(appInfo.j));
			}
		}
		
		if( null != appInfo.b ){
			values.put("logo", BitmapUtil.bitmapToPngBytes(appInfo.b));
		}
		
		values.put("intent", appInfo.a.toUri(0));
		
		String pakName = appInfo.a.getComponent().getPackageName();
		String clsName = appInfo.a.getComponent().getClassName();
		
		values.put("package_name", pakName);
		
		values.put("class_name", clsName);
		
		values.put("hidden", appInfo.g?1:0);
		
		
		values.put("db_update_times", System.currentTimeMillis());
		
		
		return values;
	}

	
	
	private List<AppInfo> readItems(Cursor paramCursor) {
		int count = paramCursor.getCount();
		if ((count == 0) || (!paramCursor.moveToFirst())) {
			paramCursor.close();
			return null;
		}
		
		// RGB_565 drops alpha and uses half the memory per pixel of ARGB_8888.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		List<AppInfo> list=new ArrayList<AppInfo>();
		for (int i = 0; i < count; i++) {
			AppInfo app = new AppInfo();
			String tmp = paramCursor.getString(
					paramCursor.getColumnIndex("intent"));
			try {
				app.a(Intent.parseUri(tmp, 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty blob leaves the bitmap field unset. Decode errors are printed, and the row
			// is still added.
			try{
				byte[] logoB = paramCursor.getBlob(paramCursor
						.getColumnIndex("logo"));
				if (null != logoB && logoB.length > 0) {
					Bitmap icon = BitmapFactory.decodeByteArray(logoB, 0,
							logoB.length, opt);
					app.b = icon;
				} 
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				byte[] sourceLogoB = paramCursor.getBlob(paramCursor
						.getColumnIndex("source_logo"));
				if (null != sourceLogoB && sourceLogoB.length > 0) {
					Bitmap icon = BitmapFactory.decodeByteArray(sourceLogoB, 0,
							sourceLogoB.length, opt);
					app.j = icon;
				} 
			}catch(Exception e){
				e.printStackTrace();
			}
			
			app.v = paramCursor.getString(paramCursor
					.getColumnIndex("title"));
			
			app.h = paramCursor.getString(paramCursor
					.getColumnIndex("source_title"));
			
			app.g=(paramCursor.getInt(paramCursor.getColumnIndex("hidden")) == 1);
			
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
