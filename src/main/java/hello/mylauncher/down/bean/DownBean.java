/*
 * Holds everything known about one download as a mutable, serializable record: its ids and names,
 * the links and host data used to fetch it, where it is saved, its size and progress, and its
 * error type and MD5 values. The constructor sets postfix to ".apk" and dataType to "1", and it
 * creates downIpList, so addDownIp works on a fresh bean. Equality and hashing use only savePath
 * and saveFileName, so two beans aimed at the same target file count as the same download, and
 * DownTask equality inherits this. FileManager reads id, dataType, size, saveFile and the
 * temp-host fields to decide whether the local file can be kept.
 */
package hello.mylauncher.down.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownBean implements Serializable {
    /**
     * Paired with dataType as the key of the row DownDatabase keeps for this download; FileManager
     * passes both to isFinished and delete.
     */
    private String id = null;

    private String appid = null; // 应用id

    private String title = null; // 应用名称

    private String packageName = null; // 应用包名

    private String link = null;
    private String fullLink = null;
    private String afterJumpLink = null;

    /**
     * Directory that FileManager.createSaveFile creates with mkdirs and places saveFileName in;
     * together with saveFileName it is the whole identity used by equals and hashCode.
     */
    private String savePath = null;

    private String postfix = null;

    private String saveFileName = null;

    /**
     * Expected length in bytes. checkLocalFile treats a local file of exactly this length as
     * complete only when the database also marks it finished, and it treats a longer file as
     * invalid.
     */
    private long size = 0; // 文件大小
    private long progress = 0; // 自定义 下载进度

    private int downloadSpeed = 0; // 下载速度

    private int downState = 0;

    /**
     * Reference to the local target file; checkLocalFile reads its length and replaces it with a
     * freshly created empty file when the local copy is discarded.
     */
    private File saveFile = null;

    private int notDownDataTimes = 1;

    private int goldenEggsState = 0;

    private int errorType = 0; // 下载错误类型

    /**
     * A HashSet, so adding the same address twice keeps one entry; unlike most reference fields it
     * is created here and is never null at construction.
     */
    private Set<String> responseIp = new HashSet<>();

    private String localMd5 = null;

    private String serverMd5 = null;

    private String predictFileMd5 = null;

    private String absolutePath = null; // 绝对路径

    private String absoluteMd5 = null;

    /**
     * Second half of the database key next to id; the constructor sets it to "1" until setDataType
     * changes it.
     */
    private String dataType = null;

    private boolean isEgg = false; // 自定义 当前应用是否为彩蛋

    public Object tag1 = null;

    public Object tag2 = null;

    private int restNumber = 0;

    private int notNetWorkrestNumber = 0;

    /**
     * Kept in insertion order and may hold duplicates, since it is a plain ArrayList created in
     * the constructor.
     */
    private List<String> downIpList = null;

    private boolean isIgnoreHijacked = false;

    private boolean isStandbyDown = false; // 自定义 标识是否为备用下载

    private StringBuilder exception = null; // 自定义 录异常日志

    /**
     * When this is non-null and isTempHostDown is true, checkLocalFile throws away the local file
     * and its database record before downloading.
     */
    public String[] tempHost = null;

    public String tempLink = null;

    private boolean isTempHostDown = false;

    private boolean isUnknownDownHost = false; // 未找到下载对应的host

    /**
     * Delegates to ArrayList.add, so it returns true on every call; it relies on the constructor
     * having created the list.
     */
    public boolean addDownIp(String ip) {
        return downIpList.add(ip);
    }

    /**
     * Only postfix, downState, dataType and downIpList get values here; every other string field
     * stays null until its setter is called.
     */
    public DownBean() {
        this.postfix = ".apk";
        this.downState = 0;
        this.dataType = "1";
        this.downIpList = new ArrayList<String>();
    }

    public String getId() {
        return id;
    }

    public String getLocalMd5() {
        return localMd5;
    }

    public String getServerMd5() {
        return serverMd5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTag1(Object tag1) {
        this.tag1 = tag1;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setLocalMd5(String localMd5) {
        this.localMd5 = localMd5;
    }

    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag1() {
        return tag1;
    }

    public String getAppId() {
        return appid;
    }

    public void setAppId(String id) {
        this.appid = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getPostfix() {
        return postfix;
    }

    public int getDownState() {
        return downState;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * Mixes only saveFileName and savePath with the usual 31 multiplier, matching equals; with
     * both null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((saveFileName == null) ? 0 : saveFileName.hashCode());
        result = prime * result + ((savePath == null) ? 0 : savePath.hashCode());
        return result;
    }


    /**
     * Two beans are equal when their classes match and saveFileName and savePath are each either
     * both null or equal strings; id, link and every other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownBean other = (DownBean) obj;
        if (saveFileName == null) {
            if (other.saveFileName != null)
                return false;
        } else if (!saveFileName.equals(other.saveFileName))
            return false;
        if (savePath == null) {
            if (other.savePath != null)
                return false;
        } else if (!savePath.equals(other.savePath))
            return false;
        return true;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsoluteMd5() {
        return absoluteMd5;
    }

    public void setAbsoluteMd5(String absoluteMd5) {
        this.absoluteMd5 = absoluteMd5;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getAfterJumpLink() {
        return afterJumpLink;
    }

    public void setAfterJumpLink(String afterJumpLink) {
        this.afterJumpLink = afterJumpLink;
    }

    public int getRestNumber() {
        return restNumber;
    }

    public void setRestNumber(int restNumber) {
        this.restNumber = restNumber;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up in this bean.
     */
    public List<String> getDownIpList() {
        return downIpList;
    }

    public String getPredictFileMd5() {
        return predictFileMd5;
    }

    public void setPredictFileMd5(String predictFileMd5) {
        this.predictFileMd5 = predictFileMd5;
    }

    public boolean isIgnoreHijacked() {
        return isIgnoreHijacked;
    }

    /**
     * Returns the live set rather than a copy, so callers see later addResponseIp calls and their
     * own edits change the bean.
     */
    public Set<String> getResponseIp() {
        return responseIp;
    }

    public void addResponseIp(String ip) {
        this.responseIp.add(ip);
    }

    public void setStandbyDown(boolean standbyDown) {
        isStandbyDown = standbyDown;
    }

    public String[] getTempHost() {
        return tempHost;
    }

    public void setTempHost(String[] tempHost) {
        this.tempHost = tempHost;
    }

    public String getTempLink() {
        return tempLink;
    }

    public void setTempLink(String tempLink) {
        this.tempLink = tempLink;
    }

    public boolean isTempHostDown() {
        return isTempHostDown;
    }

    public void setTempHostDown(boolean tempHostDown) {
        isTempHostDown = tempHostDown;
    }

    public boolean isUnknownDownHost() {
        return isUnknownDownHost;
    }

    public void setUnknownDownHost(boolean unknownDownHost) {
        isUnknownDownHost = unknownDownHost;
    }

    /**
     * Lists every field, including those without accessors; tempHost goes through Arrays.toString
     * so that the host strings print instead of the array identity.
     */
    @Override
    public String toString() {
        return "DownBean{" +
                "id='" + id + '\'' +
                ", appid='" + appid + '\'' +
                ", title='" + title + '\'' +
                ", packageName='" + packageName + '\'' +
                ", link='" + link + '\'' +
                ", full_link='" + fullLink + '\'' +
                ", afterJumpLink='" + afterJumpLink + '\'' +
                ", savePath='" + savePath + '\'' +
                ", postfix='" + postfix + '\'' +
                ", saveFileName='" + saveFileName + '\'' +
                ", size=" + size +
                ", progress=" + progress +
                ", downloadSpeed=" + downloadSpeed +
                ", downState=" + downState +
                ", saveFile=" + saveFile +
                ", notDownDataTimes=" + notDownDataTimes +
                ", goldenEggsState=" + goldenEggsState +
                ", errorType=" + errorType +
                ", responseIp=" + responseIp +
                ", localMd5='" + localMd5 + '\'' +
                ", serverMd5='" + serverMd5 + '\'' +
                ", predictFileMd5='" + predictFileMd5 + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", absoluteMd5='" + absoluteMd5 + '\'' +
                ", dataType='" + dataType + '\'' +
                ", isEgg=" + isEgg +
                ", tag1=" + tag1 +
                ", tag2=" + tag2 +
                ", restNumber=" + restNumber +
                ", notNetWorkrestNumber=" + notNetWorkrestNumber +
                ", downIpList=" + downIpList +
                ", isIgnoreHijacked=" + isIgnoreHijacked +
                ", isStandbyDown=" + isStandbyDown +
                ", exception=" + exception +
                ", tempHost=" + Arrays.toString(tempHost) +
                ", tempLink='" + tempLink + '\'' +
                ", isTempHostDown=" + isTempHostDown +
                ", isUnknownDownHost=" + isUnknownDownHost +
                '}';
    }
}
