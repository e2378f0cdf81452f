/*
 * Keeps one process-wide slot holding a weak reference to an activity. Each call to
 * setCurrentActivity replaces the previous one. getCurrentActivity returns null if none was ever
 * set or the activity has been garbage collected.
 */
package com.ralbelix.utils.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class TipTopActivityManager {
    private static TipTopActivityManager sInstance = new TipTopActivityManager();
    /**
     * Weak, so storing an activity here does not keep it in memory.
     */
    private WeakReference<Activity> mCurrentActivityWeakRef;

    private TipTopActivityManager() {
    }

    public static TipTopActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (mCurrentActivityWeakRef != null) {
            currentActivity = mCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }
}
