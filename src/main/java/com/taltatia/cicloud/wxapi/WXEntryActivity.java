/*
 * This activity receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK,
 * which calls onReq or onResp on this activity. onResp tags the response by its transaction string
 * and posts it as an EventBus Message with what = EventCode.wechat. The activity then closes
 * itself.
 */
package com.taltatia.cicloud.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        WechatManger weChatManger =new WechatManger();
        weChatManger.getApi().handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        EventBus eventBus = EventBus.getDefault();

        WechatManger weChatManger =new WechatManger();

        String transaction = baseResp.transaction;

        // Subscribers on the default bus tell login (1001), share (1002) and bind (1003) apart by
        // arg1. Any other transaction leaves arg1 at the value from Message.obtain.
        final Message message = Message.obtain();
        message.what=EventCode.wechat;
        if (transaction.equals(weChatManger.trans_login))
        {
            message.arg1 = 1001;
        }
        else if (transaction.equals(weChatManger.trans_share))
        {
            message.arg1 = 1002;
        }
        else if (transaction.equals(weChatManger.trans_bind))
        {
            message.arg1 = 1003;
        }
        message.obj = baseResp;
        eventBus.post(message);

        // The activity exists only to relay the result, so it finishes right after posting.
        finish();
    }
}
