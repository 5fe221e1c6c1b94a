/*
 * Supplies the app cells of one section's grid, reusing cell views through a holder stored in the
 * view tag. Each bound cell shows the app's icon and title and gets a fresh AppClickListener for
 * launching.
 */
package hello.mylauncher.apprecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import hello.mylauncher.R;

import java.util.List;

public class AppGridAdapter extends ArrayAdapter<AppInfo> {
    public class AppViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final View itemView;

        public AppViewHolder(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.iv_logo);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;
        }
    }
    private LayoutInflater inflater = null;

    private boolean flagB = false;
    private boolean flagC = true;
    Context context;
    private boolean showSubtitle = true;

    public AppGridAdapter(Context context, List<AppInfo> data) {
        // The layout handed to ArrayAdapter is not used for cells, because getView inflates its
        // own grid-item layout.
        super(context, R.layout.textview, data);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // Recycled cells carry their holder in the tag, so the findViewById lookups run once per
        // cell view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_app_grid_item, parent, false);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        AppInfo data = getItem(position);

        holder.icon.setImageBitmap(data.b);

        // The second line appears only when h is non-empty and differs from v, e.g. v "Maps" and h
        // "Nav" give "Maps" then "(Nav)" on the next line.
        if (showSubtitle && data.h != null && data.h.length() > 0 && !data.v.equals(data.h)) {
            holder.title.setText(data.v + "\n(" + data.h + ")");
        } else {
            holder.title.setText(data.v);
        }

        // When j is set it replaces the bitmap taken from b above, so j takes priority.
        if (data.j != null) {
            holder.icon.setImageBitmap(data.j);
        }

        convertView.setOnClickListener(new AppClickListener(this, data));

        return convertView;
    }
}
