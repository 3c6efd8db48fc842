/*
 * One shared instance keeps the activities in a list, in the order addActivity was called. Each
 * add needs a matching removeActivity, or the list keeps holding that activity. Adding the same
 * activity twice stores it twice, and a remove takes out only the first match.
 */
package com.ixlefen.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, in the order they were created.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
