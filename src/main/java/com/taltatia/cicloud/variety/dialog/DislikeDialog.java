/*
 * Supplies the ad SDK's dislike dialog base with a custom layout, the id of the list view that the
 * SDK fills, and null layout params. It also tells a registered callback each time the dialog is
 * shown.
 */
package com.taltatia.cicloud.variety.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.taltatia.cicloud.R;

public class DislikeDialog extends TTDislikeDialogAbstract {

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context) {
        super(context);
    }

    public interface OnDislikeItemClick {
        void onShow();
    }

    public void setmOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show, so the callback sees a dialog that is already shown.
        // setmOnDislikeItemClick must have been called before show.
        mOnDislikeItemClick.onShow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
}
