/*
 * Closes the all-apps screen when the grid is touched on blank space: through MainActivity when
 * its shared instance exists, otherwise by finishing the hosting AllAppActivity. It returns true
 * whichever branch runs, even if neither does.
 */
package hello.mylauncher.apprecord;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.view.MyGridView;

class BlankTouchListener implements MyGridView.OnTouchBlankPositionListener {
    final AllAppAdapter adapter;
    BlankTouchListener(AllAppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouchBlankPosition() {
        System.out.println("    全部应用空白处点击  ");
        if (MainActivity.instance != null) {
            MainActivity.instance.closeAllApps();
        } else if (adapter.getContext() instanceof AllAppActivity) {
            ((AllAppActivity) adapter.getContext()).closeActivity();
        }

        return true;
    }
}
