/*
 * Tests the reconnect-network dialog opened by a long press on the IP. It checks three things in
 * order: confirming before any network is typed shows the Wi-Fi warning, confirming a typed SSID
 * and password saves the SSID in the "wifi" preferences and adds a configured network, and
 * cancelling with the switch toggled clears both saved keys.
 */
package com.teltario.zenboControl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.teltario.zenboControl.R;
import com.teltario.zenboControl.WifiLinkManager;

import org.junit.Test;

import java.lang.reflect.Field;

/** C3: the Wi-Fi network the controller reconnects to, set from a long press on its IP. */
public class WifiReconnectTest extends ControllerTestBase {
    @Test
    public void longPressOnTheIpSetsThenClearsTheReconnectNetwork() throws Exception {
        // Sets the static manager field to null through reflection, so this test does not start
        // with a value left by an earlier test.
        Field manager = WifiLinkManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        host.steps("long:ip;click:switchReconnect;click:btnConfirm");
        assertTrue(shows(string(R.string.warn_wifi)));
        host.steps("text:editSSID=HomeNet;text:editPWD=secret1;click:btnConfirm");
        assertFalse(shows(string(R.string.label_wifi_reconnect)));
        SharedPreferences wifi = host.app.getSharedPreferences("wifi", 0);
        assertEquals("HomeNet", wifi.getString("ssid", null));
        WifiManager wifiManager = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        // WifiManager holds configured SSIDs in double quotes, so HomeNet is read back as
        // "\"HomeNet\"".
        assertEquals("\"HomeNet\"", wifiManager.getConfiguredNetworks().get(0).SSID);

        // The second pass toggles the switch and then cancels, and it must remove both the ssid
        // key and the pwd key.
        host.steps("long:ip;click:switchReconnect;click:btnCancel");
        assertFalse(wifi.contains("ssid"));
        assertFalse(wifi.contains("pwd"));
    }
}
