/*
 * Shows the finished result and shares it from the page bar's button. initView reads "href" and
 * "type". For "clear" it copies the cache image into system storage, shows the new Uri and deletes
 * the cache file. For "scan", href is already a Uri string. For "word" and "excel" only the title
 * changes, and the path is kept for sharing.
 */
package com.taltatia.cicloud.ui.scan;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.ShareUtil;

import java.io.File;

public class ScanResultActivity extends BaseActivity {
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    @BindView(R.id.iv_img)
    ImageView ivImg;


    private String type;
    private Uri pathUri;
    /**
     * Set from href for every type, but only read by the word and excel share path.
     */
    private String officeFile;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    public void setEventListener() {
        ivBar.setMtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅仅针对图片
                if (type.equals("clear")||type.equals("scan")){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, pathUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/jpg");
                    Intent chooser = Intent.createChooser(intent,"图片分享");
                    startActivity(chooser);
                }
               if (type.equals("word") || type.equals("excel")){
                   String officeType;
                   // Excel results use the .xls MIME type, while any other office type is shared
                   // as a .docx document.
                   if (type.equals("excel")){
                       officeType = "application/vnd.ms-excel";
                   }else {
                       officeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                   }
                   ShareUtil.sharePic(ScanResultActivity.this,new File(officeFile),officeType);
                }
            }
        });
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        String resultPath = intent.getStringExtra("href");
        type = intent.getStringExtra("type");

        if (type.equals("clear")) {
            ivBar.setIvTitle("去手写");
            pathUri = BitmapUtil.saveImageToSystem(BitmapFactory.decodeFile(resultPath));
            ivImg.setImageURI(pathUri);
            // 删除图像
            new File(resultPath).delete();
        }

        if (type.equals("word")) {
            ivBar.setIvTitle("转Word");
        }

        if (type.equals("excel")) {
            ivBar.setIvTitle("转Excel");
        }

        if (type.equals("scan")){
            ivBar.setIvTitle("扫描件");
            // Scan results arrive as a Uri string from ScanFilterActivity, so nothing is copied or
            // deleted here.
            pathUri = Uri.parse(resultPath);
            ivImg.setImageURI(pathUri);
        }

        officeFile = resultPath;
    }

    @Override
    public Object newPresenter() {
        return null;
    }
}
