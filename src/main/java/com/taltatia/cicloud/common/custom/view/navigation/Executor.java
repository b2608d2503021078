package com.taltatia.cicloud.common.custom.view.navigation;

/**
 * Handed to BottomNavigationListener: next() switches to the tapped tab, cancel() stays.
 */
public interface Executor {
    void next();

    void cancel();
}
