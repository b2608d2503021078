/*
 * Renders the discovery list: one row per HomeFindModel, with a title and a grid of icon-and-label
 * tiles built from the model's tabs. `onRefresh` appends models and redraws. Binding rebuilds a
 * row's tiles from scratch. Tapping a tile parses its href into a Uri and hands it to RouteLink.
 * Inflation and tile creation use the fragment's context, so the fragment must still be attached
 * when rows are created or bound.
 */
package com.taltatia.cicloud.ui.home.fragment.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.layout.GridView;
import com.taltatia.cicloud.common.custom.view.layout.UpDownItemView;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.home.fragment.HomeFindFragment;
import com.taltatia.cicloud.variety.model.other.HomeFindChildModel;
import com.taltatia.cicloud.variety.model.other.HomeFindModel;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */

public class HomeFindAdapter extends RecyclerView.Adapter<HomeFindAdapter.ViewHolder> {


    /**
     * Supplies both the context and the resources used for colours during binding.
     */
    private HomeFindFragment fragment;

    private List<HomeFindModel> dataList = new ArrayList<>();

    public HomeFindAdapter(HomeFindFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's context rather than `parent`'s, so this returns an error if
        // the fragment is detached.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.adapter_home_find, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        HomeFindModel model = dataList.get(position);
        holder.ivTitle.setText(model.getTitle());

        // Clearing is needed because holders are recycled. Without it, a reused row would keep the
        // previous model's tiles and add the new ones after them.
        holder.ivContainer.removeAllViews();


        List<HomeFindChildModel> list = model.getTabs();

        // One RouteLink per bound row, shared by all of that row's tile listeners.
        RouteLink link = new RouteLink();

        // `getTabs()` is iterated without a null check, so each model must carry a tab list, which
        // may be empty.
        for (int i = 0; i < list.size(); i++) {
            final HomeFindChildModel data = list.get(i);
            UpDownItemView view = new UpDownItemView(fragment.getContext());

            view.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The href is read at click time from the captured `data`. Each tile therefore
                    // routes to its own tab.
                    link.toPage(Uri.parse(data.getHref()),fragment.getContext());
                }
            });

            // The tile is added to the grid before its image, text and sizes are set.
            holder.ivContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setImageSrc(AppConfig.getImagePath(data.getImg()));
            view.setText(data.getLabel());
            view.setTextColor(fragment.getResources().getColor(R.color.text_color, null));
            // Sizes are converted from dp to pixels: text is 14 dp, and the icon is 80 dp with a 2
            // dp gap.
            view.setTextSize(SizeUtil.dp2px(14f));
            view.setIconSizeWithSpace(SizeUtil.dp2px(80f), SizeUtil.dp2px(2f));


        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * This appends rather than replaces. Calling it twice with the same 3 models shows 6 rows. A
     * null list is ignored without a redraw.
     */
    public void onRefresh(List<HomeFindModel> list) {
        if (list == null) {
            return;
        }
        dataList.addAll(list);

        notifyDataSetChanged();

    }


    class ViewHolder extends RecyclerView.ViewHolder {


        TextView ivTitle;
        GridView ivContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            ivTitle = itemView.findViewById(R.id.dp_title);
            ivContainer = itemView.findViewById(R.id.dp_container);
        }


    }

}
