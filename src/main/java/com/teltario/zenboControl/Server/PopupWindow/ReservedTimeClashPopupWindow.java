/*
 * Shows a popup whose text wraps the run time stored in ServerLinkInfo between two hint strings,
 * with the time in red and the hints in dark gray. A caller-supplied mask view is made visible
 * while the popup is up and hidden again on every dismissal. Cancel only dismisses the popup.
 * Confirm clears the stored run time and posts a ReservedGroupEvent on the default EventBus
 * carrying the calendar given to showAtLocation, so showAtLocation has to run before confirm can
 * send a meaningful time.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.ServerLinkInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ReservedTimeClashPopupWindow {

    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View backgroundMask;
    View popupWindowView;
    TextView confirmButton, cancelButton, windowContext;
    /**
     * Holds the calendar from the most recent showAtLocation call; confirm posts it unchanged, so
     * it is null if confirm fires before any show.
     */
    Calendar setTimeCalendar;

    public ReservedTimeClashPopupWindow(Activity activity, final View showMask){
        mActivity  = activity;
        backgroundMask = showMask;
        popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.popup_reconnect_time_clash_view,null);
        confirmButton = popupWindowView.findViewById(R.id.btnTimeClashConfirm);
        cancelButton = popupWindowView.findViewById(R.id.btnTimeClashCancel);
        windowContext  = popupWindowView.findViewById(R.id.tv_timeClashContext);
        mPopupWindow = new WideServerPopupWindow(mActivity,popupWindowView);
        // Every dismissal path (cancel, confirm, or a touch outside the focusable window) reaches
        // this listener, so the mask is hidden in one place.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored run time is cleared first, and the event then carries the newly
                // requested time in its place.
                ServerLinkInfo.setReservedGroupRunCalender(null);
                EventBus.getDefault().post(new ReservedGroupEvent(setTimeCalendar));
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Hides the mask if one was given; a null mask from the constructor is tolerated here and in
     * showAtLocation.
     */
    public void onDismisss(){
        if(this.backgroundMask != null){
            this.backgroundMask.setVisibility(View.GONE);
        }
    }

    /**
     * The mask is shown before checking the stored run time; if ServerLinkInfo holds none, the
     * popup is not shown and the mask is hidden again, so the call leaves nothing on screen but
     * still records showCalendar for confirm.
     */
    public void showAtLocation(View view,Calendar showCalendar){
        if(this.backgroundMask != null){
            this.backgroundMask.setVisibility(View.VISIBLE);
        }
        setTimeCalendar = showCalendar;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Calendar tmpTimeStampCalendar = ServerLinkInfo.getReservedGroupRunCalender();
        if(tmpTimeStampCalendar != null){
            // The text is rebuilt on each show from the stored time, not from showCalendar, so the
            // popup always displays the existing run time.
            windowContext.setText(setContent(tmpTimeStampCalendar), TextView.BufferType.SPANNABLE);
            mPopupWindow.showAtLocation(view);
        }else if(this.backgroundMask != null){
            this.backgroundMask.setVisibility(View.GONE);
        }
    }

    /**
     * Concatenates three spanned segments: hint1 in #464646, the formatted time in #ff1414, then
     * hint2 in #464646; with hint1 "A", time "T" and hint2 "B" the result reads "ATB" with only
     * "T" red.
     */
    private SpannableStringBuilder setContent(Calendar timeCalender){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //前段
        String message = mActivity.getString(R.string.popup_time_clash_hint1);
        SpannableString spannableString = new SpannableString(message);
        //字體顏色
        ForegroundColorSpan foregroundcolorSpan = new ForegroundColorSpan(Color.parseColor("#464646"));
        // Flag 0 with the range 0..length colours the whole segment; each segment gets its own
        // span before being appended so colours stay separate.
        spannableString.setSpan(foregroundcolorSpan, 0, message.length(),0);
        builder.append(spannableString);

        //時間
        String timeString = BaseMethod.calendarToString(timeCalender);
        SpannableString timeSpannableString = new SpannableString(timeString);
        //字體顏色
        ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(Color.parseColor("#ff1414"));
        timeSpannableString.setSpan(timeColorSpan, 0, timeString.length(),0);
        builder.append(timeSpannableString);

        //後段
        message = mActivity.getString(R.string.popup_time_clash_hint2);
        spannableString = new SpannableString(message);
        //字體顏色
        foregroundcolorSpan = new ForegroundColorSpan(Color.parseColor("#464646"));
        spannableString.setSpan(foregroundcolorSpan, 0, message.length(),0);
        builder.append(spannableString);
        return builder;
    }
}
