/*
 * Builds one tab in code: an icon-and-title column centred in the frame, with a red rounded badge
 * layered on top. setSelected swaps the icon resource and title colour between the entity's two
 * states, and showMsg sets or hides the badge text. The bar calls both.
 */
package com.taltatia.cicloud.common.custom.view.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatia.cicloud.R;

/**
 * One tab of BottomNavigationView: icon above title, with an unread badge at the icon's top
 * right.
 */
public class BottomBaseItemView extends FrameLayout {
    /**
     * Title colour of unselected tabs, opaque grey in ARGB; the selected tab takes the theme
     * colour resource.
     */
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final CustomTabEntity entity;
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBaseItemView(Context context, CustomTabEntity entity) {
        super(context);
        this.entity = entity;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(entity.getTabTitle());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        content.addView(title, titleParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the 16dp height rounds both ends, so a one-digit count at the minimum
        // width shows as a circle.
        background.setCornerRadius(dp(8));
        badge.setBackground(background);
        badge.setVisibility(GONE);
        // Centred horizontally, then shifted right by the left margin: the badge's centre sits
        // 22dp right of the tab's centre, 10dp past the 24dp icon's right edge.
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(22);
        badgeParams.topMargin = dp(2);
        addView(badge, badgeParams);

        // Called last because the override reads icon and title, which must already exist. It
        // applies the unselected look.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        title.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.colorDefaultTheme)
                : UNSELECTED_COLOR);
    }

    /**
     * Shows the unread count; 0 or less hides the badge, above 99 shows "99+".
     */
    void showMsg(int count) {
        if (count <= 0) {
            badge.setVisibility(GONE);
            return;
        }
        // 150 shows "99+" and 7 shows "7". Longer text widens the badge beyond its 16dp minimum.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
