/*
 * A Runnable that counts down on a TextView until an expected time, reposting itself on the
 * handler every 100 ms while time remains. Once the time has passed, it clears the text and
 * enables the view. The current time is the service's NTP offset added to elapsedRealtime, so
 * expectedTime must be on that same clock.
 */
package com.teltario.zenboControl;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;

public class ZenboReservedCountdownRunnable implements Runnable {

    private long expectedTime = -1;
    private Handler mHandler;

    private TextView showTxt;
    private ClientActivity context;
    private String exactTime;

    public ZenboReservedCountdownRunnable(Handler handler, TextView txtView, long expectedTime, ClientActivity context, String exactTime) {
        mHandler = handler;
        this.showTxt = txtView;
        this.expectedTime = expectedTime;
        this.context = context;
        this.exactTime = exactTime;
    }

    @Override
    public void run() {
        long currentTime = context.mService.getDiffNtpTime() + SystemClock.elapsedRealtime();
        long remain = expectedTime - currentTime;

        if ( remain > 0) {
            // Integer division truncates, so 2950 ms left shows as 2 seconds.
            final int seconds = (int)(remain / 1000);
            showTxt.setText(context.getString(R.string.mGroupWillRunZenbo, exactTime, seconds));
            mHandler.postDelayed(this, 100);
        }
        else {
            showTxt.setText("");
            showTxt.setEnabled(true);
        }
    }
}
