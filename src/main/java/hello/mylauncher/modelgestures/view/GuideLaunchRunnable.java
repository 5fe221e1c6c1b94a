/*
 * Starts GuideDefaultActivity from the prompt's context, passing the guide type under the "type"
 * extra. GuideOpenClickListener posts it after a delay.
 */
package hello.mylauncher.modelgestures.view;

import android.content.Intent;

import hello.mylauncher.guide.newguide.GuideDefaultActivity;

class GuideLaunchRunnable implements Runnable {
    final int guideType;
    final GuideOpenClickListener owner;

    GuideLaunchRunnable(GuideOpenClickListener owner, int guideType) {
        this.owner = owner;
        this.guideType = guideType;
    }

    @Override
    public void run() {
        Intent intent = new Intent(owner.prompt.getContext(), GuideDefaultActivity.class);
        intent.putExtra("type", guideType);
        owner.prompt.getContext().startActivity(intent);
    }
}
