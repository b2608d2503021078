package com.taltatia.cicloud.common.custom.view.navigation;

public interface BottomNavigationListener {
    /**
     * A tab was tapped; the switch happens only when executor.next() is called.
     */
    void onSelectItem(BottomBaseItemView view, int position, Executor executor);
}
