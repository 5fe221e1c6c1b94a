/*
 * Runnable that shows a toast saying the camera cannot be enabled or is in use, using the
 * service's application context.
 */
package hello.mylauncher.notification;

import hello.mylauncher.util.ToastUtil;

class CameraBusyToast implements Runnable {
    final CoreService service;

    CameraBusyToast(CoreService cc) {
        service = cc;
    }

    @Override
    public void run() {
        ToastUtil.show(service.getApplicationContext(), "无法启用相机或相机被占用！");
    }
}
