/*
 * A shared client that asks the update server which plugins have newer builds.
 * getAllPluginUpdateInfo gathers device, host, network and channel details plus the caller's
 * plugin list into query parameters, then issues an asynchronous GET. The JSON array reply is
 * mapped into PluginUpdateInfo objects for the success callback; network or parse failures go to
 * the error callback.
 */
package com.sohu.android.plugin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.PluginPrefs;
import com.sohu.android.plugin.utils.DeviceUUIDUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.NetWorkUtils;

import hello.mylauncher.config.LauncherConfig;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginHttpClient extends BaseHttpClient{
	private static PluginHttpClient instance;
	/**
	 * Lazy creation with a check inside the class lock, so only one client is built.
	 */
	public static PluginHttpClient defaultClient(){
		if(null==instance){			
			synchronized (PluginHttpClient.class) {
				if(null==instance){
					instance=new PluginHttpClient();
				}
			}
		}
		return instance;
	}
	
	public static final String AESKey="YOUR_AES_KEY_16B";
	
	public static String productID;
	
	public PluginHttpClient() {
		super();
	}
	
	public static class PluginUpdateInfo {
    	
    	public String versionName;
    	public int versionCode;
    	public int minSdkVer;
    	public String url;
    	public String md5;
    	public int netType;
    	public long fileSize;
    	public String pluginName;
    	public int rollback;
    	public PluginUpdateInfo[] depends;
    	
    	/**
    	 * Parses the elements in order. One malformed element aborts the whole array, and its
    	 * JSONException is rethrown unchecked.
    	 */
    	public static PluginUpdateInfo[] getPluginUpdateInfoArray(JSONArray array) {
    		try {
    			PluginUpdateInfo[] result =new PluginUpdateInfo[array.length()];
    			int l = array.length();
    			for(int i =0;i<l;i++){
    				JSONObject obj = array.getJSONObject(i);
    				result[i]= getPluginUpdateInfo(obj);
    			}
    			return result;
    		}catch(Throwable e) {
    			throw sneakyThrow(e);
    		}
    	}
    	
    	/**
    	 * pluginName is required and rollback defaults to 0. When rollback is 0, verCode, netType,
    	 * minSdkVer, url and md5 must be present or a JSONException is thrown, while verName and
    	 * fileSize fall back to "" and 0. A nonzero rollback leaves those fields at their
    	 * defaults, and a null object throws NullPointerException.
    	 */
    	public static PluginUpdateInfo getPluginUpdateInfo(JSONObject couldNullObj) {
        	try {
        		PluginUpdateInfo pu = new PluginUpdateInfo();
        		pu.pluginName = couldNullObj.getString("pluginName");
        		pu.rollback = couldNullObj.optInt("rollback",0);
        		if(pu.rollback==0){
        			pu.versionCode =couldNullObj.getInt("verCode");
            		pu.netType =couldNullObj.getInt("netType");
            		pu.versionName = couldNullObj.optString("verName");
            		pu.minSdkVer = couldNullObj.getInt("minSdkVer");
            		pu.url = couldNullObj.getString("url");
            		pu.md5 = couldNullObj.getString("md5");
            		pu.fileSize = couldNullObj.optLong("fileSize");
            	}
        		// Dependencies are parsed recursively under the same rules.
        		if(couldNullObj.has("depends")){
        			JSONArray depends = couldNullObj.getJSONArray("depends");
        			pu.depends = getPluginUpdateInfoArray(depends);
        		}
        		return pu;
        	}catch(Throwable e) {
    			throw sneakyThrow(e);
    		}
            
        }

    	// Rethrows the throwable unchanged without declaring checked exceptions
    	@SuppressWarnings("unchecked")
    	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    		throw (T) throwable;
    	}
    }
	
	public void getAllPluginUpdateInfo(Context context,JSONArray array,int sdkVersion,HttpSuccessCallBack successCallBack,HttpErrorCallBack errorCallBack){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int netType = NetWorkUtils.getNetWorkType(connectivityManager);
		String  guid = null;
		try{
			 // guid stays null if hashing fails; newUrl then sends "gd=" with an empty value.
			 guid = MD5Utils.MD5(DeviceUUIDUtils.getGUDID(context));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Starts from a copy of the common parameters, so rt and u are included.
		Map paramsMap = commonNameValuePairs();
		paramsMap.put("sid", PluginPrefs.getInstance(context).getSteamerId());
		paramsMap.put("gd", guid);
		paramsMap.put("sdkVer", String.valueOf(sdkVersion));
		paramsMap.put("pkg", context.getPackageName());
		paramsMap.put("net", String.valueOf(netType));
		try {
			// If the package lookup fails, hostVer is left out.
			paramsMap.put("hostVer", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String channelID = STeamerConfiguration.getInstance().getChannelID();
		if(!TextUtils.isEmpty(channelID)){
			paramsMap.put("channel", channelID);
		}
		// The plugin list is sent as JSON text, and newUrl URL-encodes it.
		paramsMap.put("plugins", array.toString());
		
		// Runs on this client's executor, and callbacks go through the Handler when one is set.
		GET(LauncherConfig.url("http://api.plugin-host.example/api/client/sdkupgrade.go"), paramsMap,  new HttpResponseMapper() {
			
			@Override
			public PluginUpdateInfo[] mapEntity(HttpURLConnection con) {
				JSONArray result = getJsonArray(con);
				return PluginUpdateInfo.getPluginUpdateInfoArray(result);
			}
		}, successCallBack, errorCallBack);
	}

}
