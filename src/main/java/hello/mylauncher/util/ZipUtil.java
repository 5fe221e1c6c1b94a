package hello.mylauncher.util;

import java.util.List;

public class ZipUtil {

    /**
     * Returns false only when a b.a.a.c.a_2 exception is caught; other exceptions propagate.
     * Entries extracted before a failure remain in destPath.
     */
    public static boolean unzipFile(String zipFilePath, String password, String destPath) {
        boolean result = true;
        try {
            b.a.a.a.b_2 zFile = new b.a.a.a.b_2(zipFilePath);
            if(zFile.b() && password != null){
                zFile.a(password);
            }
            @SuppressWarnings("unchecked")
            List<b.a.a.e.f> fileHeaderList = zFile.a();
            for (int i = 0; i < fileHeaderList.size(); i++) {
                b.a.a.e.f fileHeader = (b.a.a.e.f)fileHeaderList.get(i);
                zFile.a(fileHeader, destPath);
            }
        } catch (b.a.a.c.a_2 e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
