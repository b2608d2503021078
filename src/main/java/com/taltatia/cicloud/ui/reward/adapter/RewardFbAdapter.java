/*
 * Backs the reward publishing form, showing rows from the two public lists in this order: step
 * items, an add-step row, verification items, then an add-verification row. Add and edit taps
 * launch RewardAddStepActivity with type, pos and model extras. The result callback registered in
 * the constructor parses the returned JSON and appends to or replaces in the matching list. Each
 * section's rows can be moved, deleted or edited while that section's edit flag is on. After a
 * result or a verification deletion, the adapter also calls the activity's changeCoin().
 */
package com.taltatia.cicloud.ui.reward.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.ui.reward.RewardAddStepActivity;
import com.taltatia.cicloud.ui.reward.RewardFbActivity;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.model.reward.RewardStepModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 赏榜发布页的步骤与验证列表
 */
public class RewardFbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Step items sit at adapter positions 0 to size-1. The lists are public and the getters return
     * them as they are, so outside changes show only after a notify call.
     */
    public List<RewardStepModel> steps = new ArrayList<>();
    /**
     * Verification items start after the add-step row: verify index i sits at adapter position
     * steps.size()+1+i.
     */
    public List<RewardStepModel> verify = new ArrayList<>();
    private RewardFbActivity activity;
    /**
     * Edit flag for the steps section. When true, every step row shows its move/delete bar and the
     * header button reads 完成.
     */
    private boolean       danMo;
    /**
     * Same edit flag for the verification section, toggled from the first verification row.
     */
    private boolean       yanMo;
    /**
     * One launcher serves both add and edit requests for both sections; its callback tells them
     * apart by the extras.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    public RewardFbAdapter(RewardFbActivity activity) {
        this.activity = activity;
        // registerForActivityResult must run before the activity reaches STARTED, so this adapter
        // has to be built while the activity is being created.
        resultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Cancelled results and results without data change nothing.
                        if (result.getResultCode() != activity.RESULT_OK) {
                            return;
                        }
                        Intent intent = result.getData();
                        if (intent == null) {
                            return;
                        }
                        boolean last = false;
                        //源数据
                        int pos = intent.getIntExtra("pos", 0);
                        // type is 0 for add and 1 for edit, and model is 0 for steps and 1 for
                        // verification. pos, read just above, is the adapter position of the
                        // tapped row.
                        int type = intent.getIntExtra("type", 0);
                        int model = intent.getIntExtra("model", 0);
                        String json = intent.getStringExtra("data");
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        RewardStepModel stepModel = new Gson().fromJson(json, RewardStepModel.class);
                        int s = steps.size();
                        int v = verify.size();
                        // A verification edit turns the adapter position into a list index by
                        // subtracting the steps and the add-step row: with 2 steps, position 4
                        // becomes verify index 4-2-1=1. Step positions already equal their list
                        // index.
                        if (model == 1) {
                            if (type == 0) {
                                verify.add(stepModel);
                                // Only a newly added verification scrolls to the bottom, where it
                                // appears just above the add-verification row.
                                last = true;
                            } else {
                                verify.set(pos - s -1 , stepModel);
                            }
                        } else {
                            if (type == 0) {
                                steps.add(stepModel);
                            } else {
                                steps.set(pos,stepModel);
                            }
                        }
                        // A full refresh covers the shifted add row and the counter text shown on
                        // it.
                        notifyDataSetChanged();
                        activity.changeCoin();
                        if (last) {
                            activity.toBottom();
                        }
                    }
                }
        );
    }

    public List<RewardStepModel> getSteps() {
        return steps;
    }

    public List<RewardStepModel> getVerify() {
        return verify;
    }


    /**
     * A null argument leaves that list as it was. Otherwise the items are copied into the existing
     * list, so references returned by the getters stay valid.
     */
    public void setDataList(List<RewardStepModel> steps, List<RewardStepModel> verify) {
        if (steps != null) {
            this.steps.clear();
            this.steps.addAll(steps);
        }
        if (verify != null) {
            this.verify.clear();
            this.verify.addAll(verify);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is either add row; any other type is a step or verification item (see
        // getItemViewType).
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_reward_add, parent, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_reward_step, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int s = steps.size();
        int v = verify.size();
        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            Intent intent = new Intent(activity, RewardAddStepActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("pos", position);
            StringBuilder builder = new StringBuilder();
            // Position s is the add-step row; the only other add row is the last one, for
            // verification. With 5 steps the row reads 添加步骤5/5, and a tap shows the limit toast
            // instead of opening the editor; 3 verifications behave the same way.
            if (position == s) {
                String n = s + "/5";
                addViewHolder.ivAddText.setText("添加步骤" + n);
                intent.putExtra("model", 0);
                if (s == 5) {
                    builder.append("最多5条步骤");
                }
            } else {
                String n = v + "/3";
                addViewHolder.ivAddText.setText("添加验证" + n);
                intent.putExtra("model", 1);
                if (v == 3) {
                    builder.append("最多3条验证");
                }
            }
            holder.itemView.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // A non-empty builder means the section is full.
                    if (!TextUtils.isEmpty(builder)) {
                        ToastUtil.show(activity, builder.toString());
                    } else {
                        resultLauncher.launch(intent);
                    }
                }
            });
        } else if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;
            //步骤
            if (position < s) {
                // Only the first row of each section shows the header with the edit toggle. The
                // else branches hide it again because holders are recycled between positions.
                if (position == 0) {
                    viewHolder.ivStepTop.setText("接单步骤：");
                    viewHolder.ivTop.setVisibility(View.VISIBLE);
                    viewHolder.ivAmend.setText(danMo?"完成":"修改");
                    viewHolder.ivAmend.setOnClickListener(new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            // Toggling rebinds every row, so all step rows show or hide their
                            // action bar at once and the header text updates.
                            danMo = !danMo;
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.ivTop.setVisibility(View.GONE);
                }
                viewHolder.ivAction.setVisibility(danMo?View.VISIBLE:View.GONE);
                RewardStepModel model = steps.get(position);
                // Numbers are 1-based within the section.
                viewHolder.ivNum.setText(String.valueOf(position + 1));
                viewHolder.ivTitle.setText(model.getTitle());
                if (TextUtils.isEmpty(model.getInputText())) {
                    viewHolder.ivInput.setVisibility(View.GONE);
                } else {
                    viewHolder.ivInput.setVisibility(View.VISIBLE);
                    viewHolder.ivInput.setText(model.getInputText());
                }
                if (TextUtils.isEmpty(model.getSrc())) {
                    viewHolder.ivImg.setVisibility(View.GONE);
                } else {
                    viewHolder.ivImg.setVisibility(View.VISIBLE);
                    // The stored src is turned into a loadable address by AppConfig.getImagePath
                    // before Glide options are built.
                    ImageLoader.getInstance().loadImage(activity, GlideOptions.Builder.newInstance().setImageView(viewHolder.ivImg).setUrl(AppConfig.getImagePath(model.getSrc())).builder());
                }
                viewHolder.ivModify.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Edit requests carry the current item as JSON so the editor can prefill
                        // it. The callback then replaces steps at this same position.
                        Intent intent = new Intent(activity, RewardAddStepActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("pos", position);
                        intent.putExtra("model", 0);
                        intent.putExtra("data", new Gson().toJson(model));
                        resultLauncher.launch(intent);
                        viewHolder.getBindingAdapterPosition();
                    }
                });
                //上移
                if (position == 0) {
                    // The first row cannot move up and the last step cannot move down, so those
                    // buttons are greyed with page colours and disabled. The enabled branches
                    // restore the normal colours because a recycled holder may still carry the
                    // disabled look.
                    viewHolder.ivUp.setBdColor(activity.getColor(R.color.page_back));
                    viewHolder.ivUp.setBkColor(activity.getColor(R.color.page_back));
                    viewHolder.ivUp.setTextColor(activity.getColor(R.color.tab_grey));
                    viewHolder.ivUp.setEnabled(false);
                } else {
                    viewHolder.ivUp.setBdColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivUp.setBkColor(activity.getColor(R.color.xiao_hong));
                    viewHolder.ivUp.setTextColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivUp.setEnabled(true);
                }
                //下移
                if (position == (s - 1)) {
                    viewHolder.ivDown.setBdColor(activity.getColor(R.color.page_back));
                    viewHolder.ivDown.setBkColor(activity.getColor(R.color.page_back));
                    viewHolder.ivDown.setTextColor(activity.getColor(R.color.tab_grey));
                    viewHolder.ivDown.setEnabled(false);
                } else {
                    viewHolder.ivDown.setBdColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivDown.setBkColor(activity.getColor(R.color.xiao_hong));
                    viewHolder.ivDown.setTextColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivDown.setEnabled(true);
                }
                //删除
                viewHolder.ivDelete.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        NormalDialog dialog = new NormalDialog(activity);
                        dialog.setDialogTitle("删除提示").setDialogContent("确定删除吗?").setOkButton("确定", new ClickTool.OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View view1) {
                                dialog.cancel();
                                // position is the value captured when the row was bound. The
                                // range-changed call rebinds the rows that follow, so their
                                // numbers, arrows and captured positions are refreshed.
                                steps.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, s + v + 2 - position);

                            }
                        }).showWithCancel();

                    }
                });
                //上移
                viewHolder.ivUp.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Swaps the item with the previous one, animates the move, then rebinds
                        // both rows so their numbers, arrows and captured positions match the new
                        // order.
                        Collections.swap(steps, position, position - 1);
                        notifyItemMoved(position, position - 1);
                        notifyItemRangeChanged(position - 1, 2);
                    }
                });
                //下移
                viewHolder.ivDown.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Mirror of the up move: swaps with the next item and rebinds the pair
                        // starting at this row.
                        Collections.swap(steps, position, position + 1);
                        notifyItemMoved(position, position + 1);
                        notifyItemRangeChanged(position, 2);
                    }
                });
            } else {
                // For verification rows, n and i are both the list index: with 2 steps, position 3
                // gives index 0, the section's first row.
                int n = position - s - 1;
                if (n  == 0) {
                    viewHolder.ivStepTop.setText("提交验证：");
                    viewHolder.ivTop.setVisibility(View.VISIBLE);
                    viewHolder.ivAmend.setText(yanMo?"完成":"修改");
                    viewHolder.ivAmend.setOnClickListener(new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            yanMo = !yanMo;
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.ivTop.setVisibility(View.GONE);
                }
                int i = position - 1 - s;
                viewHolder.ivAction.setVisibility(yanMo?View.VISIBLE:View.GONE);
                viewHolder.ivNum.setText(String.valueOf(i + 1));
                RewardStepModel model = verify.get(i);
                viewHolder.ivTitle.setText(model.getTitle());
                viewHolder.ivInput.setVisibility(View.GONE);
                // Verification items never show input text; type 0 items also show no image.
                if (model.getType() == 0) {
                    viewHolder.ivImg.setVisibility(View.GONE);
                } else {
                    viewHolder.ivImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(activity, GlideOptions.Builder.newInstance().setImageView(viewHolder.ivImg).setUrl(AppConfig.getImagePath(model.getSrc())).builder());
                }
                viewHolder.ivModify.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        Intent intent = new Intent(activity, RewardAddStepActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("pos", position);
                        intent.putExtra("model", 1);
                        intent.putExtra("data", new Gson().toJson(model));
                        resultLauncher.launch(intent);
                        viewHolder.getBindingAdapterPosition();
                    }
                });
                //上移
                if (i == 0) {
                    // End checks for verification use the list index i, so the first verification
                    // cannot move up.
                    viewHolder.ivUp.setBdColor(activity.getColor(R.color.page_back));
                    viewHolder.ivUp.setBkColor(activity.getColor(R.color.page_back));
                    viewHolder.ivUp.setTextColor(activity.getColor(R.color.tab_grey));
                    viewHolder.ivUp.setEnabled(false);
                } else {
                    viewHolder.ivUp.setBdColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivUp.setBkColor(activity.getColor(R.color.xiao_hong));
                    viewHolder.ivUp.setTextColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivUp.setEnabled(true);
                }
                //下移
                if (i == (v - 1)) {
                    // i == v-1 is the last verification item, whose down button is disabled.
                    viewHolder.ivDown.setBdColor(activity.getColor(R.color.page_back));
                    viewHolder.ivDown.setBkColor(activity.getColor(R.color.page_back));
                    viewHolder.ivDown.setTextColor(activity.getColor(R.color.tab_grey));
                    viewHolder.ivDown.setEnabled(false);
                } else {
                    viewHolder.ivDown.setBdColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivDown.setBkColor(activity.getColor(R.color.xiao_hong));
                    viewHolder.ivDown.setTextColor(activity.getColor(R.color.default_hone));
                    viewHolder.ivDown.setEnabled(true);
                }
                //删除
                viewHolder.ivDelete.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        NormalDialog dialog = new NormalDialog(activity);
                        dialog.setDialogTitle("删除提示").setDialogContent("确定删除吗?").setOkButton("确定", new ClickTool.OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View view1) {
                                dialog.cancel();
                                // Removes by list index but notifies by adapter position, then
                                // calls changeCoin.
                                verify.remove(i);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, v-i+1);
                                activity.changeCoin();
                            }
                        }).showWithCancel();

                    }
                });
                //上移
                viewHolder.ivUp.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // The two indices are i and i-1 derived from position: with 2 steps,
                        // position 4 swaps verify 1 and 0, shown as rows 4 and 3.
                        Collections.swap(verify, position - 1 - s, position - 2 - s);
                        notifyItemMoved(position, position - 1);
                        notifyItemRangeChanged(position - 1, 2);
                    }
                });
                //下移
                viewHolder.ivDown.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Swaps index i with i+1, the row just below, and rebinds both.
                        Collections.swap(verify, position - 1 - s, position - s);
                        notifyItemMoved(position, position + 1);
                        notifyItemRangeChanged(position, 2);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // The two extra rows are the add-step and add-verification entries. With both lists empty
        // there are still 2 rows, both add rows.
        return steps.size() + verify.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int count = steps.size() + verify.size() + 2;
        // count-1 is the add-verification row and steps.size() the add-step row. With no steps,
        // position 0 is the add-step row.
        if (position == (count - 1) || position == steps.size()) {
            return 0;
        }
        return 1;
    }


    /**
     * Holder for both add rows; only the label text and click target differ.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {

        TextView ivAddText;

        public AddViewHolder(View itemView) {
            super(itemView);
            ivAddText = itemView.findViewById(R.id.add_text);
        }
    }

    /**
     * Holder for step and verification items. ivTop is the section header, shown only on a
     * section's first row, and ivAction is the move/delete bar shown in edit mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout ivTop;
        RounTextView ivNum;
        RounTextView ivInput;
        TextView ivTitle;
        ImageView ivImg;
        RounTextView ivModify;
        RounTextView ivUp;
        RounTextView ivDown;
        RounTextView ivDelete;
        TextView ivStepTop;
        RounTextView ivAmend;
        FlexboxLayout ivAction;

        public ViewHolder(View itemView) {
            super(itemView);
            ivNum = itemView.findViewById(R.id.rew_step_num);
            ivInput = itemView.findViewById(R.id.rew_input);
            ivTitle = itemView.findViewById(R.id.rew_title);
            ivImg = itemView.findViewById(R.id.rew_img);
            ivModify = itemView.findViewById(R.id.rew_modify);
            ivUp = itemView.findViewById(R.id.rew_up);
            ivDown = itemView.findViewById(R.id.rew_down);
            ivDelete = itemView.findViewById(R.id.rew_delete);
            ivStepTop = itemView.findViewById(R.id.rew_step_bar);
            ivTop = itemView.findViewById(R.id.dp_top);
            ivAmend = itemView.findViewById(R.id.dp_amend);
            ivAction = itemView.findViewById(R.id.dp_action);
        }
    }
}
