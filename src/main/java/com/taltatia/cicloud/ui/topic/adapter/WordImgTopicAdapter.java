/*
 * Shows the comments on a question, each top-level comment with its replies inflated into a nested
 * container, and turns taps into a reply target stored on the activity. Tapping a comment stores a
 * type 1 target and tapping a reply stores a type 2 target; both are set into activity.sendModel
 * before showPing is called. After a send, resultPing inserts the new entry locally: type 0 puts a
 * new top-level comment first, and types 1 and 2 put a new reply first under the matching comment.
 * onRefresh and onLoad replace or append server pages.
 */
package com.taltatia.cicloud.ui.topic.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.baseadapter.base.BaseAdapter;
import com.taltatia.cicloud.common.custom.im.util.SpanStringUtils;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.ui.topic.model.CommentSendModel;
import com.taltatia.cicloud.variety.model.topic.TopicChildComment;
import com.taltatia.cicloud.variety.model.topic.TopicCommentsModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

import java.util.ArrayList;
import java.util.List;

public class WordImgTopicAdapter extends BaseAdapter<WordImgTopicAdapter.ViewHolder> {
    /**
     * Top-level comments in display order; resultPing inserts at index 0, so entries posted
     * locally appear at the top.
     */
    private List<TopicCommentsModel> dataList = new ArrayList<>();
    private WordImgTopicActivity activity;

