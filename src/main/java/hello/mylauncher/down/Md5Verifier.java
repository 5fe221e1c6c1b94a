/*
 * Checks a finished download against expected MD5 values. getServerMd5 returns the cached server
 * MD5 or, on a miss, schedules Md5FetchTask on the given pool and returns null, so callers must
 * ask again later; requestServerMd5 performs the HTTP request and fills cacheMd5. verifyFile
 * hashes the file, copies both hashes into the DownBean and accepts it on the first rule that
 * matches, using whatever cacheMd5 holds at that moment.
 */
package hello.mylauncher.down;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.util.FileLogger;
import hello.mylauncher.down.util.HttpHelper;
import hello.mylauncher.down.util.Md5Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 下载文件的 md5 校验
 */
public class Md5Verifier {
	
	DownBean task;
	/**
	 * Set only by a reply with status 1; while it is null, verifyFile treats the server value as
	 * absent.
	 */
	private String cacheMd5;
	
	public Md5Verifier(DownBean task){
		this.task = task;
	}
	
	/**
	 * 获取下载文件的 md5 ，如果缓存值存在，则直接返回；否则请求服务端返回null值
	 * @return
	 */
	public String getServerMd5(ExecutorService threadPool){
		if(cacheMd5 != null && cacheMd5.trim().length() > 0){
			return cacheMd5;
		}
		else{
			threadPool.execute(new Md5FetchTask(this));
		}
		return null;
	}
	
	/**
	 * 功能： 向 md5 接口请求下载地址 md5 值，最多尝试 5 次
	 * 
	 * 返回数据中 status 为 1 时，取 data 中的 md5 值
	 * 
	 * @param task
	 * @param url
	 */
	public String requestServerMd5(DownBean task,String url){
		// Up to five attempts, but only a thrown exception moves on to the next; a parsed reply
		// whose status is not 1 breaks out and returns null.
		for(int index=0;index<5;index++){
			try{
				String[] nameList = { "id", "appid", "url" };
				String[] valueList = { task.getId(),task.getAppId(),url };
				
				log("请求获取服务端md5");
				for (int j = 0; j < nameList.length; j++)
					log("请求md5值："+nameList[j] + " → " + valueList[j]);
				
				String result = HttpHelper.getInstance().post("http://api.example/md5.php",nameList, valueList);
				log(task.getId() + ": appid → " + task.getAppId() + "   获取服务端md5,结果："+result);
				JSONObject jobj = new JSONObject(result);
				if (jobj.getInt("status") == 1) {
					cacheMd5 = jobj.getJSONObject("data").getString("md5");
					return cacheMd5;
				}
				break;
			} catch (Exception ex){
				logError(ex);
			}
		}
		
		return null;
	}
	
	/**
	 * 验证临时文件的内容是否有效
	 * 并获取文件的 MD5 值
	 */
	public boolean verifyFile(Context context, DownBean task, File file) { 
	 boolean valid = false;
	 String fileMd5 = null;
     fileMd5 = Md5Utils.fileMd5(file.getAbsolutePath());
	 task.setLocalMd5(fileMd5);
	 task.setServerMd5(cacheMd5);
	 log(task.getId()+"predictFileMd5 = "+task.getPredictFileMd5()+"\nabsoluteMd5 ="+task.getAbsoluteMd5()+"\nserverMd5 = "
			 +cacheMd5+"\nfileMd5 = "+fileMd5+"\n ");
	 
	 // The host flags are read first; the MD5 chain below runs regardless, and its last branch
	 // assigns the archive check result outright rather than only setting true.
	 if (task.isUnknownDownHost()) {
		 log(task.getId()+"  属于未知域名下载地址，不校验md5");
		 valid = true;
	}
	 else if (task.getTempHost() != null) {
		if (task.isTempHostDown()) {
			log(task.getId()+"  属于临时域名下载地址，不校验md5");
			valid = true;
		}
	}
	 // Comparisons ignore case, so 'ABC1' matches 'abc1'. The order is: preset MD5, server MD5, an
	 // empty preset with no server value, then the absolute MD5.
	 if (fileMd5 != null&&task.getPredictFileMd5()!= null && fileMd5.toLowerCase().equals(task.getPredictFileMd5().toLowerCase())) {
		log(task.getId()+"  md5 与预设的md5校验 正确");
 		valid = true;
 	}else if (cacheMd5 != null && fileMd5 != null && fileMd5.toLowerCase().equals(cacheMd5.toLowerCase())) {
 		log(task.getId()+"  md5 本地与服务端校验 正确");
		valid = true;
	}else if (task.getPredictFileMd5() != null && task.getPredictFileMd5().equals("") && (cacheMd5 == null || cacheMd5.trim().length() == 0)) {
               log(task.getId()+"  md5 预设值不存在，处理为 正确");
               valid = true;
     }else if (task.getAbsoluteMd5() != null && fileMd5!=null&&task.getAbsoluteMd5().toLowerCase().equals(fileMd5.toLowerCase())) {
    	 log(task.getId()+"  md5 备用地址 正确");
  		 valid = true;
	}else if(cacheMd5 == null){
		log("该文件："+file.getAbsolutePath()+"\n"+",无法获取服务端，md5值仅做简单 apk验证");
		if (task.getPostfix().equals(".apk")) {
			valid = checkApkArchive(context, file);
		}
		if (task.getPostfix().equals(".mpk")) {
			valid = true;
		}
	}
	 return valid;
	}
	
	/**
	 * 检查APK文件是否合法
	 * @param context
	 */
	private boolean checkApkArchive(Context context, File file){
		try{
			// getPackageArchiveInfo returns null when the file cannot be parsed as an APK; that
			// counts as invalid, as does any exception.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if(info == null) return false;
		}
		catch(Exception ex){
			logError(ex);
			return false;
		}
		
		return true;
	}
	private void log(String msg){
		FileLogger.log(msg);
	}
	
	private void logError(Throwable ex){
		FileLogger.logError(ex);
	}

}
