/*
 * Lists reward templates in a RecyclerView and lets the user switch an edit mode on and off,
 * select everything and delete. initView builds the adapter. It also wires the page bar's button
 * to flip the adapter's checked mode and show the bottom tool strip only while that mode is on.
 * onClick then handles the strip's delete and select-all views. The view fields are filled by the
 * matching binding class, so they must be bound before initView uses them.
 */
package com.taltatia.cicloud.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.reward.adapter.RewardTemplateAdapter;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class RewardTemplateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    @BindView(R.id.iv_tool)
    FrameLayout ivTool;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_check)
    View ivCheck;
    @BindView(R.id.iv_all)
    TextView ivAll;

    /**
     * Created in initView. onClick and the bar listener both dereference it, so their clicks rely
     * on initView having run.
     */
    private RewardTemplateAdapter adapter;

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == ivDelete){
            NormalDialog normalDialog = new NormalDialog(this);
            normalDialog.setDialogTitle("提示")
                    .setDialogContent("确定删除吗？")
                    .setOkButton("确定", new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // Runs only from the dialog's OK button; cancelling leaves the list
                            // untouched.
                            adapter.deleteList();
                            normalDialog.dismiss();
                        }
                    }).showWithCancel();
        }else if (v == ivCheck ||v == ivAll){
            // ivCheck's selected state holds the select-all choice. Tapping either ivCheck or the
            // ivAll label flips it and passes the new value to the adapter.
            boolean selected = !ivCheck.isSelected();
            ivCheck.setSelected(selected);
            adapter.changeAll(selected);
        }
    }

    @Override
    public void setEventListener() {
        ClickTool.setViewClicks(this,ivDelete,ivCheck, ivAll);
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        adapter = new RewardTemplateAdapter(this);
        ivRecycler.setLayoutManager(new LinearLayoutManager(this));
        ivRecycler.setAdapter(adapter);
        ivBar.setMtClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // check is the state before the tap. If edit mode was on, it is now off, the label
                // returns to 编辑 and the tool strip hides. Otherwise the label becomes 完成 and the
                // strip shows.
                boolean check = adapter.isChecked();
                adapter.setChecked(!check);
                if (check){
                    ivBar.setIvMtText("编辑");
                    ivTool.setVisibility(View.GONE);
                }else {
                    ivBar.setIvMtText("完成");
                    ivTool.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_reward_template;
    }
}
