/*
 * Keeps a static list of live activities, oldest first. The lifecycle callbacks fill it, and it is
 * used to finish activities all at once, one instance at a time, or by class. Every method except
 * the two getters and finishSingleActivity is synchronized on the class.
 */
package com.taltatia.cicloud.common.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCache {
    public static volatile List<Activity> activityList = new ArrayList<>();
    public static Activity getLastActivity() {
        if (activityList == null || activityList.size() == 0) return null;
        return activityList.get(activityList.size() - 1);
    }

    public static Activity getFirstActivity() {
        if (activityList == null || activityList.size() == 0) return null;
        return activityList.get(0);
    }

    /**
     * Duplicate adds are ignored, so each activity appears at most once.
     */
    public static synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Only calls finish and leaves the list unchanged. Entries go away later, when the lifecycle
     * callbacks report each activity finishing.
     */
    public static synchronized void finishActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public static synchronized void onActivityFinish(Activity activity) {
        if (activity != null && activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    public static void finishSingleActivity(Activity activity) {
        if (activity != null) {
            if (activityList.contains(activity)) {
                activityList.remove(activity);
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

    }

    /**
     * Counts activities whose class is exactly cls (subclasses do not match) and remembers the
     * first match, which is the oldest. If more than surplus exist, only that oldest one is
     * removed and finished. For example, with three instances and surplus 2, the count of 3
     * exceeds 2, so the oldest closes and two remain. One call closes at most one activity.
     */
    public static synchronized void finishMore(Class<?> cls, int surplus) {
        int count = 0;
        Activity oldest = null;
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls)) {
                if (count == 0) {
                    oldest = activity;
                }
                count++;
            }
        }
        if (count > surplus) {
            activityList.remove(oldest);
            oldest.finish();
        }

    }

    /**
     * Removing through the iterator allows deletion during the walk. Every instance of exactly cls
     * is dropped, and finish is skipped for any already finishing.
     */
    public static synchronized void finishSingleActivityByClass(Class<?> cls) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
