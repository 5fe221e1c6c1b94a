package hello.mylauncher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.android.launcher3.AppInfo;

/**
 * 为内置入口（游戏中心等）生成桌面图标项
 */
public class AppInfoFactory {

	public static AppInfo createAppInfo(Context context, String packageName, String className, int iconRes, String title) {
		AppInfo info = new AppInfo();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		info.a(intent);
		info.v = title;
		info.b = BitmapFactory.decodeResource(context.getResources(), iconRes);
		return info;
	}
}
