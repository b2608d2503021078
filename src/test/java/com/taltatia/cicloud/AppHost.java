package com.taltatia.cicloud;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.communication.CommunManger;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

import org.robolectric.Robolectric;
import server.BackendServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the phone for the start command and the tests: hands the native library
 * stand-in its values, starts the activities the app asks for, and acts as the user on the
 * visible windows. Everything touching views runs on the main thread (INSTRUMENTATION_TEST).
 */
public class AppHost {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastToast;
    private final List<Intent> handedOut = new ArrayList<>();
    /** Each activity started for a result, with the one that asked and its request. */
    private final Map<Activity, Map.Entry<Activity, Intent>> resultTo = new HashMap<>();
    private final WechatApp wechat = new WechatApp(app());

    {
        // The phone plays any sound the app hands its MediaPlayer; Robolectric knows none by itself.
        // Each is an hour long: Robolectric's looping of a short one keeps the main looper busy.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        // The phone's gallery (MediaStore), where the app saves pictures.
        PhoneGallery.install();
        // A new run of the app: PictureSelector's guard against a second open within 800 ms keeps
        // the time of the last open in a static, which the previous test in this JVM set.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.tools.DoubleUtils.class, "lastClickTime", 0L);
    }

    /** Settings for a run: the native library's values and the backend's replacement. */
    public static synchronized void configure() {
        configureNative();
        BackendServer.configureApp();
    }

