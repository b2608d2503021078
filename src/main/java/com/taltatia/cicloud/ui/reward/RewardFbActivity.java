/*
 * Drives a form for publishing a reward task, either new, editing an existing one (an "id" extra),
 * or starting from a stored template (a positive "tid" extra). initView wires text watchers and
 * asks the presenter for page data, and resultPage fills the balance, VIP badge and, where
 * applicable, the form fields. changeCoin keeps allPay equal to price times count, and submit
 * reads that value when it checks the balance. getRewardFbPost builds the request and also copies
 * the form into the shared template table, which back navigation and resultFb may save.
 */
package com.taltatia.cicloud.ui.reward;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.NumberUtil;
import com.taltatia.cicloud.common.utils.StringUtils;
import com.taltatia.cicloud.ui.reward.adapter.RewardFbAdapter;
import com.taltatia.cicloud.ui.reward.presenter.RewardFbPresenter;
import com.taltatia.cicloud.variety.database.RewardAddTable;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.model.reward.RewardAddPageModel;
import com.taltatia.cicloud.variety.model.reward.RewardFbPost;
import com.taltatia.cicloud.variety.model.reward.RewardStepModel;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.router.RuleRouter;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.taltatia.cicloud.variety.tool.TurnTool;

import java.util.List;

/**
 * 发布悬赏
 */
public class RewardFbActivity extends BaseActivity<RewardFbPresenter> implements View.OnClickListener {

    @BindView(R.id.iv_recycler)
    public RecyclerView ivRecycler;
    @BindView(R.id.fb_loading)
    LoadingLayout ivLoading;
    @BindView(R.id.fb_coin)
    TextView ivCoin;
    @BindView(R.id.fb_coin_rmb)
    RounTextView ivCoinRmb;
    @BindView(R.id.fb_task_time)
    EditText ivTaskTime;
    @BindView(R.id.fb_audit_time)
    EditText ivAuditTime;
    @BindView(R.id.fb_price)
    EditText ivPrice;
    @BindView(R.id.fb_num)
    EditText ivFbNum;
    @BindView(R.id.fb_fwf)
    TextView ivFwf;
    @BindView(R.id.fb_all_num)
    TextView ivAllNum;
    @BindView(R.id.fb_all_rmb)
    RounTextView ivAllRmb;
    @BindView(R.id.fb_submit)
    TextView ivSubmit;
    @BindView(R.id.fb_title)
    EditText ivTitle;
    @BindView(R.id.fb_content)
    EditText ivContent;
    @BindView(R.id.fb_vip)
    ImageView ivVip;
    @BindView(R.id.fb_task_space)
    EditText ivTaskSpace;
    @BindView(R.id.iv_scroll)
    public NestedScrollView ivScroll;
    @BindView(R.id.iv_linear)
    LinearLayout ivLinear;
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    @BindView(R.id.iv_to_balance)
    LinearLayout ivToBalance;
    @BindView(R.id.iv_wen_1)
    TextView ivWen1;
    @BindView(R.id.iv_wen_2)
    TextView ivWen2;

    /**
     * Holds the step and verification lists that getRewardFbPost reads back through getSteps and
     * getVerify.
     */
    private RewardFbAdapter adapter;

    /**
     * Set only by a non-null resultPage, and read on submit for the available coin balance.
     */
    private RewardAddPageModel pageData;
    /**
     * 模板
     */
    private RewardAddTable table;

    /**
     * An empty or null id means a new reward, and a non-empty one means edit mode in resultPage;
     * it is also sent in the request.
     */
    private String id;
    /**
     * Product of price and count kept by changeCoin; zero when either field is blank or
     * unparsable, which blocks submission.
     */
    private long allPay;
    /**
     * Defaults to 0, which makes resultFb open the success page instead of returning the new id to
     * the caller.
     */
    private int launchType;

