/*
 * Click handler that closes the freeze help screen by finishing its activity.
 */
package hello.mylauncher.freeze;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {

    final FreezeHelpActivity activity;

    HelpCloseListener(FreezeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
