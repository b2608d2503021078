/*
 * Supplies one bottom tab's title and its selected and unselected icon resources.
 */
package com.taltatia.cicloud.common.custom.view.navigation;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
