/*
 * Builds and shows a full-width dialog with a pager of PhotoAdapter pages, a cancel icon and an
 * "n/total" counter. show first closes any dialog from an earlier call. It returns without showing
 * anything when the file list is null or empty, or when the activity is finishing. pos follows the
 * currently selected page.
 */
package com.taltatia.cicloud.common.custom.preview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

public class PreviewDialog {

    private Dialog dialog;

    private List<String> files;

    private int pos;

    private Activity activity;

    public PreviewDialog() {
    }

    public List<String> getFiles() {
        return files;
    }

    public PreviewDialog setFiles(List<String> files) {
        this.files = files;
        return this;
    }

    public int getPos() {
        return pos;
    }

    public PreviewDialog setPos(int pos) {
        this.pos = pos;
        return this;
    }

    private TextView mTvImageCount;

    public void show(Activity activity) {
        this.activity = activity;
        dismiss();
        if (files == null || files.size() == 0) {
            return;
        }
        dialog = new Dialog(activity, R.style.FillScrollDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_preview, null);
        dialog.setContentView(view);

        // Sets the root view's width to the screen width in pixels.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        ImageView imageView = view.findViewById(R.id.dialog_cancel);
        imageView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        PhotoViewPager photoViewPager = view.findViewById(R.id.dialog_pager);
        mTvImageCount = view.findViewById(R.id.dialog_text);

        PhotoAdapter photoAdapter = new PhotoAdapter(files);

        // Tapping a page, or a successful QR scan in the adapter, closes this dialog.
        photoAdapter.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        photoViewPager.setAdapter(photoAdapter);

        // Only a start index at or beyond the list size is reset. For example, pos 5 with 3 files
        // shows the first page, and the label reads 1/3.
        if (pos >= files.size()) {
            pos = 0;
        }
        photoViewPager.setCurrentItem(pos, false);
        // The label is 1-based: index 2 of 4 files shows 3/4.
        mTvImageCount.setText((pos + 1) + "/" + files.size());
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Because pos follows the visible page, getPos after swiping returns the last
                // selected index.
                pos = position;
                mTvImageCount.setText((pos + 1) + "/" + files.size());
            }
        });

        // The check comes after the dialog is built, so a finishing activity gets no dialog shown,
        // but the dialog object stays assigned for a later dismiss.
        if (activity.isFinishing()) {
            return;
        }

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the reference makes the next show build a fresh dialog.
            dialog = null;
        }
    }
}
