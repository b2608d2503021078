/*
 * Lists the locally stored reward templates from RewardAddTable and works in two modes switched by
 * setChecked. In normal mode, tapping a row opens RewardFbActivity with the row id as "tid". In
 * selection mode, tapping a row toggles its entry in checkes, a flag list that matches dataList
 * index for index; deleteList then removes the selected rows from both lists and from the table.
 * The result launcher is registered in the constructor, as androidx requires before the activity
 * starts. When RewardFbActivity returns OK with a "tid", the title of the matching row is reloaded
 * from the table.
 */
package com.taltatia.cicloud.ui.reward.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.ui.reward.RewardFbActivity;
import com.taltatia.cicloud.ui.reward.RewardTemplateActivity;
import com.taltatia.cicloud.variety.database.RewardAddTable;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

public class RewardTemplateAdapter extends RecyclerView.Adapter<RewardTemplateAdapter.ViewHolder> {

    /**
     * May be null when the table returns nothing; getItemCount then reports 0 and the other loops
     * see an empty checkes.
     */
    List<RewardTemplateData> dataList;

    /**
     * Selection flag per row: entry i belongs to dataList entry i, so every removal must hit both
     * lists at the same index.
     */
    List<Boolean> checkes = new ArrayList<>();

    /**
     * True while selection mode is on; onBindViewHolder reads it to choose between showing the
     * check icon and opening the publish screen.
     */
    private boolean checked;

    private ActivityResultLauncher<Intent> resultLauncher;

    public RewardTemplateAdapter(RewardTemplateActivity activity) {
        dataList = RewardAddTable.getTemplateList();
        // One false flag per loaded row, so the two lists start the same size.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                checkes.add(false);
            }
        }
        resultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent = result.getData();
                if (intent == null) {
                    return;
                }
                // A missing extra reads as 0, which is treated as no result.
                long tid = intent.getLongExtra("tid", 0);
                if (tid == 0) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                // The row is read back from the table to pick up the title saved by the launched
                // screen; only the first row with that id is updated and redrawn.
                RewardAddTable rewardAddTable = RewardAddTable.getAddTable(tid);
                for (int i = 0; i < dataList.size(); i++) {
                    RewardTemplateData rewardTemplateData = dataList.get(i);
                    if (rewardTemplateData.id == tid)
                    {
                        rewardTemplateData.title = rewardAddTable.getTitle();
                        notifyItemChanged(i);
                        return;
                    }
                }
            }
        });
    }

    public void deleteList() {
        List<Long> ids = new ArrayList<>();
        // Walks backwards so removing index i never shifts rows still to be visited; flags [true,
        // false, true] remove index 2, then 0, leaving only the middle row.
        for (int i = checkes.size() - 1; i >= 0; i--) {
            if (checkes.get(i)) {
                ids.add(dataList.get(i).id);
                dataList.remove(i);
                checkes.remove(i);
            }
        }
        // The table delete and the full refresh run only when at least one row was selected.
        if (ids.size() > 0) {
            RewardAddTable.deleteList(ids);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every selection flag to the same value, for select-all and clear-all, then redraws
     * every row.
     */
    public void changeAll(boolean ok) {
        for (int i = 0; i < checkes.size(); i++) {
            checkes.set(i, ok);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RewardTemplateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reward_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RewardTemplateAdapter.ViewHolder holder, int position) {
        RewardTemplateData data = dataList.get(position);
        if (checked) {
            if (holder.ivCheck.getVisibility() != View.VISIBLE) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            }
            // The icon's selected state mirrors the flag; a click flips the flag at the bound
            // position and redraws only that row.
            holder.ivCheck.setSelected(checkes.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newChecked = !checkes.get(position);
                    checkes.set(position, newChecked);
                    notifyItemChanged(position);
                }
            });
        } else {
            if (holder.ivCheck.getVisibility() != View.GONE) {
                holder.ivCheck.setVisibility(View.GONE);
            }
            // Normal mode: the row id goes out as "tid" through the launcher, so the callback
            // above can match the row when the screen returns.
            holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    Intent intent = new Intent(v.getContext(), RewardFbActivity.class);
                    intent.putExtra("tid", data.id);
                    resultLauncher.launch(intent);
                }
            });
        }
        String title = data.title;
        // A null or empty title shows fixed placeholder text instead.
        holder.ivName.setText(TextUtils.isEmpty(title) ? "暂无标题" : title);
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View ivCheck;

        private TextView ivName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivName = itemView.findViewById(R.id.iv_name);
        }
    }

    /**
     * Turning selection mode on always clears every flag first, so a new selection starts empty;
     * the full refresh runs only when the mode value actually changes.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            for (int i = 0; i < checkes.size(); i++) {
                checkes.set(i, false);
            }
        }
        if (checked != this.checked) {
            this.checked = checked;
            notifyDataSetChanged();
        }

    }

    public boolean isChecked() {
        return checked;
    }
}
