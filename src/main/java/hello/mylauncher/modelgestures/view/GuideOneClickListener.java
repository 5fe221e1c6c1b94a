/*
 * Moves the prompt from its first guide page to the first prompt stage; unlike
 * MgoPromptView.next(), it leaves the second stage's visibility as it is.
 */
package hello.mylauncher.modelgestures.view;

import android.view.View;

class GuideOneClickListener implements View.OnClickListener {
    final MgoPromptView prompt;

    GuideOneClickListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        prompt.guideOne.setVisibility(View.GONE);
        prompt.promptOne.setVisibility(View.VISIBLE);
    }
}
