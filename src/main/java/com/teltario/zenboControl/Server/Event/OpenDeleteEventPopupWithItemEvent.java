/*
 * Wraps one AppUseEventItem reference in the public field mItem; the constructor overwrites its
 * null default.
 */
package com.teltario.zenboControl.Server.Event;

import com.teltario.zenboControl.Groupie.AppUseEventItem;

public class OpenDeleteEventPopupWithItemEvent {
    public AppUseEventItem mItem = null;
    public OpenDeleteEventPopupWithItemEvent(AppUseEventItem item){
        mItem = item;
    }
}
