/*
 * Click listener for prompt one's next button that advances the guide by one stage through
 * MgoPromptView.next().
 */
package hello.mylauncher.modelgestures.view;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final MgoPromptView prompt;

    NextClickListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        prompt.next();
    }
}
