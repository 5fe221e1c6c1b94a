/*
 * Runnable that shows the camera-failure message from string resources as a toast, using the
 * service's application context.
 */
package hello.mylauncher.notification;

import hello.mylauncher.R;
import hello.mylauncher.util.ToastUtil;

class CameraFailedToast implements Runnable {
    final CoreService service;
    CameraFailedToast(CoreService cc) {
        service = cc;
    }

    @Override
    public void run() {
        ToastUtil.show(service.getApplicationContext(), service.getString(R.string.camera_faild_toast));
    }
}
