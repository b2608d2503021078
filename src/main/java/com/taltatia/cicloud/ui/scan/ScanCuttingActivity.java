/*
 * Lets the user crop, rotate and downscale one image, then hands it back to the caller as a file
 * path. initView decodes the path from the "href" extra into currentBitmap and loads it into the
 * crop view. The rotate button replaces currentBitmap with a turned copy, so later resets start
 * from the rotated image. The confirm button crops, caps the longest side at 1920 pixels through
 * OpenCV, saves the result to the cache and finishes with RESULT_OK and the new path under "href".
 */
package com.taltatia.cicloud.ui.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.ui.scan.presenter.ScanCuttingPresenter;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/***
 * 切片
 */
public class ScanCuttingActivity extends BaseActivity<ScanCuttingPresenter> {
    @BindView(R.id.iv_crop)
    CropImageView ivCrop;
    @BindView(R.id.iv_auto)
    TextView ivAuto;
    @BindView(R.id.iv_all)
    TextView ivAll;
    @BindView(R.id.iv_ok)
    RounTextView ivOk;
    @BindView(R.id.iv_angle)
    TextView ivAngle;

    private String originFile;
    private Bitmap currentBitmap;
    /**
     * Running rotation in degrees, kept to 0, 90, 180 or 270 by wrapping back to 0 on reaching
     * 360.
     */
    private int angle;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_scan_cutting;
    }

    @Override
    public void setEventListener() {
        // 智能识别
        ivAuto.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Hands the crop view the in-memory bitmap again rather than re-reading the file,
                // so any rotation already applied is kept.
                Bitmap imageBitmap = getImageBitmap();
                ivCrop.setImageToCrop(imageBitmap);
            }
        });
        // 全屏
        ivAll.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ivCrop.setFullImgCrop();
            }
        });
        // 确定
        ivOk.setOnClickListener(new ClickTool.OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                // Disabled before cropping so a second tap cannot start another save; it stays off
                // because chai finishes the activity.
                ivOk.setEnabled(false);
                chai();
            }
        });
// 旋转
        ivAngle.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Bitmap imageBitmap = getImageBitmap();
                BitmapUtil bitmapUtil = new BitmapUtil();
                angle = angle + 90;
                // Each tap turns the bitmap 90 degrees from its last state, so four taps bring it
                // back to the starting orientation.
                imageBitmap = bitmapUtil.rotateBitmap(imageBitmap, 90);
                if (angle == 360) {
                    angle = 0;
                }
                currentBitmap = imageBitmap;
                ivCrop.setImageToCrop(imageBitmap);
            }
        });
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        originFile = intent.getStringExtra("href");
        currentBitmap = BitmapFactory.decodeFile(originFile);
        ivCrop.setImageToCrop(getImageBitmap());
    }

    @Override
    public ScanCuttingPresenter newPresenter() {
        return null;
    }

    private Bitmap getImageBitmap() {
        return currentBitmap;
    }

    // 切片
    private void chai() {
        // The cropped region is capped in size before saving, and the cache file's absolute path
        // is the only data returned to the caller.
        Bitmap resultBitmap = ivCrop.crop();
        resultBitmap = resize(resultBitmap);
        File cacheFile = BitmapUtil.saveImageToCache(resultBitmap);
        Intent intent = new Intent();
        intent.putExtra("href", cacheFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    private Bitmap resize(Bitmap rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        // Only the longer side is tested: a 4000x3000 crop gives scale 1920/4000 = 0.48 and a
        // 1920x1440 result, while a 1920x1080 crop is returned unchanged.
        int max = Math.max(width, height);
        int res = 1920;
        if (max <= res) {
            return rect;
        }
        float scale = res * 1.0f / max;
        Mat resImage1 = new Mat();
        Utils.bitmapToMat(rect, resImage1);
        Mat resImage2 = new Mat();
        // Area interpolation averages the source pixels that fall into each output pixel, which
        // suits shrinking.
        Imgproc.resize(resImage1, resImage2, new Size(width * scale, height * scale), 0, 0, Imgproc.INTER_AREA);
        rect = Bitmap.createBitmap(resImage2.width(), resImage2.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(resImage2, rect);
        // Both matrices are released explicitly because their pixel memory is native and lies
        // outside the Java heap.
        resImage1.release();
        resImage2.release();
        return rect;
    }

    @Override
    public void destory() {
        super.destory();
    }
}
