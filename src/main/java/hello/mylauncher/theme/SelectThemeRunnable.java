/*
 * Applies a downloaded theme on a background thread started by the install click. If the store's
 * applyTheme succeeds, it marks the theme enabled, saves its type as the selected id and posts the
 * wallpaper step; otherwise it posts the failure toast. In both cases a button refresh is posted
 * afterwards.
 */
package hello.mylauncher.theme;

import hello.mylauncher.model.SettingsModel;

class SelectThemeRunnable implements Runnable {

    final ThemeBrowseActivity activity;
    final SettingsModel theme;

    SelectThemeRunnable(ThemeBrowseActivity activity, SettingsModel theme) {
        this.activity = activity;
        this.theme = theme;
    }

    @Override
    public void run() {
        if (ThemeStores.getStore(activity).applyTheme(theme.getType())) {
            theme.setEnabled(true);
            ThemeStores.getStore(activity).setSelectedThemeId(theme.getType());
            activity.logMessage(" selectTheme " + theme.getType());
            activity.getHanlder().post(new ApplyWallpaperRunnable(this));
        } else {
            activity.getHanlder().post(new InstallFailureRunnable(this));
        }
        activity.updateButtonLater(theme);
    }
}
