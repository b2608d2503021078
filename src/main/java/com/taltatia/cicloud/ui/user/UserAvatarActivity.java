/*
 * Shows the current user's avatar full screen and offers a bottom menu to pick a new image or save
 * the shown one. The avatar address comes from AppUser's user info through AppConfig.getImagePath
 * and is loaded into the PhotoView. Picking runs a single-image, 1:1 cropped chooser and passes
 * the chosen path to the presenter's changeAva. Saving downloads the image as a Bitmap and writes
 * it to the system gallery through BitmapUtil. initView builds the menu that the open button later
 * shows.
 */
package com.taltatia.cicloud.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.luck.picture.lib.photoview.PhotoView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.DownListener;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.media.BaseChooseOptions;
import com.taltatia.cicloud.common.custom.media.ImageChoose;
import com.taltatia.cicloud.common.custom.media.MedialModel;
import com.taltatia.cicloud.common.custom.media.PictureChooseOptions;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.user.presenter.UserAvatarPresenter;
import com.taltatia.cicloud.variety.dialog.botdialog.BottomListDialog;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

public class UserAvatarActivity extends BaseActivity<UserAvatarPresenter> {

    /**
     * The root container gets top padding in initView so its content sits below the status bar.
     */
    @BindView(R.id.iv_fa)
    FrameLayout ivFa;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_open)
    ImageView ivOpen;
    @BindView(R.id.iv_img)
    PhotoView ivImg;

    /**
     * Built once in initView by initListDialog and reused on every tap of the open button.
     */
    BottomListDialog listDialog;

    @Override
    public void setEventListener() {
        ivBack.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onBackPressed();
            }
        });
        // Shows the dialog built in initView; it must not be null when the button is tapped.
        ivOpen.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                listDialog.show();
            }
        });
    }

    private void initListDialog() {
        // The item indexes follow the order of the strings passed to setDataList: 0 opens the
        // chooser and 1 saves. Reordering the strings changes which action each index runs.
        listDialog = BottomListDialog.newInstance(this)
                .setDataList("从手机相册选择", "保存到手机")
                .setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
                    @Override
                    public void itemClick(int index) {
                        if (index == 0) {
                            openImage();
                        }
                        if (index == 1) {
                            saveImage();
                        }
                    }
                });
    }

    /**
     * Downloads the avatar again through ImageLoader instead of reading the PhotoView's drawable,
     * then saves the Bitmap through BitmapUtil.
     */
    private void saveImage() {
        showLoadingDialog("保存中");
        final UserInfo userInfo = AppUser.getUserInfo();
        ImageLoader.getInstance().downImage(this, GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(userInfo.getAvatar()))
                .setDownListener(new DownListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        // A null Bitmap closes the dialog without any toast.
                        if (resource == null) {
                            dismissLoadingDialog();
                        } else {
                            // A null Uri from saveImageToSystem means the save failed, and that
                            // decides which toast is shown.
                            Uri uri = BitmapUtil.saveImageToSystem(resource);
                            dismissLoadingDialog();
                            if (uri == null)
                                ToastUtil.show(UserAvatarActivity.this, "保存失败");
                            else
                                ToastUtil.show(UserAvatarActivity.this, "保存成功");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissLoadingDialog();
                        ToastUtil.show(UserAvatarActivity.this, message);
                    }
                }).builder());
    }

    private void openImage() {
        // Crop is enabled with a 1:1 aspect set through setXy(1, 1), and the chooser returns at
        // most one item.
        ImageChoose.getInstance().imageChoose(this, PictureChooseOptions.newInstance().setEnableCrop(true).setXy(1, 1).setAmount(1).setResult(new BaseChooseOptions.Result() {
            @Override
            public void resultPaths(List<MedialModel> medialModels) {
                // A null or empty result is ignored, so only the first chosen item is ever used.
                if (medialModels == null || medialModels.size() == 0) return;
                MedialModel model = medialModels.get(0);
                // Only the local path of the chosen image goes to the presenter.
                presenter.changeAva(model.getPath());
            }

            @Override
            public void cancel() {

            }
        }));
    }

    /**
     * Loads path into ivImg with the base context, not the activity.
     */
    public void setAvator(String path) {
        ImageLoader.getInstance().loadImage(getBaseContext(), GlideOptions.Builder.newInstance().setUrl(path)
                .setImageView(ivImg).builder());
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // The status bar height becomes top padding, so the back and open buttons stay below the
        // status bar.
        ivFa.setPadding(0, SizeUtil.getStatusBarHeight(), 0, 0);
        // Must run before the open button can be tapped, because its listener calls
        // listDialog.show().
        initListDialog();
        setAvator(AppConfig.getImagePath(AppUser.getUserInfo().getAvatar()));
    }

    @Override
    public UserAvatarPresenter newPresenter() {
        return new UserAvatarPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_avatar;
    }
}
