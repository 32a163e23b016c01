/*
 * Carries a sync option that the no-argument constructor leaves at SYNC_ALL_ZENBO_AND_END (0).
 */
package com.teltario.zenboControl.Server.Event;

public class ConnectSyncAllZenboTimeEvent {
    public static final int SYNC_ALL_ZENBO_AND_END = 0;
    /**
     * TabViewForGroupManager posts this option only after checking that every group has a linked
     * app.
     */
    public static final int SYNC_ALL_ZENBO_AND_CALL_RESERVED_GROUP = 1;

    public int option = SYNC_ALL_ZENBO_AND_END;

    public ConnectSyncAllZenboTimeEvent() {
    }

    public ConnectSyncAllZenboTimeEvent(int option) {
        this.option = option;
    }
}
