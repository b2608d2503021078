/*
 * Exercises the account screens against the test backend: phone login with its SMS code, the
 * form's checks in the order they fire, WeChat login answered through host.wechat(), binding a
 * phone or WeChat, account cancellation and crash reports. A backend sms/sendLoginTel request is
 * also posted directly with OkHttp to check how the server validates it. Success is read from the
 * current activity, AppUser's stored state, visible texts and BackendServer's records.
 */
package com.taltatia.cicloud.ui.account;

import android.content.Intent;
import android.widget.EditText;

import com.taltatia.cicloud.AccountSteps;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.utils.AESUtil;
import com.taltatia.cicloud.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone and WeChat login, binding, cancellation and crash reports through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final AppHost host = new AppHost();

    /** A finger's next tap: the app ignores taps closer than 400 ms (ClickTool). */
    private void tapId(String id) {
        // Half a second clears the 400 ms window, so repeated taps on the same button are not
        // dropped.
        host.waitSeconds(0.5);
        host.tapId(id);
    }

    private void openPhoneLogin() {
        host.launch();
        host.tapText("同意");
        host.waitSeconds(1);
        host.tapId("iv_to_tel");
        host.waitSeconds(1);
    }

    @Test
    public void phoneLoginRegistersAndOpensHome() {
        openPhoneLogin();
        host.type("iv_tel", "13800138000");
        host.tapId("iv_get");
        host.waitSeconds(1);
        // After a code is requested, a countdown such as "59s" must appear; the regex matches
        // digits followed by "s".
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("\\d+s")));
        AccountSteps.sms(host, "iv_code=13800138000");
        host.tapId("iv_check");
        host.tapId("iv_submit");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(AppUser.isLogin());
        assertEquals("13800138000", AppUser.getUserInfo().getPhone());
    }

    @Test
    public void phoneLoginMistakes() {
        openPhoneLogin();
        // The checks fire one at a time, one per submit: first the unticked agreement, then a
        // seven-digit phone number, then an empty code, then a wrong code.
        tapId("iv_submit");
        assertTrue(host.texts().contains("请勾选同意协议!"));
        tapId("iv_check");
        host.type("iv_tel", "1380013");
        tapId("iv_submit");
        assertEquals("请填写正确的手机号!", ((EditText) host.byId("iv_tel")).getError().toString());
        host.type("iv_tel", "13800138001");
        tapId("iv_submit");
        assertEquals("请填写验证码!", ((EditText) host.byId("iv_code")).getError().toString());
        tapId("iv_get");
        host.waitSeconds(1);
        String sent = BackendServer.get().lastSmsCode("13800138001");
        // The code typed is always different from the one sent: "111111" when the server sent
        // "000000", otherwise "000000".
        host.type("iv_code", sent.equals("000000") ? "111111" : "000000");
        tapId("iv_submit");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("验证码错误"));
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AppUser.isLogin());
    }

    /** The server takes a code request only with its page token and a fresh time, under the run's key. */
    @Test
    public void smsRequestNeedsPageTokenAndFreshTime() throws Exception {
        // The time is set 3600 s (one hour) in the past. The token "x" is wrong as well, yet the
        // reply is the expiry message, so the server checks freshness before the token.
        String old = AESUtil.enAppAes("{\"tel\":\"13800138002\",\"postToken\":\"x\",\"time\":"
                + (System.currentTimeMillis() / 1000 - 3600) + "}");
        assertEquals("请求已过期，请重试", post("sms/sendLoginTel", old));
        String foreign = AESUtil.enAppAes("{\"tel\":\"13800138002\",\"postToken\":\"x\",\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        assertEquals("页面已失效，请重新进入", post("sms/sendLoginTel", foreign));
        // Neither rejected request may make the server send a code.
        assertNull(BackendServer.get().lastSmsCode("13800138002"));
    }

    private static String post(String path, String pod) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(BackendServer.get().baseUrl() + path)
                .post(new okhttp3.FormBody.Builder().add("pod", pod).build()).build();
        // The try-with-resources closes the response; the body is expected to be JSON with a msg
        // field.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .get("msg").getAsString();
        }
    }

    @Test
    public void wechatLoginTakesOnlyTheAnswerToItsRequest() {
        host.launch();
        host.tapText("同意");
        host.waitSeconds(1);
        host.tapId("iv_check");
        host.tapId("iv_wechat");
        assertNotNull(host.wechat().lastState());
        // An answer carrying a state other than the request's must be refused, leaving the app on
        // LoginActivity.
        host.wechat().answer(host, "wx-eve", "login1");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof LoginActivity);
        // Without a state argument, answer uses the last request's own state, so this answer is
        // accepted.
        host.wechat().answer(host, "wx-carol");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(AppUser.getUserInfo().getNickname().startsWith("微信用户"));
    }

    @Test
    public void bindPhoneStoresIt() {
        AppHost.login();
        host.start(new Intent(host.app(), BindTelActivity.class));
        host.waitSeconds(1);
        host.type("iv_tel", "13700137000");
        host.tapId("iv_get");
        host.waitSeconds(1);
        AccountSteps.sms(host, "iv_code=13700137000");
        host.tapId("iv_submit");
        host.waitSeconds(0.5);
        // The toast is checked after 0.5 s; the screen is expected to close within the next 2 s.
        assertTrue(host.texts().contains("绑定成功"));
        host.waitSeconds(2);
        assertFalse(host.current() instanceof BindTelActivity);
        assertEquals("13700137000", AppUser.getUserInfo().getPhone());
    }

    @Test
    public void bindWechatThenCancelAccount() {
        AppHost.login();
        host.start(new Intent(host.app(), BindWechatActivity.class));
        tapId("iv_bind");
        host.waitSeconds(0.5);
        // "更换" confirms replacing the binding before WeChat answers with the new code.
        host.tapText("更换");
        AccountSteps.wechat(host, "wx-dave");
        host.waitSeconds(0.5);
        assertTrue(host.texts().contains("绑定成功"));
        host.waitSeconds(2);
        // A null current activity means the bind screen finished and no other activity is open.
        assertNull(host.current());

        host.start(new Intent(host.app(), LogOutActivity.class));
        tapId("iv_sub");
        host.waitSeconds(0.5);
        host.tapText("确定");
        host.waitSeconds(0.5);
        assertTrue(host.texts().contains("等待客服审核"));
        host.waitSeconds(2);
        assertNull(host.current());
    }

    @Test
    public void crashReportReachesTheServer() {
        AppHost.login();
        // Counting relative to the reports already on the server makes the test independent of any
        // earlier reports.
        int before = BackendServer.get().crashReports().size();
        AccountSteps.crash(host, "test crash 42");
        host.waitSeconds(1);
        java.util.List<String> reports = BackendServer.get().crashReports();
        assertEquals(before + 1, reports.size());
        assertTrue(reports.get(reports.size() - 1).contains("test crash 42"));
    }
}