    public WordImgTopicAdapter(WordImgTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public int customItemCount() {
        return dataList.size();
    }

    @Override
    public void customBindViewHolder(ViewHolder holder, int i) {
        TopicCommentsModel data = dataList.get(i);
        // One listener is shared by content, time and nickname. A click stores a type 1 reply
        // target on the activity and opens the input for it.
        ClickTool.OnMultiClickListener commentClickTool = new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CommentSendModel commentSendModel = new CommentSendModel();
                commentSendModel.setType(1);
                commentSendModel.setTopicId(data.getTopicId());
                commentSendModel.setrId(data.getId());
                commentSendModel.setHint("回复" + data.getNickname());
                activity.sendModel = commentSendModel;
                activity.showPing();
            }
        };
        holder.ivContent.setOnClickListener(commentClickTool);
        holder.ivTime.setOnClickListener(commentClickTool);
        holder.ivNickname.setOnClickListener(commentClickTool);
        // The avatar path is turned into a full address by AppConfig before it is loaded into the
        // rounded image.
        ImageLoader.getInstance().loadImage(activity,
                GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(data.getAvatar()))
                        .setImageView(holder.ivAvatar).builder());
        holder.ivNickname.setText(data.getNickname());
        holder.ivContent.setText(SpanStringUtils.getEmotionContent(activity, holder.ivContent, data.getContent()));
        // Seconds are scaled to milliseconds, and the format arguments differ from the history
        // list's fixed date pattern.
        holder.ivTime.setText(DateUtil.timeToDate(data.getCreateTime() * 1000L, null,""));

        // A recycled holder may still contain replies from another comment, so the container is
        // emptied before the early return below; without this a comment with no replies would show
        // stale ones.
        holder.ivChild.removeAllViews();
        List<TopicChildComment> child = data.getChild();
        if (child == null || child.size() == 0) return;
        // One reply view is inflated per reply on every bind; these nested views are not recycled.
        for (int m = 0; m < child.size(); m++) {
            TopicChildComment topicChildComment = child.get(m);
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_word_img_item2, holder.ivChild, false);
            RoundedImageView ivAvatar = view.findViewById(R.id.cl_avatar);
            TextView ivNickname = view.findViewById(R.id.cl_nickname);
            TextView ivTime = view.findViewById(R.id.cl_time);
            TextView ivContent = view.findViewById(R.id.cl_content);

            ImageLoader.getInstance().loadImage(activity, GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(topicChildComment.getAvatar()))
                    .setImageView(ivAvatar).builder());
            ivNickname.setText(topicChildComment.getNickname());
            ivTime.setText(DateUtil.timeToDate(topicChildComment.getCreateTime() * 1000L, null,""));
            SpannableString emotionContent;
            // A type 1 reply is shown as "@name content" with a span over just the name; for the
            // name Ann, atName is "@Ann" and the span covers indices 0 to 4.
            if (topicChildComment.getType() == 1) {
                String atName = "@" + topicChildComment.getAiNickname();
                emotionContent = SpanStringUtils.getEmotionContent(activity, holder.ivContent, atName + " " + topicChildComment.getContent());
                // The same colour is passed for normal and pressed text, and both background
                // arguments are 0.
                QMUITouchableSpan qmuiTouchableSpan = new QMUITouchableSpan(activity.getResources().getColor(R.color.page_lan, null),
                        activity.getResources().getColor(R.color.page_lan, null), 0, 0) {
                    @Override
                    public void onSpanClick(View widget) {

                    }
                };
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the name join the
                // span, while text inserted at its end does not.
                emotionContent.setSpan(qmuiTouchableSpan, 0, atName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                emotionContent = SpanStringUtils.getEmotionContent(activity, holder.ivContent, topicChildComment.getContent());
            }
            ivContent.setText(emotionContent);
            // A reply tap stores rId as the reply's id and mainId as the parent comment's id,
            // which is what resultPing needs to find both.
            view.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    CommentSendModel commentSendModel = new CommentSendModel();
                    commentSendModel.setType(2);
                    commentSendModel.setrId(topicChildComment.getId());
                    commentSendModel.setTopicId(topicChildComment.getTopicId());
                    commentSendModel.setMainId(data.getId());
                    commentSendModel.setHint("回" + topicChildComment.getNickname());
                    activity.sendModel = commentSendModel;
                    activity.showPing();
                }
            });
            // The reply view is added with full width and wrapped height, passed explicitly to
            // addView.
            holder.ivChild.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public ViewHolder customCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.adapter_word_img_item1, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces every comment; null or empty input leaves the list empty and still redraws it.
     */
    public void onRefresh(List<TopicCommentsModel> data) {
        dataList.clear();
        if (data != null && data.size() > 0) dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and reports only the new range; null or empty input changes nothing.
     */
    public void onLoad(List<TopicCommentsModel> data) {
        if (data == null || data.size() == 0) return;
        int positionStart = dataList.size();
        int itemCount = data.size();
        dataList.addAll(data);
       customInserted(positionStart, itemCount);
    }

    /**
     * Inserts an entry the user has just sent, using the current user's data, the id carried by
     * sendModel and the current time. The branch is chosen by sendModel's type; if no matching
     * comment or reply is found, nothing changes and no refresh is sent.
     */
    public void resultPing(CommentSendModel sendModel) {
        // Seconds, to match server createTime values, which binding multiplies by 1000.
        long time = System.currentTimeMillis()/1000;
        UserInfo userInfo = AppUser.getUserInfo();
        // Type 0 is a new top-level comment with no replies; it goes first, and every position
        // shifts, so the whole list is redrawn.
        if (sendModel.getType() == 0) {
            TopicCommentsModel model = new TopicCommentsModel();
            model.setId(sendModel.getId());
            model.setAvatar(userInfo.getAvatar());
            model.setNickname(userInfo.getNickname());
            model.setChild(null);
            model.setContent(sendModel.getContext());
            model.setCreateTime(time);
            model.setTopicId(sendModel.getTopicId());
            model.setUid(userInfo.getId());
            dataList.add(0, model);
            notifyDataSetChanged();
            return;
        }

        TopicCommentsModel model;
        // Type 1 finds the parent comment whose id equals rId and records that comment's author as
        // the one replied to.
        if (sendModel.getType() == 1) {
            for (int m=0;m<dataList.size();m++) {
                model = dataList.get(m);
                if (model.getId() == sendModel.getrId()) {
                    List<TopicChildComment> child = model.getChild();
                    // A parent with no replies gets a new list attached to the model so that the
                    // new reply is kept with it.
                    if (child == null) {
                        child = new ArrayList<>();
                        model.setChild(child);
                    }
                    TopicChildComment childComment = new TopicChildComment();
                    childComment.setId(sendModel.getId());
                    childComment.setAiNickname(model.getNickname());
                    childComment.setAiId(model.getUid());
                    childComment.setAvatar(userInfo.getAvatar());
                    childComment.setContent(sendModel.getContext());
                    childComment.setTopicId(model.getTopicId());
                    // Type 0 here means binding shows this reply without the @name prefix.
                    childComment.setType(0);
                    childComment.setCreateTime(time);
                    childComment.setMainId(model.getId());
                    childComment.setUid(userInfo.getId());
                    childComment.setReplyId(model.getId());
                    childComment.setNickname(userInfo.getNickname());
                    child.add(0, childComment);
                    // Only the parent row is rebound, which rebuilds its reply views from the
                    // updated list.
                    customChange(m);
                    return;
                }
            }
        }

        // Type 2 finds the parent by mainId, then the reply with id rId inside it, and records
        // that reply's author as the one replied to.
        if (sendModel.getType() == 2) {
            for (int m=0;m<dataList.size();m++) {
                model = dataList.get(m);
                if (model.getId() == sendModel.getMainId()) {
                    List<TopicChildComment> child = model.getChild();
                    // A parent without replies cannot hold the target reply, so the search ends
                    // here and nothing is inserted.
                    if (child == null) break;
                    for (int n=0;n<child.size();n++) {
                        TopicChildComment topicChildComment=child.get(n);
                        if (topicChildComment.getId() == sendModel.getrId()) {
                            TopicChildComment childComment = new TopicChildComment();
                            childComment.setAiNickname(topicChildComment.getNickname());
                            childComment.setAiId(topicChildComment.getUid());
                            childComment.setAvatar(userInfo.getAvatar());
                            childComment.setContent(sendModel.getContext());
                            childComment.setTopicId(model.getTopicId());
                            // Stored as type 1 so binding shows it with the @name prefix of the
                            // reply author it answers.
                            childComment.setType(1);
                            childComment.setId(sendModel.getId());
                            childComment.setReplyId(topicChildComment.getId());
                            childComment.setCreateTime(time);
                            childComment.setMainId(model.getId());
                            childComment.setUid(userInfo.getId());
                            childComment.setNickname(userInfo.getNickname());
                            child.add(0, childComment);
                            customChange(m);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isOpenFooter() {
        return true;
    }

    /**
     * Holds one top-level comment row; ivChild is the container that binding refills with reply
     * views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        TextView ivNickname, ivContent, ivTime;
        LinearLayout ivChild;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.dp_avatar);
            ivNickname = itemView.findViewById(R.id.dp_nickname);
            ivContent = itemView.findViewById(R.id.dp_content);
            ivTime = itemView.findViewById(R.id.dp_time);
            ivChild = itemView.findViewById(R.id.dp_child);
        }
    }
}
