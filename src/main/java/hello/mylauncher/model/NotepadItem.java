/*
 * Serializable note record with an id, a date, text content, font size, font colour, background
 * colour and a recover state. The no-argument constructor keeps the field defaults, and the full
 * constructor sets every field at once.
 */
package hello.mylauncher.model;

import java.io.Serializable;

/**
 * 记事本
 */
public class NotepadItem implements Serializable {

    /**
     * A note built with the no-argument constructor keeps -1 as its id, since no setter changes
     * the id afterwards.
     */
    private int noteId = -1;
    private String date;
    private String content;
    /**
     * Defaults for the no-argument constructor are font size 30, font colour 0, background 2 and
     * recover state 0.
     */
    private int fontSize = 30;
    private int fontColor = 0;
    private int backgroundColor = 2;
    private int recoverState = 0;

    public NotepadItem() {

    }

    public NotepadItem(int noteId, int fontSize, int fontColor, int backgroundColor, int recoverState, String date, String content) {
        this.noteId = noteId;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        this.recoverState = recoverState;
        this.date = date;
        this.content = content;
    }

    public int getRecoverState() {
        return recoverState;
    }

    public void setRecoverState(int recoverState) {
        this.recoverState = recoverState;
    }

    public int getNoteId() {
        return noteId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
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

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        // The log text names the class NotepadModel and prints recoverState under the key
        // isRecover.
        return "NotepadModel{" +
                "id=" + noteId +
                ", fontSize=" + fontSize +
                ", fontColor=" + fontColor +
                ", backgroundColor=" + backgroundColor +
                ", isRecover=" + recoverState +
                ", date='" + date + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
