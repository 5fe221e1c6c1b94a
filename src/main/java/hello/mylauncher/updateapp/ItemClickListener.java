/*
 * Handles a tap on a whole list row. Unless the tap only closed an open menu, it fetches the app
 * at the position captured at bind time and opens the adapter's menu dialog for it.
 */
package hello.mylauncher.updateapp;

import android.view.View;

import hello.mylauncher.model.AppInfo;

class ItemClickListener implements View.OnClickListener{

    final int position;
    final UpdateAppAdapter adapter;
    ItemClickListener(UpdateAppAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        //如果有菜单显示, hideMenuIfShown()返回true, 则不再处理应用的点击事件
        if (!adapter.activity.hideMenuIfShown()) {
            AppInfo clickedItem = adapter.getItem(position);
            adapter.showMenuDialog(clickedItem);
        }
    }
}
