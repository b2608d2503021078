/*
 * Bottom-anchored, full-width dialog for composing a text message with emoticons. Each show
 * rebuilds a FaceKeyBoard that coordinates the soft keyboard, the emoticon panel and the send
 * button, then clears the text and focuses the field. The send button dismisses the dialog and
 * passes non-empty text to the registered OnSendListener. Tapping the container dismisses without
 * sending, and the delete card acts as a backspace.
 */
package com.taltatia.cicloud.common.custom.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.im.EMFaceAdapter;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class FaceInputDialog extends Dialog {
    private Activity activity;

    View ivContainer;
    RecyclerView ivFaceRecycler;
    ImageView ivFaceChange;
    EditText ivEdit;
    CardView ivDelete;
    RounTextView ivSend;
    LinearLayout ivEmotion;

    FaceKeyBoard keyBoard;
    private OnSendListener listener;

    public FaceInputDialog(Context context) {
        super(context, R.style.MyDialog);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_face_input, null);
        setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        ivContainer = inflate.findViewById(R.id.im_container);
        ivFaceRecycler = inflate.findViewById(R.id.im_face_recycler);
        ivFaceChange = inflate.findViewById(R.id.im_face_change);
        ivEdit = inflate.findViewById(R.id.im_edit);
        ivEmotion = inflate.findViewById(R.id.im_emotion);
        ivDelete = inflate.findViewById(R.id.im_delete);
        ivSend = inflate.findViewById(R.id.im_send);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a DEL key-down to the field so it deletes behind the cursor as a keyboard
                // backspace would.
                ivEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        EMFaceAdapter emFaceAdapter = new EMFaceAdapter(ivEdit);
        // The grid's column count comes from the adapter's screen-width calculation.
        ivFaceRecycler.setLayoutManager(new GridLayoutManager(getContext(), emFaceAdapter.getFaceRowNum(getContext())));
        ivFaceRecycler.setAdapter(emFaceAdapter);
        ivContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivSend.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String s = ivEdit.getText().toString();
                // Empty text is ignored here; whitespace-only text is not checked, but
                // FaceKeyBoard's watcher keeps the button disabled for it.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // The dialog is dismissed before the listener runs, and with no listener set the
                // text is dropped.
                dismiss();
               if(listener!=null){
                   listener.onSend(s);
               }

            }
        });
    }

    public void setInputHint(String s) {
        ivEdit.setHint(s);
    }

    @Override
    public void show() {
        showFace();
    }

    private void showFace() {
        // The previous show's listeners on the same EditText are removed before new ones are bound.
        if (keyBoard != null) keyBoard.removeKeyListener();
        // A fresh FaceKeyBoard is built on each show. Its send binding must exist before the
        // setText below, because the new text watcher enables or disables the send view.
        keyBoard = FaceKeyBoard.with(getWindow())
                .bindToEditText(ivEdit)
                .bindToSend(ivSend)
                .bindToContent(ivContainer)
                .setEmotionButton(ivFaceChange)
                .setEmotionView(ivEmotion);
        // Each show starts with the emoticon panel hidden and the toggle at image level 1.
        if (ivEmotion.getVisibility() == View.VISIBLE) {
            ivEmotion.setVisibility(View.GONE);
            ivFaceChange.setImageLevel(1);
        }

        // Clearing the field fires the new watcher, which disables send for the empty text.
        ivEdit.setText("");
        ivEdit.requestFocus();
        super.show();
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    public interface OnSendListener {
        void onSend(String content);
    }
}
