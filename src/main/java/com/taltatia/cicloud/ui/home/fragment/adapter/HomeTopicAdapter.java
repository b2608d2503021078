/*
 * Binds a list of TopicTabModel entries into RecyclerView rows, each showing an image loaded
 * through ImageLoader from AppConfig.getImagePath, a title and a hint. The list starts null and is
 * filled only by onRefresh, which copies the given items into the adapter's own ArrayList and then
 * calls notifyDataSetChanged. Tapping a row opens WordImgTopicActivity with that row's type in the
 * "type" extra, using the Context taken from the first parent that created a holder.
 */
package com.taltatia.cicloud.ui.home.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.variety.model.topic.TopicTabModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 专题适配器
 */

public class HomeTopicAdapter extends RecyclerView.Adapter<HomeTopicAdapter.ViewHolder>  {
    /**
     * Set from the first parent seen in onCreateViewHolder and then reused for inflating, image
     * loading and starting the activity; it stays null until a holder has been created.
     */
    private Context context;
    /**
     * Null until the first onRefresh; getItemCount counts a null list as zero rows.
     */
    private List<TopicTabModel> dataList;

    @Override
    public HomeTopicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null)
            context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_topic, parent, false);
        return new HomeTopicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's model.
        final TopicTabModel data = dataList.get(position);
        //图片
        ImageLoader.getInstance().loadImage(context, GlideOptions.Builder.newInstance()
                .setImageView(holder.dpImg).setUrl(AppConfig.getImagePath(data.getImg())).builder());
        holder.dpTitle.setText(data.getTitle());
        holder.dpHint.setText(data.getHint());
        //点击事件
        holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(context, WordImgTopicActivity.class);
                intent.putExtra("type", data.getType());
                context.startActivity(intent);
            }});
    }

    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView dpImg;
        TextView dpTitle;
        TextView dpHint;

        public ViewHolder(View view) {
            super(view);
            dpImg = view.findViewById(R.id.dp_img);
            dpTitle = view.findViewById(R.id.dp_title);
            dpHint = view.findViewById(R.id.dp_hint);
        }
    }

    /**
     * Replaces the contents rather than the reference, so later changes to the caller's list do
     * not reach the adapter; a null argument leaves an empty list, so onRefresh(null) makes
     * getItemCount return 0.
     */
    public void onRefresh(List<TopicTabModel> dataList) {
        if (this.dataList == null)
            this.dataList = new ArrayList<>();
        this.dataList.clear();
        if (null == dataList) {
            notifyDataSetChanged();
            return;
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
}
