/*
 * Shows a paged list of the user's past topic attempts. initView wires the adapter and starts the
 * first load, and each footer load asks the presenter for the page after the cursor id. The
 * presenter is expected to call resultPage, which replaces or appends rows, sets the footer state
 * and moves id to the last row received.
 */
package com.taltatia.cicloud.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.custom.baseadapter.base.BaseFooter;
import com.taltatia.cicloud.common.custom.baseadapter.intefraces.OnLoadListener;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.topic.adapter.TopicHistoryAdapter;
import com.taltatia.cicloud.ui.topic.model.TopicHistoryPresenter;
import com.taltatia.cicloud.variety.model.topic.TopicHistoryModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

public class TopicHistoryActivity extends BaseActivity<TopicHistoryPresenter> {
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    /**
     * Paging cursor: 0 means no page applied yet, otherwise the id of the last row received; each
     * request sends it.
     */
    private long id;
    private TopicHistoryAdapter adapter;

    @Override
    public void setEventListener() {
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        adapter = new TopicHistoryAdapter(this);
        ivRecycler.setLayoutManager(new MyLayoutManager(this));
        ivRecycler.setAdapter(adapter);
        adapter.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(BaseFooter footer) {
                // Without a presenter the load request is dropped and the footer is left as it is.
                if (presenter == null) return;
                presenter.getList(id);
            }
        });
        // Tapping the footer after a failure restarts loading through the same path as the first
        // load.
        adapter.setLoadFailListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                adapter.autoLoading();
            }
        });
        adapter.autoLoading();
    }

    @Override
    public TopicHistoryPresenter newPresenter() {
        return new TopicHistoryPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_topic_history;
    }


    /**
     * On failure only the footer is marked failed and id stays unchanged, so a retry asks for the
     * same page again.
     */
    public void resultPage(List<TopicHistoryModel> list,boolean isOk) {
        if (!isOk) {
            adapter.finishLoad(false);
            return;
        }
        // A null list or fewer than 20 rows ends paging; for example 12 rows stops further loads,
        // while exactly 20 keeps load-more open.
        if (list==null || list.size()<20) adapter.finishLoadMoreWithNoMoreData();
        else adapter.finishLoad(true);
        // id is still 0 only for the first page, which replaces the list; later pages append.
        if (id==0L) adapter.onRefresh(list);
        else adapter.onLoad(list);
        // The cursor moves only after the rows are applied, so the check above still sees the old
        // value; an empty page leaves it unchanged.
        if (list!=null && list.size()>0) id=list.get(list.size()-1).getId();
    }
}
