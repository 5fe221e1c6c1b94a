/*
 * On click, reads the device's guide type at once and posts a GuideLaunchRunnable that opens the
 * guide screen 500 ms later.
 */
package hello.mylauncher.modelgestures.view;

import android.os.Handler;
import android.view.View;

import hello.mylauncher.util.GuideTypeProvider;

class GuideOpenClickListener implements View.OnClickListener {
    final MgoPromptView prompt;

    GuideOpenClickListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        int type = GuideTypeProvider.getGuideType(prompt.getContext());
        // The Handler binds to the looper of the thread handling the click, which for a click is
        // the main thread.
        new Handler().postDelayed(new GuideLaunchRunnable(this, type), 500L);
    }
}
