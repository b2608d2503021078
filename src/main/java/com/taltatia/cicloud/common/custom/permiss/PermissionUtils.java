/*
 * Requests runtime permissions through the activity's ActivityResultRegistry and reports the
 * result to a RequestListener. request asks only for permissions that are not yet granted.
 * onResult then re-reads the grant state and, if anything is still missing, decides whether the
 * refusal is permanent and passes an Executor to the matching interceptor. Every launch uses a
 * fresh one-shot launcher registered under a unique key.
 */
package com.taltatia.cicloud.common.custom.permiss;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltatia.cicloud.common.custom.update.Executor;
import com.taltatia.cicloud.common.custom.update.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission request:
 * PermissionUtils.withs(activity).permission(...).request(listener).
 * When permissions are refused, the "been denied" interceptor may ask again (executor.next()),
 * and the "go setting" interceptor (refused for good) may open the app's settings page; without
 * an interceptor, or on executor.cancel(), the listener gets onFailed().
 */
public class PermissionUtils {
    /**
     * The counter is shared by all instances, so every registered launcher gets a distinct
     * registry key even when several requests are pending at once.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final ComponentActivity activity;
    private RequestInterceptor beenDenied;
    private RequestInterceptor goSetting;
    /**
     * With no permissions set, missing() is empty and request succeeds at once without showing
     * anything.
     */
    private String[] permissions = new String[0];

    private PermissionUtils(ComponentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtils withs(ComponentActivity activity) {
        return new PermissionUtils(activity);
    }

    public PermissionUtils onBeenDenied(RequestInterceptor interceptor) {
        this.beenDenied = interceptor;
        return this;
    }

    public PermissionUtils onGoSetting(RequestInterceptor interceptor) {
        this.goSetting = interceptor;
        return this;
    }

    public PermissionUtils permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public void request(RequestListener listener) {
        // Permissions already granted are left out of the system dialog. If all of them are
        // granted, onSuccess runs synchronously inside request.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        launch(new ActivityResultContracts.RequestMultiplePermissions(),
                missing.toArray(new String[0]), () -> onResult(listener));
    }

    private void onResult(RequestListener listener) {
        // The grant state is re-read instead of taken from the contract's result map, so the
        // outcome reflects what the system currently reports.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        boolean forever = false;
        for (String permission : missing) {
            // A refused permission with no rationale to show counts as refused for good, and one
            // such permission in the list is enough. For example, camera refused with "don't ask
            // again" returns false here and sends the flow down the settings path.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                forever = true;
                break;
            }
        }
        if (forever) {
            if (goSetting == null) {
                listener.onFailed();
                return;
            }
            goSetting.interceptor(new Executor() {
                @Override
                public void next() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // The settings screen's result code is ignored. Success depends only on
                    // whether every permission is granted after returning.
                    launch(new ActivityResultContracts.StartActivityForResult(), intent, () -> {
                        if (missing().isEmpty()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    });
                }

                @Override
                public void cancel() {
                    listener.onFailed();
                }
            });
        } else {
            if (beenDenied == null) {
                listener.onFailed();
                return;
            }
            beenDenied.interceptor(new Executor() {
                @Override
                public void next() {
                    // Retries from request, which recomputes the missing list, so permissions
                    // granted in the meantime are not asked for again.
                    request(listener);
                }

                @Override
                public void cancel() {
                    listener.onFailed();
                }
            });
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Launches through the activity's result registry, so the host needs no
     * onRequestPermissionsResult/onActivityResult; the launcher is dropped after its one result.
     */
    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, Runnable onResult) {
        // The one-element array lets the callback reach the launcher, which does not exist yet
        // when the lambda is created.
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(
                "PermissionUtils#" + NEXT_KEY.getAndIncrement(), contract, result -> {
                    // A launcher registered without a LifecycleOwner stays in the registry until
                    // it is unregistered. It is therefore removed on its first result, before
                    // onResult runs.
                    holder[0].unregister();
                    onResult.run();
                });
        holder[0] = launcher;
        launcher.launch(input);
    }
}
