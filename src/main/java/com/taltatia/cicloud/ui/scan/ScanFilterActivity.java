/*
 * Drives an image-processing screen whose final action depends on the "type" extra: "clear",
 * "word", "excel" or "scan", with "clear" as the default. On start it asks the image chooser for
 * one uncompressed picture and sends its path to ScanCuttingActivity through chaiLauncher. The
 * returned crop is shown after it passes through ScanTool.qu_bei2. originPath holds the picked
 * file, imgPath the latest cropped file and currentBitmap what is on screen, and the buttons
 * switch currentBitmap between these. Confirming either passes currentBitmap to the presenter or
 * saves it; results come back through resultImgToImg or resultImgToOffice, and ScanResultActivity
 * then opens with the same "href" and "type" extras.
 */
package com.taltatia.cicloud.ui.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.custom.media.BaseChooseOptions;
import com.taltatia.cicloud.common.custom.media.ImageChoose;
import com.taltatia.cicloud.common.custom.media.MedialModel;
import com.taltatia.cicloud.common.custom.media.PictureChooseOptions;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.office.ton.TonYon;
import com.taltatia.cicloud.ui.scan.presenter.ScanFilterPresenter;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;
import java.util.List;

public class ScanFilterActivity extends BaseActivity<ScanFilterPresenter> {
    @BindView(R.id.iv_photo)
    PhotoView ivPhoto;
    @BindView(R.id.iv_chai)
    LinearLayout ivChai;
    @BindView(R.id.iv_yuan)
    LinearLayout ivYuan;
    @BindView(R.id.iv_qiang)
    LinearLayout ivQiang;
    @BindView(R.id.iv_auto)
    LinearLayout ivAuto;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.iv_ok)
    RounTextView ivOk;
    @BindView(R.id.iv_desc)
    TextView ivDesc;

    /**
     * Screen mode read once in initView and never null afterwards, which the equals checks in the
     * click handlers rely on.
     */
    private String type;
    /**
     * Path of the picked, uncropped image; reused each time the user goes back to cropping or
     * restores the original.
     */
    private String originPath;
    /**
     * Path of the latest crop in the cache; replacing it deletes the previous file, so only one
     * crop file is kept.
     */
    private String imgPath;
    private Bitmap currentBitmap;
    private ActivityResultLauncher<Intent> chaiLauncher;

    private ScanTool scanTool;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_scan_filter;
    }

    @Override
    public void setEventListener() {
        ivChai.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Re-crops from the original picture, not from the previous crop.
                toChaiJian();
            }
        });

        ivYuan.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Shows the uncropped picture without processing, dropping any crop or filter.
                currentBitmap = BitmapFactory.decodeFile(originPath);
                changeImageBitmap();
            }
        });

        ivQiang.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Always starts from the cropped file on disk, so repeated taps do not stack the
                // processing on an already processed bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                Bitmap result = scanTool.qu_bei2(bitmap);
                currentBitmap = result;
                changeImageBitmap();
            }
        });

        ivAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until resultImgToImg re-enables it, so only one request runs at a
                // time; the output goes to a timestamped file in the image cache directory.
                ivAuto.setEnabled(false);
                showLoadingDialog("请稍等!");
                File dir = MyUtil.getCacheDir("image");
                String fileName = "ttTp" + System.currentTimeMillis() + ".jpg";
                File file = new File(dir, fileName);
                // resultImgToImg handles the "shadow" kind by displaying the output and then
                // deleting its file.
                presenter.imgToImg(imgPath, file, "shadow");
            }
        });

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three checks are separate ifs, but at most one can match because type
                // holds a single value.
                if (type.equals("clear")) {
                    ivOk.setEnabled(false);
                    showLoadingDialog("请稍等...");
                    File dir = MyUtil.getCacheDir("image");
                    String fileName = "ttTp" + System.currentTimeMillis() + ".jpg";
                    File file = new File(dir, fileName);
                    // The on-screen bitmap is written to a cache file first because the presenter
                    // takes a path; file is the output target for the "handler" pass.
                    File saveImageToCache = BitmapUtil.saveImageToCache(currentBitmap);
                    presenter.imgToImg(saveImageToCache.getAbsolutePath(), file, "handler");
                }

                if (type.equals("word") || type.equals("excel")) {
                    ivOk.setEnabled(false);
                    showLoadingDialog("请稍等...");
                    File saveImageToCache = BitmapUtil.saveImageToCache(currentBitmap);
                    // TonYon.getOfficeFile supplies the destination document for the chosen type,
                    // which resultImgToOffice later opens.
                    File file = TonYon.getOfficeFile(ScanFilterActivity.this, type);
                    presenter.imgToOffice(saveImageToCache.getAbsolutePath(), file, type);
                }

                if (type.equals("scan")) {
                    // Scan mode needs no processing: the bitmap is saved straight to system
                    // storage, and its Uri string travels as "href", which ScanResultActivity
                    // parses back into a Uri.
                    Uri resultUri = BitmapUtil.saveImageToSystem(currentBitmap);
                    Intent intent = new Intent(ScanFilterActivity.this, ScanResultActivity.class);
                    intent.putExtra("href", resultUri.toString());
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });

        ivDesc.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 开通会员
                RouterAppWeb.toVip(ScanFilterActivity.this);
            }
        });
    }

    /**
     * Ends the wait started by the word and excel branch of ivOk, hiding the dialog and
     * re-enabling the button even when the file is null, in which case it stops there. The intent
     * carries the screen's own type, not the parameter.
     */
    public void resultImgToOffice(File office, String type) {
        dismissLoadingDialog();
        ivOk.setEnabled(true);
        if (office == null) return;
        Intent intent = new Intent(ScanFilterActivity.this, ScanResultActivity.class);
        intent.putExtra("href", office.getAbsolutePath());
        intent.putExtra("type", this.type);
        startActivity(intent);
    }
    
    /**
     * Handles both image passes: the type parameter names the pass, while this.type names the
     * screen. A "shadow" result is decoded and shown, then its file is deleted. A "handler" result
     * is left on disk for ScanResultActivity, which deletes it in clear mode.
     */
    public void resultImgToImg(File writeImg , String type) {
        dismissLoadingDialog();
        ivOk.setEnabled(true);
        ivAuto.setEnabled(true);
        if (writeImg == null) return;

        // 阴影算法
        if (type.equals("shadow")) {
            currentBitmap = BitmapFactory.decodeFile(writeImg.getAbsolutePath());
            changeImageBitmap();
            writeImg.delete();
        }

        // 清除字迹 处理算法
        if (type.equals("handler")) {
            Intent intent = new Intent(ScanFilterActivity.this, ScanResultActivity.class);
            intent.putExtra("href", writeImg.getAbsolutePath());
            intent.putExtra("type", this.type);
            startActivity(intent);
        }
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        type = intent.getStringExtra("type");
        // A missing or empty extra falls back to "clear"; an unknown value leaves the title from
        // the layout.
        if (TextUtils.isEmpty(type)) {
            type = "clear";
        }

        if (type.equals("clear")) {
            ivTitle.setText("试卷去手写");
        } else if (type.equals("word")) {
            ivTitle.setText("图片转Word");
        } else if (type.equals("excel")) {
            ivTitle.setText("图片转Excel");
        }else if (type.equals("scan")) {
            ivTitle.setText("扫描件");
            ivDesc.setVisibility(View.VISIBLE);
        }

        scanTool = new ScanTool();
        // AndroidX takes a result launcher only while the activity is being created.
        chaiInit();
        // 初始化图像识别组件
        MyApplication.getMyApplication().initOpencv();

        // The chooser returns at most one picture without compression; an empty result or a cancel
        // closes the screen, since there is nothing to process.
        ImageChoose.getInstance().imageChoose(this, PictureChooseOptions.newInstance().setAmount(1)
                .setCompress(false)
                .setResult(new BaseChooseOptions.Result() {
                    @Override
                    public void resultPaths(List<MedialModel> list) {
                        if (list == null || list.size() == 0) {
                            finish();
                            return;
                        }
                        MedialModel medialModel = list.get(0);
                        originPath = medialModel.getPath();
                        toChaiJian();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                }));

    }


    private void toChaiJian() {
        Intent intent = new Intent(this, ScanCuttingActivity.class);
        intent.putExtra("href", originPath);
        chaiLauncher.launch(intent);
    }

    private void chaiInit() {
        // A non-OK result, or one without data, keeps the current picture; the screen closes only
        // when nothing has been shown yet, as when the first crop is abandoned.
        chaiLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data == null) {
                        if (currentBitmap == null) {
                            finish();
                        }
                    } else {
                        String href = data.getStringExtra("href");
                        if (imgPath != null) {
                            new File(imgPath).delete();
                            imgPath = null;
                        }
                        imgPath = href;
                        // The new crop goes through ScanTool.qu_bei2 before display, the same step
                        // the ivQiang button applies.
                        currentBitmap = ScanTool.qu_bei2(BitmapFactory.decodeFile(imgPath));
                        changeImageBitmap();
                    }
                } else {
                    if (currentBitmap == null) {
                        finish();
                    }
                }
            }
        });
    }

    private void changeImageBitmap() {
        // Hides the loading dialog as well, so showing a new bitmap also ends any wait shown
        // earlier.
        dismissLoadingDialog();
        ivPhoto.setImageBitmap(currentBitmap);

    }

    @Override
    public ScanFilterPresenter newPresenter() {
        return new ScanFilterPresenter();
    }
}
