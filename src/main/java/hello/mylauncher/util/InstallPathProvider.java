package hello.mylauncher.util;

/**
 * 下载完成后要接着加载的安装包路径。本应用中没有设置它的地方，所以总是 null。
 */
public class InstallPathProvider {

    private static InstallPathProvider instance = null;

    public static InstallPathProvider getInstance() {
        if (instance == null) {
            instance = new InstallPathProvider();
        }
        return instance;
    }

    public String getInstallPackPath() {
        return null;
    }
}
