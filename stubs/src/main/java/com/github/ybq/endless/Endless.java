// Stand-in for ybq Endless (com.github.ybq.endless, not served): load-more for a vertical RecyclerView.
package com.github.ybq.endless;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/**
 * Wraps the list's adapter so that the footer view is shown as an extra last row while a page
 * loads. When the list is scrolled (or laid out) to its end and loading more is available, the
 * footer appears and the listener is asked for the next page; loadMoreComplete() removes the footer.
 */
public class Endless {
    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 7;

    private final RecyclerView recyclerView;
    private final View footer;
    private RecyclerView.Adapter adapter;
    private Wrapper wrapper;
    private LoadMoreListener listener;
    private boolean available = true;
    private boolean loading;
    private int page = 1;

    private Endless(RecyclerView recyclerView, View footer) {
        this.recyclerView = recyclerView;
        this.footer = footer;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Posted: the list may be in a layout pass, when adapter changes are not allowed.
                view.post(Endless.this::loadMoreIfAtEnd);
            }
        });
    }

    public static Endless applyTo(RecyclerView recyclerView, View footer) {
        return new Endless(recyclerView, footer);
    }

    public RecyclerView.Adapter getAdapter() { return adapter; }

    /** Shows the adapter in the list, wrapped with the footer row. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (wrapper != null) this.adapter.unregisterAdapterDataObserver(wrapper.forward);
        this.adapter = adapter;
        loading = false;
        wrapper = adapter == null ? null : new Wrapper();
        if (adapter != null) adapter.registerAdapterDataObserver(wrapper.forward);
        recyclerView.setAdapter(wrapper);
    }

    public void setLoadMoreListener(LoadMoreListener listener) { this.listener = listener; }

    public boolean isLoadMoreAvailable() { return available; }
    public boolean getLoadMoreAvailable() { return available; }
    public void setLoadMoreAvailable(boolean available) { this.available = available; }

    /** The page has arrived (or failed): hides the footer. */
    public void loadMoreComplete() {
        if (!loading) return;
        loading = false;
        if (wrapper != null) wrapper.notifyItemRemoved(adapter.getItemCount());
    }

    private void loadMoreIfAtEnd() {
        if (loading || !available || listener == null || wrapper == null || recyclerView.getAdapter() != wrapper
                || adapter.getItemCount() == 0 || recyclerView.canScrollVertically(1)) return;
        loading = true;
        wrapper.notifyItemInserted(adapter.getItemCount());
        listener.onLoadMore(++page);
    }

    @SuppressWarnings("unchecked")
    private class Wrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }
            @Override public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + i, to + i);
            }
        };

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loading ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position == adapter.getItemCount() ? FOOTER_TYPE : adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != FOOTER_TYPE) return adapter.onCreateViewHolder(parent, viewType);
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder.getItemViewType() != FOOTER_TYPE) {
                adapter.onBindViewHolder(holder, position, payloads);
            } else if (footer.getParent() != holder.itemView) {
                // The one footer view moves into whichever footer row is being shown.
                if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
                ((FrameLayout) holder.itemView).addView(footer);
            }
        }
    }
}
