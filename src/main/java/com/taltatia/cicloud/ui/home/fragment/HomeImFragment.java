/*
 * Lists the dictionary records stored in DictionaryTable and refreshes single rows as socket
 * events arrive over EventBus. initView loads the whole table once. After that, each swap-message
 * event re-reads one record by its id and hands it to the adapter's pushUpdate. On destory, the
 * static HomeImAdapter.homeImAdapter reference is cleared after the base teardown.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeImAdapter;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeImPresenter;
import com.taltatia.cicloud.variety.database.DictionaryTable;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.message.DictionaryModel;
import com.taltatia.cicloud.variety.model.message.SocketEventModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeImFragment extends BaseFragment<HomeImPresenter> {

    @BindView(R.id.iv_bar)
    FrameLayout ivBar;
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;

    private HomeImAdapter adapter;

    /**
     * Returning true opts this fragment in to event-bus registration by the base class, and
     * onReceiveEvent depends on that.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public HomeImPresenter newPresenter() {
        return new HomeImPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_im;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        int statusBarHeight = SizeUtil.getStatusBarHeight();
        // Only top padding is added, so the bar's content starts below the status bar without
        // changing its declared height.
        ivBar.setPadding(0, statusBarHeight, 0, 0);

        adapter = new HomeImAdapter(this);
        ivRecycler.setLayoutManager(new MyLayoutManager(getContext()));
        ivRecycler.setAdapter(adapter);

        List<DictionaryModel> dictionaryModels = DictionaryTable.getAllDataList();
        adapter.onRefresh(dictionaryModels);
    }

    @Override
    public void setEventListener() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message message) {
        if (message.what != EventCode.swapMessage) {
            return;
        }
        Object obj = message.obj;
        if (obj == null) {
            return;
        }
        SocketEventModel eventModel = (SocketEventModel) obj;
        DictionaryModel model = DictionaryTable.getMyTable(eventModel.id);
        adapter.pushUpdate(model);
    }

    @Override
    public void destory() {
        super.destory();
        HomeImAdapter.homeImAdapter = null;
    }
}
