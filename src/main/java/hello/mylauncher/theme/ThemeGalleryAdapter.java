/*
 * An ArrayAdapter that feeds the theme gallery. Each item view inflates theme_gallery_item once,
 * caches its image view in a ViewHolder stored as the tag, and loads the theme's note as the
 * preview URI. The activity reports the centred position through setSelectedPosition, which
 * refreshes all views only when it changes. Large and small sizes are computed from the screen
 * once, at construction.
 */
package hello.mylauncher.theme;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hello.mylauncher.R;
import hello.mylauncher.model.SettingsModel;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.List;

/**
 * 主题浏览画廊适配器
 */
public class ThemeGalleryAdapter extends ArrayAdapter<SettingsModel> {
	private LayoutInflater inflater = null;
	
	private final double largeWidth;
	private final int smallWidth;
	private final double largeHeight;
	private final int smallHeight;
	
	private int selectedPosition;
	
	public ThemeGalleryAdapter(Context context, List<SettingsModel> themes) {
		super(context, R.layout.textview, themes);
		this.inflater = LayoutInflater.from(context);
		// Large dimensions are 0.7 of the screen kept as doubles, small ones 0.5 truncated to int;
		// a 1080 px width gives 756.0 and 540.
		this.largeWidth = AndroidUtils.getScreenWidth(context) * 0.7F;
		this.smallWidth = (int) (AndroidUtils.getScreenWidth(context) * 0.5F);
		this.largeHeight = AndroidUtils.getScreenHeight(context) * 0.7F;
		this.smallHeight = (int) (AndroidUtils.getScreenHeight(context) * 0.5F);
	}
	
	public void setSelectedPosition(int selectedPosition) {
		// selectedPosition starts at 0, so selecting position 0 first triggers no refresh.
		if(this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.theme_gallery_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view reuses the holder created when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		SettingsModel theme = getItem(position);
		
		logDebug("主图预览图 : " + theme.getNote());
		// The theme's note is parsed as the URI for the preview image.
		holder.image.setImageUrlTemp(Uri.parse(theme.getNote()));
		
		return convertView;
	}
	public class ViewHolder {
		public final MySimpleDraweeView image;
		public final View root;

		public ViewHolder(View root) {
			image = (MySimpleDraweeView) root.findViewById(R.id.iv_logo);
			this.root = root;
		}
	}

	private void logDebug(String msg){
		System.out.println(msg);
	}
}
