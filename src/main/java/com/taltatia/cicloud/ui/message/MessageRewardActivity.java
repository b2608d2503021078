/*
 * Shows the reward messages stored in RewardTable, paged by row id, and appends live ones. uid is
 * fixed to PushEmu.uidReward rather than read from the intent, and it serves only as the key for
 * clearing unread state. loadData moves the lastId cursor forward after each page. onReceiveEvent
 * adds every reward-type swapMessage event, whoever the sender is, and shows the iv_new_msg hint
 * when the list is not at position 0; the scroll listener hides the hint again once position 0 is
 * visible.
 */
package com.taltatia.cicloud.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeImAdapter;
import com.taltatia.cicloud.ui.message.adapter.MessageRewardAdapter;
import com.taltatia.cicloud.ui.message.presenter.MessageRewardPresenter;
import com.taltatia.cicloud.variety.database.DictionaryTable;
import com.taltatia.cicloud.variety.database.RewardTable;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.message.RewardModel;
import com.taltatia.cicloud.variety.model.message.SocketEventModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageRewardActivity extends MessageActivity<MessageRewardPresenter> {

    @BindView(R.id.iv_refresh)
    SmartRefreshLayout ivRefresh;

    @BindView(R.id.iv_new_msg)
    TextView ivXin;

    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;

    private MessageRewardAdapter adapter;

    private MyLayoutManager layoutManager;

    /**
     * Id of the last loaded row, passed to RewardTable as the paging cursor; 0 until some page
     * returns rows.
     */
    private long lastId;

    @Override
    public MessageRewardPresenter newPresenter() {
        return new MessageRewardPresenter();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_message_reward;
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // Reward messages share one fixed conversation id, so no intent extra is needed.
        uid = PushEmu.uidReward;
        adapter = new MessageRewardAdapter(this);
        layoutManager = new MyLayoutManager(this);
        ivRecycler.setLayoutManager(layoutManager);
        ivRecycler.setAdapter(adapter);

        ivRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no cursor yet there is nothing to page from, so the request is ignored.
                if (lastId == 0) {
                    return;
                }
                loadData();
            }
        });

        ivRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ivXin == null) {
                    return;
                }
                // Hides the hint once the list is back at position 0, the same test onReceiveEvent
                // uses to decide whether to show it; ivXin is checked for null first because
                // unbind clears it.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && ivXin.isShown()) {
                    ivXin.setVisibility(View.GONE);
                }
            }
        });

        loadData();
        // Clears unread state for the reward id in storage and, when the static HomeImAdapter
        // instance exists, in the home list as well.
        DictionaryTable.clearUnRead(uid);
        HomeImAdapter homeImAdapter = HomeImAdapter.homeImAdapter;
        if (homeImAdapter != null) {
            homeImAdapter.clearRead(uid);
        }
    }



    private void loadData() {
        // unbind nulls the views, so a late load-more call stops here.
        if (ivRefresh == null) {
            return;
        }
        // Unlike the common screen, the query takes only the cursor and no sender uid.
        List<RewardModel> data = RewardTable.getDataList(lastId);
        adapter.onLoad(data);
        // A null page or one under 20 rows counts as the last page. Example: a full page of 20
        // keeps load-more open, and a following page of 3 closes it.
        if (data == null || data.size() < 20) {
            ivRefresh.finishLoadMoreWithNoMoreData();
        } else {
            ivRefresh.finishLoadMore();
        }
        if (data != null && data.size() > 0) {
            // The cursor moves to the last row's id; an empty or null page leaves it unchanged.
            lastId = data.get(data.size() - 1).getId();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message message) {
        if (message.what == EventCode.swapMessage) {
            if (message.obj == null) {
                return;
            }
            SocketEventModel eventModel = (SocketEventModel) message.obj;
            // Filters by type alone: every reward event is added, whatever its sender.
            if (!eventModel.type.equals(PushEmu.typeReward)) {
                return;
            }
            RewardModel rewardModel = RewardTable.getRewardModel(eventModel.detailId);
            adapter.onRe(rewardModel);
            // The new row may be out of view when the list is scrolled away from position 0, so
            // the hint is shown.
            if (layoutManager.findFirstVisibleItemPosition() != 0) {
                ivXin.setVisibility(View.VISIBLE);
            }
        }
    }

}
