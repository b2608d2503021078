package com.taltatia.cicloud.common.mvp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.taltatia.cicloud.common.custom.other.SoftHideKeyBoardUtil;
import com.taltatia.cicloud.variety.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, binds the views (the *_ViewBinding classes are found by
 * name), creates the presenter and hands it this view, then calls initView and setEventListener.
 * destory() runs once, when the activity finishes or is destroyed.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {

    protected P presenter;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()) {
            // Content is drawn under a transparent status bar; screens pad themselves by its height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getContentLayoutId());
        if (isEnableKeyboard()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (isImmersionBarEnabled()) {
                // adjustResize does not shrink a layout drawn under the status bar.
                SoftHideKeyBoardUtil.assistActivity(this);
            }
        }
        unbinder = ButterKnife.bind(this);
        presenter = newPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).attachView(this);
        }
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(getIntent(), savedInstanceState);
        setEventListener();
    }

    public abstract P newPresenter();

    public abstract int getContentLayoutId();

    public abstract void initView(Intent intent, Bundle savedInstanceState);

    public abstract void setEventListener();

    protected boolean isBindEventBus() {
        return false;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected boolean isEnableKeyboard() {
        return false;
    }

    public P getPresenter() {
        return presenter;
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dismissal that arrives once the dialog shows again (a success after the
                    // loading state) is not the success dialog closing.
                    if (dismissListener != null && !loadingDialog.isShowing()) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
        }
        return loadingDialog;
    }

    public void showLoadingDialog(String msg) {
        if (destroyed || isFinishing()) return;
        LoadingDialog dialog = getLoadingDialog();
        dialog.setMsg(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a success mark with msg; the dialog closes itself after 1.5 s and then runs the
     * listener given to setDialogDismissListener.
     */
    public void successDialog(String msg) {
        if (destroyed || isFinishing()) return;
        LoadingDialog dialog = getLoadingDialog();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setAlert(msg, 1);
    }

    public void setDialogDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            destory();
        }
    }

    @Override
    protected void onDestroy() {
        if (!destroyed) {
            destory();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Releases the presenter, the dialog and EventBus. Subclasses release their own fields after
     * calling super; it runs from onPause once the activity is finishing, else from onDestroy.
     */
    public void destory() {
        if (destroyed) return;
        destroyed = true;
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).destory();
        }
        presenter = null;
        dismissListener = null;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
