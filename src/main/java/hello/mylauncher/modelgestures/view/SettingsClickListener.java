/*
 * Dismisses the prompt first and then opens the gesture settings screen from the prompt's context,
 * so the guide is already hidden when the user returns.
 */
package hello.mylauncher.modelgestures.view;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.setting.activity.GesturesSettingActivity;

class SettingsClickListener implements View.OnClickListener {
    final MgoPromptView prompt;

    SettingsClickListener(MgoPromptView prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        prompt.dismiss();
        Intent intent = new Intent(prompt.getContext(),
                GesturesSettingActivity.class);
        prompt.getContext().startActivity(intent);
    }
}
