package hello.mylauncher.freeze.widget.list;

/**
 * 列表控件类型
 */
public enum ListType {
    RecyclerView
}
