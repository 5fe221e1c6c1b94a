/*
 * Sends blocking HTTP GET and form POST requests through the Apache HttpClient and returns the
 * response body as text. It logs the URL, each parameter, the status code and the body through
 * FileLogger. Every URL first passes through LauncherConfig.url, and each call uses a new
 * DefaultHttpClient. Instances come from a singleton created on first use.
 */
package hello.mylauncher.down.util;

import hello.mylauncher.config.LauncherConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP访问助手。
 */
public class HttpHelper {
    private static HttpHelper instance = null;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }

        return instance;
    }

    /**
     * Pairs paramName[i] with params[i], so params must be at least as long as paramName or the
     * loop throws. A null paramName sends an empty UTF-8 form. The body is returned whatever the
     * status code, which is only logged, and network errors propagate to the caller.
     */
    public String post(String url, String[] paramName, String[] params) throws Exception {
        url = LauncherConfig.url(url);
        HttpClient hc = new DefaultHttpClient();
        HttpPost httpePost = new HttpPost(url);

        BasicHttpParams httpParams = new BasicHttpParams();

        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

        log("i", "url  -> " + url);

        // 参数配置
        if (paramName != null) {
            for (int i = 0; i < paramName.length; i++) {
                paramList.add(new BasicNameValuePair(paramName[i], params[i]));
                log("i", paramName[i] + "  -> " + params[i]);
            }
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, "UTF-8");

        httpePost.setEntity(entity);
        httpePost.setParams(httpParams);

        HttpResponse httpResponse = hc.execute(httpePost);
        String httpContent = null;
        if (httpResponse != null) {
            log("i", "服务器返回状态  -> " + httpResponse.getStatusLine().getStatusCode());
            httpContent = EntityUtils.toString(httpResponse.getEntity());

            log("i", "服务器返回的内容  -> " + httpContent);
        }

        return httpContent;
    }

    /**
     * Same flow as post but without a body. null is returned only when execute yields no response.
     */
    public String get(String url) throws Exception {
        url = LauncherConfig.url(url);
        HttpClient hc = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);

        String httpContent = null;

        HttpResponse httpResponse = hc.execute(get);
        if (httpResponse != null) {
            log("i", "服务器返回状态  -> " + httpResponse.getStatusLine().getStatusCode());
            httpContent = EntityUtils.toString(httpResponse.getEntity());

            log("i", "服务器返回的内容  -> " + httpContent);
        }

        return httpContent;
    }

    /**
     * The type argument is not used; every message goes to FileLogger.log.
     */
    private static void log(String type, String message) {
        HttpHelper.class.toString();
        FileLogger.log(message);
    }
}
