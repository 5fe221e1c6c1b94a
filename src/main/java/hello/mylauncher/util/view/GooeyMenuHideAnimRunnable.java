/*
 * Replaces the contents of the menu's drawable list with those of its alpha drawable list, then
 * invalidates the menu so the next draw uses them.
 */
package hello.mylauncher.util.view;

class GooeyMenuHideAnimRunnable implements Runnable {

    final GooeyMenuHideRunnable owner;

    GooeyMenuHideAnimRunnable(GooeyMenuHideRunnable r) {

        owner = r;
    }

    @Override
    public void run() {
        owner.menu.mDrawableArray.clear();
        owner.menu.mDrawableArray.addAll(owner.menu.mAlphaDrawableArray);
        owner.menu.invalidate();
    }
}
