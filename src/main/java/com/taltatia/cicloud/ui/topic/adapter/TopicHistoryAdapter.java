/*
 * Binds the topic history rows, each showing title, type, result, time taken and date, and opens
 * the question screen for a tapped row with its topic id. The rows live in a list the adapter
 * owns; onRefresh replaces them and onLoad appends a page and reports only the inserted range.
 * isOpenFooter returns true, so this adapter always asks for the footer.
 */
package com.taltatia.cicloud.ui.topic.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.baseadapter.base.BaseAdapter;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.ui.topic.TopicHistoryActivity;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.variety.model.topic.TopicHistoryModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

public class TopicHistoryAdapter extends BaseAdapter<TopicHistoryAdapter.ViewHolder> {
    /**
     * Backing rows; only onRefresh and onLoad change this list.
     */
    private List<TopicHistoryModel> dataList = new ArrayList<>();
    private TopicHistoryActivity activity;

    public TopicHistoryAdapter(TopicHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int customItemCount() {
        return dataList.size();
    }

    @Override
    public void customBindViewHolder(ViewHolder holder, int i) {
        TopicHistoryModel data = dataList.get(i);
        holder.ivTitle.setText(data.getTitle());
        holder.ivType.setText(data.getType());
        // A result of 1 is labelled correct, and any other value, 0 included, is labelled wrong.
        StringBuilder builder = new StringBuilder("回答").append(data.getResult() == 1 ? "正确" : "错误");
        holder.ivResult.setText(builder);
        // The work time is shown as given, followed by a seconds unit.
        holder.ivWork.setText("用时：" + data.getWorkTime() + "秒");
        // createTime holds seconds, so it is scaled to milliseconds first; for example 1,000
        // becomes 1,000,000 before being formatted as year, month and day.
        holder.ivTime.setText(DateUtil.timeToDate(data.getCreateTime() * 1000L, "yyyy年MM月dd日",null));
        // A new listener is set on every bind, so a recycled row opens the topic of the item it
        // currently shows.
        holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent=new Intent(activity, WordImgTopicActivity.class);
                intent.putExtra("tid",data.getTopicId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder customCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.adapter_topic_history_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces every row; null or empty input leaves the list empty and still redraws it.
     */
    public void onRefresh(List<TopicHistoryModel> data) {
        dataList.clear();
        if (data != null && data.size() > 0) dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and reports only the new range; for example with 20 rows held and 20
     * received, the inserted range starts at position 20 and counts 20. Null or empty input
     * changes nothing.
     */
    public void onLoad(List<TopicHistoryModel> data) {
        if (data == null || data.size() == 0) return;
        int positionStart = dataList.size();
        int itemCount = data.size();
        dataList.addAll(data);
        customInserted(positionStart, itemCount);
    }

    @Override
    public boolean isOpenFooter() {
        return true;
    }

    /**
     * The row views are looked up once here and reused whenever the holder is rebound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView ivTitle, ivType, ivResult,ivWork,ivTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivTitle = itemView.findViewById(R.id.dp_title);
            ivType = itemView.findViewById(R.id.dp_type);
            ivResult = itemView.findViewById(R.id.dp_result);
            ivWork = itemView.findViewById(R.id.dp_work);
            ivTime = itemView.findViewById(R.id.dp_time);
        }

    }
}
