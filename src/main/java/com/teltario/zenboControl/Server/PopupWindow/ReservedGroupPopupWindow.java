/*
 * Lets the user pick an hour, a minute and a five-second step, preset to the current time, and
 * shows the stored next run time from ServerLinkInfo. Reserving posts a ReservedGroupEvent with
 * today's date at the chosen time, then reads ServerLinkInfo back to decide whether the background
 * mask hides when the popup closes. Cancelling only closes the popup. The click handler and the
 * dismiss listener share the closeMask flag, and showAtLocation resets it on each showing.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ReservedGroupEvent;
import com.teltario.zenboControl.Server.MaterialNumberPicker;
import com.teltario.zenboControl.Server.ServerLinkInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ReservedGroupPopupWindow implements View.OnClickListener {

    Activity mActivity;
    WideServerPopupWindow mPopupWindow;
    View popupWindowView, backgroundMask;
    TextView checkButton, nextTimeText, btnReserve, btnCancel;
    MaterialNumberPicker hourPicker, minutePicker, secondPicker;
    boolean closeMask;

    public ReservedGroupPopupWindow(Activity activity, View bgMask) {
        mActivity = activity;
        this.backgroundMask = bgMask;
        closeMask = true;

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        popupWindowView = inflater.inflate(R.layout.popup_reserved_time_picker, null);
        hourPicker = (MaterialNumberPicker) popupWindowView.findViewById(R.id.hourPicker);
        minutePicker = (MaterialNumberPicker) popupWindowView.findViewById(R.id.minutePicker);
        secondPicker = (MaterialNumberPicker) popupWindowView.findViewById(R.id.secondPicker);
        nextTimeText = (TextView) popupWindowView.findViewById(R.id.txtNextTime);
        btnReserve = (TextView) popupWindowView.findViewById(R.id.btnReserve);
        btnCancel = (TextView) popupWindowView.findViewById(R.id.btnCancel);

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        // The seconds picker holds indexes 0 to 11 displayed as multiples of five from 0 to 55;
        // index 7 is displayed as 35 and read back as 35 seconds.
        secondPicker.setMaxValue(11);
        secondPicker.setMinValue(0);
        String[] displayedValues = new String[12];
        for(int i=0; i< displayedValues.length; i++)
            displayedValues[i] = String.valueOf(i*5);
        secondPicker.setDisplayedValues(displayedValues);


        mPopupWindow = new WideServerPopupWindow(mActivity, popupWindowView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismisss();
            }
        });

        btnCancel.setOnClickListener(this);
        btnReserve.setOnClickListener(this);
    }

    public void onDismisss(){
        if( backgroundMask != null && closeMask)
            backgroundMask.setVisibility(View.GONE);
    }

    public void showAtLocation(View view){
        if( backgroundMask != null)
            backgroundMask.setVisibility(View.VISIBLE);

        // Listeners are reattached and the reserve button is re-enabled on every showing, and the
        // mask is set to close by default.
        btnCancel.setOnClickListener(this);
        btnReserve.setOnClickListener(this);
        btnReserve.setEnabled(true);
        closeMask = true;

        Calendar c = Calendar.getInstance();
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(c.get(Calendar.MINUTE));
        // Seconds are rounded down to a five-second step, e.g. 37 s gives index 7, displayed as
        // 35.
        secondPicker.setValue(c.get(Calendar.SECOND)/5);

        Calendar reservedCalendar = ServerLinkInfo.getReservedGroupRunCalender();
        String strNextTime;
        // Only a stored time strictly in the future is shown; a missing or past one is replaced by
        // the no-time text and cleared in ServerLinkInfo.
        if(reservedCalendar != null && reservedCalendar.getTimeInMillis() - System.currentTimeMillis() > 0) {
            strNextTime = BaseMethod.calendarToString(reservedCalendar);
            nextTimeText.setText(strNextTime);
        } else {
            strNextTime = mActivity.getString(R.string.popup_reserved_noSetNextTime);
            nextTimeText.setText(strNextTime);
            ServerLinkInfo.setReservedGroupRunCalender(null);
        }

        mPopupWindow.showAtLocation(view);
    }

    public PopupWindow getPopupWindow(){
        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        int getId = v.getId();
        switch (getId){
            case R.id.btnCancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btnReserve:
                // reserved time
                int hour = hourPicker.getValue();
                int min = minutePicker.getValue();
                int sec = secondPicker.getValue() * 5;
                // The date stays today's and the milliseconds keep their current value, since only
                // hour, minute and second are replaced; e.g. at 14:00, choosing 09:30:00 gives a
                // time that has already passed today.
                Calendar reservedCalendar = Calendar.getInstance();
                reservedCalendar.setTimeInMillis(System.currentTimeMillis());
                reservedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                reservedCalendar.set(Calendar.MINUTE, min);
                reservedCalendar.set(Calendar.SECOND, sec);
                ReservedGroupEvent mEvent = new ReservedGroupEvent(reservedCalendar);
                EventBus.getDefault().post(mEvent);
                // The stored time is read after posting; if it is missing or already past,
                // closeMask is cleared so the mask stays visible after the dismiss below.
                Calendar realReservedCalendar = ServerLinkInfo.getReservedGroupRunCalender();

                if(realReservedCalendar == null || realReservedCalendar.getTimeInMillis() - System.currentTimeMillis() < 0){
                    closeMask = false;
                }
                mPopupWindow.dismiss();
                break;
        }
    }
}
