/*
 * Binds a list of FolderItem sections to RecyclerView rows, each row holding a title label and a
 * grid of apps. Each FolderItem gets its own AppGridAdapter on first bind and keeps it, so a
 * recycled row reuses the section's cached grid adapter and the height computed from it.
 * clearItems releases those grid adapters and empties the list, which is the caller's own list
 * because the constructor keeps the reference.
 */
package hello.mylauncher.apprecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.util.view.MyGridView;

import java.util.List;

public class AllAppAdapter extends RecyclerView.Adapter {

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView sign;
        public final View footerSpace;
        public final MyGridView gridView;
        public final View itemView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.sign = (TextView) itemView.findViewById(R.id.tv_sign);
            this.footerSpace = itemView.findViewById(R.id.all_app_footer_space);
            this.gridView = (MyGridView) itemView.findViewById(R.id.gv_app);
            gridView.setScroll(false);
            this.itemView = itemView;
        }
    }

    private LayoutInflater inflater = null;
    private Context context = null;
    private List<FolderItem> items = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFolderViewHolder((FolderViewHolder) viewHolder, position);
    }

    public AllAppAdapter(Context context, List<FolderItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when the list is null or empty; an out-of-range position on a non-empty list
     * throws from List.get.
     */
    public FolderItem getItem(int position) {
        return items == null || items.size() <= 0 ? null : items.get(position);
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, so the row keeps its XML layout params and fills the width.
        View view = inflater.inflate(R.layout.all_app_listview_item, parent, false);
        FolderViewHolder vh = new FolderViewHolder(view);
        return vh;
    }

    public void bindFolderViewHolder(FolderViewHolder folderHolder, final int position) {
        FolderItem item = getItem(position);
        folderHolder.sign.setText(item.getTitle());
        // Only the first section gets the clock badge; every other section uses the circle
        // background.
        if (position == 0) {
            folderHolder.sign.setBackgroundResource(R.drawable.all_app_clock);
        } else {

            folderHolder.sign.setBackgroundResource(R.drawable.all_app_circle_shape);
        }

        // Setting the adapter is what makes the item compute its height, so this must run before
        // getHeight is read below.
        if (item.getAdapter() == null) {
            item.setAdapter(new AppGridAdapter(getContext(), item.getApps()));
        }

        folderHolder.itemView.setMinimumHeight(item.getHeight());
        folderHolder.itemView.invalidate();
        folderHolder.gridView.setAdapter(item.getAdapter());
        // A new listener is set on each bind; a touch on blank grid space closes the all-apps
        // screen.
        folderHolder.gridView.setOnTouchBlankPositionListener(new BlankTouchListener(this));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each grid adapter is cleared and detached before the list is emptied, so a FolderItem still
     * held elsewhere builds a fresh adapter on its next bind.
     */
    public void clearItems() {
        int size = getItemCount();
        for (int index = 0; index < size; index++) {
            FolderItem item = getItem(index);
            AppGridAdapter adapter = item.getAdapter();
            if (adapter != null) {
                adapter.clear();
                item.setAdapter(null);
            }
        }
        items.clear();
    }
}
