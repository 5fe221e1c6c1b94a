/*
 * Lazily created single instance that holds two fixed package tables, both built once in the
 * constructor. One table is an ordered list of warning groups; each group's position selects an
 * entry of freezeWarning_array. The other is a flat list of protected packages. getWarning returns
 * the message for the first group that contains a package, and isProtected tests exact membership
 * in the protected list.
 */
package hello.mylauncher.freeze;

import android.content.Context;
import android.content.res.Resources;

import hello.mylauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门管理各种信息专栏和受保护的应用
 */
public class ProtectedAppsManager {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static ProtectedAppsManager instance = null;

    /* 保存信息专栏的二维数组<br> */
    private List<String[]> warningList = null;

    /* 保存保护的应用 */
    private String[] protectedList = null;

    private ProtectedAppsManager() {
        init();
    }

    public static ProtectedAppsManager getInstance() {
    	if(instance == null) {
    		instance = new ProtectedAppsManager();
    	}
        return instance;
    }

    /**
     * 获得信息专栏
     * 
     * @param context
     * @param packageName
     * @return 应用所在分组对应的提示，不在任何分组时为null
     */
    public String getWarning(Context context, String packageName) {
        // Group index i is also the index into freezeWarning_array. Adding or reordering a group
        // therefore needs a matching message at the same position in that resource.
        int type = warningList.size();
        for (int i = 0; i < type; i++) {
            String[] packageAees = warningList.get(i);
            boolean containsApp = false;
            for (String packageAee : packageAees) {
                // Matching is exact and case-sensitive. A null packageName matches nothing and
                // getWarning returns null.
                if (packageAee.equals(packageName)) {
                    containsApp = true;
                    break;
                }
            }
            if (containsApp) {
                // 获得warning数组
                Resources resource = context.getResources();
                // The resource array is loaded only when a group matches, using the caller's
                // context.
                String[] warnArray = resource.getStringArray(R.array.freezeWarning_array);
                return warnArray[i];
            }
        }
        // For example, the second package of group 5 returns warnArray[5]; a package in no group
        // returns null.
        return null;
    }

    private void init() {
        initWarningList();
        initProtectedList();
    }

    /**
     * 设置信息专栏
     */
    private void initWarningList() {
        // Insertion order fixes the group indices 0 to 5 used by getWarning.
        warningList = new ArrayList<String[]>();
        // 0:邮件
        String[] emailApps = { "com.android.email", "com.htc.android.mail" };
        warningList.add(emailApps);

        // 1:文件下载
        String[] downloadApps = { "com.android.providers.downloads.ui", };
        warningList.add(downloadApps);

        // 2:微信
        String[] wechatApps = { "com.tencent.mm" };
        warningList.add(wechatApps);

        // 3:腾讯qq
        String[] qqApps = { "com.tencent.mobileqq" };
        warningList.add(qqApps);

        // 4:搜狗
        String[] sogouApps = { "com.sohu.inputmethod.sogou" };
        warningList.add(sogouApps);

        // 5:地图
        String[] mapApps = { "com.baidu.BaiduMap", "com.autonavi.minimap" };
        warningList.add(mapApps);

    }

    /**
     * Order does not matter here, unlike the warning groups, and names listed more than once do
     * not change isProtected's result.
     */
    private void initProtectedList() {
        protectedList = new String[] {
        		//电话
				"com.android.contacts",
				"com.android.dialer",
				"com.htc.contacts",
				"com.lenovo.ideafriend",
				"com.yulong.android.contacts.dial",
				"com.sonyericsson.android.socialphonebook",
				"com.yunos.alicontacts",
				"com.yulong.android",
				"com.android.dialer",
				"com.meizu.mzsnssyncservice",
				"com.lenovo.ideafriend",
				//相机
				"com.android.camera2",
				"com.huawei.camera",
				"com.sec.android.app.camera",
				"com.htc.camera",
				"com.lge.camera",
				"com.android.camera",
				"com.meizu.media.camera",
				"com.android.gallery3d",
				"com.oppo.camera",
				//闹钟
				"com.android.deskclock",
				"com.sec.android.app.clockpackage",
				"com.htc.android.worldclock",
				"com.lge.clock",
				"com.lenovomobile.deskclock",
				"com.oppo.alarmclock",
				"com.android.alarmclock",
				//短信
				"com.android.mms",
				"com.htc.sense.mms",
				"com.lenovo.ideafriend",
				"com.android.contacts",
				//一键root应用
        		"com.baidu.superroot",
        		"com.baidu.easyroot",
        		"com.kingroot.kinguser",
        		"com.baiyi_mobile.easyroot",
        		"com.apkol.root",
        		"eu.chainfire.supersu",
        		"com.qihoo.permmgr",
        		//本应用
        		"hello.mylauncher",
        		//系统设置
        		"com.android.settings",
        		"com.android.calendar",
        		
        };

    }
    
    /**
     * Linear scan with exact, case-sensitive matching. A listed name does not cover packages that
     * merely start with it, so each package must be listed in full.
     */
    public boolean isProtected(String packageName) {
		boolean result = false;
		String[] apps;
		int j = (apps = protectedList).length;
		for (int i = 0; i < j; i++) {
			String protectedApp = apps[i];
			if (protectedApp.equals(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
