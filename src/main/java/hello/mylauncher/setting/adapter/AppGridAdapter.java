package hello.mylauncher.setting.adapter;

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

/**
 * 手势“打开指定应用”的应用网格：图标 + 名称，点击由 GridView 的 OnItemClickListener 处理
 */
public class AppGridAdapter extends ArrayAdapter<AppInfo> {

	public AppGridAdapter(Context context, List<AppInfo> apps) {
		super(context, R.layout.app_icon_grid_item, apps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_icon_grid_item, parent, false);
		}
		AppInfo app = getItem(position);
		((ImageView) convertView.findViewById(R.id.iv_logo)).setImageBitmap(app.b);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(app.v);
		return convertView;
	}
}
