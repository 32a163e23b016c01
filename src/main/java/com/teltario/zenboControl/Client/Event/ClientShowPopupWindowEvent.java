/*
 * Event carrying one int code that picks which popup to show; the popup classes post it on the
 * default EventBus with one of the constants below.
 */
package com.teltario.zenboControl.Client.Event;

public class ClientShowPopupWindowEvent {
    public int selectPopup;

    public final static int SEARCH_DEVICES_POPUP_WINDOW = 100;
    public final static int INSERT_IP_POPUP_WINDOW = 101;
    public final static int WIFI_SETTING_POPUP_WINDOW = 102;
    public final static int SEARCH_DEV_LINK_ERROR = 404;
    public final static int SEARCH_DEV_CONNECTING_POPUP_WINDOW = 112;
    public final static int INSERT_IP_CONNECTING_POPUP_WINDOW = 111;

    public ClientShowPopupWindowEvent(int select) {this.selectPopup = select;}
}
