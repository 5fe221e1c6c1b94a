package hello.mylauncher.model;

import java.io.Serializable;

/**
 * 剪贴记录
 */
public class ClipItem implements Serializable {

    private int id = -1; //唯一id, 未入库时为-1
    private String date;
    private String content;

    public ClipItem(int id, String date, String content) {
        this.id = id;
        this.date = date;
        this.content = content;
    }

    public ClipItem(String date, String content) {
        this.date = date;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return date;
    }

    public void setTime(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }
}
