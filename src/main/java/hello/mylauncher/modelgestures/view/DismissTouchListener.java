/*
 * Touch listener for the second prompt stage that dismisses the prompt on its first touch event of
 * any kind and consumes that event.
 */
package hello.mylauncher.modelgestures.view;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final MgoPromptView prompt;

    DismissTouchListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        prompt.dismiss();
        return true;
    }
}
