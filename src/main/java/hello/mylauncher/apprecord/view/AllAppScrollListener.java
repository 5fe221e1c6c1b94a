package hello.mylauncher.apprecord.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AllAppScrollListener extends RecyclerView.OnScrollListener{

    final AllAppView owner;

    AllAppScrollListener(AllAppView v) {
        super();
        this.owner = v;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int firstVisible = manager.findFirstVisibleItemPosition();
        // Shows the download bar only when the scroll state changes and the last visible item is within 2 of the count.
        // Alpha is set with visibility because initViews starts it at 0.
        if (lastVisibleItemPosition >= manager.getItemCount()-2) {
            owner.downManagerLayout.setVisibility(View.VISIBLE);
            owner.downManagerLayout.setAlpha(1);
        }else{
            owner.downManagerLayout.setVisibility(View.GONE);
            owner.downManagerLayout.setAlpha(0);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int firstVisible = manager.findFirstVisibleItemPosition();
        // Updates the index highlight on every scroll step.
        owner.indexBar.setSelect(firstVisible, lastVisibleItemPosition);
    }
}
