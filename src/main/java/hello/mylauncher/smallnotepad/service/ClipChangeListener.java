package hello.mylauncher.smallnotepad.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import hello.mylauncher.util.PreferenceUtils;

/**
 * Saves the latest non-empty clipboard text and the time it was copied into preferences.
 */
class ClipChangeListener implements
		ClipboardManager.OnPrimaryClipChangedListener {
	ClipboardManager clipboardManager;
	ClipListenerService service;

	ClipChangeListener(ClipListenerService service, ClipboardManager manager) {
		this.service = service;
		this.clipboardManager = manager;
	}

	@Override
	public void onPrimaryClipChanged() {
		ClipData cd = clipboardManager.getPrimaryClip();
		if (cd != null) {
			// Only the first item is read. A clip without text, or with empty text, stores
			// nothing.
			ClipData.Item item = cd.getItemAt(0);
			if (item != null && item.getText() != null
					&& item.getText().length() >= 1) {
				String text = item.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					long clip_content_save_time = System.currentTimeMillis();
					// The time is written before the text, as two separate preference writes.
					PreferenceUtils.putLong2(service.getApplicationContext(),
							"clip_content_save_time",
							clip_content_save_time);
					PreferenceUtils.putString2(service.getApplicationContext(),
							"clip_content", text);
				}
			}
		}
	}
}
