/*
 * Hides the centre index letter; showIndexLetter schedules it 1000 ms after the latest letter
 * change.
 */
package hello.mylauncher.apprecord.view;

import android.view.View;

class HideIndexTextRunnable implements Runnable {
    final AllAppView owner;
    HideIndexTextRunnable(AllAppView v) {
        super();
        this.owner = v;
    }
    @Override
    public void run() {
        owner.indexCenterText.setVisibility(View.GONE);
    }
}
