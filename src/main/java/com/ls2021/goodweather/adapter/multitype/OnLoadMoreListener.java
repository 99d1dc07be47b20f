/*
 * Scroll listener for lists laid out by a LinearLayoutManager or a subclass such as
 * GridLayoutManager; any other layout manager never triggers onLoadMore.
 */
package com.ls2021.goodweather.adapter.multitype;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls onLoadMore when a scroll down shows the list's last item. */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy > 0 && manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // With 30 items this fires once index 29 is visible, and again on each further
            // downward scroll event, so callers guard repeats.
            if (last >= manager.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }
}
