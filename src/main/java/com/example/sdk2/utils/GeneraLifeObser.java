/*
 * Keeps one lazily created instance holding a map from a key string to the last lifecycle state
 * reported for it. Activities and fragments are keyed by the string concatenation of the object
 * (its toString text), and fragment states are stored 100 higher so one map can hold both kinds.
 * Callers push states through changeLifeState, query them with isOwnerLife, and drop entries with
 * removeLife; an entry that is never removed stays in the map.
 */
package com.example.sdk2.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 记录 Activity / Fragment 的生命周期状态
 */
public class GeneraLifeObser {

    /**
     * The values run 1 to 10 in order (ATTACH 1, CREATED 2, CREATED_V 3, START 4, RESUME 5, PAUSE
     * 6, STOP 7, DESTORY_V 8, DESTORY 9, DETACH 10), so isOwnerLife can use range comparisons.
     */
    public static final int STATE_ATTACH = 1;  // fragment 生命周期
    public static final int STATE_CREATED = 2;
    public static final int STATE_CREATED_V = STATE_CREATED + 1;
    public static final int STATE_START = STATE_CREATED_V + 1;
    public static final int STATE_RESUME = STATE_START + 1;
    public static final int STATE_PAUSE = STATE_RESUME + 1;
    public static final int STATE_STOP = STATE_PAUSE + 1;
    public static final int STATE_DESTORY_V = STATE_STOP + 1;
    public static final int STATE_DESTORY = STATE_DESTORY_V + 1;
    public static final int STATE_DETACH = STATE_DESTORY + 1;
    private ArrayMap<String, Integer> lifeStates = new ArrayMap<>();

    private GeneraLifeObser() {


    }


    public static void changeLifeState(Activity activity, int state) {
        // Concatenating with "" turns a null activity into the key "null" rather than throwing.
        getInstance().changeLifeStateInput("" + activity, state);
    }


    public static void changeLifeState(Fragment fragment, int state) {
        // Fragment 的状态加 100，用于与 Activity 的状态区分
        getInstance().changeLifeStateInput("" + fragment, state + 100);
    }

    /**
     * No 100 offset is added here, so states stored under a plain name are read back as activity
     * states.
     */
    public static void changeLifeState(String activityName, int state) {
        getInstance().changeLifeStateInput(activityName, state);
    }


    public static GeneraLifeObser getInstance() {
        if (instance == null) {
            instance = new GeneraLifeObser();
        }
        return instance;
    }


    public static Integer getLifeState(String activityName) {
        return getInstance().getLifeStates(activityName);
    }

    /**
     * 根据设置的value，判断lifeOwner的生命周期是否可用。
     */
    public static boolean isOwnerLife(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        Integer value = getLifeState(activityName);
        if (value == null) {
            return false;
        }
        // Values up to 100 use the activity range [2, 9), so RESUME 5 gives true and DESTORY 9
        // gives false; larger values lose the offset and use [1, 8), so a fragment reported as
        // DESTORY_V (stored 108, read as 8) gives false.
        return value <= 100 ? (value >= STATE_CREATED && value < STATE_DESTORY)
                : ((value = value - 100) >= STATE_ATTACH && value < STATE_DESTORY_V);
    }


    public static void removeLife(AppCompatActivity activity) {
        getInstance().removeLifes("" + activity);
    }

    public static void removeLife(FragmentActivity activity) {
        getInstance().removeLifes("" + activity);
    }

    public static void removeLife(Fragment fragment) {
        getInstance().removeLifes("" + fragment);

    }

    private static GeneraLifeObser instance;

    public void changeLifeStateInput(String activityName, int state) {
        lifeStates.put(activityName, state);
    }

    public Integer getLifeStates(String activityName) {
        return lifeStates.get(activityName);
    }


    public void removeLifes(String activityName) {
        lifeStates.remove(activityName);
    }

}
