/*
 * A PopupWindow that fixes its width at 510 dp, wraps its height, takes focus, allows the soft
 * keyboard and is made not touch modal through a reflective call. showAtLocation(View) centres it
 * on the parent, shifted up by the y value from BaseMethod.getNavigationBarPixel.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltario.zenboControl.BaseMethod;

import java.lang.reflect.Method;

public class WideServerPopupWindow extends PopupWindow {
    Context context;
    int widthDp = 510;

    public WideServerPopupWindow(Context context, View view){
        super(view);
        this.context = context;
        initPopupWindow();
    }

    public void initPopupWindow(){
        // The dp width becomes pixels using the current display density, e.g. 510 dp at density
        // 2.0 gives 1020 px; the cast truncates any fraction.
        this.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, this.context.getResources().getDisplayMetrics()));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setPopupWindowTouchModal(this,false);
        this.setFocusable(true);
    }

    public void showAtLocation(View parent){
        // The y offset is negated so that, with CENTER gravity, the window moves up by that many
        // pixels.
        showAtLocation(parent, Gravity.CENTER,0, -BaseMethod.getNavigationBarPixel(this.context).y);
    }

    // Calls the hidden PopupWindow.setTouchModal via reflection
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal)
    {
        if(null == popupWindow)
        {
            // A null window is ignored instead of reaching the reflective call.
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal",boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow,touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
