/*
 * Handles the two choices of the choose screen's operation menu. closeArea opens the picker
 * through launchPicker. searchArea starts AppIconSearchActivity for a result with request code
 * 20150629, passing the target component and title.
 */
package hello.mylauncher.appiconmanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

class ChooseClickListener implements View.OnClickListener {

    final AppIconChooseActivity activity;
    final FrameLayout closeArea;
    final FrameLayout searchArea;

    ChooseClickListener(AppIconChooseActivity activity, FrameLayout closeArea, FrameLayout searchArea) {
        this.activity = activity;
        this.closeArea = closeArea;
        this.searchArea = searchArea;
    }

    @Override
    public void onClick(View view) {

        if (view == closeArea) {
            activity.launchPicker();
        } else if (view == searchArea) {
            Intent intent = new Intent(activity, AppIconSearchActivity.class);
            intent.putExtra("component", activity.targetComponent);
            intent.putExtra("title", activity.title);
            activity.startActivityForResult(intent, 20150629);
        }
        // The menu is hidden after any click, including clicks on views that match neither area.
        activity.operationMenu.setVisibility(View.GONE);
    }

}
