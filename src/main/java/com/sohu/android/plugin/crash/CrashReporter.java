/*
 * Static entry point that sets up crash capture and uploads stored reports. init must run before
 * anything else. It keeps the application context, creates the CrashCollector (which installs the
 * uncaught handler) and optionally starts native capture aimed at a fresh file in the native crash
 * directory. In the main process only, it then starts a background thread that posts and deletes
 * stored native and Java crash files. cid, set through setCid, is shared with CrashCollector: it
 * goes inside each report and also into the upload URL, together with a device group id and the
 * product id.
 */
package com.sohu.android.plugin.crash;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.utils.Base64;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;
import com.sohu.newsclient.crash.report.NativeCrashInit;

import hello.mylauncher.config.LauncherConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CrashReporter {
    
    /**
     * Sent as the apiVersion query parameter on every upload.
     */
    public static final String PROTOCOL_VERSION = "29";

    static CrashCollector crashCollector = null;
    private static Context context; 
    private static String productId;

    /**
     * Read by CrashCollector.createCrashInfo and postErrorInfoToRemoteServer; null until setCid is
     * called.
     */
    static String cid;

    public CrashCollector getCrashCollector() {
        return crashCollector;
    }

    public static void setCid(String cid) {
        CrashReporter.cid = cid;
    };

    /**
     * Context and collector are set first because the native path, saveError and the posting
     * thread all depend on them. Each init names a new millisecond-stamped native dump file.
     */
    public static void init(final Context context, String productId, boolean initNative) {
        CrashReporter.context = context.getApplicationContext();
        crashCollector = new CrashCollector(CrashReporter.context);
        CrashReporter.productId = productId;

        if(initNative){
	        String crashPath = crashCollector.getJNICrashLogDir().getAbsolutePath() + File.separator;
	        long uid = System.currentTimeMillis();
	        crashPath = crashPath + uid + ".stacktrace";
	        NativeCrashInit.init(CrashReporter.context, crashPath);
        }
        ProcessUtils.init(CrashReporter.context);
        // Only the main process uploads; other processes still record crashes and leave the files
        // for it.
        if (ProcessUtils.isMainProcess()) {
        	startCrashPosting();
		}
    }

    public static void init(final Context context, String productId) {
        init(context, productId, true);
    }
   

	private static void startCrashPosting() {
        new Thread(new Runnable() {
            public void run()
            {
                // Native dumps go first, then Java reports. Each batch is deleted after posting
                // whether or not the upload succeeded, because postCrashFiles reports no result.
                File[] crashes = crashCollector.locateCrashLogFiles(crashCollector.getJNICrashLogDir());
                if (crashes != null && crashes.length > 0) {
                	postCrashFiles(crashes, true);
                	crashCollector.deleteFiles(crashes);
                }

                File[] crashes1 = crashCollector.locateCrashLogFiles(crashCollector.getCrashLogDir());
                if (crashes1 != null && crashes1.length > 0) {
                    postCrashFiles(crashes1, false);
                    crashCollector.deleteFiles(crashes1);
                }
            }
        }).start();
    }
    
    /**
     * Records a caught throwable as a report without ending the process; does nothing before init.
     */
    public static void saveError(Throwable ex){
    	if(crashCollector==null){
    		return;
    	}
    	crashCollector.saveErrorReportAsFile(ex, Thread.currentThread());
    }

    private static String getSubscriberId2()
    {
        try
        {
            return ((TelephonyManager)context.getSystemService("phone")).getSubscriberId();
        }
        catch (Exception localException)
        {
        }

        return null;
    }

    private static String getDeviceId2()
    {
        try
        {
            return ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
        }
        catch (Throwable localThrowable)
        {
        }

        return null;
    }

    private static String getMacAddress2()
    {
        String result = null;
        try {
			result = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * The UUID's high half is the android id's hash. Its low half is the device id's hash shifted
     * up 32 bits, OR-ed with the SIM serial's hash. A missing value becomes the text "null"
     * through concatenation.
     */
    private static String getUniqueId() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");

        String deviceId = "" + tm.getDeviceId();
        String simSerialNumber = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context
                .getContentResolver(), "android_id");

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());

        return deviceUuid.toString();
    }
    /**
     * Four flag digits record which identifiers were non-empty: imei and uuid present, imsi and
     * mac missing gives "1001". The MD5 is of uuid only when imei, imsi and mac are all empty;
     * otherwise it is of their concatenation.
     */
    private static String buildGroupId() {
        String imei = getDeviceId2();
        String imsi = getSubscriberId2();
        String mac = getMacAddress2();
        String uuid = getUniqueId();
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(imei) ? "0" : "1");
        buffer.append(TextUtils.isEmpty(imsi) ? "0" : "1");
        buffer.append(TextUtils.isEmpty(mac) ? "0" : "1");
        buffer.append(TextUtils.isEmpty(uuid) ? "0" : "1");
        String uid;
        if ((TextUtils.isEmpty(imei)) && (TextUtils.isEmpty(imsi)) && (TextUtils.isEmpty(mac)))
        {
            uid = MD5Utils.hexdigest32(uuid);
        }
        else
        {
            uid = MD5Utils.hexdigest32(imei + imsi + mac);
        }

        return "02ffff1106" + buffer.toString() + uid;
    }

    /**
     * Sorts oldest first by modification time so uploads follow crash order. Native dumps missing
     * a time or stack are skipped. Java files already hold JSON from saveErrorReportAsFile, and
     * the body is "crash=" plus the URL-encoded JSON.
     */
    static void postCrashFiles(File[] logs, boolean isJniLog) {
    	Log.d("CrashDemos", "postCrashLog");
    	Arrays.sort(logs, new Comparator<File>(){
			public int compare(File o1, File o2) {
				long first = o1.lastModified();
				long second = o2.lastModified();
				return first < second ? -1 : (first > second ? 1 : 0);
			}
        });
        for (File file : logs) {
        	if(file.length() > 0){
        		String json = null;
        		if(isJniLog){
        			String jniCrashTime = CrashCollector.readJniCrashTime(file);
        			String jniStack = CrashCollector.readJniCrashContent(file);
        			if(TextUtils.isEmpty(jniStack) || TextUtils.isEmpty(jniCrashTime)){
        				continue;
        			}
        			json = crashCollector.createCrashInfo(null, null, jniStack, jniCrashTime);
        		} else {
        			json = CrashCollector.readFileAsString(file);
        		}

        		try {
        			if(!TextUtils.isEmpty(json)){
        				postErrorInfoToRemoteServer("crash=" + URLEncoder.encode(json,"utf-8"));
        			}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        	}
        }
    }

    /**
     * Returns true only for HTTP 200; any exception, including network failure, gives false. The
     * group id is rebuilt on every call.
     */
    public static boolean postErrorInfoToRemoteServer(String paramMap){
		try {
			Log.d("CrashDemos", "postErrorInfoToRemoteServer");

			String rawCid = cid == null ? "0" : cid;

            String encodedCid = URLEncoder.encode(new String(Base64.encode(rawCid
                    .getBytes("utf-8"))), "utf-8");
            String gid = buildGroupId();

            String apiServerHost = LauncherConfig.url("http://api.crashreport.example");

			// The query carries the encoded cid ("0" when unset), group id, product id and
			// protocol version; paramMap becomes the body unchanged.
			HttpPost httpPost = new HttpPost(apiServerHost + "/api/crash/v2/upload.go" + "?p1=" + encodedCid + "&gid="
                    + gid + "&pid=" + productId +"&apiVersion=" + PROTOCOL_VERSION);

			StringEntity entity = new StringEntity(paramMap);
			httpPost.setEntity(entity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			int lStatusCd = httpClient.execute(httpPost).getStatusLine().getStatusCode();

			if(lStatusCd == 200) {
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
        	 e.printStackTrace();
		}	
    	
    	return false;
    }
}
