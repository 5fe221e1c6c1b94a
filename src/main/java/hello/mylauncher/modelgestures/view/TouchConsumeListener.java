/*
 * Consumes every touch event on the first guide page without acting on it, keeping taps from
 * reaching the root's dismiss listener.
 */
package hello.mylauncher.modelgestures.view;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final MgoPromptView prompt;

    TouchConsumeListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
