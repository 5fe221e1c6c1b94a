package hello.mylauncher.model;

import java.io.Serializable;

/**
 * 回收站中的记事 (table_notepad_delete_records)
 */
public class NotepadDelete implements Serializable {

    private int recycleId = -1;
    private int noteId;
    private int fontSize;
    private int fontColor;
    private int backgroundColor;
    private String deleteTime;
    private String saveTime;
    private String saveContent;
    private int recoverState = 0;

    public NotepadDelete(int recycleId, int noteId, int fontSize, int fontColor, int backgroundColor,
                         String deleteTime, String saveTime, String saveContent) {
        this.recycleId = recycleId;
        this.noteId = noteId;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        this.deleteTime = deleteTime;
        this.saveTime = saveTime;
        this.saveContent = saveContent;
    }

    /**
     * 标记为已删除(可恢复), 只在内存中
     */
    public void markDeleted() {
        recoverState = 1;
    }

    public int getRecycleId() {
        return recycleId;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getDeleteTime() {
        return deleteTime;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public String getSaveContent() {
        return saveContent;
    }
}
