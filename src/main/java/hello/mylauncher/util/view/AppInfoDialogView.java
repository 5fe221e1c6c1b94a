package hello.mylauncher.util.view;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用详情对话框的内容：先显示已有的图标、名称、大小、版本和简介，再向 softinfo.php 请求详情（语言、截图、介绍），
 * 由 AppInfoDialogCallback 回填后重新显示。按钮 btn_cancel、btn_ok 和截图 iv_sign 由调用方设置。
 */
public class AppInfoDialogView extends LinearLayout {

	public AppInfoDialogView(Context context, DownloadInfo info) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		inflate(context, R.layout.app_info_dialog_view, this);
		setData(info);

		ConfigInfo request = new ConfigInfo("http://xml.appmarket.example/zhuomian/v1/softinfo.php",
				StoragePaths.WIDGET_APP_DIR, new AppInfoParser());
		List<ConfigInfo.ConfigItem> items = new ArrayList<ConfigInfo.ConfigItem>();
		items.add(new ConfigInfo.ConfigItem("id", String.valueOf(info.getAppId())));
		request.setItems(items);
		LauncherFactory.getAsyncRepository(4).getAsync(request, new AppInfoDialogCallback(this, info));
	}

	void setData(DownloadInfo info) {
		((MySimpleDraweeView) findViewById(R.id.iv_logo)).setImageURI(Uri.parse(String.valueOf(info.getSavePath())), null);
		((TextView) findViewById(R.id.tv_title)).setText(info.getAppName());
		((TextView) findViewById(R.id.tv_size)).setText(getContext().getString(R.string.mgo_app_size) + info.getShowSize());
		((TextView) findViewById(R.id.tv_version)).setText("V" + info.getVersionName());
		((TextView) findViewById(R.id.tv_describe)).setText(info.getCategory() != null ? info.getCategory() : info.getDescription());
		if (info.getLanguage() != null) {
			((TextView) findViewById(R.id.tv_language)).setText(getContext().getString(R.string.setting_other_msg_2) + "：" + info.getLanguage());
		}
		// 截图地址以 '#' 连接，第一张显示在 iv_sign 上，整串放在 tag 里供点击后浏览
		String screenshots = info.getAuthor();
		MySimpleDraweeView sign = (MySimpleDraweeView) findViewById(R.id.iv_sign);
		sign.setTag(screenshots);
		sign.setVisibility(screenshots == null || screenshots.length() == 0 ? GONE : VISIBLE);
		if (screenshots != null && screenshots.length() > 0) {
			sign.setImageURI(Uri.parse(screenshots.split("#")[0]), null);
		}
	}

	void logError(Throwable e) {
		Logger.logException(AppInfoDialogView.class.toString(), e);
	}
}
