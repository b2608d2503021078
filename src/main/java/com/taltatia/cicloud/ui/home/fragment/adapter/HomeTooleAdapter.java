/*
 * Lists local document files described by JSONObjects, each row showing a name with delete and
 * share actions. The adapter keeps the caller's list and removes entries from it directly on
 * delete. Delete removes the file from disk if present and drops the entry. Share sends only docx
 * and xls entries, with a matching MIME type. Entries of other types have no share effect.
 */
package com.taltatia.cicloud.ui.home.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.utils.ShareUtil;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 工具
 */

public class HomeTooleAdapter extends RecyclerView.Adapter<HomeTooleAdapter.ViewHolder> {


    /**
     * The caller's list, not a copy. Deletions here are visible to whoever supplied it.
     */
    private List<JSONObject> dataList;

    public HomeTooleAdapter(List<JSONObject> data){
        // A null list makes `getItemCount` throw, so callers must pass a list, even an empty one.
        dataList=data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_toole,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        // Each entry has the string keys name, path and type. A missing one reads as empty, so the
        // row still shows this entry and its listeners act on it, not a recycled row's entry.
        JSONObject object=dataList.get(pos);

        try {
            String name=object.optString("name");
     final String path=object.optString("path");
            final String type=object.optString("type");
            holder.title.setText(name);

            holder.delete.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    // The file is removed only if it exists. The list entry is dropped even when
                    // no file was found.
                    File file=new File(path);
                    if (file.exists()){
                        file.delete();
                    }
                    // Uses the position captured when this row was bound, then redraws the whole
                    // list.
                    dataList.remove(pos);
                    HomeTooleAdapter.this.notifyDataSetChanged();
                }
            });

            holder.share.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    // An empty or unknown type falls through silently. "xls" maps to the Excel
                    // MIME type, and "docx" to the Word OpenXML one.
                    if (type.equals("docx") || type.equals("xls")){
                        String sendType;
                        if (type.equals("xls")){
                            sendType="application/vnd.ms-excel";
                        }else {
                            sendType="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                        }
                        // Shares the file at `path` using the view's context and the chosen MIME
                        // type.
                        ShareUtil.sharePic(v.getContext(),new File(path),sendType);
                    }

                }
            });


        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The title, delete and share views are looked up once per holder, then reused across
         * rebinds.
         */
        public TextView title;
        public TextView delete;
        public TextView share;

        public ViewHolder(View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.dp_title);
            delete=itemView.findViewById(R.id.dp_delete);
            share=itemView.findViewById(R.id.dp_share);
        }
    }






}
