/*
 * Serializable search history entry with an id, a date string, a delete flag and the query
 * content; only the delete flag can be changed after construction.
 */
package hello.mylauncher.model;

import java.io.Serializable;

/**
 * 搜索历史数据模型
 */
public class SearchHistoryItem implements Serializable {
    /**
     * Entries made with the no-argument constructor keep -1 here and leave deleteFlag at 0.
     */
    private int id = -1; //唯一id
    private String date;
    private int deleteFlag = 0;
    private String content;

    public SearchHistoryItem(){

    }
    public SearchHistoryItem(int id, int deleteFlag, String date, String content) {
        this.id = id;
        this.deleteFlag = deleteFlag;
        this.date = date;
        this.content = content;
    }

    @Override
    public String toString() {
        // The log text names the class SearchHistoryModel and prints deleteFlag under the key
        // isDelete.
        return "SearchHistoryModel{" +
                "id=" +id +
                ", isDelete=" + deleteFlag +
                ", date='" + date + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public int getId() {
        return this.id;
    }

    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDate() {
        return this.date;
    }

    public String getContent() {
        return this.content;
    }
}
