/*
 * Handles a letter picked on the QuickIndexBar. It shows the letter in the centre overlay, scrolls
 * the app list to the position whose letter matches, and 500 ms later refreshes the bar's
 * highlighted range.
 */
package hello.mylauncher.apprecord.view;

import android.text.TextUtils;

class AllAppLetterListener implements QuickIndexBar.OnLetterChangeListener {
    final AllAppView owner;
    AllAppLetterListener(AllAppView v) {
        this.owner = v;
    }
    @Override
    public void onLetterChanged(String letter) {
        owner.showIndexLetter(letter);
        for (int i = 0; i < owner.letters.size(); i++) {
            if (TextUtils.equals(owner.letters.get(i), letter)) {
                owner.appList.scrollToPosition(i);
                // Only the first match is used. The delay lets LetterScrollRunnable read the
                // visible range after the jump has been laid out.
                owner.postDelayed(new LetterScrollRunnable(this), 500);
                break;
            }
        }
    }
}
