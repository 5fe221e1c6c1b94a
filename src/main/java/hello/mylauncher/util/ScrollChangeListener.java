/*
 * Wraps a PopupWindow's own scroll listener and forwards each scroll event only while the popup's
 * anchor WeakReference still holds a view, reading the anchor through the Field that PopupUtil
 * made accessible.
 */
package hello.mylauncher.util;

import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class ScrollChangeListener implements  OnScrollChangedListener{
	final Field mAnchor;
	final PopupWindow popup;
	final OnScrollChangedListener originalListener;
	ScrollChangeListener(Field mAnchor,PopupWindow popup,OnScrollChangedListener originalListener){
		this.mAnchor=mAnchor;
		this.popup=popup;
		this.originalListener=originalListener;
		
	}
@Override
public void onScrollChanged() {
		try {
			WeakReference<View> mAnchor1 = (WeakReference<View>) this.mAnchor
					.get(this.popup);
			// A null reference or a cleared view means the anchor is gone, so the event is
			// dropped.
			if (mAnchor1 != null && mAnchor1.get() != null) {
				this.originalListener.onScrollChanged();
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
