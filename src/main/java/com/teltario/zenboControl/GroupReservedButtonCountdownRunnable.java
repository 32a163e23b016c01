/*
 * Counts down on a Handler to a wall-clock deadline, rewriting a button label with the whole
 * seconds left every 100 ms. The caller posts it once, and it reposts itself until the deadline.
 * Then it sets the run-for-all text, enables the button and the confirm view, and clears the next
 * view. Setting isNeedEnd stops any further updates.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

// Counter for Schedule Run button
public class GroupReservedButtonCountdownRunnable implements Runnable {

    private long startTime = 0;
    private Handler mHandler;
    private TextView showBtn;
    private TextView next;
    private Context context;
    private TextView confirm;
    private long expectedTime;
    public boolean isNeedEnd = false;

    public GroupReservedButtonCountdownRunnable(Handler mHandler, TextView showBtn, long time, Context context, TextView next, TextView confirm) {
        this.startTime  = System.currentTimeMillis();
        expectedTime = -1;
        this.mHandler = mHandler;
        this.showBtn = showBtn;
        this.isNeedEnd = false;
        // time is an absolute deadline in milliseconds, compared with System.currentTimeMillis; it
        // overwrites the -1 set above.
        this.expectedTime = time;
        this.context = context;
        this.next = next;
        this.confirm = confirm;
    }


    @Override
    public void run() {
        if (!isNeedEnd) {
            long present = System.currentTimeMillis();
            long remain = (expectedTime - present);

            if (remain > 0) {
                // Seconds are floored, so 2,950 ms left shows 2.
                int seconds = (int)(remain / 1000);
                showBtn.setText(  this.context.getString(R.string.mGroupWillRun, seconds) );
                mHandler.postDelayed(this, 100);
            } else {
                showBtn.setText(R.string.mScheduleRunForAll);
                showBtn.setEnabled(true);
                confirm.setEnabled(true);
                next.setText("");
            }

        }
    }
}
