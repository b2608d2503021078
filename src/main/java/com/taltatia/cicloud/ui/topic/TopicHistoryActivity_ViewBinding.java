/*
 * Finds the activity's recycler view in a view tree by id and type, assigns it to the activity's
 * field, and sets that field back to null on unbind.
 */
package com.taltatia.cicloud.ui.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class TopicHistoryActivity_ViewBinding implements Unbinder {
    private TopicHistoryActivity target;

    /**
     * Searches from the window's decor view, so the content layout must already be set when this
     * runs.
     */
    public TopicHistoryActivity_ViewBinding(TopicHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TopicHistoryActivity_ViewBinding(TopicHistoryActivity target, View source) {
        this.target = target;

        // Throws if the id is not under source or the view is not a RecyclerView.
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TopicHistoryActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRecycler = null;
    }
}
