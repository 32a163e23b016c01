/*
 * Tracks whether the app's activities are in the foreground and, while a watch dog flag is on,
 * asks the robot service to bring the app back once it goes to the background. A single instance
 * made by getInstance registers MyActivityLifecycleCallbacks on the Application. Its
 * onActivityStarted and onActivityStopped keep a running count and a per-class count that decide
 * mAppStatus. When the count drops to zero with the watch dog on, a ForegroundWatchDog thread
 * waits and then sends backToBackground through a RobotIntercom. ForegroundCheckRobotCallback
 * releases that intercom after two such commands finish, and getIntercom makes a new one on next
 * use.
 */
package com.teltario.robotframework.API;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class ForegroundCheck {

    private static final String TAG = ForegroundCheck.class.getSimpleName();
    private static volatile ForegroundCheck instance;
    private volatile RobotIntercom mIntercom;
    private Context mContext;
    private RobotCallback mCallback;
    private MyActivityLifecycleCallbacks mLifecycleCallbacks;

    public enum AppStatus {
        BACKGROUND, // app is background
        RETURNED_TO_FOREGROUND, // app returned to foreground(or first launch)
        FOREGROUND; // app is foreground
    }

    /**
     * Starts as FOREGROUND before any lifecycle callback; written by the lifecycle callbacks and
     * read from watch dog threads.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;
    /**
     * Keyed by the hashCode of an activity's class name and valued by how many started but not yet
     * stopped activities of that class there are; guarded by synchronizing on the map itself.
     */
    private HashMap<Integer, Integer> activityList = new HashMap<>();

    /**
     * true: if this flag is enabled, the application not at foreground will be return to foreground
     * false: return not active
     */
    private boolean mWatchDogEnable = true;

    private static boolean loggingEnabled = true;
    /**
     * Off by default, so per-activity lifecycle logging appears only after
     * setLoggingEnabled(true), which sets both flags together.
     */
    private static boolean cycleLoggingEnabled;


    public static void setLoggingEnabled(boolean enabled) {
        cycleLoggingEnabled = enabled;
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * String.format runs only when args are given, so a message with a literal percent sign and no
     * args is logged unchanged.
     */
    public static void log(String message, Object... args) {
        if (loggingEnabled) {
            if (args.length != 0)
                message = String.format(message, args);
            Log.d(TAG, message);
        }
    }
    public static void log(Throwable tr, String message, Object... args) {
        if (loggingEnabled) {
            if (args.length != 0)
                message = String.format(message, args);
            Log.d(TAG, message, tr);
        }
    }

    /**
     * Double-checked locking on the volatile instance; the context is used only by the call that
     * creates the instance, and later calls ignore it.
     */
    protected static ForegroundCheck getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundCheck.class) {
                if (instance == null)
                    instance = new ForegroundCheck(context);
            }
        }
        return instance;
    }

    private ForegroundCheck() {
    }

    private ForegroundCheck(Context context) {
        // The application context is kept and later cast to Application for registering and
        // unregistering the lifecycle callbacks.
        mContext = context.getApplicationContext();
        mCallback = new ForegroundCheckRobotCallback();
        // The intercom is created here, at construction, rather than on first watch dog use.
        this.getIntercom();
        mLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        ((Application) mContext).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        log("%s registerActivityLifecycleCallbacks %s", context.getClass().getName(), mIntercom);

    }

    private RobotIntercom getIntercom() {
        // The field is read once, since the callback thread may set it to null at any time.
        RobotIntercom intercom = mIntercom;
        if (intercom == null) {
            // Locks on the class object, the same monitor getInstance uses, and re-reads the field
            // inside so that racing threads create only one intercom.
            synchronized (ForegroundCheck.class) {
                if (mIntercom == null)
                    mIntercom = new RobotIntercom(mContext, RobotIntercom.TYPE_GLOBAL, mCallback);
                intercom = mIntercom;
            }
        }
        return intercom;
    }

    /**
     * Only the lifecycle callbacks are unregistered; the singleton and its intercom stay as they
     * are.
     */
    public void release() {
        ((Application) mContext).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public void setWatchDogEnable(boolean enable) {
        this.mWatchDogEnable = enable;
    }

    public boolean getWatchDogEnable() {
        return mWatchDogEnable;
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    public boolean isForeground() {
        // Both RETURNED_TO_FOREGROUND and FOREGROUND count as foreground, since BACKGROUND has the
        // lowest ordinal.
        return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    private class ForegroundCheckRobotCallback extends RobotCallback {
        /**
         * Persists across all commands, so two finished BACK_TO_BACKGROUND commands, whether from
         * one watch dog run or two, trigger the release.
         */
        private int count = 0;

        //while backToBackground complete or fail twice, release RobotIntercom
        @Override
        public void onStateChange(int cmd, int serial, RobotErrorCode err_code, RobotCmdState cmd_state) {
            if (cmd == RobotCommand.BACK_TO_BACKGROUND.getValue()) {
                if (cmd_state == RobotCmdState.FAILED || cmd_state == RobotCmdState.SUCCEED)
                    count++;
            }
            if (count >= 2) {
                log("onStateChange %s ready to release", mIntercom);
                count = 0;
                // The field is nulled after release so the next getIntercom call builds a fresh
                // intercom.
                mIntercom.release();
                mIntercom = null;
            }
        }
    }

    /**
     * While watch dog enabled
     * and the application is in the background
     * watch dog check app status and try to back to foreground
     */
    public class ForegroundWatchDog implements Runnable {

        @Override
        public void run() {
            int count = 0;

            // Trace while the app stays in the background: pass 1 sets count to 1 and only sleeps,
            // pass 2 sets count to 2, sends backToBackground and sleeps, and pass 3 returns. So at
            // most one command is sent, about one second after the stop, and none if the app
            // returns within that second.
            while (mAppStatus == AppStatus.BACKGROUND) {
                if (++count > 2) return;    // check 2 times

                //wake up to foreground
                if (count >= 2) {
                    log("backToBackground, %s", getIntercom());
                    getIntercom().backToBackground();
                }

                try {
                    // An interrupt only ends this sleep early; the loop goes on checking
                    // mAppStatus.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    log(e, "watch dog interrupt");
                }
            }
        }
    }

    public class MyActivityLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        private int running = 0;

        /* app lifecycle
             onCreate() -> onStart() ->  onResume() -> onPause() -> onStop()      -> onStart() -> onResume() -> onPause() -> onStop()      -> onDestroy() -> onCreate()
                     ==================================================>           ====================================================>
                                    enter app                                             leave app
        */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: the first start gives running 1 and RETURNED_TO_FOREGROUND; a second
            // activity starting before the first stops gives 2 and FOREGROUND.
            running++;
            if (running == 1)
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            else if (running > 1)
                mAppStatus = AppStatus.FOREGROUND;

            // re-enable the watch dog once the app comes back to the foreground
            if (!mWatchDogEnable && mAppStatus == AppStatus.RETURNED_TO_FOREGROUND) {
                mWatchDogEnable = true;
                log("reactivate watch dog");
            }

            synchronized (activityList) {
                //maintain activityList(key:HashCode, value:running count)
                String className = activity.getClass().getName();
                int key = className.hashCode();
                Integer value = activityList.get(key);
                // Two live instances of one activity class share a key, so the value counts both.
                value = (value == null) ? 1 : value + 1;
                activityList.put(key, value);
            }

            if(cycleLoggingEnabled) {
                log("onActivityStarted running:%d, AppStatus:%s, activity:%s | %s",
                        running, mAppStatus, activity.getPackageName(), activity.getClass().getName());
            }

        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // Resumes of these launcher and system UI classes are skipped and start no thread.
            if (activity.getPackageName().equals("com.teltario.zenbolauncher") && activity.getClass().getName().contains("com.android.launcher3")) {
                return;
            }
            if (activity.getClass().getName().contains("com.android.systemui")) {
                return;
            }
            // The call runs on a new thread after a 100 ms wait. A true result ends silently;
            // false, a NoSuchMethodError or an interrupt all end in the failure log, and any other
            // throwable is logged and rethrown on that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        if((Boolean) DeviceFramework.call(am, "setScreenAvoidRMode", false)){
                            return;
                        }
                    }  catch (NoSuchMethodError | InterruptedException e) {
                        log(e, "setScreenAvoidRMode");
                    } catch (Throwable t) {
                        log("setScreenAvoidRMode fail !!");
                        throw t;
                    }
                    log("setScreenAvoidRMode fail !!");
                }
            }).start();
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (activityList) {
                //maintain activityList(key:HashCode, value:running count)
                String className = activity.getClass().getName();
                int key = className.hashCode();
                Integer value = activityList.get(key);
                // An activity whose start was never recorded returns here without touching
                // running, so running only falls for activities counted on start.
                if (value == null) {
                    if(cycleLoggingEnabled) {
                        log("onActivityStopped running:%d, AppStatus:%s, activity:%s | %s not in list",
                                running, mAppStatus, activity.getPackageName(), activity.getClass().getName());
                    }
                    return;
                }
                value = value - 1;
                if (value == 0) {
                    activityList.remove(key);
                } else {
                    activityList.put(key, value);
                }
            }

            // Reaching zero marks BACKGROUND, and the next start then reports
            // RETURNED_TO_FOREGROUND.
            running--;
            if (running == 0) {
                mAppStatus = AppStatus.BACKGROUND;
            }

            if(cycleLoggingEnabled) {
                log("onActivityStopped running:%d, AppStatus:%s, activity:%s | %s",
                        running, mAppStatus, activity.getPackageName(), activity.getClass().getName());
            }

            // Each stop that leaves the app in the background starts its own watch dog thread.
            // Turning the flag off beforehand suppresses it until the next return to the
            // foreground turns it back on.
            if (mWatchDogEnable && mAppStatus == AppStatus.BACKGROUND) {
                new Thread(new ForegroundWatchDog()).start();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


}
