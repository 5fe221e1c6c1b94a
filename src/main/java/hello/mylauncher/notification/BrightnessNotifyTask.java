/*
 * Runnable that calls notifyChange on the given URI with no observer left out, so every content
 * observer registered for that URI, such as the brightness observer, gets its onChange call.
 */
package hello.mylauncher.notification;

import android.content.ContentResolver;
import android.net.Uri;

class BrightnessNotifyTask implements Runnable {
    final ControlPanelActivity activity;
    final ContentResolver resolver;
    final Uri uri;

    BrightnessNotifyTask(ControlPanelActivity activity,
             ContentResolver resolver, Uri uri) {
        this.activity = activity;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public void run() {
        resolver.notifyChange(uri, null);
    }
}
