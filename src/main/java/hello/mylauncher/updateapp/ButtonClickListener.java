/*
 * Forwards a tap on a row's update button to that row's download controller, unless the activity
 * was showing a menu, in which case the tap only closes that menu.
 */
package hello.mylauncher.updateapp;

import android.view.View;

class ButtonClickListener implements View.OnClickListener{
    final UpdateAppAdapter.ViewHolder holder;
    final UpdateAppAdapter adapter;

    ButtonClickListener(UpdateAppAdapter adapter, UpdateAppAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //如果有菜单显示, hideMenuIfShown()返回true, 则不再处理应用的点击事件
        if (!adapter.activity.hideMenuIfShown()) {
            holder.downloadController.onClick(v);
        }
    }
}
