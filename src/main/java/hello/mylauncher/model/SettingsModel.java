/*
 * Serializable settings entry holding a type, name, label, icon, summary, tags, count, enabled
 * flag, description, timestamp and note. Each field is read and written through plain accessors
 * with no checks. Until set, the numeric fields stay 0, the text fields and tags stay null and
 * enabled stays false.
 */
package hello.mylauncher.model;

import java.io.Serializable;

public class SettingsModel implements Serializable {

    private int type;
    private String name;
    private String label;
    private String icon;
    private String summary;
    /**
     * Stored by reference: setTags keeps the caller's array and getTags returns that same array,
     * so a change made through either one is seen by both.
     */
    private String[] tags;
    private int count;
    private boolean enabled;
    private String description;
    private long timestamp;
    private String note;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
