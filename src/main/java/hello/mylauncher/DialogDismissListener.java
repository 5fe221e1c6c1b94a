/*
 * Dismisses a dialog once its animation ends. It then asks MainActivity.instance for an update
 * check, at most once while the static AndroidUtils.updateChecked flag is false.
 */
package hello.mylauncher;

import android.app.Dialog;
import android.view.animation.Animation;

import hello.mylauncher.util.AndroidUtils;

class DialogDismissListener implements Animation.AnimationListener {
	final MainActivity activity;
	final Dialog dialog;
	DialogDismissListener(MainActivity thisMa, Dialog dlg) {
		activity = thisMa;
		dialog = dlg;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.dismiss();
		if (!AndroidUtils.updateChecked) {
			MainActivity.instance.checkUpdate();
			// The flag is set after the call, so if checkUpdate throws, the flag stays false and
			// the next dismissal tries again.
			AndroidUtils.updateChecked = true;
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
}
