/*
 * Carries a list type code such as APP_LIST, EVENT_LIST or GROUP_LIST.
 */
package com.teltario.zenboControl.Server.Event;

public class UpdateListViewEvent {
    public static final int APP_LIST = 1, EVENT_LIST = 2, GROUP_LIST = 3;
    /**
     * The -1 default is always replaced, since the only constructor assigns type.
     */
    public int type = -1;
    public UpdateListViewEvent(int TYPE){
        this.type = TYPE;
    }
}
