/*
 * Click listener on the whole MgoPromptView that dismisses the prompt when a click reaches the
 * root view.
 */
package hello.mylauncher.modelgestures.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MgoPromptView prompt;  // 点击整个view区域，即dismiss

    DismissClickListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        prompt.dismiss();
    }
}
