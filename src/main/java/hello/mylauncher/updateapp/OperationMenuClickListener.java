/*
 * Handles clicks on the operation menu rows built in UpdateAppActivity.initMenu. Each row's tag is
 * its index in the menu string array. The first three rows re-sort the shared appItems list and
 * save the choice, and the last two open other screens with a slide transition. Every click then
 * refreshes the adapter and hides the menu.
 */
package hello.mylauncher.updateapp;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.down.DownActivity;
import hello.mylauncher.setting.activity.AppManagerSettingActivity;

/**
 * 操作菜单的点击事件监听
 */
class OperationMenuClickListener implements View.OnClickListener {
    final UpdateAppActivity activity;

    OperationMenuClickListener(UpdateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // initMenu sets each tag to its loop index, so the order of the cases here must match the
        // order of the update_operation_menu array.
        int id = ((Integer) v.getTag());
        switch (id) {
            case 0:
                activity.applySortOrder(activity.appItems, ComparatorFactory.TYPE_BY_SCORE);
                break;
            case 1:
                activity.applySortOrder(activity.appItems, ComparatorFactory.TYPE_BY_RATING);
                break;
            case 2:
                activity.applySortOrder(activity.appItems, ComparatorFactory.TYPE_BY_NAME);
                break;
            case 3:
                Intent intent = new Intent(activity.getApplicationContext(), DownActivity.class);
                activity.startActivity(intent);
                activity.transitionIn();
                break;
            case 4:
                Intent intentTemp = new Intent(activity.getApplicationContext(), AppManagerSettingActivity.class);
                intentTemp.putExtra("come_from", "UpdateApp");
                activity.startActivity(intentTemp);
                activity.transitionIn();
                break;
        }
        // adapter stays null until RefreshListTask calls showAppList; a sort chosen earlier still
        // reorders appItems if it already exists.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        activity.operationMenu.setVisibility(View.GONE);
    }
}
