/*
 * Carries a theme to the handler so that updateButton runs there; updateButtonLater posts it from
 * the background download and install threads.
 */
package hello.mylauncher.theme;

import hello.mylauncher.model.SettingsModel;

class ShowDetailRunnable implements Runnable {
	final ThemeBrowseActivity activity;
	final SettingsModel theme;
	ShowDetailRunnable(ThemeBrowseActivity activity, SettingsModel theme) {
		this.activity = activity;
		this.theme = theme;
	}
	@Override
	public void run() {
		activity.updateButton(theme);
	}
}
