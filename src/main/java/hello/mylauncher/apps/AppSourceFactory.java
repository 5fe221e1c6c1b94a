/*
 * Hands out the shared AppSourceImpl singleton as an AppSource, creating it on the first call.
 */
package hello.mylauncher.apps;

import android.content.Context;

/**
 * 用于创建数据源
 *
 */
public class AppSourceFactory
{
	public static AppSource getSource(Context context) {
		return AppSourceImpl.getInstance(context);
	}
}
