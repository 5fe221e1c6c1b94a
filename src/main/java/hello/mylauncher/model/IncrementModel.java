package hello.mylauncher.model;

import java.io.Serializable;

/**
 * 增量模型。
 */
public class IncrementModel implements Serializable {
    /**
     * id。
     */
    private String id;
    /**
     * 数据类型。
     */
    private String dataType = "1";
    /**
     * 历史版本的本地路径。
     */
    private String sourceApkPath;
    /**
     * 补丁文件的下载地址。
     */
    private String download;
    /**
     * 保存的原始文件地址。
     */
    private String historyDownload;
    /**
     * 历史版本的MD5。
     */
    private String historyApkMd5;
    /**
     * 补丁文件的大小。
     */
    private long softSize;
    /**
     * 补丁文件的MD5。
     */
    private String fileMd5;
    /**
     * 新版本文件的MD5。
     */
    private String newApkMd5;
    /**
     * 是否允许使用增量。
     */
    private boolean isValidationSuccess;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * dataType defaults to "1" until it is set.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getHistoryDownload() {
        return historyDownload;
    }

    public void setHistoryDownload(String historyDownload) {
        this.historyDownload = historyDownload;
    }

    public String getHistoryApkMd5() {
        return historyApkMd5;
    }

    public void setHistoryApkMd5(String historyApkMd5) {
        this.historyApkMd5 = historyApkMd5;
    }

    public long getSoftSize() {
        return softSize;
    }

    public void setSoftSize(long softSize) {
        this.softSize = softSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getNewApkMd5() {
        return newApkMd5;
    }

    public void setNewApkMd5(String newApkMd5) {
        this.newApkMd5 = newApkMd5;
    }

    public void setSourceApkPath(String sourceApkPath) {
        this.sourceApkPath = sourceApkPath;
    }

    /**
     * Defaults to false, so a newly built model does not switch a download to patch mode until
     * setValidationSuccess(true) is called.
     */
    public boolean isValidationSuccess() {
        return isValidationSuccess;
    }

    public void setValidationSuccess(boolean validationSuccess) {
        isValidationSuccess = validationSuccess;
    }

    /**
     * sourceApkPath is only stored; this class never checks that the file exists.
     */
    public String getSourceApkPath() {
        return sourceApkPath;
    }

    @Override
    public String toString() {
        return "IncrementModel{" +
                "id='" + id + '\'' +
                ", dataType='" + dataType + '\'' +
                ", sourceApkPath='" + sourceApkPath + '\'' +
                ", download='" + download + '\'' +
                ", historyDownload='" + historyDownload + '\'' +
                ", historyApkMd5='" + historyApkMd5 + '\'' +
                ", softSize=" + softSize +
                ", fileMd5='" + fileMd5 + '\'' +
                ", newApkmd5='" + newApkMd5 + '\'' +
                ", isValidationSuccess=" + isValidationSuccess +
                '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from 31 rather than 0 and then mixes in id. With both fields null, the result is
        // 31 * 31 = 961.
        int result = prime + ((fileMd5 == null) ? 0 : fileMd5.hashCode());

        return prime * result + ((id == null) ? 0 : id.hashCode());
    }

    /**
     * Two models with the same fileMd5 and id are equal whatever their paths, sizes or flags. A
     * null field matches only null, and classes must be identical, so a subclass instance never
     * equals an IncrementModel.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        IncrementModel other = (IncrementModel) obj;
        if (fileMd5 == null) {
            if (other.fileMd5 != null) {
                return false;
            }
        } else if (!fileMd5.equals(other.fileMd5)) {
            return false;
        }

        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }

        return true;
    }
}
