package com.taltatia.cicloud;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the WeChat app, which is not on this machine. It is "installed" on the phone (a package
 * com.tencent.mm with WeChat's public signing certificate, which the WeChat SDK checks before it
 * sends anything), so the app's real SDK sends its requests as intents to WeChat; the host hands
 * those to receive(). answer(code) then does what WeChat does once the user agrees to a login:
 * it starts the app's .wxapi.WXEntryActivity with SendAuth.Resp.toBundle of the last request's
 * state and transaction and the given code, signed as the SDK's handleIntent checks.
 */
public class WechatApp {
    /** WeChat's public signing certificate, as the SDK 6.8.0 compares it (WXApiImplComm). */
    private static final String CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private static final String TOKEN_KEY = "wx_token_key";
    private static final String TOKEN = "com.tencent.mm.openapi.token";

    private Intent lastAuth;

    WechatApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature(CERT)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An intent the app started; WeChat keeps the login (SendAuth) requests sent to it. */
    void receive(Intent intent) {
        if (intent.getComponent() != null
                && MMessageActV2.MM_ENTRY_PACKAGE_NAME.equals(intent.getComponent().getPackageName())
                && intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDAUTH) {
            lastAuth = intent;
        }
    }

    /** The state of the last login request, or null. */
    public String lastState() {
        return lastAuth == null ? null : lastAuth.getStringExtra("_wxapi_sendauth_req_state");
    }

    /** The user agrees in WeChat: the answer to the last request, with this code, reaches the app. */
    public void answer(AppHost host, String code) {
        answer(host, code, lastState());
    }

    /** The same with the given state. */
    public void answer(AppHost host, String code, String state) {
        if (lastAuth == null) throw new IllegalStateException("the app sent WeChat no login request");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        resp.transaction = lastAuth.getStringExtra("_wxapi_basereq_transaction");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String pkg = host.app().getPackageName();
        String content = "weixin://sendresp?appid=" + lastAuth.getStringExtra("_mmessage_appPackage");
        int sdkVersion = Build.SDK_INT;
        Intent intent = new Intent()
                .setClassName(pkg, pkg + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME)
                .putExtras(bundle)
                .putExtra(TOKEN_KEY, TOKEN)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", MMessageActV2.MM_ENTRY_PACKAGE_NAME)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", a.a(content, sdkVersion, MMessageActV2.MM_ENTRY_PACKAGE_NAME))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        System.out.println("[wechat] answers " + resp.transaction + " state=" + state + " code=" + code);
        host.start(intent);
    }
}
