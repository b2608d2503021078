/*
 * Lists RewardModel messages in a RecyclerView with title, content and a formatted time, and
 * routes a tapped row to its href through RouteLink on the owning activity. onLoad appends pages
 * and onRe prepends one item, both to the dataList that onBindViewHolder reads by position.
 */
package com.taltatia.cicloud.ui.message.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.ui.message.MessageRewardActivity;
import com.taltatia.cicloud.variety.model.message.RewardModel;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

public class MessageRewardAdapter extends RecyclerView.Adapter<MessageRewardAdapter.ViewHolder> {
    /**
     * Backing list; only onLoad and onRe add to it, and nothing here removes items.
     */
    private List<RewardModel> dataList = new ArrayList<>();
    private MessageRewardActivity activity;

    public MessageRewardAdapter(MessageRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_reward_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RewardModel data = dataList.get(position);
        holder.ivTitle.setText(data.getTitle());
        holder.ivContent.setText(data.getContent());
        // The time is multiplied by 1000 before formatting, so 60 is passed on as 60000.
        holder.ivTime.setText(DateUtil.timeToDate(data.getTime()*1000L, "", null));
        // Set again on each bind so a recycled holder captures the row it now shows; an empty href
        // makes the tap do nothing.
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
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void onLoad(List<RewardModel> list) {
        if(list==null||list.size()==0){
            return;
        }
        // Appended rows start at the old size, so 3 existing rows plus 2 new ones gives positions
        // 3 and 4. Null or empty lists are ignored.
        int startpos = dataList.size();
        int count = list.size();
        dataList.addAll(list);
        notifyItemRangeInserted(startpos,count);
        notifyItemRangeChanged(startpos,count);
    }

    public void onRe(RewardModel data) {
        if(data==null){
            return;
        }
        // Adding at the head moves every position, so the whole list is refreshed; a null item is
        // ignored.
        dataList.add(0,data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView ivTitle;
        TextView ivContent;
        TextView ivTime;

        public ViewHolder(View view) {
            super(view);
            ivTitle = view.findViewById(R.id.dp_title);
            ivContent = view.findViewById(R.id.dp_content);
            ivTime = view.findViewById(R.id.dp_time);
        }
    }
}
