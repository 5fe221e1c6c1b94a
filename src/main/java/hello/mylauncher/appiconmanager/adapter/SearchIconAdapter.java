/*
 * Shows a list of image URI strings as 100 dp tall grid cells, each loading its URI into a
 * MySimpleDraweeView. Cells are reused through a ViewHolder kept in the view tag.
 */
package hello.mylauncher.appiconmanager.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import hello.mylauncher.R;
import hello.mylauncher.util.DensityUtil;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.List;

public class SearchIconAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater = null;


    public SearchIconAdapter(Context context, List<String> items) {
        super(context, R.layout.textview, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_icon_search_grid_item, parent, false);
            // The fixed 100 dp height is converted to pixels and set only when a cell is first
            // inflated; reused cells keep it.
            AbsListView.LayoutParams lps = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(getContext(), 100f));
            convertView.setLayoutParams(lps);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // The URI is set on every bind, so a reused cell switches to the new item's image.
        holder.icon.setImageURI(Uri.parse(item), null);
        return convertView;
    }


    public class ViewHolder {
        public final MySimpleDraweeView icon;
        public final View root;

        public ViewHolder(View rootView) {
            icon = (MySimpleDraweeView) rootView.findViewById(R.id.iv_logo);
            root = rootView;
        }
    }

}
