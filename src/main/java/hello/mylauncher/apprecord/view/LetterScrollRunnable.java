/*
 * Posted 500 ms after an index-bar jump, it reads the list's first and last visible positions and
 * passes them to the bar, so the highlight matches where the list landed.
 */
package hello.mylauncher.apprecord.view;

import android.support.v7.widget.LinearLayoutManager;

class LetterScrollRunnable implements Runnable {
    final AllAppLetterListener listener;
    LetterScrollRunnable(AllAppLetterListener l) {
        this.listener = l;
    }
    @Override
    public void run() {
        LinearLayoutManager manager = (LinearLayoutManager) listener.owner.appList.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int firstVisible = manager.findFirstVisibleItemPosition();
        listener.owner.indexBar.setSelect(firstVisible, lastVisibleItemPosition);
    }
}
