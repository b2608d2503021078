/*
 * Row of equal-width tabs, each matched by index to a fragment in the host's container. setTabData
 * builds the tabs, adds all fragments hidden in one transaction and selects position 0. A tap runs
 * onTabClick, which either switches at once or hands a one-shot Executor to the listener. Only
 * select() changes currentPosition, hiding the old fragment and showing the new one.
 */
package com.taltatia.cicloud.common.custom.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Each tab shows one fragment in the host's container; the others stay added but
 * hidden. A tap goes through BottomNavigationListener, which decides whether the tab switches.
 */
public class BottomNavigationView extends LinearLayout {
    private final List<BottomBaseItemView> items = new ArrayList<>();
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private BottomNavigationListener listener;
    /**
     * Index of the selected tab, or -1 when none is selected, as between setTabData's reset and
     * select(0).
     */
    private int currentPosition = -1;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(BottomNavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one tab per entity and adds every fragment to containerViewId; the first tab is
     * selected.
     */
    public void setTabData(List<CustomTabEntity> tabs, List<Fragment> fragments, FragmentActivity activity,
                           int containerViewId) {
        this.fragments = fragments;
        this.fragmentManager = activity.getSupportFragmentManager();
        removeAllViews();
        items.clear();
        currentPosition = -1;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            BottomBaseItemView item = new BottomBaseItemView(getContext(), tabs.get(i));
            item.setOnClickListener(v -> onTabClick(item, position));
            // Zero width with weight 1 splits the bar evenly: four tabs each take a quarter.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.add(item);
        }
        // Every fragment is added and hidden in one transaction, so none shows until select picks
        // one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();
        if (!items.isEmpty()) {
            select(0);
        }
    }

    /**
     * Unread badge of a tab; a count of 0 hides it.
     */
    public void showMsg(int position, int count) {
        if (position < 0 || position >= items.size()) return;
        items.get(position).showMsg(count);
    }

    private void onTabClick(BottomBaseItemView item, int position) {
        // Tapping the selected tab does nothing, and the listener is not consulted.
        if (position == currentPosition) return;
        if (listener == null) {
            select(position);
            return;
        }
        // The done flag makes the Executor one-shot: after cancel() or a first next(), any later
        // next() does nothing.
        listener.onSelectItem(item, position, new Executor() {
            private boolean done;

            @Override
            public void next() {
                if (done) return;
                done = true;
                select(position);
            }

            @Override
            public void cancel() {
                done = true;
            }
        });
    }

    private void select(int position) {
        // When there are fewer fragments than tabs, a position without a fragment still moves the
        // highlight but keeps the shown fragment.
        if (fragments != null && fragmentManager != null && position < fragments.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentPosition >= 0 && currentPosition < fragments.size()) {
                transaction.hide(fragments.get(currentPosition));
            }
            transaction.show(fragments.get(position));
            // Does not throw when the switch lands after the activity has saved its state, as a
            // delayed next() can.
            transaction.commitAllowingStateLoss();
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        currentPosition = position;
    }
}
