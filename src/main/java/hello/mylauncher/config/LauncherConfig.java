package hello.mylauncher.config;

/**
 * 服务器地址设置: 系统属性 launcher.server (例如 http://127.0.0.1:8080) 给出基地址时,
 * 所有请求的 scheme+host+port 换成它; 未设置时保留代码里的原地址.
 */
public class LauncherConfig {

	public static final String KEY_SERVER = "launcher.server";

	/** 基地址 (不带结尾的 /), 未设置时为 null */
	public static String getServer() {
		String server = System.getProperty(KEY_SERVER);
		if (server == null || server.trim().length() == 0) {
			return null;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}

	/** 把 url 的 scheme://host[:port] 换成基地址, 路径和参数不变 */
	public static String url(String url) {
		String server = getServer();
		if (server == null || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, start + 3);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return server + url.substring(end);
	}
}
