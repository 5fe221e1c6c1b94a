/*
 * Runs on the UI thread after loadApps. It builds a new AllAppAdapter from the groups, gives the
 * bar the shared letters list, shows the bar, hides any loading view, and attaches the adapter.
 */
package hello.mylauncher.apprecord.view;

import android.view.View;

import hello.mylauncher.apprecord.AllAppAdapter;

import java.util.List;

class ApplyAppListRunnable implements Runnable {
    final AllAppView owner;
    final List apps;
    ApplyAppListRunnable(AllAppView view, List groupList) {
        this.owner = view;
        this.apps = groupList;
    }
    @Override
    public void run() {
        owner.adapter = new AllAppAdapter(owner.getContext(), apps);
        owner.indexBar.setLetters(owner.letters);
        owner.indexBar.postInvalidate();
        owner.indexBar.setVisibility(View.VISIBLE);
        if(
                owner.loadingView!=null){
            owner.loadingView.setVisibility(View.GONE);
        }
        owner.appList.setAdapter(owner.adapter);
    }
}
