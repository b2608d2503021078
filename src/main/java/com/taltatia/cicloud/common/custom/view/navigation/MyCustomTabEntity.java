/*
 * Fixed tab data held in final fields and returned unchanged.
 */
package com.taltatia.cicloud.common.custom.view.navigation;

public class MyCustomTabEntity implements CustomTabEntity {
    private final String title;
    private final int unselectedIcon;
    private final int selectedIcon;

    /**
     * The unselected icon comes before the selected one here, the reverse of the interface's
     * getter order.
     */
    public MyCustomTabEntity(String title, int unselectedIcon, int selectedIcon) {
        this.title = title;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
