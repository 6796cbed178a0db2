/*
 * Keeps a process-wide list of Activity objects behind a lazily created singleton. The list is
 * static and add and remove synchronize on the instance, so every caller shares one registry.
 */
package com.ralnebex.redpacketui;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    private final static String TAG = ActivityStack.class.getSimpleName();

    private static ActivityStack instance = null;
    private static List<Activity> activities = new LinkedList<>();

    public synchronized static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private ActivityStack() {}

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Checking contains first makes removing an activity that was never added a no-op.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }


}
