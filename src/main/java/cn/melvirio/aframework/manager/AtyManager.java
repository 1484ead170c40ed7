/*
 * Keeps one shared list of open activities so they can all be finished in one call; callers add a
 * page when it is created and remove it when it is destroyed.
 */
package cn.melvirio.aframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 列表（AfActivity 创建时加入，销毁时移除），用于一次关闭全部页面。
 */
public class AtyManager {

    private static AtyManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private AtyManager() {
    }

    public static synchronized AtyManager getInstance() {
        if (instance == null) {
            instance = new AtyManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and already-listed activities are skipped, so each activity appears in the list at
        // most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭全部页面 */
    public void finishAllActivity() {
        // The loop runs over a copy and the list is cleared first, so removeActivity calls made
        // while pages finish cannot change the list being looped over.
        List<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
