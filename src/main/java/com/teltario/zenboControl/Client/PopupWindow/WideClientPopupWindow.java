/*
 * PopupWindow of a fixed 520 by 375 dp size that every popup class here uses. It is shown centered
 * over a given root view.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class WideClientPopupWindow extends PopupWindow {
    int heightDp = 375;
    int widthDp = 520;
    Context context;

    public WideClientPopupWindow(Context context, View contentView) {
        super(contentView);
        this.context = context;
        initPopupWindow();
    }

    public void initPopupWindow(){
        // Converts dp to pixels by display density, and the int cast drops any fraction. Example:
        // density 2.0 gives 1040 by 750 px.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, this.context.getResources().getDisplayMetrics());
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        this.setWidth(widthPx);
        this.setHeight(heightPx);
        // Lets a soft keyboard appear for text fields such as the IP entry box.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        // Passing false lets touches outside the popup's bounds go to the windows behind it.
        setPopupWindowTouchModal(this, false);
        this.setFocusable(true);
    }

    public void showAtLocation(View rootView){
        this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    // setTouchModal is hidden in PopupWindow, so it is called through reflection
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if(null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
