/*
 * Tracks activities across the app. Each created activity is registered in ActivityCache and
 * removed when it pauses or stops while finishing, or when it is destroyed. A counter of
 * started-but-not-stopped activities tells whether the app is in the foreground. MyApplication
 * registers the lazily created instance only in its main process.
 */
package com.taltatia.cicloud.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltatia.cicloud.common.cache.ActivityCache;

public class MyActivityLifeCallbacks implements Application.ActivityLifecycleCallbacks {

    private static volatile MyActivityLifeCallbacks activityLifeCallbacks;

    /**
     * Synchronized so that concurrent first calls all get the same instance.
     */
    public static synchronized MyActivityLifeCallbacks getActivityLifeCallbacks() {
        if (activityLifeCallbacks == null) {
            activityLifeCallbacks = new MyActivityLifeCallbacks();
        }
        return activityLifeCallbacks;
    }


    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. For example, A starts (1), B
     * starts (2), then A stops (1), and the app still counts as foreground.
     */
    private int activityCount = 0;

    public boolean isForeground() {
        return this.activityCount > 0;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity,@Nullable Bundle savedInstanceState) {
        ActivityCache.addActivity(activity);
    }

    private static boolean homeIsCreate = false;

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activityCount == 0) {
            copyShare(activity);
        }

        activityCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A finishing activity is dropped from the cache as early as pause. Later removals in
        // onActivityStopped or onActivityDestroyed find nothing and do nothing, because
        // onActivityFinish checks membership first.
        if (activity.isFinishing()) ActivityCache.onActivityFinish(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityCount--;
        if (activity.isFinishing()) ActivityCache.onActivityFinish(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,@NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityCache.onActivityFinish(activity);
    }

    private void copyShare(Activity activity) {
        if (!homeIsCreate) {
            return;
        }
    }


    //记录主页状态
    public static void setHomeIsCreate(boolean isCreate) {
        homeIsCreate = isCreate;
    }

}
