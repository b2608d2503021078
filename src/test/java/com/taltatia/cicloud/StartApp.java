package com.taltatia.cicloud;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the app in Robolectric, launches its LAUNCHER activity and takes the
 * user's steps from -Dsteps, separated by ';':
 * tap:TEXT, tapid:ID_NAME, type:ID_NAME=TEXT, back, wait:SECONDS.
 * After each step it prints the current activity and the texts of the visible views; at the end
 * it writes a screenshot of the top window to -Dshot, when given. -Dlogin=true starts as a user
 * who logged in earlier (a new one at the backend's replacement). The test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        AppHost host = new AppHost();
        if (Boolean.getBoolean("login")) AppHost.login();
        host.launch();
        host.waitSeconds(1);
        print(host, "start");
        String steps = System.getProperty("steps", "");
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
        for (String text : host.texts()) System.out.println("  " + text.replace("\n", "\n  "));
    }
}
