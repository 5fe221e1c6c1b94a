/*
 * Forwards a click anywhere on a list row to that row's DownStateView, so the whole row acts like
 * its download control.
 */
package hello.mylauncher.modelgestures.adapter;

import android.view.View;

import hello.mylauncher.util.view.DownStateView;

class ActionClickListener implements View.OnClickListener {
    final SimilarAppAdapter adapter;
    final DownStateView actionButton;

    ActionClickListener(SimilarAppAdapter adapter, DownStateView actionButton) {
        this.adapter = adapter;
        this.actionButton = actionButton;
    }

    @Override
    public void onClick(View v) {
        actionButton.onClick(v);
    }

}
