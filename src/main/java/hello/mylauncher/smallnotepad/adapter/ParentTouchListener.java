/*
 * Touch handler that SwipeTouchListener puts on a row's parent after a cancelled gesture, so later
 * drags still move that row's content. It reads and writes the row listener's fields directly,
 * sharing one record of where the row sits. Finger down only records the time, and moves are
 * handled only while no such down is pending.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.MotionEvent;
import android.view.View;

class ParentTouchListener implements View.OnTouchListener {
    final SwipeTouchListener swipeTouch;
    /**
     * Set on finger down and cleared on finger up; while it is set, moves are passed on unhandled.
     */
    boolean intercepting;

    ParentTouchListener(SwipeTouchListener swipeTouch) {
        this.swipeTouch = swipeTouch;
        this.intercepting = false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = true;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.intercepting = true;
                this.swipeTouch.holder.adapter.downTime = System.currentTimeMillis();
                if(this.swipeTouch.holder.adapter.fragment == null) {
                    this.swipeTouch.holder.adapter.fragment = this.swipeTouch.holder.adapter.activity.getMainFragment();
                    }

                // When hasOtherChecked returns true, the down time is moved 500 ms back so the
                // coming up fails the under-300 ms tap test, and the state is reset to closed.
                if(this.swipeTouch.holder.adapter.fragment.hasOtherChecked(this.swipeTouch.holder.adapter.holders, this.swipeTouch.position)) {
                    this.swipeTouch.holder.adapter.downTime = this.swipeTouch.holder.adapter.downTime - 500;
                    this.swipeTouch.holder.adapter.swipeState = 0;
                    }

                // Returning false leaves the down to the parent's normal handling.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if(this.intercepting) {
                    return false;
                }

                // downX is -1 after a finished or cancelled gesture, so the first move becomes the
                // start point.
                if(this.swipeTouch.downX == -1f) {
                    this.swipeTouch.downX = event.getX();
                }

                float x = event.getX();
                // Positive when the finger moves left: a start at 800 and an x of 600 give 200,
                // moving the content 200 px left of its resting place.
                this.swipeTouch.deltaX = ((int)(this.swipeTouch.downX - x));
                if(Math.abs(this.swipeTouch.deltaX) > 0) {
                    if(this.swipeTouch.holder.backgroundLayout != null && this.swipeTouch.holder.backgroundLayout.getVisibility() == View.GONE) {
                        this.swipeTouch.holder.deleteButton.setVisibility(View.VISIBLE);
                        this.swipeTouch.holder.backgroundLayout.setVisibility(View.VISIBLE);
                        }

                    this.swipeTouch.holder.contentLayout.getParent().requestDisallowInterceptTouchEvent(false);
                    // A right edge under 30% of the width marks deletion. Otherwise, a drag under
                    // the threshold opens the row when its left edge is past snapThreshold and
                    // closes it when not. Longer drags keep the state.
                    if(((float)this.swipeTouch.holder.contentLayout.getRight()) < (((float)this.swipeTouch.parentWidth)) * 0.3f) {
                        this.swipeTouch.holder.adapter.swipeState = this.swipeTouch.holder.adapter.STATE_DELETING;
                        }
                    else if(this.swipeTouch.deltaX < this.swipeTouch.threshold) {
                        if(Math.abs(this.swipeTouch.holder.contentLayout.getLeft()) > this.swipeTouch.snapThreshold) {
                            this.swipeTouch.holder.adapter.swipeState = this.swipeTouch.holder.adapter.STATE_OPEN;
                            }
                        else {
                            this.swipeTouch.holder.adapter.swipeState = this.swipeTouch.holder.adapter.STATE_CLOSED;
                            }
                        }

                    this.swipeTouch.holder.contentLayout.layout(this.swipeTouch.lastLeft - this.swipeTouch.deltaX, this.swipeTouch.holder.contentLayout.getTop(), this.swipeTouch.lastRight - this.swipeTouch.deltaX, this.swipeTouch.holder.contentLayout.getBottom());
                    // A drag to the right is clamped so the content never starts right of 0.
                    if(this.swipeTouch.holder.contentLayout.getLeft() > 0) {
                        this.swipeTouch.holder.contentLayout.layout(0, this.swipeTouch.holder.contentLayout.getTop(), this.swipeTouch.parentWidth, this.swipeTouch.holder.contentLayout.getBottom());
                        return ret;
                    }
                }

                return ret;
            }
            case MotionEvent.ACTION_UP: {
                this.intercepting = false;
                this.swipeTouch.holder.adapter.updateSwipeState(this.swipeTouch.rowHolder, this.swipeTouch.position);
                this.swipeTouch.holder.adapter.upTime = System.currentTimeMillis();
                int upX = (int)event.getX();
                int upY = (int)event.getY();
                float absDeltaX = Math.abs(((float)upX) - this.swipeTouch.downX);
                float absDeltaY = Math.abs(((float)upY) - this.swipeTouch.downY);
                // A tap is under 300 ms with less than 10 px travel on each axis, measured against
                // downY from the row listener's own down. Tapping a closed row opens the note;
                // tapping an open row closes it.
                if(this.swipeTouch.holder.adapter.upTime - this.swipeTouch.holder.adapter.downTime < 300 && absDeltaX < 10f && absDeltaY < 10f) {
                    if(this.swipeTouch.holder.contentLayout.getLeft() >= 0) {
                        this.swipeTouch.holder.adapter.openNote(this.swipeTouch.holder.adapter.items.get(this.swipeTouch.position));
                        }
                    else {
                        this.swipeTouch.holder.adapter.swipeState = 0;
                        this.swipeTouch.holder.adapter.updateSwipeState(this.swipeTouch.rowHolder, this.swipeTouch.position);
                        }
                    }

                // The resting edges are saved so the next drag starts from here.
                this.swipeTouch.lastLeft = this.swipeTouch.holder.contentLayout.getLeft();
                this.swipeTouch.lastRight = this.swipeTouch.holder.contentLayout.getRight();
                this.swipeTouch.downX = -1f;
                break;
            }
            default:
                return false;
        }

        return false;
    }
}