    /** The values the native library hides, given to its stand-in as system properties. */
    private static void configureNative() {
        setIfAbsent("nativelib.getAesKey", random(16));
        setIfAbsent("nativelib.getAesIv", random(16));
        setIfAbsent("nativelib.getWechatAppId", "wx" + random(16));
        setIfAbsent("nativelib.getSign", random(32));
        setIfAbsent("nativelib.getTokenApp", random(32));
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    private static String random(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        return builder.toString();
    }

    /**
     * For tests whose job starts with a logged-in user: signs a new user in at the backend's
     * replacement (a WeChat login with a fresh identity) and stores the login as the app does,
     * with the consent mark given.
     */
    public static UserLoginModel login() {
        try {
            okhttp3.RequestBody body = new okhttp3.FormBody.Builder().add("code", "wx-" + random(8)).build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(BackendServer.get().baseUrl() + "login/wechatLogin").post(body).build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                UserLoginModel model = new Gson().fromJson(json.get("data"), UserLoginModel.class);
                AppCache.setAppMark();
                AppUser.loginSuccess(model);
                startedAgain();
                return model;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the app's next start does with what is stored now (the consent mark, the login):
     * the Application's start-up of its services, as in MyApplication.appInit.
     */
    public static void startedAgain() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> new CommunManger().init());
    }

    public Application app() {
        return (Application) instrumentation.getTargetContext().getApplicationContext();
    }

    /** Launches the manifest's LAUNCHER activity, as the phone's launcher does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(intent);
        // The splash screen's ad and its way on run a moment, as on a phone.
        waitSeconds(1);
        return current();
    }

    public Activity start(Intent intent) {
        launchNow(intent);
        return settle();
    }

    private void launchNow(Intent intent) {
        onMain(() -> {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty()) top().pause().stop();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                stack.add(controller);
                controller.setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts what the app asked for and drops what finished, until nothing changes. */
    public Activity settle() {
        for (int round = 0; round < 20; round++) {
            idle();
            HostDownloads.run(app());
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                    Activity caller = asker();
                    boolean forResult = caller != null && startedForResult(caller, next);
                    launchNow(next);
                    if (forResult) resultTo.put(current(), new AbstractMap.SimpleEntry<>(caller, next));
                } else {
                    handedOut.add(next);
                    wechat.receive(next);
                }
                continue;
            }
            boolean finishing = false;
            for (ActivityController<? extends Activity> controller : stack) {
                finishing |= controller.get().isFinishing();
            }
            if (!finishing) break;
            onMain(this::dropFinished);
        }
        return current();
    }

    /**
     * The intents the app sent to other apps (an installer, a share sheet, a store page, WeChat),
     * oldest first; taking them empties the list.
     */
    public List<Intent> takeHandedOut() {
        List<Intent> taken = new ArrayList<>(handedOut);
        handedOut.clear();
        return taken;
    }

    private void dropFinished() {
        boolean topFinished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == stack.size() - 1) topFinished = true;
                controller.pause().stop().destroy();
                // As the phone does at an activity's end: windows it left open (a dialog it did
                // not dismiss) go with it.
                android.os.IBinder token = controller.get().getActivityToken();
                if (token != null) WindowManagerGlobal.getInstance().closeAll(token, null, null);
                stack.remove(i);
                deliverResult(controller.get());
            }
        }
        if (topFinished && !stack.isEmpty()) top().restart().start().resume();
    }

    /** The topmost activity that is not finishing: the one that starts the next. */
    private Activity asker() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        }
        return null;
    }

    private static boolean startedForResult(Activity caller, Intent intent) {
        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        if (request == null || request.intent != intent) return false;
        shadowOf(caller).getNextStartedActivityForResult();
        return request.requestCode >= 0;
    }

    /** A finished activity's result goes to the one that started it for a result, as on a phone. */
    private void deliverResult(Activity finished) {
        Map.Entry<Activity, Intent> request = resultTo.remove(finished);
        if (request == null || request.getKey().isDestroyed()) return;
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(request.getKey()).receiveResult(request.getValue(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The phone's WeChat (see WechatApp). */
    public WechatApp wechat() {
        return wechat;
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    public void idle() {
        instrumentation.waitForIdleSync();
    }

    public void onMain(Runnable runnable) {
        AtomicReference<RuntimeException> error = new AtomicReference<>();
        instrumentation.runOnMainSync(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
    }

    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // The app's own delays (postDelayed) run on Robolectric's clock: it moves with real time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        settle();
    }

    /**
     * The visible windows, the topmost last: the top activity's, then its dialogs and popups, then
     * the system's (toasts). The windows of the activities below it are hidden, as on a phone.
     */
    public List<View> windows() {
        List<View> views = new ArrayList<>();
        onMain(() -> {
            WindowManagerGlobal global = WindowManagerGlobal.getInstance();
            List<View> shown = new ArrayList<>();
            for (String name : global.getViewRootNames()) {
                View root = global.getRootView(name);
                if (root != null && root.isShown()) shown.add(root);
            }
            android.os.IBinder top = stack.isEmpty() ? null : current().getActivityToken();
            for (View root : shown) {
                android.os.IBinder owner = owner(root, shown);
                if (owner == null || owner == top) views.add(root);
            }
            // A dialog shown while its activity starts is added before the activity's window.
            views.sort((a, b) -> Integer.compare(((WindowManager.LayoutParams) a.getLayoutParams()).type,
                    ((WindowManager.LayoutParams) b.getLayoutParams()).type));
        });
        return views;
    }

    /**
     * The activity token a window belongs to: its own token, or for a sub-window (a popup) its
     * parent window's owner; null for a system window (a toast).
     */
    private static android.os.IBinder owner(View root, List<View> roots) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        if (params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            for (View parent : roots) {
                if (parent.getWindowToken() == params.token) return owner(parent, roots);
            }
            return params.token;
        }
        return params.type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW ? params.token : null;
    }

    /** The texts of the visible views, window by window. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        onMain(() -> {
            for (View window : windows) collectTexts(window, texts);
        });
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** A toast shown since the last call, or null. */
    public String newToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null || text.equals(lastToast)) return null;
        lastToast = text;
        return text;
    }

    /** Taps the topmost visible view whose text is, or holds as a link, the given text. */
    public void tapText(String text) {
        View view = find(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) view = find(v -> spanFor((View) v, text) != null);
        if (view == null) throw new IllegalArgumentException("no visible view shows \"" + text + "\"");
        View target = view;
        ClickableSpan span = spanFor(view, text);
        fingerPause();
        onMain(() -> {
            if (span != null && !((TextView) target).getText().toString().equals(text)) span.onClick(target);
            else clickUp(target);
        });
        settle();
    }

    /** Taps the topmost visible view with the given id name. */
    public void tapId(String idName) {
        View view = byId(idName);
        fingerPause();
        onMain(() -> clickUp(view));
        settle();
    }

    private static long lastTap;

    /** A finger takes over half a second between taps (the app's ClickTool ignores faster ones). */
    private static void fingerPause() {
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    public void type(String idName, String text) {
        View view = byId(idName);
        onMain(() -> {
            // As the keyboard's input does (EditableInputConnection): new text clears an error shown.
            ((TextView) view).resetErrorChangedFlag();
            ((TextView) view).setText(text);
            ((TextView) view).hideErrorIfUnchanged();
        });
        settle();
    }

    public void back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        onMain(() -> {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        settle();
    }

    public View byId(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View view = find(v -> ((View) v).getId() == id);
        if (id == 0 || view == null) throw new IllegalArgumentException("no visible view with id " + idName);
        return view;
    }

    private static ClickableSpan spanFor(View view, String text) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) return null;
        Spanned spanned = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            String linked = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
            if (linked.equals(text)) return span;
        }
        return null;
    }

    /**
     * Clicks the view, or its nearest clickable parent, as a finger lifting off it would; a row of
     * a list is clicked as the list's item.
     */
    private static void clickUp(View view) {
        View target = view;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        (target != null && target.isClickable() ? target : view).performClick();
    }

    public interface Match {
        boolean test(Object view);
    }

    public View find(Match match) {
        List<View> windows = windows();
        AtomicReference<View> found = new AtomicReference<>();
        onMain(() -> {
            for (int i = windows.size() - 1; i >= 0 && found.get() == null; i--) {
                found.set(search(windows.get(i), match));
            }
        });
        return found.get();
    }

    private static View search(View view, Match match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = search(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes the visible windows, drawn as they stand one over the other, to a PNG file. */
    public void screenshot(String path) {
        List<View> windows = windows();
        onMain(() -> {
            View bottom = windows.get(0);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(bottom.getWidth(), 1), Math.max(bottom.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFFFFFFFF);
            for (View window : windows) {
                int[] location = new int[2];
                window.getLocationOnScreen(location);
                canvas.save();
                canvas.translate(location[0], location[1]);
                window.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
