package com.taltatia.cicloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi transfer (MutualActivity, WzHttpServer) from outside the app: the phone's permission
 * dialog answered by the user, the phone's shared storage, and a computer on 127.0.0.1 talking
 * to the server the app started on port 5000.
 * Start-command steps: allow (grants the pending permission request), http:METHOD PATH (e.g.
 * http:GET /storage/emulated/0/AAA/), upload:FILE[,FILE...] (one multipart POST /upload); each
 * prints the status, the CORS and type headers and the head of the body.
 */
public class MutualSteps {
    /** The phone's shared storage, at its path on a phone; made on this machine when missing. */
    public static final File STORAGE = new File("/storage/emulated/0");
    public static final String SERVER = "http://127.0.0.1:5000";

    /**
     * What Environment.getExternalStorageDirectory() answers once the user has granted the
     * storage permissions: STORAGE, when it can be made (elsewhere Robolectric's temporary folder).
     */
    private static void mountStorage() {
        if (STORAGE.isDirectory() || STORAGE.mkdirs()) ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
    }

    /**
     * Answers the activity's pending permission request as the system's dialog does: the
     * permissions are granted (or refused) and the result goes back to the activity.
     */
    public static void answerPermissions(AppHost host, boolean granted) {
        Activity activity = host.current();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || !(boolean) ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest")) {
            throw new IllegalStateException("no permission request is pending");
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(host.app()).grantPermissions(request.requestedPermissions);
            mountStorage();
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        host.onMain(() -> shadow.internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer));
        host.settle();
    }

    public static class Reply {
        public int code;
        public String contentType;
        public String allowOrigin;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A request on a new connection, its path as given (no "." or ".." folded away). */
    public static Reply request(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Connection", "close");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        Reply reply = new Reply();
        reply.code = connection.getResponseCode();
        reply.contentType = connection.getContentType();
        reply.allowOrigin = connection.getHeaderField("Access-Control-Allow-Origin");
        try (InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) in.transferTo(out);
            reply.body = out.toByteArray();
        }
        return reply;
    }

    /** The page's upload: the files as parts of one multipart/form-data POST to /upload. */
    public static Reply upload(File... files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
        }
        Request request = new Request.Builder().url(SERVER + "/upload").post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Reply reply = new Reply();
            reply.code = response.code();
            reply.contentType = response.header("Content-Type");
            reply.allowOrigin = response.header("Access-Control-Allow-Origin");
            reply.body = response.body().bytes();
            return reply;
        }
    }

    /** The start command's http:METHOD PATH. */
    public static void http(String arg) {
        String[] parts = arg.trim().split(" ", 2);
        try {
            print(parts[0] + " " + parts[1], request(parts[0], parts[1]));
        } catch (IOException e) {
            System.out.println("client: " + arg + " -> " + e);
        }
    }

    /** The start command's upload:FILE[,FILE...]. */
    public static void upload(String arg) {
        String[] names = arg.split(",");
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) files[i] = new File(names[i].trim());
        try {
            print("POST /upload " + arg, upload(files));
        } catch (IOException e) {
            System.out.println("client: upload " + arg + " -> " + e);
        }
    }

    private static void print(String what, Reply reply) {
        System.out.println("client: " + what + " -> " + reply.code + ", " + reply.body.length + " bytes, type "
                + reply.contentType + ", Access-Control-Allow-Origin " + reply.allowOrigin);
        String text = reply.text();
        System.out.println("  " + (text.length() > 400 ? text.substring(0, 400) + "..." : text).replace("\n", "\n  "));
    }
}
