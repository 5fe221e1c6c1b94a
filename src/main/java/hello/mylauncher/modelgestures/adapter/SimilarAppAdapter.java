/*
 * Binds DownloadInfo items to rows that show name, size, logo and a download control, reusing
 * inflated rows through a ViewHolder stored as the row's tag. Every holder created is also kept in
 * a list, so clear() can release each DownStateView before the adapter's items are removed.
 */
package hello.mylauncher.modelgestures.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;
import hello.mylauncher.util.view.DownStateView;

import java.util.ArrayList;
import java.util.List;

public class SimilarAppAdapter extends ArrayAdapter<DownloadInfo> {
    private LayoutInflater inflater = null;
    /**
     * Holds one entry per inflated row, not per visible item; recycled rows add nothing, so its
     * size equals the number of rows ever inflated.
     */
    private List<ViewHolder> viewHolders = null;

    public SimilarAppAdapter(Context context, List<DownloadInfo> objects) {
        // ArrayAdapter uses this layout id only in its default getView, which is overridden here.
        super(context, R.layout.textview, objects);
        inflater = LayoutInflater.from(context);
        viewHolders = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle: inflate one, look up its views once
        // and tag the holder so later binds skip findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.mgo_similar_item, parent,
                    false);
            holder = new ViewHolder();
            holder.downView = convertView.findViewById(R.id.down_view);
            holder.logoView = (MySimpleDraweeView) convertView
                    .findViewById(R.id.iv_logo);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_app_size);
            // The DownStateView wraps the row's down_view and stays with the holder, so a recycled
            // row keeps the same control and only its task changes.
            holder.actionButton = new DownStateView(getContext(),
                    holder.downView);
            convertView.setTag(holder);
            viewHolders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DownloadInfo similarAppBean = getItem(position);

        holder.titleView.setText(similarAppBean.getAppName());
        holder.sizeView.setText(similarAppBean.getShowSize());
        // The logo is loaded from the item's save path, parsed as a URI.
        holder.logoView.setImageURI(Uri.parse(similarAppBean.getSavePath()),
                null);
        // The task must be set before refreshUi, so the control shows this item's state rather
        // than the one the recycled row showed last.
        holder.actionButton.setTask(similarAppBean);
        holder.actionButton.refreshUi();
        final DownStateView actionButton = holder.actionButton;
        // A fresh listener is set on each bind, so a row click always reaches the control of the
        // holder bound here.
        convertView.setOnClickListener(new ActionClickListener(this, actionButton));
        return convertView;
    }

    // Releases the views held by every ViewHolder before clearing the items
    @Override
    public void clear() {
        // Runs once, because the list is set to null afterwards; that also keeps release() from
        // running a second time on a holder whose actionButton is already null.
        if (viewHolders != null && viewHolders.size() > 0) {
            for (ViewHolder holder :
                    viewHolders) {
                log("clear viewHolder ");
                holder.release();
            }
            viewHolders.clear();
            viewHolders = null;
        }
        log("adapter clear()");
        super.clear();
    }

    private void log(String msg) {
        Logger.logInfo(getClass().toString(), msg);
    }

    static class ViewHolder {
        View downView;
        MySimpleDraweeView logoView;
        TextView titleView;
        TextView sizeView;
        DownStateView actionButton;

        /**
         * Frees the control and drops the logo and control references; it must run at most once,
         * since a second call finds actionButton null.
         */
        public void release() {
            actionButton.release();
            logoView = null;
            actionButton = null;
        }
    }

}
