/*
 * Shows a fixed-size information popup over the caller's background mask. Its size is given in dp
 * and converted by screen density, e.g. 326 x 225 dp at density 2.0 becomes 652 x 450 px. Closing
 * through dismiss(boolean) chooses whether the mask hides, and closing any other way hides it.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.R;

public class InfoSyncZenboTimeServerPopupWindow {
    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View popupWindowView, backgroundMask;
    TextView checkButton;
    int widthDp = 326;
    int heightDp = 225;

    /**
     * Read by the dismiss listener, so it must hold the wanted value before the popup closes;
     * dismiss(boolean) sets it first for that reason.
     */
    boolean isNeedCloseMask;

    public InfoSyncZenboTimeServerPopupWindow(Activity activity, View bgMask) {
        mActivity = activity;
        this.backgroundMask = bgMask;
        isNeedCloseMask = true;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        popupWindowView = inflater.inflate(R.layout.popup_info_sync_time_view, null);
        checkButton = (TextView)popupWindowView.findViewById(R.id.btn_infoCheck);
        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, activity.getResources().getDisplayMetrics());

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });
    }

    public void onDismisss(){
        // A null mask is skipped whatever the flag says.
        if( backgroundMask != null && isNeedCloseMask)
            backgroundMask.setVisibility(View.GONE);
    }

    /**
     * Passing false keeps the mask visible after this popup closes; passing true behaves like a
     * plain dismissal.
     */
    public void dismiss(boolean isNeedCloseMask){
        this.isNeedCloseMask = isNeedCloseMask;
        mPopupWindow.dismiss();
    }

    public void showAtLocation(View v){
        // Each showing starts with the mask closing again, whatever the last dismiss asked.
        isNeedCloseMask = true;
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        mPopupWindow.showAtLocation(v);
    }
}
