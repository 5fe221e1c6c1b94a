/*
 * Per-row touch handler that drags a note's content sideways and picks the adapter's shared
 * swipeState from the distance. On finger up, the adapter lays the row out to match. Quick, nearly
 * still touches count as taps. If the parent cancels the gesture, a ParentTouchListener on the
 * parent takes over using these same fields.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class SwipeTouchListener implements View.OnTouchListener {
    /**
     * -1 means no start point yet, so ACTION_MOVE takes the current x.
     */
    float downX;
    float downY;
    int deltaX;
    final int width;
    final int position;
    final int parentWidth;
    /**
     * Drag distance below which snapThreshold decides between open and closed; bind passes 70% of
     * the display width.
     */
    final int threshold;
    final NotepadAdapter.NotepadItemHolder holder;
    final int snapThreshold;
    final NotepadAdapter.NotepadItemHolder rowHolder;
    /**
     * Content edges where the last gesture left the row; they start at 0 and width, the closed
     * position.
     */
    int lastLeft;
    int lastRight;

    SwipeTouchListener(NotepadAdapter.NotepadItemHolder holder, int width, int position, int parentWidth, int threshold, int snapThreshold, NotepadAdapter.NotepadItemHolder rowHolder) {
        this.holder = holder;
        this.width = width;
        this.position = position;
        this.parentWidth = parentWidth;
        this.threshold = threshold;
        this.snapThreshold = snapThreshold;
        this.rowHolder = rowHolder;
        this.downX = -1f;
        this.downY = -1f;
        this.lastLeft = 0;
        this.lastRight = width;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.holder.adapter.downTime = System.currentTimeMillis();
                if (this.holder.adapter.fragment == null) {
                    this.holder.adapter.fragment = this.holder.adapter.activity.getMainFragment();
                }

                // When hasOtherChecked returns true, moving the down time 300 ms back makes the
                // tap test fail, and the state is reset to closed.
                if (this.holder.adapter.fragment.hasOtherChecked(this.holder.adapter.holders, position)) {
                    this.holder.adapter.downTime -= 300;
                    this.holder.adapter.swipeState = 0;
                }

                this.downX = event.getX();
                this.downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The state chosen during the moves is applied first; the tap test below can then
                // close the row again.
                this.holder.adapter.updateSwipeState(rowHolder, this.position);
                this.holder.adapter.upTime = System.currentTimeMillis();
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                float absDeltaX = Math.abs(upX - this.downX);
                float absDeltaY = Math.abs(upY - this.downY);
                // For example, 120 ms with a 4 px shift counts as a tap. It opens a closed row's
                // note, or closes a row whose content sits left of 0.
                if ((this.holder.adapter.upTime - this.holder.adapter.downTime) < 300 && absDeltaX < 10.0f && absDeltaY < 10.0f) {
                    if (this.holder.contentLayout.getLeft() >= 0) {
                        this.holder.adapter.openNote(this.holder.adapter.items.get(this.position));
                    } else {
                        this.holder.adapter.swipeState = this.holder.adapter.STATE_CLOSED;
                        this.holder.adapter.updateSwipeState(rowHolder, this.position);
                    }
                }

                this.lastLeft = this.holder.contentLayout.getLeft();
                this.lastRight = this.holder.contentLayout.getRight();
                this.downX = -1.0f;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.downX == -1.0f) {
                    this.downX = event.getX();
                }

                float x = event.getX();
                this.deltaX = (int) (this.downX - x);
                if (Math.abs(this.deltaX) > 0) {
                    if (this.holder.backgroundLayout != null && this.holder.backgroundLayout.getVisibility() == 8) {
                        this.holder.deleteButton.setVisibility(View.VISIBLE);
                        this.holder.backgroundLayout.setVisibility(View.VISIBLE);
                    }

                    this.holder.contentLayout.getParent().requestDisallowInterceptTouchEvent(false);
                    // For a 1080 px width, a right edge under 324 marks deletion; otherwise a drag
                    // under 756 sets the state by snapThreshold. Longer drags keep the previous
                    // state.
                    if (this.holder.contentLayout.getRight() < this.parentWidth * 0.3f) {
                        this.holder.adapter.swipeState = this.holder.adapter.STATE_DELETING;
                    } else if (this.deltaX < this.threshold) {
                        if (Math.abs(this.holder.contentLayout.getLeft()) > this.snapThreshold) {
                            this.holder.adapter.swipeState = this.holder.adapter.STATE_OPEN;
                        } else {
                            this.holder.adapter.swipeState = this.holder.adapter.STATE_CLOSED;
                        }
                    }

                    // The content follows the finger from its resting place, clamped so it never
                    // slides right of 0.
                    this.holder.contentLayout.layout(this.lastLeft - this.deltaX, this.holder.contentLayout.getTop(), this.lastRight - this.deltaX, this.holder.contentLayout.getBottom());
                    if (this.holder.contentLayout.getLeft() > 0) {
                        this.holder.contentLayout.layout(0, this.holder.contentLayout.getTop(), this.parentWidth, this.holder.contentLayout.getBottom());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // The parent has taken the gesture, so the edges are saved, the start point is
                // cleared, and a new ParentTouchListener continues tracking.
                this.lastLeft = this.holder.contentLayout.getLeft();
                this.lastRight = this.holder.contentLayout.getRight();
                this.downX = -1.0f;
                ((ViewGroup) this.holder.rootView.getParent()).setOnTouchListener(new ParentTouchListener(this));
                break;
            }
        }

        // Every event is consumed, so the view's own click handling does not run and taps are
        // detected in ACTION_UP instead.
        return true;
    }
}
