/*
 * Extracts every entry of a zip archive into a destination folder with the zip4j library, setting
 * the given password first when the archive is encrypted.
 */
package hello.mylauncher.util;

import java.util.List;

public class ZipUtil {

    /**
     * Returns false only when a ZipException is caught; other exceptions propagate.
     * Entries extracted before a failure remain in destPath.
     */
    public static boolean unzipFile(String zipFilePath, String password, String destPath) {
        boolean result = true;
        try {
            net.lingala.zip4j.core.ZipFile zFile = new net.lingala.zip4j.core.ZipFile(zipFilePath);
            // An unencrypted archive ignores any password passed in.
            if(zFile.isEncrypted() && password != null){
                zFile.setPassword(password);
            }
            @SuppressWarnings("unchecked")
            List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zFile.getFileHeaders();
            // Extracts entries one header at a time in archive order, so a failure stops the loop
            // partway through.
            for (int i = 0; i < fileHeaderList.size(); i++) {
                net.lingala.zip4j.model.FileHeader fileHeader = (net.lingala.zip4j.model.FileHeader)fileHeaderList.get(i);
                zFile.extractFile(fileHeader, destPath);
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