    /**
     * Empty hook, run in initView before the adapter is set up.
     */
    public void registerAct() {
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            id = intent.getStringExtra("id");
            launchType = intent.getIntExtra("launchType", 0);
            long tid = intent.getLongExtra("tid", 0);
            // Only a positive tid loads a template; 0, the default when the extra is absent,
            // leaves table null until a title is typed.
            if (tid > 0) {
                //创建模式
                table = RewardAddTable.getAddTable(tid);
            }
        }
        registerAct();
        initAdapter();
        // Audit time does not enter the total, but this watcher still recomputes it on every edit,
        // like the price and count watchers below.
        ivAuditTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeCoin();
            }
        });

        ivPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeCoin();
            }
        });
        ivFbNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeCoin();
            }
        });
        // Five characters is enough for the largest accepted task time, 99999.
        ivTaskTime.setFilters(new InputFilter[]{NumberUtil.lengthFilter(5)});
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                presenter.getPage(id);
            }
        });
        // Issued once here and again from the loading layout's reload action after a failure.
        presenter.getPage(id);
    }


    private void initAdapter() {
        adapter = new RewardFbAdapter(this);
        ivRecycler.setLayoutManager(new MyLayoutManager(this));
        ivRecycler.setAdapter(adapter);
    }

    /**
     * The click targets are registered in setEventListener, and each branch compares against one
     * of those views.
     */
    @Override
    public void onClick(View v) {
        if (v == ivSubmit) {
            // Building the post first also refreshes the template table as a side effect, even if
            // a check below rejects the input.
            RewardFbPost rewardAdd = getRewardFbPost();
            String title = rewardAdd.title;
            // Length is taken after trimming, so a title of five spaces becomes empty and fails.
            if (title.length() < 5 || title.length() > 10) {
                ivTitle.setError("5-10个字!");
                ivTitle.requestFocus();
                return;
            }
            if (StringUtils.trim(ivContent.getText().toString()).length() > 250) {
                ivContent.setError("小于250字!");
                ivContent.requestFocus();
                return;
            }
            int taskTime = rewardAdd.taskTime;
            // Each number is parsed again from its field; on a parse failure the value from the
            // post remains, and that was already 0, so bad text fails the range check.
            try {
                taskTime = Integer.parseInt(ivTaskTime.getText().toString());
            } catch (Exception ignored) {
            }
            if (taskTime < 10 || taskTime > 99999) {
                ivTaskTime.setError("10-99999分钟内");
                ivTaskTime.requestFocus();
                return;
            }
            int auditTime = rewardAdd.auditTime;
            try {
                auditTime = Integer.parseInt(ivAuditTime.getText().toString());
            } catch (Exception ignored) {
            }
            if (auditTime < 1 || auditTime > 168) {
                ivAuditTime.setError("1-168小时内!");
                ivAuditTime.requestFocus();
                return;
            }
            long price = rewardAdd.price;
            try {
                price = Long.parseLong(ivPrice.getText().toString());
            } catch (Exception ignored) {
            }
            if (price < 1000 || price > 99999999) {
                ivPrice.setError("1000-99999999内");
                ivPrice.requestFocus();
                return;
            }
            int num = rewardAdd.number;
            try {
                num = Integer.parseInt(ivFbNum.getText().toString());
            } catch (Exception ignored) {
            }
            if (num < 1 || num > 999999) {
                ivFbNum.setError("1-999999内");
                ivFbNum.requestFocus();
                return;
            }
            List<RewardStepModel> steps = rewardAdd.steps;
            if (steps == null || steps.size() == 0) {
                ToastUtil.show(RewardFbActivity.this, "接单步骤不能为空");
                return;
            }
            List<RewardStepModel> verify = rewardAdd.verify;
            if (verify == null || verify.size() == 0) {
                ToastUtil.show(RewardFbActivity.this, "接单验证不能为空");
                return;
            }

            // A zero total means price or count is empty or unparsable, for example a price of
            // 1000 with a blank count.
            if (allPay == 0) {
                ToastUtil.show(this, "请检查参数!");
                return;
            }
            // Compares the total with the balance from the last page load, for example 1000 × 5 =
            // 5000 against a balance of 4000 is rejected.
            if (allPay > pageData.getCoin()) {
                ToastUtil.show(this, "可用元宝余额不足");
                return;
            }
            presenter.rewardFb(rewardAdd);
        }
        if (v == ivVip) {
            RouterAppWeb.toVip(this);
        }
        if (v == ivToBalance) {
            RouterAppWeb.toMyBalance(this);
        }
        if (v == ivWen1) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.setDialogTitle("提示").setDialogContent("若超时未交单，自动释放名额").setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View okView) {
                    dialog.dismiss();
                }
            }).show();
        }
        if (v == ivWen2) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.setDialogTitle("提示").setDialogContent("如此单可重复做可设置多少小时内再接，不填默认不限制。如果不能重复做 设置一万小时以上").setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View okView) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Trims title and content and turns each numeric field that is empty or not a number into 0.
     * The template table is created or updated only when the trimmed title is non-empty, so an
     * untitled form never starts a new draft.
     */
    private RewardFbPost getRewardFbPost() {
        String title = StringUtils.trim(ivTitle.getText().toString());
        String content = StringUtils.trim(ivContent.getText().toString());
        int taskTime = 0;
        try {
            taskTime = Integer.parseInt(ivTaskTime.getText().toString());
        } catch (Exception ignored) {
        }
        int auditTime = 0;
        try {
            auditTime = Integer.parseInt(ivAuditTime.getText().toString());
        } catch (Exception ignored) {
        }
        long price = 0;
        try {
            price = Long.parseLong(ivPrice.getText().toString());
        } catch (Exception ignored) {
        }
        int num = 0;
        try {
            num = Integer.parseInt(ivFbNum.getText().toString());
        } catch (Exception ignored) {
        }
        List<RewardStepModel> steps = adapter.getSteps();
        List<RewardStepModel> verify = adapter.getVerify();
        int taskSpace = 0;
        try {
            taskSpace = Integer.parseInt(ivTaskSpace.getText().toString());
        } catch (Exception ignored) {
        }
        RewardFbPost rewardAdd = new RewardFbPost();
        rewardAdd.setId(id);
        rewardAdd.setAuditTime(auditTime);
        rewardAdd.setPrice(price);
        rewardAdd.setTaskTime(taskTime);
        rewardAdd.setVerify(verify);
        rewardAdd.setContent(content);
        rewardAdd.setSteps(steps);
        rewardAdd.setTitle(title);
        rewardAdd.setNumber(num);
        rewardAdd.setTaskSpace(taskSpace);
        if (!TextUtils.isEmpty(title)) {
            if (table == null) {
                table = new RewardAddTable();
            }
            table.setAuditTime(auditTime);
            table.setPrice(price);
            table.setTaskTime(taskTime);
            table.setVerifyList(verify);
            table.setContent(content);
            table.setCaptionList(steps);
            table.setTitle(title);
            table.setNumber(num);
            table.setTaskSpace(taskSpace);
        }
        return rewardAdd;
    }

    @Override
    public void setEventListener() {
        // Routes the submit, VIP, balance and both help views to onClick through the shared click
        // helper.
        ClickTool.setViewClicks(this, new View[]{ivSubmit, ivVip, ivToBalance, ivWen1, ivWen2});
        ivBar.setMtClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                RuleRouter.rewfbrule.toActivity(RewardFbActivity.this);
            }
        });
    }

    /**
     * Scrolls the page to its end after two posted steps, first on the scroll view and then on the
     * recycler, so both pick up layout queued before this call. Each step returns early once the
     * presenter is null.
     */
    public void toBottom() {
        if (presenter == null) {
            return;
        }
        ivScroll.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) {
                    return;
                }
                ivRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter == null) {
                            return;
                        }
                        // Content height minus viewport height is the largest scroll offset; for
                        // example, 2400 − 1600 = 800 shows the bottom edge.
                        int offsetY = ivLinear.getMeasuredHeight() - ivScroll.getMeasuredHeight();
                        ivScroll.scrollTo(0, offsetY);
                    }
                });
            }
        });
    }


    /**
     * Runs on each edit of price, count or audit time, and again from resultPage. Blank or invalid
     * text counts as 0, so a price of 1500 with a count of 4 shows 6000, while a blank count shows
     * 0.
     */
    public void changeCoin() {
        long price = 0;
        try {
            price = Long.parseLong(ivPrice.getText().toString());
        } catch (Exception ignored) {
        }
        int num = 0;
        try {
            num = Integer.parseInt(ivFbNum.getText().toString());
        } catch (Exception ignored) {
        }
        allPay = price * num;
        ivAllNum.setText(String.valueOf(allPay));
        TurnTool turnTool = new TurnTool();
        ivAllRmb.setText("约" + turnTool.coinMoney(allPay) + "元");
    }

    /**
     * A null model marks the load as failed on the loading layout and keeps the form as it is.
     */
    public void resultPage(RewardAddPageModel rewardadd) {
        if (rewardadd == null) {
            ivLoading.finishFail();
            return;
        }
        this.pageData = rewardadd;
        ivLoading.finishOk();
        ivCoin.setText(String.valueOf(pageData.getCoin()));
        TurnTool turnTool = new TurnTool();
        ivCoinRmb.setText("约" + turnTool.coinMoney(pageData.getCoin()) + "元");
        Drawable vipDr = ivVip.getDrawable();
        // The VIP value becomes the drawable level, which picks the badge image.
        vipDr.setLevel(rewardadd.getVip());
        // Called before the fields are filled, but the setText calls below also fire the watchers,
        // which recompute the total.
        changeCoin();
        if (!TextUtils.isEmpty(id)) {
            //编辑
            ivPrice.setText(String.valueOf(pageData.getPrice()));
            adapter.setDataList(pageData.getCaption(), pageData.getVerify());
            ivFbNum.setText(String.valueOf(pageData.getNumber()));
            ivTaskTime.setText(String.valueOf(pageData.getTaskTime()));
            ivAuditTime.setText(String.valueOf(pageData.getAuditTime()));
            ivTitle.setText(pageData.getTitle());
            ivContent.setText(pageData.getContent());
            ivTaskSpace.setText(String.valueOf(pageData.getTaskSpace()));
        }
        // Runs after the edit branch, so when both apply, the template values replace the ones
        // just loaded from the server.
        if (table != null) {
            //有历史纪录
            ivPrice.setText(String.valueOf(table.getPrice()));
            adapter.setDataList(table.getCaptionList(), table.getVerifyList());
            ivFbNum.setText(String.valueOf(table.getNumber()));
            ivTaskTime.setText(String.valueOf(table.getTaskTime()));
            ivAuditTime.setText(String.valueOf(table.getAuditTime()));
            ivTitle.setText(table.getTitle());
            ivContent.setText(table.getContent());
            ivTaskSpace.setText(String.valueOf(table.getTaskSpace()));
        }
    }

    /**
     * Saves any template and sets its tid as the result, then either opens the success page or
     * replaces that result with the new reward id, because the later setResult call wins.
     */
    public void resultFb(String rewardId) {
        if (table != null) {
            table.save();
            setResult(RESULT_OK, new Intent().putExtra("tid", table.getId()));
        }
        if (launchType == 0) {
            RouterAppWeb.toRewardSuccess(this, rewardId);
        } else {
            Intent intent = new Intent();
            intent.putExtra("id", rewardId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_reward_fb;
    }

    @Override
    protected boolean isEnableKeyboard() {
        return true;
    }

    @Override
    public RewardFbPresenter newPresenter() {
        return new RewardFbPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the back key press to onBackPressed and consumes it, so the draft prompt also appears
     * for hardware back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Called only so the template table holds the current form before the check below.
        getRewardFbPost();
        //如果有数据则保存草稿
        if (table != null && !TextUtils.isEmpty(table.getTitle())) {
            new NormalDialog(this).setDialogTitle("提示")
                    .setDialogContent("是否保存当前悬赏模板")
                    .setOkButton("保存", new ClickTool.OnMultiClickListener() {

                        @Override
                        public void onMultiClick(View v) {
                            table.save();
                            setResult(RESULT_OK, new Intent().putExtra("tid", table.getId()));
                            finish();
                        }
                    })
                    .setCancelButton("不保存", new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            finish();
                        }
                    }).show();

        } else {
            finish();
        }
    }
}
