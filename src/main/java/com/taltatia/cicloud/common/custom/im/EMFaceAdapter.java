/*
 * Shows every emoticon from SpanStringUtils.EMOTION_MAP as an image in a grid cell. Tapping a cell
 * inserts that emoticon's key text at the cursor of the bound EditText, then re-renders the whole
 * text through SpanStringUtils so keys display as images. The entry list is built once in the
 * constructor, so positions stay fixed for the adapter's lifetime. getFaceRowNum supplies the
 * grid's column count from the screen width.
 */
package com.taltatia.cicloud.common.custom.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.im.util.SpanStringUtils;
import com.taltatia.cicloud.common.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMFaceAdapter extends RecyclerView.Adapter<EMFaceAdapter.ViewHolder> {

    EditText ivEdit;
    List<Map.Entry<String, Integer>> dataList;

    public EMFaceAdapter(EditText ivEdit) {
        this.ivEdit = ivEdit;
        // Copies the map's entries into a list so each position indexes one entry; the order is
        // whatever the map iterates.
        dataList = new ArrayList<>(SpanStringUtils.EMOTION_MAP.entrySet());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_face_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        viewHolder.imFace = inflate.findViewById(R.id.im_face);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Entry values are drawable resource ids, and keys are the text inserted on tap.
        viewHolder.imFace.setImageResource(dataList.get(i).getValue());
        viewHolder.imFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectionStart = ivEdit.getSelectionStart();
                String key = dataList.get(i).getKey();
                // The key is spliced into the plain text at the cursor, and the full string is
                // then re-spanned and set back, so earlier emoticons are rendered again too.
                StringBuilder stringBuilder = new StringBuilder(ivEdit.getText().toString());
                stringBuilder.insert(selectionStart, key);
                ivEdit.setText(SpanStringUtils.getEmotionContent(ivEdit.getContext(), ivEdit, stringBuilder.toString()));
                // Moves the cursor just past the inserted key: a start of 3 and a key length of 4
                // put it at 7.
                ivEdit.setSelection(selectionStart + key.length());
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size() ;
    }

    public int getFaceRowNum(Context context) {
        int size = SizeUtil.dp2px(context, 45);
        // Integer division of the screen width by a 45dp cell; with a 1080px width and 135px per
        // cell this gives 8 columns.
        int columns = context.getResources().getDisplayMetrics().widthPixels / size;
        return (int) Math.floor(columns);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imFace;

        public ViewHolder(View v) {
            super(v);
        }


    }

    interface OnItemListener {
        void onLick(String key);
    }

}
