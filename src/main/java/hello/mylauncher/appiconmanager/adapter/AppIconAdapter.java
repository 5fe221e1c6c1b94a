/*
 * Binds AppInfo items to app_icon_grid_item cells, each holding an icon and a title, and reuses
 * cells through a ViewHolder kept in the view tag. Three switches change the binding: hideTitle
 * hides the title and shows j in place of b when present, dimHiddenItems fades items whose g is
 * set, and showSubtitle appends h under the title. AppIconBrowseActivity turns dimming off for its
 * hidden row, and AppIconChooseActivity hides titles.
 */
package hello.mylauncher.appiconmanager.adapter;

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

public class AppIconAdapter extends ArrayAdapter<AppInfo> {
	private Context context;
	private LayoutInflater inflater = null;
	private boolean hideTitle = false;
	private boolean dimHiddenItems = true;
	private boolean showSubtitle = true;
	private List<AppInfo> items = null;

	public AppIconAdapter(Context context, List<AppInfo> items) {
		// The layout given to ArrayAdapter is never used for cells, because getView inflates its
		// own.
		super(context, R.layout.textview, items);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setHideTitle(boolean hideTitle) {
		this.hideTitle = hideTitle;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_icon_grid_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo item = getItem(position);
		// Every bind resets the bitmap, text, visibility and alpha, because a recycled cell still
		// carries the previous item's state.
		holder.icon.setImageBitmap(item.b);
		// The subtitle is shown only when h is non-empty and differs from v. For example, v "Mail"
		// with h "Work" gives "Mail\n(Work)", while h "Mail" gives just "Mail".
		if (showSubtitle && (item.h != null) && (item.h.length() > 0) && !item.v.equals(item.h))
			holder.title.setText(item.v + "\n(" + item.h + ")");
		else
			holder.title.setText(item.v);

		if (hideTitle) {
			holder.title.setVisibility(View.GONE);
			if (item.j != null)
				holder.icon.setImageBitmap(item.j);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}

		// Hidden items drop to 20% opacity; every other case restores full opacity for reused
		// cells.
		if (item.g && dimHiddenItems)
			convertView.setAlpha(0.2f);
		else
			convertView.setAlpha(1f);
		return convertView;
	}

	public void setDimHiddenItems(boolean dimHiddenItems) {
		this.dimHiddenItems = dimHiddenItems;
	}

	public void setShowSubtitle(boolean showSubtitle) {
		this.showSubtitle = showSubtitle;
	}

	public class ViewHolder {
		public final ImageView icon;
		public final TextView title;
		public final View root;

		public ViewHolder(View rootView) {
			icon = (ImageView) rootView.findViewById(R.id.iv_logo);
			title = (TextView) rootView.findViewById(R.id.tv_title);
			this.root = rootView;
		}
	}

	@Override
	public void clear() {
		super.clear();
	}
}
