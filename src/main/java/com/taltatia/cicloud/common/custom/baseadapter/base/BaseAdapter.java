/*
 * Wraps a RecyclerView adapter so subclasses supply only data rows, while this class adds an
 * optional header row at position 0 and an optional footer row at the last position. Subclasses
 * work in data positions through customItemCount, customCreateViewHolder and customBindViewHolder,
 * and the adapter shifts positions by the header. The header and footer objects are built once in
 * the constructor. A scroll listener added on attach starts refresh or load-more, and the shared
 * isRefreshLoading state blocks new requests until the host calls a finish or reset method.
 */
package com.taltatia.cicloud.common.custom.baseadapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.baseadapter.intefraces.OnLoadListener;
import com.taltatia.cicloud.common.custom.baseadapter.intefraces.OnRefreshListener;
import com.taltatia.cicloud.common.utils.MyUtil;

/**
 * 自定义Adapter
 *
 */

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created only when isOpenHeader is true during construction, otherwise null; the refresh
     * methods check for null first.
     */
    private BaseHeader baseHeader;
    private BaseFooter baseFooter;

    /**
     * customItemViewType must not return any of these three reserved values, or those rows would
     * be built as header, footer or empty views.
     */
    private final int TYPE_FOOTER_VIEW = 2000 * 500 + 2;

    private final int TYPE_HEADER_VIEW = 2000 * 500 + 1;

    private final int TYPE_ERROR_VIEW = 2000 * 500 + 3;

    /**
     * Holds the last dy from onScrolled; its sign tells the idle handler which way the list last
     * moved.
     */
    public int scrollMove = 0;

    private OnRefreshListener onRefreshListener;

    private OnLoadListener onLoadListener;

    /**
     * 0  正常状态
     * 1  正在刷新
     * 2  正在加载
     * 3  没有更多数据
     */
    private int isRefreshLoading = 0;


    /**
     * These overridable methods run inside the superclass constructor, before a subclass's own
     * fields are set, so overrides should not rely on those fields. Their answers must also stay
     * fixed, because getItemCount and getItemViewType ask again on every call.
     */
    public BaseAdapter() {
        if (isOpenHeader()) {
            baseHeader = addHeaderView();
        }
        if (isOpenFooter()) {
            baseFooter = addFooterView();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_HEADER_VIEW:
                holder = new BaseHolder(baseHeader.getView(parent));
                break;
            case TYPE_FOOTER_VIEW:
                holder = new BaseHolder(baseFooter.getView(parent));
                break;
            // Reached only for positions past the end; the inflated row has nothing to bind.
            case TYPE_ERROR_VIEW:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_error_empty, parent, false);
                holder = new BaseHolder(emptyView);
                break;
            default:
                holder = customCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty rows draw themselves, so only data rows are passed on, with the
        // header offset removed: with a header, adapter position 3 binds data item 2.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER_VIEW || viewType == TYPE_FOOTER_VIEW) {
            return;
        } else if (viewType == TYPE_ERROR_VIEW) {
            return;
        }
        customBindViewHolder((T) holder, position - getHeaderCount());
    }


    @Override
    public int getItemViewType(int position) {
        // Example with the header on, the footer off and three data items: getItemCount is 4,
        // position 0 is the header, position 2 becomes data position 1, and position 4 gives the
        // empty view type.
        if (position >= getItemCount()) {
            return TYPE_ERROR_VIEW;
        }
        int customPosition = position;
        if (isOpenHeader()) {
            if (position == 0) {
                return TYPE_HEADER_VIEW;
            } else {
                customPosition -= 1;
            }
        }
        if (isOpenFooter()) {
            // The raw position is compared, so when the footer is on the last row is the footer
            // whatever customItemViewType would return.
            if (position == this.getItemCount() - 1) {
                return TYPE_FOOTER_VIEW;
            }
        }
        return customItemViewType(customPosition);
    }

    //如果要使用多布局 重写此方法
    public int customItemViewType(int position) {
        return 0;
    }


    @Override
    public int getItemCount() {
        // The header and the footer each add one row, so with both on and no data the count is 2.
        int i = 0;
        if (isOpenHeader())
            i++;
        if (isOpenFooter())
            i++;

        return customItemCount() + i;
    }


    public abstract int customItemCount();

    public abstract T customCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void customBindViewHolder(T holder, int position);

    public boolean isOpenFooter() {
        return false;
    }

    public boolean isOpenHeader() {
        return false;
    }


    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.onRefreshListener = refreshListener;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.onLoadListener = loadListener;
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is captured once, so it must be set before this adapter is attached,
        // and the scroll code casts it to LinearLayoutManager.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        startRefreshMore(recyclerView, layoutManager);
    }

    private void startRefreshMore(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // Scroll triggers are wired only when exactly one of header or footer is on; with both or
        // neither, only the auto methods start work.
        if (!isOpenHeader() && !isOpenFooter())
            return;
        if (isOpenFooter() && isOpenHeader())
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // In a normal layout a negative dy moves toward position 0, the refresh side; a
                // reverse layout puts position 0 at the bottom, so the signs swap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MyUtil.log("wzpdd", "滑动结束");
                    boolean isReverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();//靠上对应的不一定是往上滑动

                    boolean isScrollRefresh = (scrollMove < 0 && !isReverseLayout)
                            || (scrollMove > 0 && isReverseLayout);

                    if (isScrollRefresh) {
                        if (isScrollTop(layoutManager)) {
                            // Only state 0 starts a request; the refreshing, loading and
                            // no-more-data states block it.
                            if (isRefreshLoading == 0)
                                scrollRefresh();
                        }
                    }
                    boolean isScrollLoading = (scrollMove > 0 && !isReverseLayout)
                            || (scrollMove < 0 && isReverseLayout);

                    if (isScrollLoading) {
                        if (isScrollBottom(layoutManager)) {
                            if (isRefreshLoading == 0)
                                scrollLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isReverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();
                // The same checks also run during scrolling, so an edge can trigger before the
                // list settles; the state guard stops the idle check from firing a second time.
                scrollMove = dy;

                boolean isScrollRefresh = (scrollMove < 0 && !isReverseLayout)
                        || (scrollMove > 0 && isReverseLayout);
                if (isScrollRefresh) {
                    if (isScrollTop(layoutManager)) {
                        if (isRefreshLoading == 0)
                            scrollRefresh();
                    }
                }

                boolean isScrollLoading = (scrollMove > 0 && !isReverseLayout)
                        || (scrollMove < 0 && isReverseLayout);

                if (isScrollLoading) {
                    if (isScrollBottom(layoutManager)) {
                        if (isRefreshLoading == 0)
                            scrollLoadMore();
                    }
                }
            }
        });
    }

    public void canScrollBottom(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null)
            return;
        if (isRefreshLoading == 0) {
            if (isScrollBottom(layoutManager))
                scrollLoadMore();
        }
    }


    public boolean isScrollTop(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null)
            return false;
        // With fewer than two rows (only a header, only a footer, or nothing) the list counts as
        // being at both edges.
        if (getItemCount() < 2) {
            return true;
        }
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0;
    }

    public boolean isScrollBottom(RecyclerView.LayoutManager layoutManager) {
        MyUtil.log("wzpdd", "是否到底");
        if (layoutManager == null)
            return false;
        if (getItemCount() < 2) {
            return true;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == (getItemCount() - 1);
    }

    private void scrollLoadMore() {
        // With the footer off there is nothing to load into, as in autoLoading.
        if (onLoadListener != null && baseFooter != null) {
            // The state is set before the listener runs, so a scroll check made during onLoad sees
            // a busy adapter.
            isRefreshLoading = 2;
            baseFooter.onLing();
            onLoadListener.onLoad(baseFooter);
        }
    }

    private void scrollRefresh() {
        if (onRefreshListener != null && baseHeader != null) {
            isRefreshLoading = 1;
            baseHeader.onLing();
            onRefreshListener.onRefresh(baseHeader);
        }
    }


//公开方法

    public void autoLoading() {
        // Does nothing while a request runs or after no-more-data; unlike the scroll path, it
        // shows footer progress even when no load listener is set.
        if (isRefreshLoading > 0)
            return;
        if (baseFooter != null) {
            isRefreshLoading = 2;
            baseFooter.onLing();
            if (onLoadListener != null)
                onLoadListener.onLoad(baseFooter);
        }
    }

    public void autoForceLoading() {
        //强制加载  不判断当前状态
        if (baseFooter != null) {
            // This also overwrites state 3, so loading restarts after no-more-data.
            isRefreshLoading = 2;
            baseFooter.onLing();
            if (onLoadListener != null)
                onLoadListener.onLoad(baseFooter);
        }
    }

    public void autoFresh() {
        if (isRefreshLoading > 0)
            return;
        if (baseHeader != null) {
            isRefreshLoading = 1;
            baseHeader.onLing();
            if (onRefreshListener != null)
                onRefreshListener.onRefresh(baseHeader);
        }
    }

    /**
     * 刷新完成
     *
     * @param isSuccess true成功    false失败
     */
    public void finishRefresh(boolean isSuccess) {
        // The host must call this after each refresh, or every later request stays blocked.
        isRefreshLoading = 0;
        if (baseHeader != null) {
            baseHeader.finishDate(isSuccess);
        }
    }

    public void finishLoad(boolean isSuccess) {
        isRefreshLoading = 0;
        if (baseFooter != null)
            baseFooter.finishDate(isSuccess);
    }

    public void reSetRefreshData() {
        isRefreshLoading = 0;
        if (baseHeader != null)
            baseHeader.reSetNoMoreDate();
    }

    public void reSetNoMoreDate() {
        isRefreshLoading = 0;
        if (baseFooter != null)
            baseFooter.reSetNoMoreDate();
    }

    public void finishLoadMoreWithNoMoreData() {
        // State 3 blocks the scroll triggers, autoLoading and autoFresh until a finish or reset
        // method sets 0 again.
        isRefreshLoading = 3;
        if (baseFooter != null)
            baseFooter.setNoMoreData();
        if (baseHeader != null)
            baseHeader.setNoMoreData();
    }


    /**
     * Shows the loading look and marks state 2 without calling the load listener, so the host must
     * later call finishLoad itself.
     */
    public void setLoadingNoAnimation() {
        if (baseFooter != null) {
            isRefreshLoading = 2;
            baseFooter.onLing();
        }
    }

    public boolean isLoading() {
        return isRefreshLoading == 2;
    }

    public BaseHeader addHeaderView() {
        return new WuHeader();
    }

    public BaseFooter addFooterView() {
        return new WuFooter();
    }


    /**
     * Converts data positions to adapter positions: with a header, inserting 2 items at data 0
     * notifies adapter rows 1 and 2.
     */
    public final void customInserted(int position, int itemCount) {
        if (isOpenHeader()) {
            position += 1;
        }
        notifyItemRangeInserted(position, itemCount);
        notifyItemRangeChanged(position, itemCount);
    }

    public final void customChange(int p) {
        if (isOpenHeader()) {
            p += 1;
        }
        notifyItemChanged(p);
    }

    private int getHeaderCount() {
        return isOpenHeader() ? 1 : 0;
    }

    /**
     * The footer keeps the listener and attaches it on its next bind in the fail state.
     */
    public void setLoadFailListener(View.OnClickListener listener) {
        if (baseFooter != null)
            baseFooter.failListener(listener);
    }

    public void setRefreshFailListener(View.OnClickListener listener) {
        if (baseHeader != null)
            baseHeader.failListener(listener);
    }


    public BaseFooter getBaseFooter() {
        return baseFooter;
    }


}
