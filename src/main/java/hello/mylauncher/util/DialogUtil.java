/*
 * Builds dialogs from a shared layout that has top, centre and bottom frames: the caller's view
 * goes into one frame chosen by position, and a matching window style is applied. createDialog
 * dismisses on a tap on the layout root or outside the dialog; createDialogWithCancel adds no root
 * click handler and lets the caller decide whether outside taps cancel.
 */
package hello.mylauncher.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import hello.mylauncher.R;

public class DialogUtil {
	private static int counter = 0;

	public static Dialog createDialog(Context context, int position, View mview) {
		View dialog = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout, null);
		dialog.setBackgroundColor(Color.TRANSPARENT);

		ViewGroup top = (FrameLayout) dialog.findViewById(R.id.top);
		ViewGroup bottom = (FrameLayout) dialog.findViewById(R.id.bottom);
		ViewGroup centre = (FrameLayout) dialog.findViewById(R.id.centre);

		int dialogstyle = 0;
		// Position 1 is top, 2 is centre, and any other value (0, 3, -1) is bottom; mview must
		// have no parent yet or addView throws.
		if (position == 1) {
			top.addView(mview);
			dialogstyle = R.style.dialogstyle_top;
		} else if (position == 2) {
			centre.addView(mview);
			dialogstyle = R.style.dialogstyle_centre;
		} else {
			bottom.addView(mview);
			dialogstyle = R.style.dialogstyle;
		}
		Dialog d = new Dialog(context, dialogstyle);
		// Taps on the transparent root area that mview does not consume dismiss the dialog.
		dialog.setOnClickListener(new DismissClickListener(d));
		// The layout was inflated with a null parent, so the root's size comes from these
		// MATCH_PARENT params.
		d.setContentView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		d.setCanceledOnTouchOutside(true);
		return d;
	}

	public static Dialog createDialogWithCancel(Context context, int position,
			View mview, boolean cancelable) {
		View dialog = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout, null);
		dialog.setBackgroundColor(Color.TRANSPARENT);

		ViewGroup top = (FrameLayout) dialog.findViewById(R.id.top);
		ViewGroup bottom = (FrameLayout) dialog.findViewById(R.id.bottom);
		ViewGroup centre = (FrameLayout) dialog.findViewById(R.id.centre);

		int dialogstyle = 0;
		if (position == 1) {
			top.addView(mview);
			dialogstyle = R.style.dialogstyle_top;
		} else if (position == 2) {
			dialogstyle = R.style.dialogstyle_centre;
			centre.addView(mview);
		} else {
			bottom.addView(mview);
			dialogstyle = R.style.dialogstyle;
		}
		Dialog d = new Dialog(context, dialogstyle);
		d.setContentView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// With false the dialog stays open on outside taps; back-key cancelling is not touched
		// here.
		d.setCanceledOnTouchOutside(cancelable);
		return d;
	}

	public static Dialog createCentreDialog(Context context, View view) {
		return createDialog(context, 2, view);
	}
}
