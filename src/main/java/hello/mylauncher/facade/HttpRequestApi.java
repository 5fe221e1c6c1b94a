package hello.mylauncher.facade;

import hello.mylauncher.config.LauncherConfig;
import hello.mylauncher.loader.ByteEncoder;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 请求: 以表单 POST ConfigInfo 的参数到 getName() 的地址, 返回应答内容; 出错时返回 null.
 */
class HttpRequestApi implements ByteEncoder {

    private static final int TIMEOUT = 15000;

    @Override
    public byte[] encode(ConfigInfo info) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            List<ConfigInfo.ConfigItem> items = info.getItems();
            if (items != null) {
                for (ConfigInfo.ConfigItem item : items) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(item.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(item.getValue() == null ? "" : item.getValue(), "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(LauncherConfig.url(info.getName())).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logInfo(HttpRequestApi.class.toString(), info.getName() + " status " + conn.getResponseCode());
                return null;
            }
            return FileManager.toByteArray(conn.getInputStream());
        } catch (Exception e) {
            Logger.logException(HttpRequestApi.class.toString(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
