/*
 * Three factory methods create, configure and immediately show a focusable PopupWindow around a
 * content view: as a full-width drop-down under an anchor, centred in the anchor's window, or as a
 * wrap-content drop-down with offsets. Each first calls fixAnchorCompat, which below API 14 uses
 * reflection to swap the popup's private scroll listener for a ScrollChangeListener. Each returns
 * the shown popup so the caller can dismiss it.
 */
package hello.mylauncher.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import hello.mylauncher.R;

import java.lang.reflect.Field;

public class PopupUtil {
	@SuppressWarnings("deprecation")
	public static PopupWindow showDropDown(Context context, View mview,
			View anchor) {
		PopupWindow popup = new PopupWindow(context);
		fixAnchorCompat(popup);
		

		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		 // Older platform PopupWindow versions need a background set before they dismiss on
		 // outside touches.
		 popup.setBackgroundDrawable(context.getResources()
		 .getDrawable(R.drawable.transparent));
		popup.setContentView(mview);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		popup.showAsDropDown(anchor);
		popup.update();
		return popup;
	}

	public static PopupWindow showAtCentre(Context context, View mview,
			View anchor) {
		PopupWindow popup = new PopupWindow(context);
		fixAnchorCompat(popup);
		
		
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setContentView(mview);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		// The anchor only supplies the window; the popup is centred in it with no offset.
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		popup.update();
		return popup;
	}

	public static PopupWindow showDropDownWithOffset(Context context,
			View mview, View anchor, int offx, int offy) {
		PopupWindow popup = new PopupWindow(context);
		fixAnchorCompat(popup);
		

		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setContentView(mview);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		popup.showAsDropDown(anchor, offx, offy);
		popup.update();
		return popup;
	}

	// Before API 14, wrap the popup's scroll listener so it only runs while the anchor is still referenced.
	@SuppressWarnings("deprecation")
	private static void fixAnchorCompat(PopupWindow popup) {

		if (Build.VERSION.SDK_INT < 14) {
			try {
				// Both fields are private to PopupWindow, so reflection with setAccessible is
				// needed; mAnchor is not read here but is passed to the wrapper.
				Field mAnchor = PopupWindow.class
						.getDeclaredField("mAnchor");
				mAnchor.setAccessible(true);

				final Field mOnScrollChangedListener = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				mOnScrollChangedListener.setAccessible(true);

				OnScrollChangedListener originalListener = (OnScrollChangedListener) mOnScrollChangedListener
						.get(popup);
				mOnScrollChangedListener.set(popup, (new ScrollChangeListener(mAnchor, popup, originalListener)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
