package com.taltatia.cicloud;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: runs the app in Robolectric, launches its LAUNCHER activity and takes the
 * user's steps from -Dsteps, separated by ';':
 * tap:TEXT, tapid:ID_NAME, type:ID_NAME=TEXT, back, wait:SECONDS,
 * push:common=NAME|ICON|TITLE|CONTENT|IMG|HREF, push:reward=TITLE|CONTENT|HREF, push:drop (the
 * server pushes to the logged-in user, or drops their socket), push:list, push:open=TITLE
 * (prints the notifications, taps the one with that title): see PushSteps.
 * deeplink:URL (a push notification's tap: HomeActivity gets a JumpActModel of type "activity"):
 * see HomeSteps.
 * sms:ID_NAME=TEL (types the last SMS code sent to TEL), wechat:CODE (WeChat answers the app's
 * last login request with CODE), pick:PATH (the gallery hands PictureSelector that file),
 * crash:TEXT (an exception with TEXT escapes a thread of the app): see AccountSteps.
 * js:METHOD or js:METHOD=PARAMS (the page calls Native.callNative(METHOD, PARAMS, next id)),
 * pageback:false|true (what the page's wzp.toBack() answers), link:URL (the user taps a link in
 * the page; relative to the page, {port} is the backend's port): see PageEngine, which prints each page load and each script the app evaluates.
 * scroll:ID_NAME (drags that view up to its end), hold:CLASS (long-presses the topmost view of
 * that class): see TopicSteps.
 * allow (the user grants the permissions the app asks for), http:METHOD PATH and
 * upload:FILE[,FILE...] (a computer on 127.0.0.1 talks to the app's server on port 5000): see
 * MutualSteps.
 * video:PATH (the gallery hands PictureSelector that video file): see RewardSteps.
 * Intents the app hands to other apps (installer, share sheet) are printed as "to another app".
 * After each step it prints the current activity and the texts of the visible views; at the end
 * it writes a screenshot of the top window to -Dshot, when given. -Dlogin=true first logs in as
 * the user does: the consent, then a WeChat login with a new code. The test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageEngine.class, SystemDownloads.class})
public class StartApp {
    @Test
    public void run() {
        AppHost host = new AppHost();
        host.launch();
        print(host, "start");
        String steps = System.getProperty("steps", "");
        if (Boolean.getBoolean("login")) {
            steps = "tap:同意;tapid:iv_check;tapid:iv_wechat;wechat:wx-" + java.util.UUID.randomUUID()
                    .toString().substring(0, 8) + ";wait:2;" + steps;
        }
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            switch (verb) {
                case "tap":
                    host.tapText(arg);
                    break;
                case "tapid":
                    host.tapId(arg);
                    break;
                case "type":
                    host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.waitSeconds(Double.parseDouble(arg));
                    break;
                case "push":
                    PushSteps.push(host, arg);
                    break;
                case "deeplink":
                    HomeSteps.deepLink(host, arg);
                    break;
                case "sms":
                    AccountSteps.sms(host, arg);
                    break;
                case "wechat":
                    AccountSteps.wechat(host, arg);
                    break;
                case "pick":
                    AccountSteps.pick(host, arg);
                    break;
                case "crash":
                    AccountSteps.crash(host, arg);
                    break;
                case "js":
                    PageEngine.callNative(host, arg.split("=", 2)[0], arg.contains("=") ? arg.split("=", 2)[1] : "");
                    break;
                case "pageback":
                    PageEngine.setToBack(arg);
                    break;
                case "link":
                    PageEngine.tapLink(host, arg);
                    break;
                case "scroll":
                    TopicSteps.scroll(host, arg);
                    break;
                case "hold":
                    TopicSteps.hold(host, arg);
                    break;
                case "allow":
                    MutualSteps.answerPermissions(host, true);
                    break;
                case "http":
                    MutualSteps.http(arg);
                    break;
                case "upload":
                    MutualSteps.upload(arg);
                    break;
                case "video":
                    RewardSteps.pickVideo(host, arg);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            host.waitSeconds(0.5);
            print(host, step);
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty() && !host.windows().isEmpty()) {
            host.screenshot(shot);
            System.out.println("screenshot: " + shot);
        }
    }

    private static void print(AppHost host, String step) {
        Activity activity = host.current();
        System.out.println("== " + step);
        System.out.println("activity: " + (activity == null || activity.isFinishing() ? "(none: the app is closed)"
                : activity.getClass().getSimpleName()));
        String toast = host.newToast();
        if (toast != null) System.out.println("toast: " + toast);
        for (android.content.Intent out : host.takeHandedOut()) System.out.println("to another app: " + out);
        for (String line : PageEngine.newLines()) System.out.println(line);
        for (String text : host.texts()) System.out.println("  " + text.replace("\n", "\n  "));
    }
}
