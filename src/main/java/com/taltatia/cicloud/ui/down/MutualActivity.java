/*
 * Switches a local HTTP file-transfer server on and off for use from a computer browser. Each
 * click first requests the permissions from PermissionConfig.getSplashPer(). toOpen then either
 * stops the running WzHttpServer or starts a new one and shows the device IP with port 5000.
 * Twenty seconds after initView, CsjManger.loadInteraction is called, and destory stops the server
 * and dismisses that manager.
 */
package com.taltatia.cicloud.ui.down;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.cache.ActivityCache;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.config.PermissionConfig;
import com.taltatia.cicloud.common.custom.permiss.PermissionUtils;
import com.taltatia.cicloud.common.custom.permiss.RequestListener;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.NetUtils;
import com.taltatia.cicloud.ui.down.presenter.MutualPresenter;
import com.taltatia.cicloud.variety.tool.ClickTool;

/**
 * 互传入口
 */
public class MutualActivity extends BaseActivity<MutualPresenter> {

    @BindView(R.id.iv_open)
    RounTextView ivOpen;
    @BindView(R.id.iv_ip)
    TextView ivIp;
    /**
     * Non-null exactly while a server started here is running; toOpen uses it as the on/off state.
     */
    WzHttpServer server;
    private CsjManger csjManger;

    @Override
    public void setEventListener() {
        ivOpen.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                open();
            }
        });
    }

    /**
     * 申请文件权限后切换传输服务
     */
    private void open() {
        PermissionUtils.withs(this).onBeenDenied(null).onGoSetting(null)
                .permission(PermissionConfig.getSplashPer()).request(
                new RequestListener() {
                    @Override
                    public void onSuccess() {
                        toOpen();
                    }

                    @Override
                    public void onFailed() {
                        // When permission is refused, a toast asks for file access and the server
                        // state stays as it was.
                        ToastUtil.show(MutualActivity.this, "请开启文件访问权限");
                    }
                });
    }

    /**
     * 具体执行开启
     */
    private void toOpen() {
        // A running server is stopped and the button and address view are reset; otherwise a new
        // server is started.
        if (server != null) {
            server.stop();
            server = null;
            ivOpen.setText("开启传输服务");
            ivIp.setVisibility(View.GONE);
        } else {
            server = new WzHttpServer(this);
            server.start();
            ivOpen.setText("关闭服务");
            String ip = NetUtils.getIp(this);
            ivIp.setText(String.format("在电脑浏览器里访问地址\n http://%s:%s", ip, "5000"));
            ivIp.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        ActivityCache.finishMore(getClass(), 1);
        // 延时加载
        ivOpen.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs 20000 ms later, and ivOpen is null once the activity has been
                // unbound, so nothing loads then.
                if (ivOpen == null) {
                    return;
                }
                csjManger = new CsjManger();
                csjManger.loadInteraction(MutualActivity.this, new AdListener() {
                });
            }
        }, 20000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public MutualPresenter newPresenter() {
        return new MutualPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mutual;
    }

    @Override
    public void destory() {
        super.destory();
        // Stopping here keeps the server from running on after the screen is gone.
        if (server != null) {
            server.stop();
            server = null;
        }
        if (csjManger != null) {
            csjManger.dismiss();
            csjManger = null;
        }
    }
}
