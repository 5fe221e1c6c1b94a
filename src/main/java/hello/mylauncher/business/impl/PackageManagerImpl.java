package hello.mylauncher.business.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import hello.mylauncher.util.Logger;

/**
 * 应用休眠（系统权限）：用PackageManager的启用设置停用/启用应用包，
 * 需要CHANGE_COMPONENT_ENABLED_STATE，普通应用没有时返回false。休眠列表同RootAppManager。
 */
public class PackageManagerImpl extends RootAppManager {

    public PackageManagerImpl(Context context) {
        super(context);
    }

    @Override
    public boolean removeItem(Context context, String packageName) {
        return setEnabled(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Override
    public boolean isFrozen(Context context, String packageName) {
        return setEnabled(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private boolean setEnabled(Context context, String packageName, int state) {
        try {
            context.getPackageManager().setApplicationEnabledSetting(packageName, state, 0);
            return true;
        } catch (Exception e) {
            Logger.logException(getClass().toString(), e);
            return false;
        }
    }
}
