/*
 * Holds stateless helpers used across the app: IPv4 checking, soft-keyboard control, time
 * formatting, navigation-bar size, runtime permission requests and a saved first-use flag. The
 * only state is that flag, which setBeUsed writes and isBeUsed reads under the same preferences
 * file and key.
 */
package com.teltario.zenboControl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teltario.zenboControl.Adapter.AppListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by both roles.
 */
public class BaseMethod {
    private static final String PREF_USE = "use";
    private static final String KEY_BE_USED = "beUsed";
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** Background colours of the robot's group rows. */
    public static String[] mGroupColors = {"#2F80ED", "#EB5757", "#27AE60", "#F2994A"};

    /**
     * Refers to the adapter's own array rather than a copy, so a change made through either name
     * shows in both.
     */
    public static int[] bulletImgResIds = AppListAdapter.bulletImgResIds;

    public static boolean checkIP(String ip) {
        return ip != null && IP_PATTERN.matcher(ip.trim()).matches();
    }

    public static void openKeyboard(EditText editText) {
        // Focus comes first, since the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; flags 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String calendarToString(Calendar calendar) {
        // A fresh formatter per call, so no instance is shared between threads; the output is the
        // 24-hour time alone, such as 14:05:09, with no date.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }

    /** The navigation bar's size: the real screen size less the usable one. */
    public static Point getNavigationBarPixel(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point appSize = new Point();
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getSize(appSize);
        windowManager.getDefaultDisplay().getRealSize(realSize);
        // Example: a real size of 1920 by 1200 and a usable size of 1920 by 1104 give (0, 96); a
        // bar on the side shows in x instead, and zero in both means no bar takes space.
        return new Point(realSize.x - appSize.x, realSize.y - appSize.y);
    }

    /** Asks for the runtime permissions the app uses that are not granted yet. */
    public static void checkPermission(Activity activity) {
        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only permissions not yet granted are requested, with request code 0, and nothing is
        // requested when all are granted.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    /** Records that the first-use guide was seen. */
    public static void setBeUsed(Context context) {
        // apply writes in the background, yet isBeUsed in this process sees the new value at once.
        context.getSharedPreferences(PREF_USE, Context.MODE_PRIVATE).edit().putBoolean(KEY_BE_USED, true).apply();
    }

    public static boolean isBeUsed(Context context) {
        // False until setBeUsed has run once.
        return context.getSharedPreferences(PREF_USE, Context.MODE_PRIVATE).getBoolean(KEY_BE_USED, false);
    }
}
