/*
 * Coordinates a soft keyboard and an emoticon panel that share the space below a content view in
 * one window, so switching between them does not make the content jump. A global layout listener
 * compares the window's visible bottom with the full screen height to detect the keyboard, record
 * its height once, and hide the panel when the keyboard opens. Before either input appears or
 * disappears, the content view is frozen at its current height; after a 100 ms delay it is
 * released back to weight 1. Every bind and set method must run before use, because the listeners
 * dereference each bound view.
 */
package com.taltatia.cicloud.common.custom.im.dialog;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltatia.cicloud.common.utils.KeyboardUtils;
import com.taltatia.cicloud.common.utils.SizeUtil;

public class FaceKeyBoard {
    private Window myWindow;
    /**
     * Compared with the visible frame's bottom; equality means no keyboard is covering the window.
     */
    private int allHeight;//所有高度
    /**
     * Zero until the first keyboard-open layout pass measures it, then kept for sizing the panel.
     */
    private int keyHeight = 0;//键盘高度

    private View mEmotionLayout;
    private EditText mEmotionEdit;
    private ImageView mEmotionButton;
    private View mContentView;
    private View mSend;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private TextWatcher textWatcher;
    private boolean keyIsShow;//键盘是否存在

    public static FaceKeyBoard with(Window window) {
        FaceKeyBoard faceKeyBoard = new FaceKeyBoard();
        faceKeyBoard.myWindow = window;
        faceKeyBoard.allHeight = SizeUtil.getScreenHeight() + SizeUtil.getStatusBarHeight();
        return faceKeyBoard;
    }

    /**
     * 设置布局
     */
    public FaceKeyBoard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /**
     * 绑定跟着改变布局
     */
    public FaceKeyBoard bindToContent(View mBarContent) {
        mContentView = mBarContent;
        return this;
    }

    /**
     * 绑定发送
     */
    public FaceKeyBoard bindToSend(View mSend) {
        this.mSend = mSend;
        return this;
    }

    /**
     * 设置可切换键盘的按钮或这个键盘按钮
     */

    public FaceKeyBoard setEmotionButton(ImageView emotionButton) {
        mEmotionButton = emotionButton;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the field first. If the panel is showing, the content is frozen
                // and the keyboard shown, and the layout listener later hides the panel and
                // releases the freeze.
                mEmotionEdit.requestFocus();
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    KeyboardUtils.showSoftInput(mEmotionEdit);
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public FaceKeyBoard bindToEditText(EditText editText) {
        mEmotionEdit = editText;
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View decorView = myWindow.getDecorView();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Example: an allHeight of 2400 and a visible bottom of 1500 give a keyHeight of
                // 900 on the first open; only that first measurement is kept.
                if (rect.bottom == allHeight) {
                    // keyIsShow filters out repeated layout passes, so each open or close is
                    // handled once.
                    if (!keyIsShow) {
                        return;
                    }
                    keyIsShow = false;
                } else {
                    if (keyHeight == 0) {
                        keyHeight = allHeight - rect.bottom;

                    }
                    if (keyIsShow) {
                        return;
                    }
                    keyIsShow = true;
                    // Opening the keyboard hides the panel, then the delayed unlock lets the
                    // content fill the space again.
                    hideEmotionLayout();
                    unlockContentHeightDelayed();
                }

            }
        };
        editText.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mEmotionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Freezing on touch-down keeps the content still while the keyboard opens;
                // returning false lets the field handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lockContentHeight();
                }
                return false;
            }
        });
        mEmotionEdit.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that whitespace-only text keeps the send view disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mSend.setEnabled(false);
                } else {
                    mSend.setEnabled(true);
                }
            }
        });
        return this;
    }

    public void hideAll() {
        hideEmotionLayout();
        // Asks to hide the keyboard only when the layout listener saw it open.
        if (keyIsShow) {
            KeyboardUtils.hideSoftInput(myWindow);
        }
    }

    private void hideEmotionLayout() {
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            mEmotionButton.setImageLevel(1);
        }
    }

    private void showEmotionLayout() {
        if (!mEmotionLayout.isShown()) {
            if (keyIsShow) {
                // Freezing around the keyboard hide keeps the content from expanding into the
                // freed space before the panel appears.
                lockContentHeight();                //显示表情布局时，冻结区域高度，防止跳闪
                KeyboardUtils.hideSoftInput(myWindow);//隐藏软件盘
                unlockContentHeightDelayed();//软件盘隐藏后，释放冻结
            }
            // The panel takes the measured keyboard height so the swap keeps the content in place;
            // before any measurement it keeps its layout height. Its parent must be a LinearLayout
            // for this cast.
            if (keyHeight > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmotionLayout.getLayoutParams();
                params.height = keyHeight;
                mEmotionLayout.setLayoutParams(params);
            }
            mEmotionLayout.setVisibility(View.VISIBLE);
            mEmotionButton.setImageLevel(2);
        }
    }

    /**
     * Removes only the text watcher and the layout listener; the touch and button click listeners
     * stay until another board binds the same views and replaces them. Calling it again skips the
     * already-cleared layout listener.
     */
    public void removeKeyListener() {
        if (mEmotionEdit == null) {
            return;
        }
        mEmotionEdit.removeTextChangedListener(textWatcher);
        if (onGlobalLayoutListener == null) {
            return;
        }
        mEmotionEdit.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = null;
    }

    private void lockContentHeight() {
        // Pins the content to its current pixel height with weight 0, so the parent LinearLayout
        // stops resizing it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
        mContentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        // After 100 ms, weight 1 with zero height lets the content fill the remaining space again.
        mEmotionEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView == null) {
                    return;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                params.weight = 1.0F;
                params.height = 0;
                mContentView.setLayoutParams(params);
            }
        }, 100L);
    }

}
