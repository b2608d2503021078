/*
 * Renders the message-conversation list: avatar, name, time, emoji-aware preview text and an
 * unread badge per DictionaryModel. `onRefresh` replaces the whole list. `pushUpdate` moves a
 * pushed conversation to the top. `clearRead` zeroes one sender's badge. Tapping a row opens the
 * reward or common message screen, depending on the model's type. The constructor also publishes
 * the newest instance in a static field, so these update methods can be reached without holding
 * the fragment.
 */
package com.taltatia.cicloud.ui.home.fragment.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.im.util.SpanStringUtils;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.ui.home.fragment.HomeImFragment;
import com.taltatia.cicloud.ui.message.MessageCommonActivity;
import com.taltatia.cicloud.ui.message.MessageRewardActivity;
import com.taltatia.cicloud.variety.model.message.DictionaryModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

/**
 * im
 */

public class HomeImAdapter extends RecyclerView.Adapter<HomeImAdapter.ViewHolder> {


    private HomeImFragment fragment;

    private List<DictionaryModel> dataList=new ArrayList<>();

    /**
     * Overwritten by each construction, so it always refers to the most recently created adapter.
     */
    public static HomeImAdapter homeImAdapter;
    public HomeImAdapter(HomeImFragment fragment){
        this.fragment=fragment;
        homeImAdapter=this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_im,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DictionaryModel data=dataList.get(position);

        ImageLoader.getInstance().loadImage(fragment.getContext(),
                GlideOptions.Builder.newInstance()
                .setImageView(holder.ivAvatar)
                .setUrl(AppConfig.getImagePath(data.getIcon()))
                .builder());

        holder.ivName.setText(data.getName());

        // The model's time is in seconds and is multiplied by 1000L to get milliseconds. The long
        // literal keeps a large seconds value from overflowing int arithmetic.
        holder.ivTime.setText(DateUtil.timeToDate(data.getTime()*1000L,"MM/dd HH:mm",""));


        // The title is passed through SpanStringUtils with the target TextView, instead of set as
        // plain text.
        holder.ivMsg.setText(SpanStringUtils.getEmotionContent(fragment.getContext(),holder.ivMsg,data.getTitle()));

        // Badge rules: 0 hides it, 1 to 99 show the number, and any count of 100 or more shows
        // "99+". For example, 150 shows "99+".
        if (data.getUnread()==0){
            holder.ivRead.setVisibility(View.GONE);
        }else {
            holder.ivRead.setVisibility(View.VISIBLE);
            if (data.getUnread()<100){
                holder.ivRead.setText(String.valueOf(data.getUnread()));
            }else {
                holder.ivRead.setText("99+");
            }
        }

        holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Only two types react to a tap. The reward type opens MessageRewardActivity with
                // the fixed `PushEmu.uidReward`. The common type opens MessageCommonActivity with
                // the sender's uid. Any other type does nothing. `getType()` must not be null.
                if (data.getType().equals(PushEmu.typeReward)){
                    Intent it=new Intent(fragment.getContext(), MessageRewardActivity.class);
                    it.putExtra("uid",PushEmu.uidReward);
                    fragment.startActivity(it);
                }else if (data.getType().equals(PushEmu.typeCommon)){
                    Intent it=new Intent(fragment.getContext(), MessageCommonActivity.class);
                    it.putExtra("uid",data.getSenderUid());
                    fragment.startActivity(it);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the contents. A null or empty list leaves the adapter empty, and it still redraws.
     */
    public void onRefresh(List<DictionaryModel> list){
        dataList.clear();
        if (list!=null && list.size()>0){
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView ivAvatar;

        TextView ivName;

        TextView ivMsg;

        TextView ivTime;

        RounTextView ivRead;

        public ViewHolder(View itemView) {
            super(itemView);

            ivAvatar=itemView.findViewById(R.id.iv_avatar);
            ivName=itemView.findViewById(R.id.iv_name);
            ivTime=itemView.findViewById(R.id.iv_time);
            ivMsg=itemView.findViewById(R.id.iv_msg);
            ivRead=itemView.findViewById(R.id.iv_read);

        }
    }



    //推送
    public void pushUpdate(DictionaryModel model){
        if (dataList==null){
            dataList=new ArrayList<>();
            dataList.add(model);
            notifyDataSetChanged();
            return;
        }

        // Matching is by id. If the match is already at index 0, it is replaced and only that row
        // is redrawn. If it is found at index 3, it is removed and reinserted at 0, and the whole
        // list is redrawn. If no id matches, the model is inserted at the top.
        boolean found=false;
        for (int i = 0; i < dataList.size(); i++) {
            DictionaryModel child=dataList.get(i);
            if (child.getId()==model.getId()){
                found=true;
                if (i==0){
                    dataList.set(i,model);
                    notifyItemChanged(i);
                }else {
                    dataList.remove(i);
                    dataList.add(0,model);
                    notifyDataSetChanged();
                }
                break;
            }
        }

        if (!found){
            dataList.add(0,model);
            notifyDataSetChanged();
        }

    }



    //清除未读
    public void clearRead(String senderUid){

        if (dataList==null){
            return;
        }

        // Only the first row whose sender uid matches is touched. If its count is already 0,
        // nothing is redrawn. Otherwise, the count is set to 0 on the shared model object and only
        // that row is refreshed.
        for (int i = 0; i < dataList.size(); i++) {
            DictionaryModel model = dataList.get(i);

            // `getSenderUid()` is dereferenced for every row scanned before the match, so those
            // rows need a non-null sender uid.
            if (model.getSenderUid().equals(senderUid)) {
                if (model.getUnread()==0){
                    break;
                }
                model.setUnread(0);
                notifyItemChanged(i);
                break;
            }
        }

    }

}
