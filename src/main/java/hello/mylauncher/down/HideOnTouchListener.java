/*
 * Touch listener that closes DownActivity's operation menu on any touch while the menu is visible.
 */
package hello.mylauncher.down;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener
    implements View.OnTouchListener
{

    HideOnTouchListener(DownActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if(activity.operationMenu.getVisibility() == View.VISIBLE)
            activity.operationMenu.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }

    final DownActivity activity;
}
