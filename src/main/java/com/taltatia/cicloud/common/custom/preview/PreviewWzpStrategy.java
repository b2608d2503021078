/*
 * Default preview strategy. Images open in PreviewDialog, while videos are turned into LocalMedia
 * entries and shown through PictureSelector's external preview, which loads them with Glide. Both
 * methods do nothing unless the context is an Activity.
 */
package com.taltatia.cicloud.common.custom.preview;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.imageload.GlideEngine;
import com.taltatia.cicloud.common.custom.preview.dialog.PreviewDialog;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;

import java.util.ArrayList;

public class PreviewWzpStrategy implements BaseStrategy<BaseOptions> {


    @Override
    public void showImage(Context context, BaseOptions options) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            new PreviewDialog().setPos(options.getPos()).setFiles(options.getImages()).show(activity);
        }
    }

    @Override
    public void showVideo(Context context, BaseOptions options) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ArrayList<LocalMedia> localMedia = new ArrayList<>();

            // Each string becomes one LocalMedia that uses the same value as real path and path.
            // List order is kept, so options.getPos() indexes the same item.
            for (int i = 0; i < options.getImages().size(); i++) {
                LocalMedia media = new LocalMedia();
                String url = options.getImages().get(i);
                // A string starting with AppletWebView.FILE_BOLE has that prefix removed; other
                // strings pass through unchanged.
                if (url.startsWith(AppletWebView.FILE_BOLE)) {
                    url = url.replaceFirst(AppletWebView.FILE_BOLE, "");
                }
                media.setRealPath(url);
                media.setPath(url);
                localMedia.add(media);
            }

            // Opens the preview at options.getPos() over the built list, with downloading from the
            // preview turned off.
            PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style) //主题样式
                    .isNotPreviewDownload(true)//预览图片长按是否可以下载
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(options.getPos(), localMedia);

        }
    }
}
