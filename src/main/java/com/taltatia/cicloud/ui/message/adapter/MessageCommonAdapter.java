/*
 * Shows CommonModel messages in a RecyclerView, each row with title, content, a formatted time and
 * an optional image, and opens the message's href when a row is tapped. onLoad appends pages to
 * the end of dataList and onRe puts one item at the top. onBindViewHolder reads that same list by
 * position, so changes go through these two methods to keep the adapter notifications in step.
 * Taps and image loads use the activity passed to the constructor.
 */
package com.taltatia.cicloud.ui.message.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.ui.message.MessageCommonActivity;
import com.taltatia.cicloud.variety.model.message.CommonModel;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

public class MessageCommonAdapter extends RecyclerView.Adapter<MessageCommonAdapter.ViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; only onLoad and onRe change it.
     */
    private List<CommonModel> dataList = new ArrayList<>();
    private MessageCommonActivity activity;

    public MessageCommonAdapter(MessageCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_common_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommonModel data = dataList.get(position);
        holder.ivTitle.setText(data.getTitle());
        holder.ivContent.setText(data.getContent());
        // The stored time is multiplied by 1000 before formatting, so a value of 60 reaches
        // DateUtil as 60000.
        holder.ivTime.setText(DateUtil.timeToDate(data.getTime()*1000L, "", null));
        // The listener is replaced on each bind and captures this row's data, so a recycled holder
        // opens the link of the item it now shows.
        holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String link = data.getHref();
                if(TextUtils.isEmpty(link)){
                    return;
                }
                // relative links are resolved against the app host
                if(link.startsWith("http://")||link.startsWith("https://")||link.startsWith("ttw://")){

                }else{
                    link = RouterAppWeb.getAppHost()+link;
                }
                Uri uri = Uri.parse(link);
                new RouteLink().toPage(uri,activity);
            }
        });
        // Visibility is set in both branches because holders are reused: a row without an image
        // must hide an image left by an earlier row.
        if(TextUtils.isEmpty(data.getImg())){
            holder.ivImg.setVisibility(View.GONE);
        }else{
            holder.ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity,
                    GlideOptions.Builder.newInstance().setImageView(holder.ivImg).setUrl(AppConfig.getImagePath(data.getImg())).builder());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void onLoad(List<CommonModel> list) {
        if(list==null||list.size()==0){
            return;
        }
        // New items take positions from the old size onward, so with 10 rows and 5 new ones rows
        // 10 to 14 are announced. Null or empty input changes nothing.
        int startpos = dataList.size();
        int count = list.size();
        dataList.addAll(list);
        notifyItemRangeInserted(startpos,count);
        notifyItemRangeChanged(startpos,count);
    }

    public void onRe(CommonModel data) {
        if(data==null){
            return;
        }
        // Inserting at index 0 shifts every existing position by one, which is why the whole list
        // is refreshed.
        dataList.add(0,data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView ivTitle;
        TextView ivContent;
        TextView ivTime;
        ImageView ivImg;

        public ViewHolder(View view) {
            super(view);
            ivTitle = view.findViewById(R.id.dp_title);
            ivContent = view.findViewById(R.id.dp_content);
            ivTime = view.findViewById(R.id.dp_time);
            ivImg = view.findViewById(R.id.dp_img);
        }
    }
}
