/*
 * Recycle bin page fragment that lists deleted notes from the activity's NotepadDeleteDao and can
 * empty them after confirmation. createView inflates the page and configures the shared title bar.
 * setupViews fetches the store and loads the list, and bindListeners wires the back and clear
 * buttons and reloads the items. recycleItems is the single list shared with the adapter, so every
 * loader clears and refills it in place rather than replacing it. Clearing runs from
 * showClearDialog to the confirm listener, which calls clearAll and then exitFragment.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadDeleteDao;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.smallnotepad.adapter.RecycleBinAdapter;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站列表主页
 */
public class NotepadRecycleBinFragment extends BaseFragment {

    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleText;
    private ListView listView;

    private NotepadActivity activity;
    private RecycleBinAdapter adapter;
    private NotepadDeleteDao noteStore;
    private List<NotepadDelete> recycleItems;
	private ImageButton clearButton;

    /**
     * 显示清空对话框问题
     */
    final void showClearDialog() {
        View layout = View.inflate(context, R.layout.dialog_content_type_3, null);
        final Dialog dialog = DialogUtil.createDialog(
                context, 0, layout);
        TextView contentView = (TextView) dialog.findViewById(R.id.content);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.check_box);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn_left);
        Button btnRight = (Button) dialog.findViewById(R.id.btn_right);
        contentView
                .setText(AndroidUtils.getResources(context).getString(R.string.notepad_recycle_dialog_title));
        // The check box stays in the layout but is hidden; the left button is the clean action and
        // the right button cancels.
        checkBox.setVisibility(View.INVISIBLE);
        btnLeft
                .setText(AndroidUtils.getResources(context).getString(R.string.notepad_recycle_dialog_clean));
        btnRight
                .setText(AndroidUtils.getResources(context).getString(R.string.notepad_recycle_dialog_cancel));
        btnLeft.setOnClickListener(new NotepadRecycleBinConfirmListener(this, dialog));
        btnRight.setOnClickListener(new NotepadRecycleBinCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * 清空所有笔记项
     */
    final void clearAll() {
        // Each item is removed from storage by its recycle id through the activity's
        // NotepadDeleteDao. The in-memory list is cleared only after the loop, and refreshList
        // then passes the empty list to the adapter. This relies on recycleItems having been
        // filled by refreshList or bindListeners.
        for (int index = 0; index < recycleItems.size(); index++) {
        	activity.getFileManager().deleteById(recycleItems.get(index).getRecycleId());
        }
        recycleItems.clear();
        refreshList();
    }

    @Override
    public void setupViews() {
        activity = (NotepadActivity) context;
        activity.blur(rootView, null);
        // noteStore must be set before refreshList, because refreshList queries it on its first
        // call.
        noteStore = activity.getFileManager();
        refreshList();
    }

    /**
     * 刷新回收站列表
     */
    public void refreshList() {
        // Only the first call queries the store and creates the adapter. Later calls hand the
        // existing list to the adapter again without querying, so reloading from storage goes
        // through bindListeners. A null query result leaves the list empty.
        if (adapter == null) {
            if (recycleItems != null){
            	recycleItems.clear();
            } else {
            	recycleItems = new ArrayList<NotepadDelete>();
            }
            
            List<NotepadDelete> items = noteStore.queryAll();
            if (items != null){
            	recycleItems.addAll(items);
            }
            adapter = new RecycleBinAdapter(recycleItems,context);
            listView.setAdapter(adapter);
        }
        adapter.setItems(recycleItems);
    }

    public void exitFragment(){
        activity.backToMainPage();
    }

    public void bindListeners(){
        backButton.setOnClickListener(new NotepadRecycleBinBackListener(this));
        clearButton.setOnClickListener(new NotepadRecycleBinClearListener(this));
        // Reloads from the store into the same list instance; refreshList then pushes it to the
        // adapter, or builds the adapter if this is the first call. It needs noteStore, so it has
        // to follow setupViews.
        List<NotepadDelete> items = noteStore.queryAll();
        if (recycleItems != null){
        	recycleItems.clear();
        } else {
        	recycleItems = new ArrayList<NotepadDelete>();
        }
        if (items != null){
        	recycleItems.addAll(items);        	
        }
        refreshList();
    }

	@Override
	public View createView() {
		View recycleBinView = View.inflate(context, R.layout.notepad_recycle_bin, null);
		this.menuButton = (ImageButton) recycleBinView.findViewById(R.id.ib_notepad_menu);
		this.addButton = (ImageButton) recycleBinView.findViewById(R.id.ib_notepad_add);
		this.moreButton = (ImageButton) recycleBinView.findViewById(R.id.ib_notepad_more);
		this.backButton = (ImageButton) recycleBinView.findViewById(R.id.ib_notepad_back);
		this.titleText = (TextView) recycleBinView.findViewById(R.id.tv_notepad_title);
		this.listView = (ListView) recycleBinView.findViewById(R.id.lv_notepad_recycle_bin_list);
		this.clearButton = (ImageButton) recycleBinView.findViewById(R.id.ib_notepad_recycle_clear);
		
		// The title bar shows only the back and clear buttons; menu, add and more are GONE on this
		// page.
		this.menuButton.setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		this.addButton.setVisibility(View.GONE);
		this.moreButton.setVisibility(View.GONE);
		this.clearButton.setVisibility(View.VISIBLE);
		this.titleText.setText(getResources().getString(R.string.notepad_recycle_bin_title));
		return recycleBinView;
	}
}
