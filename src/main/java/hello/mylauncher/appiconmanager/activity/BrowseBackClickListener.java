/*
 * Click handler for the browse screen that calls exit() on the activity only for the btn_left
 * view; clicks from any other view id fall into the default branch and do nothing.
 */
package hello.mylauncher.appiconmanager.activity;

import android.view.View;

import hello.mylauncher.R;

class BrowseBackClickListener implements View.OnClickListener {

    final AppIconBrowseActivity activity;

    BrowseBackClickListener(AppIconBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_left:
                activity.exit();
                break;
            default:
                break;
        }

    }

}
