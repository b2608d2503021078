/*
 * Builds a full-screen poster of a question for sharing. It holds the user's avatar, nickname and
 * amount, the question title and optional image, a QR code, and the lettered answer options. show
 * fills these from AppUser's current UserInfo and the TopicObjModel, then displays the dialog.
 * Tapping ivShare renders ivAll to a bitmap, saves it through BitmapUtil.saveImageToSystem and
 * passes the returned uri to ShareUtil. A tap on the root closes the dialog.
 */
package com.taltatia.cicloud.variety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.QrUtils;
import com.taltatia.cicloud.common.utils.ShareUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.variety.model.topic.TopicObjModel;
import com.taltatia.cicloud.variety.model.topic.TopicOption;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.taltatia.cicloud.variety.tool.TurnTool;
import com.taltatia.cicloud.variety.view.answer.TextImgAnswerView;

import java.util.List;

public class TopicShareDialog extends Dialog {


    private RoundedImageView ivAvatar;
    private TextView ivNickname;
    private TextView ivMoney;
    private TextView ivTitle;
    private CardView ivShare;
    private ImageView ivImg;
    private ImageView ivEwm;
    private LinearLayout ivOption;
    private LinearLayout ivAll;



    public TopicShareDialog(Context context) {
        super(context, R.style.BottomDialog);
        init(context);
    }

    private void init(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog__topic_share, null);
        setContentView(inflate);
        ViewGroup.LayoutParams layoutParams =inflate.getLayoutParams();
        layoutParams.width= context.getResources().getDisplayMetrics().widthPixels;
        // Width and height are both set to the display size in pixels, so the poster covers the
        // whole screen.
        layoutParams.height= context.getResources().getDisplayMetrics().heightPixels;
        inflate.setLayoutParams(layoutParams);
        ivAvatar=inflate.findViewById(R.id.dg_avatar);
        ivNickname=inflate.findViewById(R.id.dg_nickname);
        ivMoney=inflate.findViewById(R.id.dg_money);
        ivTitle=inflate.findViewById(R.id.dg_title);
        ivImg=inflate.findViewById(R.id.dg_img);
        ivEwm=inflate.findViewById(R.id.dg_ewm);
        ivShare = inflate.findViewById(R.id.dg_share);
        ivAll=inflate.findViewById(R.id.dg_all);
        ivOption=inflate.findViewById(R.id.dg_option);
        ivShare.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The bitmap is taken at click time, so it holds whatever the last show filled in.
                Bitmap bitmap = BitmapUtil.createViewBitmap(ivAll);

                // A null or zero-sized bitmap ends the click without sharing or closing the
                // dialog.
                if (null==bitmap||bitmap.getWidth()==0||bitmap.getHeight()==0){
                    return;
                }
                Uri uri = BitmapUtil.saveImageToSystem(bitmap);
                ShareUtil.shareSystemImage(uri, getContext());
                // The dialog closes only after the share call returns.
                dismiss();
            }
        });
        // Clicks on the root view close the dialog; clicks on ivShare go to its own listener.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(long money, TopicObjModel model){
        TurnTool tool=new TurnTool();
        ivMoney.setText("已瓜分:"+tool.coinMoney(money)+"元");
        UserInfo userInfo = AppUser.getUserInfo();
        ImageLoader.getInstance().loadImage(getContext(),GlideOptions.Builder.newInstance()
                .setUrl(AppConfig.getImagePath(userInfo.getAvatar()))
                .setImageView(ivAvatar).builder());
        ivNickname.setText(userInfo.getNickname());
        ivTitle.setText(model.getTitle());
        if (TextUtils.isEmpty(model.getImg())){
            ivImg.setVisibility(View.GONE);
        }else {
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(getContext(),GlideOptions.Builder.newInstance()
                    .setUrl(AppConfig.getImagePath(model.getImg()))
                    .setImageView(ivImg).builder());
        }
        // The QR code encodes the share url with the user's invite code appended as the invite
        // query parameter. createQr is asked for a 200 by 200 pixel image.
        String url=model.getShareUrl()+"?invite="+userInfo.getInvite();
        Bitmap bitmap = QrUtils.createQr(url, 200, 200);
        ivEwm.setImageBitmap(bitmap);
        // There are four labels, so options 0 to 3 show as A to D. A fifth option would index past
        // the end of the array and throw.
        String[] type=new String[]{"A","B","C","D"};
        List<TopicOption> ops = model.getOptions();
        // The option views of an earlier show are removed first, so each option is listed once.
        ivOption.removeAllViews();
        for (int n=0;n<ops.size();n++){
            TopicOption op = ops.get(n);
            TextImgAnswerView view=new TextImgAnswerView(getContext());
            view.setPos(type[n]);
            view.setText(op.getValue());
            view.setTag(n);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // SizeUtil.dp2px converts the 10 dp gap under each option to pixels.
            layoutParams.bottomMargin= SizeUtil.dp2px(10);
            ivOption.addView(view,layoutParams);
        }
        // show runs only after every view is filled, so the dialog never appears half-populated.
        show();
    }
}
