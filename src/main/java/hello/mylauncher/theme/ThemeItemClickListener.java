/*
 * Opens the screenshot viewer only when the tapped item is the gallery's current selection; a tap
 * on any other item opens nothing here. The selected theme's tags go into the imgs extra, and the
 * alpha enter animation follows the start.
 */
package hello.mylauncher.theme;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hello.mylauncher.classification.ScreenshotsShowActivity;
import hello.mylauncher.model.SettingsModel;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    final ThemeBrowseActivity activity;

    ThemeItemClickListener(ThemeBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.gallery.getSelectedItemPosition() == position) {
            Intent intent = new Intent(activity,
                    ScreenshotsShowActivity.class);
            intent.putExtra("imgs", ((SettingsModel)activity.gallery.getSelectedItem()).getTags());
            activity.startActivity(intent);
            activity.startAlphaEnterAnimation();
        }
    }
}
