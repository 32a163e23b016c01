/*
 * Shows a toast with the given text and duration in the given activity.
 */
package com.teltario.zenboControl;

import android.app.Activity;
import android.widget.Toast;

public class Util {
    public static void showToast(Activity activity, String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }
}
