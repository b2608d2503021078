/*
 * Fills twenty-six view fields of the question activity by looking each one up under a root view
 * by resource id and expected class, and sets the same twenty-six fields back to null on unbind.
 * The constructor must run before the activity reads any of these fields, and unbind may run only
 * once for each binding object. A field added to the activity has to be added both to the
 * constructor and to unbind.
 */
package com.taltatia.cicloud.ui.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class WordImgTopicActivity_ViewBinding implements Unbinder {
    private WordImgTopicActivity target;

    /**
     * The one-argument form searches from the window's decor view, which holds the activity's
     * layout only after its content view has been set.
     */
    public WordImgTopicActivity_ViewBinding(WordImgTopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The two-argument form can bind against any root view, provided that every id looked up below
     * exists somewhere under it.
     */
    public WordImgTopicActivity_ViewBinding(WordImgTopicActivity target, View source) {
        // target is stored before any lookup, and unbind uses this field to tell whether the
        // bindings are still live.
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another class, with the field
        // name in the message, and the fields after the failing one stay unassigned.
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
        // This resource id is spelled with a capital L, unlike the other ids here, so the layout
        // must declare it with the same spelling.
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_Loading, "field 'ivLoading'", LoadingLayout.class);
        target.ivNo = Utils.findRequiredViewAsType(source, R.id.iv_no, "field 'ivNo'", FrameLayout.class);
        target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", TextView.class);
        target.ivVigor = Utils.findRequiredViewAsType(source, R.id.iv_vigor, "field 'ivVigor'", TextView.class);
        // The avatar is looked up as the rounded image view from the image library, so the layout
        // has to declare that class or a subclass of it.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        target.ivNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'ivNickname'", TextView.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.ivAnswer = Utils.findRequiredViewAsType(source, R.id.iv_answer, "field 'ivAnswer'", LinearLayout.class);
        target.ivHou = Utils.findRequiredViewAsType(source, R.id.iv_hou, "field 'ivHou'", LinearLayout.class);
        target.ivScroll = Utils.findRequiredViewAsType(source, R.id.iv_scroll, "field 'ivScroll'", NestedScrollView.class);
        // ivDa, ivTiao and ivPing all use the project's RounTextView type, and ivBar below uses
        // the project's PageBarView.
        target.ivDa = Utils.findRequiredViewAsType(source, R.id.iv_da, "field 'ivDa'", RounTextView.class);
        target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", TextView.class);
        target.ivPeople = Utils.findRequiredViewAsType(source, R.id.iv_people, "field 'ivPeople'", TextView.class);
        target.ivRatio = Utils.findRequiredViewAsType(source, R.id.iv_ratio, "field 'ivRatio'", TextView.class);
        target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", LinearLayout.class);
        target.ivShowVideo = Utils.findRequiredViewAsType(source, R.id.iv_show_video, "field 'ivShowVideo'", LinearLayout.class);
        target.ivParse = Utils.findRequiredViewAsType(source, R.id.iv_parse, "field 'ivParse'", TextView.class);
        target.ivParseFa = Utils.findRequiredViewAsType(source, R.id.iv_parse_fa, "field 'ivParseFa'", LinearLayout.class);
        target.ivTiao = Utils.findRequiredViewAsType(source, R.id.iv_tiao, "field 'ivTiao'", RounTextView.class);
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", FrameLayout.class);
        target.ivPing = Utils.findRequiredViewAsType(source, R.id.iv_ping, "field 'ivPing'", RounTextView.class);
        target.ivMei = Utils.findRequiredViewAsType(source, R.id.iv_mei, "field 'ivMei'", TextView.class);
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
        // The platform Switch class is expected here, so a switch widget from another class
        // hierarchy in the layout would fail this lookup.
        target.ivYin = Utils.findRequiredViewAsType(source, R.id.iv_yin, "field 'ivYin'", Switch.class);
    }

    @Override
    public void unbind() {
        WordImgTopicActivity target = this.target;
        // The first unbind clears target, so any later call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so a second call fails even if this one
        // is interrupted.
        this.target = null;

        // Every field bound above is reset here in the same order; a field left out would keep its
        // view after unbind.
        target.ivTitle = null;
        target.ivLoading = null;
        target.ivNo = null;
        target.ivCoin = null;
        target.ivVigor = null;
        target.ivAvatar = null;
        target.ivNickname = null;
        target.ivImg = null;
        target.ivAnswer = null;
        target.ivHou = null;
        target.ivScroll = null;
        target.ivDa = null;
        target.ivBar = null;
        target.ivRight = null;
        target.ivPeople = null;
        target.ivRatio = null;
        target.ivTop = null;
        target.ivShowVideo = null;
        target.ivParse = null;
        target.ivParseFa = null;
        target.ivTiao = null;
        target.ivUser = null;
        target.ivPing = null;
        target.ivMei = null;
        target.ivRecycler = null;
        target.ivYin = null;
    }
}
