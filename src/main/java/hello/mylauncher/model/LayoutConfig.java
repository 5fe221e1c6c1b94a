/*
 * Process-wide layout settings: column count, row count, spacing and a list of selected ids,
 * reached through one lazily created shared instance.
 */
package hello.mylauncher.model;

import java.io.Serializable;
import java.util.List;

public class LayoutConfig implements Serializable {

    private int columns;
    private int rows;
    private int spacing;
    private List<Integer> selectedIds;

    /**
     * With the private constructor, this field makes getInstance the only way to get an object.
     * The first call creates it, and every later call returns the same one.
     */
    private static LayoutConfig instance = null;

    private LayoutConfig() {

    }

    public static LayoutConfig getInstance() {
        if (instance == null) {
            instance = new LayoutConfig();
        }
        return instance;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
