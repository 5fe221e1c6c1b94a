/*
 * Sends one download-failure report. report() starts from the device-information JSON built by the
 * app JSON builder and adds the app, link, error code, server response addresses and download IP
 * list. It submits the result as the single form field jsonapplist through the repository
 * LauncherFactory returns for 4, and ReportCallback logs the outcome. Call setMd5 and setLocalMd5
 * before report() when the error code is 202, since only that code copies them into the payload.
 */
package hello.mylauncher.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.util.Logger;

/**
 * 报告下载错误信息的
 */
public class ErrorReporter {
    private DownloadInfo appInfo = null;
    private DownBean task = null;
    private Context context = null;
    private int errorCode = -1;
    private String softLink = null;
    private String md5 = null;
    private String localMd5 = null;

    public ErrorReporter(Context context,DownloadInfo appInfo,DownBean task,String softLink,int errorCode){
        this.context = context;
        this.appInfo = appInfo;
        this.task = task;
        this.softLink = softLink;
        this.errorCode = errorCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLocalMd5(String localMd5) {
        this.localMd5 = localMd5;
    }

    public void report() throws Exception{
        JSONObject paramsObj = LauncherFactory.getAppJsonBuilder().toJson(PhoneInfo.getInstance(context));
        // appInfo must not be null here, and any exception while building or sending the report
        // reaches the caller.
        paramsObj.put("aid", appInfo.getAppId());
        paramsObj.put("softversioncode", appInfo.getVersionCode());
        paramsObj.put("softname", appInfo.getVersionName());
        paramsObj.put("softlink", softLink);
        paramsObj.put("errors", errorCode);
        // This value is null when the task has no response addresses. org.json's put with a null
        // value removes the key, so the field is then absent.
        paramsObj.put("responseMsg", buildResponseMsg(task));
        // linkType is 1 when the chosen link contains the literal checked below and 2 otherwise.
        // softLink takes precedence over the task's link, and when neither link is present no
        // linkType is sent.
        if( softLink != null ) {
            if( softLink.contains("egg") ) {
                paramsObj.put("linkType", 1);
            } else {
                paramsObj.put("linkType", 2);
            }
        } else if( task.getLink() != null ) {
            if( task.getLink().contains("egg") ) {
                paramsObj.put("linkType", 1);
            } else {
                paramsObj.put("linkType", 2);
            }
        }
        // The IP list is sent only when it has at least one entry.
        if( task != null && task.getDownIpList() != null && task.getDownIpList().size() > 0 ) {
            JSONArray ips = new JSONArray();
            Iterator<String> iterator = task.getDownIpList().iterator();
            while( iterator.hasNext() ) {
                ips.put(iterator.next());
            }
            paramsObj.put("iplist", ips);
        }
        if( errorCode == 202 ) {//MD5校验不一致
            paramsObj.put("md5",md5);
            paramsObj.put("localmd5",localMd5);
        }
        String[] params = new String[1];
        params[0] = "jsonapplist";
        params[0] = paramsObj.toString();
        logInfo("down error msg: " + paramsObj.toString());
        AsyncRepository asyncRepository =  LauncherFactory.getAsyncRepository(4);
        ConfigInfo configInfo = new ConfigInfo("http://report.example/v18/nodownload.php",null,null);
        List<ConfigInfo.ConfigItem> list = new ArrayList<>();
        ConfigInfo.ConfigItem item = new ConfigInfo.ConfigItem("jsonapplist",paramsObj.toString());
        list.add(item);
        configInfo.setItems(list);
        // Delivery results go to ReportCallback, which only logs them.
        asyncRepository.updateAsync(configInfo,new ReportCallback(this));
    }

    /**
     * Joins the response addresses with a '#' after each one, so a list of a and b gives "a#b#". A
     * null task or an empty list gives null.
     */
    private String buildResponseMsg( DownBean downBeanN ) {
        String resultsString = null;
        if( downBeanN != null && downBeanN.getResponseIp() != null && downBeanN.getResponseIp().size() > 0 ) {
            StringBuffer sb = new StringBuffer();
            Iterator<String> iterator = downBeanN.getResponseIp().iterator();
            while( iterator.hasNext() ) {
                sb.append(iterator.next() + "#");
            }
            resultsString = sb.toString();
        }
        return resultsString;
    }


    static void logInfo(String message) {
        writeLog("i", message);
    }

    /**
     * The type letter picks the Logger level (i, v, d, w or e); any other letter falls back to
     * info.
     */
    private static void writeLog(String type, String message) {
        String service = ErrorReporter.class.toString();

        if (type.equals("i")) {
            Logger.logInfo(service, message);
        } else if (type.equals("v")) {
            Logger.logVerbose(service, message);
        } else if (type.equals("d")) {
            Logger.logDebug(service, message);
        } else if (type.equals("w")) {
            Logger.logWarn(service, message);
        } else if (type.equals("e")) {
            Logger.logError(service, message);
        } else {
            Logger.logInfo(service, message);
        }
    }

    static void logThrowable(Throwable t) {
        Logger.logException(ErrorReporter.class.toString(), t);
    }
}
