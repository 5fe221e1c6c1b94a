/*
 * Consumes every touch event on prompt one without reading it, so nothing passes through to the
 * root's dismiss listener.
 */
package hello.mylauncher.modelgestures.view;

import android.view.MotionEvent;
import android.view.View;

class SwallowTouchListener implements View.OnTouchListener {
    final MgoPromptView prompt;

    SwallowTouchListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
