/*
 * Stores one Wi-Fi network in a private preferences file named "wifi" and joins it through the
 * system Wi-Fi service. One instance is kept, made by the first getManager call. reconnectWIFI
 * writes the ssid and password before anything else, so a null ssid still clears both stored
 * values before returning.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Keeps the Wi-Fi network this device reconnects to and joins it when asked.
 */
public class WifiLinkManager {
    private static WifiLinkManager manager;
    private final Context mContext;
    private final SharedPreferences mPref;

    private WifiLinkManager(Context context) {
        // The application context is kept, so the instance holds no activity.
        mContext = context.getApplicationContext();
        mPref = mContext.getSharedPreferences("wifi", Context.MODE_PRIVATE);
    }

    public static WifiLinkManager getManager(Context context) {
        // Not synchronized, and only the first caller's context is used; later contexts are
        // ignored.
        if (manager == null) {
            manager = new WifiLinkManager(context);
        }
        return manager;
    }

    /** Stores the network and joins it; (null, null) turns reconnecting off. */
    public void reconnectWIFI(String ssid, String pwd) {
        mPref.edit().putString("ssid", ssid).putString("pwd", pwd).apply();
        if (ssid == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes an ASCII SSID and key wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        wifiManager.setWifiEnabled(true);
        int networkId = wifiManager.addNetwork(config);
        // reconnect runs only when enableNetwork returns true.
        boolean joined = wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
        Log.d("WifiLinkManager", "join " + ssid + " id " + networkId + " : " + joined);
    }
}
