/*
 * Carries a Calendar that TabViewForGroupManager.reservedGroup treats as the requested run time.
 */
package com.teltario.zenboControl.Server.Event;

import java.util.Calendar;

public class ReservedGroupEvent {
    public Calendar calendar;

    public ReservedGroupEvent(Calendar c) {
        this.calendar = c;
    }
}
