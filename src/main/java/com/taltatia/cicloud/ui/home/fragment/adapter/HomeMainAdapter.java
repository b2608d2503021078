/*
 * Renders the task list: each RewardListModel becomes a row with avatar, title, VIP mark, pass
 * rate, finished and remaining counts, and price. `onRefresh` replaces the data and redraws
 * everything. Tapping a row opens the reward detail page for that model's id. The context is taken
 * from the first parent seen and reused for images, routing and inflation.
 */
package com.taltatia.cicloud.ui.home.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.utils.ArithmeticUtils;
import com.taltatia.cicloud.variety.model.reward.RewardListModel;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.taltatia.cicloud.variety.tool.TurnTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务
 */

public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainAdapter.ViewHolder> {

    /**
     * Set lazily in `onCreateViewHolder`. Bound rows and their click listeners rely on it having
     * been set by that point.
     */
    private Context context;

    /**
     * Public and mutable. Code that changes it directly must also call a notify method, or the
     * rows will not match the data.
     */
    public List<RewardListModel> dataList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_main_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final RewardListModel data = dataList.get(position);

        ImageLoader.getInstance().loadImage(context, GlideOptions.Builder.newInstance()
                .setUrl(AppConfig.getImagePath(data.getAvatar()))
                .setImageView(holder.ivAvatar)
                .builder());

        holder.ivTitle.setText(data.getTitle());
        // `getVip()` is in seconds. The mark shows only while that time, in milliseconds, is still
        // in the future. A value of 0, or any past time, hides it.
        if (data.getVip() * 1000L - System.currentTimeMillis() < 1) {
            holder.ivVip.setVisibility(View.GONE);
        } else {
            holder.ivVip.setVisibility(View.VISIBLE);
        }
        // Pass through `ArithmeticUtils.div` with 100 and 2. For example, a stored 8550 becomes
        // 85.5 and displays as "通过率85.5%".
        double rate = ArithmeticUtils.div(data.getComplete(), 100.00, 2);
        holder.ivComplete.setText("通过率" + rate + "%");


        holder.ivNum.setText("已完成" + data.getFinishNum() + " | 剩余" + data.getSurplus());


        TurnTool tool = new TurnTool();
 // The raw price is converted by `TurnTool.coinMoney` and shown with a "元" suffix.
 holder.ivCoin.setText(tool.coinMoney(data.getPrice()) + "元");

        holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                RouterAppWeb.toRewardDetail(context, data.id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Clears first. A null or empty list therefore empties the list but still redraws.
     */
    public void onRefresh(List<RewardListModel> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView ivAvatar;

        ImageView ivVip;

        TextView ivTitle;

        RounTextView ivComplete;

        TextView ivNum;

        TextView ivCoin;

        public ViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.dp_avatar);
            ivVip = itemView.findViewById(R.id.dp_vip);
            ivTitle = itemView.findViewById(R.id.dp_title);
            ivComplete = itemView.findViewById(R.id.dp_complete);
            ivNum = itemView.findViewById(R.id.dp_num);
            ivCoin = itemView.findViewById(R.id.dp_coin);

        }

    }

}
